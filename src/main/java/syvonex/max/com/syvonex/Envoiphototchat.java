/*
 * Sends one image with the device id to the server in the background, using the same dialog and
 * cancel flow as the catch upload. onPreExecute shows the progress dialog. doInBackground posts
 * the two arguments and sets result only when a complete 200 reply arrives. onPostExecute
 * dismisses the dialog and shows the nointernet message when result is still null. Confirming a
 * cancel stops the task, closes the dialog through onCancelled and skips onPostExecute, so no
 * message follows.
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

public class Envoiphototchat extends AsyncTask<Object, Integer, Void> {

	public Context myCtx;
	int progress;
	boolean envoitest;
	ProgressDialog progressDialog;
	String result;
	InputStream is=null;
	StringBuilder sb=null;

	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

	/**
	 * The Context must be an Activity: the dialogs are built from it here, and the error handlers
	 * cast it.
	 */
	public Envoiphototchat(Context c) {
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
						// A task that has already finished is neither cancelled nor followed by
						// the cancel toast.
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
						// The cancel request closed the progress dialog, so answering no reopens
						// it while the upload continues.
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
	}
	/**
	 * This runs instead of onPostExecute after cancel(true), so the dialog closes without the
	 * nointernet message.
	 */
	@Override
	protected void onCancelled() {
		if (progressDialog != null)

			progressDialog.dismiss();
		super.onCancelled();
	}

	/**
	 * AsyncTask has no such callback, so this method runs only when other code calls it directly
	 * on the task.
	 */
	public void onBackPressed()
	{
		Toast.makeText(myCtx, "back pressed", Toast.LENGTH_LONG).show();
	}

	@Override
	protected Void doInBackground(Object... arg0) {

		// arg0[0] is sent as idandroid and arg0[1] as image, and both must be Strings. Any failure
		// here, including a wrong type or too few arguments, is caught and leaves result null.
		try {
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost("https://api.example/syvonex/envoiphototchat.php");
	        nameValuePairs.add(new BasicNameValuePair("masterkey","YOUR_MASTER_KEY"));
			nameValuePairs.add(new BasicNameValuePair("idandroid", (String) arg0[0]));
			nameValuePairs.add(new BasicNameValuePair("image", (String) arg0[1]));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			envoitest=false;
			// Execute HTTP Post Request
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			envoitest=false;
			is = entity.getContent();
			// The reply is read as UTF-8, with one newline per line, and kept in result only when
			// the server answered 200.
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
		// Always null; onPostExecute tells a failure or an error reply by result, which stays null then.
		return null;
	}

	@Override
	protected void onPostExecute(Void arg0) {
		envoitest=false;
		try {

			progressDialog.dismiss();
			// result stays null after a network error, an error while reading the reply, or any
			// status other than 200. All three cases show the same message.
			if (result == null)
				Toast.makeText(myCtx, myCtx.getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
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
