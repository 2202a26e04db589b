/*
 * Shows a chat between the two ids passed in the fragment arguments and lets the user send
 * messages to the second one. onCreateView wires the views and, when both Fonction checks pass,
 * starts task. Its background step posts both ids, and its onPostExecute turns the JSON reply into
 * Tuserr entries in listOfComplexObjects, sets bloque and rebuilds the adapter. The send button
 * checks a local condition flag, then bloque, then the text. It then adds the new message to the
 * list at once and starts ajoutmessage, which takes it back out if the server does not answer 200.
 * All four inner tasks write the fragment's is, sb and result fields; supprime and bloque post the
 * two ids and ignore the reply.
 */
package syvonex.max.com.syvonex;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ecrire extends Fragment {
	String idfacebook;
	String idfacebookdestinataire;
	Button send;
	EditText messageedit;
	ListView list;
	ProgressBar progress;
	/**
	 * These three fields belong to the fragment, not to a task, so every inner task's
	 * doInBackground overwrites them; only task.onPostExecute reads result.
	 */
	InputStream is = null;
	StringBuilder sb = null;
	String result = null;
	/**
	 * Backing list for the chat view, holding the fetched history followed by messages sent on
	 * this screen; it is handed to each new MoncustomTchatt built here.
	 */
	List<Tuserr> listOfComplexObjects = new ArrayList<Tuserr>();
	Intent intent;
	User user;
	Context c;
	DatePickerDialog.OnDateSetListener datee;
	EditText description;
	View parentLayout;
	/**
	 * Becomes true when any fetched row has bloque greater than 0 and stops the send button; only
	 * onCreateView sets it back to false.
	 */
	boolean bloque;
	AlertDialog alertDialog;
    Toolbar myToolbar;
	private DrawerLayout drawerLayout;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ecrire, container, false);
		// Portrait is locked before the rest of the setup.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		bloque = false;
		alertDialog = null;
		send = view.findViewById(R.id.send);
		messageedit = view.findViewById(R.id.messagedit);
		list = view.findViewById(R.id.list);
		progress = view.findViewById(R.id.progress);
		user = new User();

		// The arguments must hold "idfacebook", "idfacebookdestinataire" and "progress"; a missing
		// "progress" throws NullPointerException on the equals call below.
		idfacebook = getArguments().getString("idfacebook");
		idfacebookdestinataire = getArguments().getString("idfacebookdestinataire");
		user.facebookID = getArguments().getString("idfacebook");
		user.facebookIDD = getArguments().getString("idfacebookdestinataire");
		// With the literal "666" the spinner is hidden from the start; GONE, unlike INVISIBLE,
		// also frees its space in the layout.
		if(getArguments().getString("progress").equals("666"))
		{
			progress.setVisibility(View.INVISIBLE);
			progress.setVisibility(View.GONE);
		}





		// History is fetched only when both checks return true; otherwise the list stays empty and
		// the spinner keeps showing unless it was hidden above.
		if ((Fonction.connection(getActivity().getApplicationContext()) == true)
				&& (Fonction.connection2(getActivity().getApplicationContext()) == true)) {
			task asynctask = new task();
			// params[0] is the sender id and params[1] the recipient id, matching the order
			// task.doInBackground reads them in.
			asynctask.execute(user.facebookID, user.facebookIDD);
		}
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is read from the local database on every tap; 0 shows the conditions
				// dialog, and that tap sends nothing.
				TpoissonBDD poissonscountracez = new TpoissonBDD(getActivity());
				poissonscountracez.open();
				int getcondition = poissonscountracez.getcondition();
				poissonscountracez.close();
				if (getcondition == 0) {
					final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(),android.R.style.Theme_Material_Dialog_Alert);
					// The dialog text is four string resources separated by blank lines.
					final String conditions = "\n"+getActivity().getResources().getString(R.string.vv2)+"\n\n"+getActivity().getResources().getString(R.string.vv3)+"\n\n"+getActivity().getResources().getString(R.string.vv4)+"\n\n"+getActivity().getResources().getString(R.string.vv5);

					builder.setTitle(getActivity().getResources().getString(R.string.vv1))
							.setMessage(conditions)
							.setPositiveButton(getActivity().getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									// Yes reopens the same helper only to store the acceptance;
									// the typed text stays in the box and the user taps send
									// again.
									poissonscountracez.open();
									poissonscountracez.updatecondiction();
									poissonscountracez.close();
								}

							})
							.setNegativeButton(getActivity().getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();
								}

							});
					android.app.AlertDialog alert = builder.create();
					alert.show();
				}
				else if (bloque == true) {
					Toast.makeText(getActivity(), getResources().getString(R.string.tubloque),
							Toast.LENGTH_LONG).show();
				} else if (!messageedit.getText().toString().equals("")
						|| messageedit.getText().toString().length() > 1) {
					// Month/day/year with 24-hour time, in the device's default time zone; the
					// same string goes to the server and into the local entry.
					SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
					Date dated = new Date();
					String datexploitable = dateFormat.format(dated);

					ajoutmessage envoi = new ajoutmessage();
					// The text is read here, before the box is cleared below, so the request
					// carries what was typed.
					envoi.execute(user.facebookID, user.facebookIDD, messageedit.getText().toString(), ""+datexploitable);
					TpoissonBDD poisson = new TpoissonBDD(getActivity());
					poisson.open();
					String getpseudo = poisson.getpseudo();
					poisson.close();
					// The same Tuserr goes into envoi.ajout and into the list. onPostExecute runs
					// on the main thread only after this handler returns, so ajout is set in time
					// for a failed send to remove that exact entry. Id, photo and bloque are 0,
					// and the language is the system locale's lowercased.
					listOfComplexObjects.add(envoi.ajout = new Tuserr(0, user.facebookID, messageedit.getText().toString(), user.facebookIDD,
							"", datexploitable, "", "", 0, 0, getpseudo, Resources.getSystem().getConfiguration().locale.getLanguage().toLowerCase()));

					// A fresh adapter is built on each send; selecting size - 1 scrolls to the
					// newest message.
					MoncustomTchatt customListAdapter = new MoncustomTchatt(getActivity(),
							listOfComplexObjects);
					list.setAdapter(customListAdapter);
					list.setSelection(listOfComplexObjects.size() - 1);
					messageedit.setText("");
				}
			}
		});
		return view;
	}

	/**
	 * Fetches the history between two ids and fills the list. An AsyncTask instance runs once, so
	 * its nameValuePairs list is filled only once.
	 */
	public class task extends AsyncTask<String, String, Void> {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				Log.v("Task", "demarrage");
				Log.i("IDfacebook", " " + params[0]);
				Log.i("IDfacebook2", " " + params[1]);
				HttpClient httpClient = new DefaultHttpClient();
				// The form carries masterkey, idfacebook and idfacebook2, URL-encoded by
				// UrlEncodedFormEntity.
				HttpPost httpPost = new HttpPost(
						"https://api.syvonex.example/syvonex/newtchat266.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("idfacebook", params[0]));
				nameValuePairs.add(new BasicNameValuePair("idfacebook2", params[1]));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				Log.v("Task Reponse", "demarrage");
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (Exception e) {

			}
			// If the request failed, the exception was swallowed and this block's own failure is
			// swallowed too, so result keeps its earlier value, which is null on a first run.
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				sb = new StringBuilder();
				String line = null;
				// A newline is appended after every line, so result ends in "\n"; JSONArray
				// parsing skips that trailing whitespace.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();

			} catch (Exception e) {

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void v) {
			Log.v("POST EXEC", "POST");
			Log.v("Task RESULT", "" + result);

			if (getActivity() == null) { // the conversation was left before the reply
				return;
			}
			// A null result is reported with the same no-internet toast as a parse failure.
			if (result == null) {
				progress.setVisibility(View.INVISIBLE);
				Toast.makeText(getActivity(), getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
				return;
			}
			try {
				// Each array element must have every key read below; a missing key or a
				// non-integer id, photoprincipal or bloque throws JSONException. Rows added before
				// the failing one stay in the list, but the adapter is not rebuilt.
				JSONArray jArray = new JSONArray(result);
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					Log.i("ID", " " + json_data.getInt("id"));
					Log.i("IDFB", " " + json_data.getString("idfacebook"));
					Log.i("MESSAGE", " " + json_data.getString("message"));
					listOfComplexObjects.add(new Tuserr(json_data.getInt("id"), json_data.getString("idfacebook"),
							json_data.getString("message"), json_data.getString("idfacebookdestinataire"),
							json_data.getString("vu"), json_data.getString("date"), json_data.getString("voiremeteur"),
                            json_data.getString("voirdestinataire"), json_data.getInt("photoprincipal"), json_data.getInt("bloque"),
							json_data.getString("pseudo"), json_data.getString("local")));

					// One blocked row is enough: with three rows where only the second has bloque
					// 1, the flag ends true.
					if (json_data.getInt("bloque") > 0) {
						bloque = true;
					}

				}
				MoncustomTchatt customListAdapter = new MoncustomTchatt(getActivity(),
						listOfComplexObjects);
				list.setAdapter(customListAdapter);
				list.setSelection(listOfComplexObjects.size() - 1);

				progress.setVisibility(View.INVISIBLE);

			} catch (JSONException e) {
				// The spinner is hidden and the no-internet toast is shown for malformed replies
				// too.
				progress.setVisibility(View.INVISIBLE);
				Toast.makeText(getActivity(), getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Sends one message. envoye starts false, so any exception before the status line is read
	 * counts as not sent.
	 */
	public class ajoutmessage extends AsyncTask<String, String, Void> {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		Tuserr ajout;
		boolean envoye;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("TASK HTTP ", "START");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"https://api.syvonex.example/syvonex/friendmessage66.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("idfacebook", params[0]));
				nameValuePairs.add(new BasicNameValuePair("idfacebook2", params[1]));
				// The text is Java-escaped before form encoding, so a typed newline is sent as
				// backslash-n and a quote as backslash-quote.
				nameValuePairs.add(new BasicNameValuePair("message", StringEscapeUtils.escapeJava(params[2])));
				nameValuePairs.add(new BasicNameValuePair("date", params[3]));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				// Only status 200 counts as sent; the body is read below but never examined.
				envoye = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (Exception e) {

			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();

			} catch (Exception e) {

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void v) {
			if (!envoye && getActivity() != null) { // not sent: the message leaves the list and goes back to the box
				listOfComplexObjects.remove(ajout);
				((MoncustomTchatt) list.getAdapter()).notifyDataSetChanged();
				// The failed text goes back into the box, replacing anything typed since the tap.
				messageedit.setText(ajout.getMessage());
				Toast.makeText(getActivity(), getResources().getString(R.string.nointernet), Toast.LENGTH_LONG).show();
			}
		}
	}
	/**
	 * Posts the two ids to its own endpoint and reads the reply into the shared result, which its
	 * empty onPostExecute ignores; nothing in this class starts it.
	 */
	public class supprime extends AsyncTask<String, String, Void> {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("TASK HTTP ", "START");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"https://api.syvonex.example/syvonex/friendsurpprime66.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("idfacebook", params[0]));
				nameValuePairs.add(new BasicNameValuePair("idfacebook2", params[1]));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (Exception e) {

			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();

			} catch (Exception e) {

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void v) {

		}
	}
	/**
	 * Same shape as supprime but for its own endpoint. It shares its name with the boolean field;
	 * in expressions such as bloque == true, the name resolves to the field.
	 */
	public class bloque extends AsyncTask<String, String, Void> {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.e("TASK HTTP ", "START");
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(
						"https://api.syvonex.example/syvonex/friendbloque66.php");
				nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
				nameValuePairs.add(new BasicNameValuePair("idfacebook", params[0]));
				nameValuePairs.add(new BasicNameValuePair("idfacebook2", params[1]));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();

			} catch (Exception e) {

			}
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();

			} catch (Exception e) {

			}

			return null;

		}

		@Override
		protected void onPostExecute(Void v) {

		}
	}

}
