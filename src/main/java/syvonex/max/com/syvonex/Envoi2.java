/*
 * Posts an id, a chat pseudonym and the lowercased locale country to the server in the background,
 * then reads the reply body into result. Nothing reads result back and envoitest is only ever set
 * to false, so the caller learns nothing of the outcome. Both catch blocks cast myCtx to Activity,
 * so the context must be an Activity whenever a failure occurs.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class Envoi2 extends AsyncTask<Object, Integer, Void> {
	boolean envoitest;
	InputStream is = null;
	StringBuilder sb = null;
	String result;
	private View myView;
	int progress;
	ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	public android.content.Context myCtx;
    String local;
	/**
	 * The country is taken once, at construction; a French locale for Canada gives "CA", stored as
	 * "ca", and a locale without a country gives an empty string.
	 */
	public Envoi2(Context ctx) {
		this.myCtx = ctx;
        local = myCtx.getResources().getConfiguration().locale.getCountry();
        local = local.toLowerCase();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		envoitest = false;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

	}

	@Override
	protected Void doInBackground(Object... params) {

		try {
			// params must be two Strings in this order; any other type throws ClassCastException,
			// caught by the outer catch.
			String idandroid = (String) params[0];
			String pseudotchat = (String) params[1];
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost("https://api.syvonex.example/syvonex/envoitchat.php");
			nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
			nameValuePairs.add(new BasicNameValuePair("idandroid", idandroid));
			nameValuePairs.add(new BasicNameValuePair("pseudotchat", pseudotchat));
            nameValuePairs.add(new BasicNameValuePair("local", local));

			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			envoitest = false;
			HttpResponse response = httpClient.execute(httpPost);
			envoitest = false;
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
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
				((Activity) myCtx).runOnUiThread(new Runnable() {
					@Override
					public void run() {

					}
				});
			}
		} catch (Exception e) {
			((Activity) myCtx).runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});

		}

		return null;

	}

	@Override
	protected void onPostExecute(Void v) {
		envoitest = false;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}
}
