/*
 * Uploads one catch record in the background and, when the upload succeeds, flags its local row as
 * published. onPreExecute shows a progress dialog and clears IDD. doInBackground reads the row id
 * from the arguments, fills nameValuePairs from the other arguments, posts them and leaves the
 * reply in result. onPostExecute then checks result and IDD on the UI thread to decide whether to
 * update the row through TpoissonBDD. Cancelling the dialog asks for confirmation: yes cancels the
 * task, so onCancelled closes the dialog and onPostExecute never runs; no shows the dialog again.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ParseException;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Background upload of one catch with up to two images as a URL-encoded form POST. When the
 * server has taken it, the local row whose id was passed at index 15 is marked published. The Context must be
 * an Activity, since the error paths cast it.
 */
public class Envoiphotopoisson extends AsyncTask<Object, Integer, Void> {

	public Context myCtx;
	 int progress;
	boolean envoitest;
	ProgressDialog progressDialog;
	String result;
	InputStream is=null;
	StringBuilder sb=null;
	/**
	 * Id of the local row to flag. A value of 0 means there is no row, and onPostExecute then
	 * skips the update.
	 */
	int IDD = 0;

	/**
	 * Form fields that doInBackground adds. An AsyncTask instance can be executed only once, so
	 * the list is filled a single time.
	 */
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		public Envoiphotopoisson(Context c) {
			this.myCtx = c;
			progressDialog = new ProgressDialog(myCtx,android.R.style.Theme_Material_Dialog_Alert);
			progressDialog.setMessage(myCtx.getResources().getString(R.string.recup));

			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					new AlertDialog.Builder(myCtx,android.R.style.Theme_Material_Dialog_Alert)
					.setMessage(myCtx.getResources().getString(R.string.envoianul))
					.setCancelable(false)
					.setPositiveButton(myCtx.getString(R.string.oui), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) 
						{
							// The state is checked first so that a task that has already finished
							// is not cancelled and no cancel toast appears.
							if (getStatus() == Status.RUNNING || getStatus() == Status.PENDING) 
							{
								cancel(true);
								Toast.makeText(myCtx, myCtx.getResources().getString(R.string.envoianul2), Toast.LENGTH_LONG).show();            
							}
						}
					})
					.setNegativeButton(myCtx.getString(R.string.non), new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) 
						{
							// Cancelling closed the progress dialog, so answering no reopens it
							// while the upload goes on.
							progressDialog.show();              
						}
					})
					.show();





				}
			});

		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			envoitest=false;
			progressDialog.show();
			// IDD is cleared here on the UI thread before doInBackground reads the row id from the
			// arguments.
			IDD = 0;
		}
		@Override
		protected void onCancelled() {
			if (progressDialog != null)

				progressDialog.dismiss();
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(Object... arg0) {
			// arg0[15] must hold a boxed int. This read sits outside the try, so a missing or
			// non-Integer value is not caught by the handlers below. The other indices, 0 to 14
			// and 16, are cast to String.
			IDD = (int) arg0[15];
			// Any failure in the request or in reading the reply is caught and dropped. The task
			// then finishes normally and onPostExecute still runs, with result still null.
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost("https://api.example/syvonex/envoiphotopoisson2.php");
		        nameValuePairs.add(new BasicNameValuePair("masterkey","YOUR_MASTER_KEY"));
				nameValuePairs.add(new BasicNameValuePair("nom", (String) arg0[0]));
				nameValuePairs.add(new BasicNameValuePair("longueur", (String) arg0[1]));
				nameValuePairs.add(new BasicNameValuePair("poids", (String) arg0[2]));
				nameValuePairs.add(new BasicNameValuePair("heure", (String) arg0[3]));
				nameValuePairs.add(new BasicNameValuePair("date", (String) arg0[4]));
				nameValuePairs.add(new BasicNameValuePair("methode", (String) arg0[5]));
				nameValuePairs.add(new BasicNameValuePair("valide", (String) arg0[6]));
				nameValuePairs.add(new BasicNameValuePair("lat", (String) arg0[7]));
				nameValuePairs.add(new BasicNameValuePair("lng", (String) arg0[8]));
				nameValuePairs.add(new BasicNameValuePair("local", (String) arg0[9]));
				nameValuePairs.add(new BasicNameValuePair("idandroid", (String) arg0[10]));
				nameValuePairs.add(new BasicNameValuePair("commentaire", (String) arg0[11]));
				// Move the second image into the first slot when only the second one is set
				if (arg0[12] == null && arg0[16] != null) {
					arg0[12] = arg0[16];
					arg0[16] = null;
				}
				// Example: if arg0[12] is null and arg0[16] is set, that image is sent as image
				// and "0" is sent as image2. If both are set, each image goes to its own field.
				nameValuePairs.add(new BasicNameValuePair("image", (String) arg0[12]));
				nameValuePairs.add(new BasicNameValuePair("unitlongueur", (String) arg0[13]));
				nameValuePairs.add(new BasicNameValuePair("unitpoids", (String) arg0[14]));
				if (arg0[16] != null) {
					nameValuePairs.add(new BasicNameValuePair("image2", (String) arg0[16]));
				} else {
					nameValuePairs.add(new BasicNameValuePair("image2", "0"));
				}
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				envoitest=false;
				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				envoitest=false;
					is = entity.getContent();
			// The reply is read as UTF-8 and kept in result with a newline after every line, only
			// when the server answered 200: onPostExecute marks the row published only then.
			try 
					{
						BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
						sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) 
						{
							sb.append(line + "\n");
						}
						is.close();
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) result=sb.toString();
					}
				catch(Exception e)
				{
					((Activity) myCtx).runOnUiThread(new Runnable()
					{
						public void run()
						{
						}
					});
				}
			} catch (Exception e) {
				((Activity) myCtx).runOnUiThread(new Runnable()
				{
					public void run()
					{
					}
				});
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void arg0) {
			envoitest=false;
			try {

				// The update runs only when a 200 reply was read in full and the row id is
				// nonzero. A 500 reply or a network error leaves result null, so the row stays
				// unpublished.
				if (result != null && (IDD != 0 || IDD > 0)) {
					// The helper is opened, used for the single update and closed, in that order.
					TpoissonBDD tpoisson = new TpoissonBDD(myCtx);
					tpoisson.open();
					tpoisson.updatepubli(IDD);
					tpoisson.close();
				}
				// The dialog is dismissed only after the update, so it stays up while the database
				// is written.
				progressDialog.dismiss();
			} catch (ParseException e) {
				((Activity) myCtx).runOnUiThread(new Runnable()
				{
					public void run()
					{
					}
				});
			}  
		}
	
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		

	}
