/*
 * Shows the device's message list. On creation it reads the ANDROID_ID, and when both
 * Fonction.connection and Fonction.connection2 report true it starts the inner task with that ID.
 * The task posts the ID as a form off the main thread and keeps the raw reply text in the
 * fragment's result field. Back on the main thread it parses that text as a JSON array of Tchat
 * entries, sorts them by their vu value and binds them to the ListView through
 * MoncustomMessagerie. rien appears when the array is empty or malformed, and a no-internet
 * Snackbar appears when no reply text was read.
 */
package syvonex.max.com.syvonex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message extends Fragment {

    View rootView;
    User user;
    ListView list;
    ProgressBar progress;
    /**
     * Reply body written by doInBackground and read by onPostExecute; null after a run means the
     * request or the read produced nothing.
     */
    String result;
    TextView rien;
    /**
     * Filled by onPostExecute and handed to the adapter; nothing in this class clears it, so each
     * parse appends to what it already holds.
     */
    List<Tchat> listOfComplexObjects = new ArrayList();
    /**
     * Starts null and is set only when the HTTP call returns an entity; if the call throws, the
     * read step then fails and its exception is swallowed, leaving result null.
     */
    InputStream inputStream = null;
    StringBuilder responseBuilder = null;
    View parentLayout;     private DrawerLayout drawerLayout;
    Toolbar myToolbar;
    AlertDialog alertDialog;
    EditText description;
    Intent intent;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.message, container, false);


        // Lock activity in portrait mode
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        list = (ListView) rootView.findViewById(R.id.list);

        progress = (ProgressBar) rootView.findViewById(R.id.progress);

        rien = (TextView) rootView.findViewById(R.id.rien);
        rien.setVisibility(View.INVISIBLE);

        // Kept hidden and taking no space until the reply shows there is nothing to list.
        rien.setVisibility(View.GONE);





        // ANDROID_ID is the identifier sent to the server under the idfacebook key.
        final String idfacebook = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);


        // Both connectivity checks must pass; otherwise no request is made and only the Snackbar
        // is shown.
        if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {


                new task().execute(idfacebook);


        } else {

            // Aucune connexion à internet: message à l'utilisateur

            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null).show();



        }



        return rootView;
    }



    // Classe pour phase recuperer infos

    public class task extends AsyncTask<String, String, Void> {



        public task() {
        }

        /**
         * Form fields for this task instance; an AsyncTask instance can execute only once, so the
         * list holds just the two pairs added in doInBackground.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();

            // Clears the shared field so that a null result after the run can only come from this
            // run.
            result = null;



        }

        @Override

        protected Void doInBackground(String... arg0) {


            try {

                HttpClient httpClient = new DefaultHttpClient();

                HttpPost httpPost = new HttpPost("https://service.example/syvonex/messagerie2.php");

                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("idfacebook", arg0[0]));

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();

                // Kept in the fragment field so the second try block can read it.
                inputStream = entity.getContent();

            } catch (Exception e) {

            }

            // Read in its own try block so a failure here, including a null stream left by a
            // failed request, is swallowed and result stays null.
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                responseBuilder = new StringBuilder();
                String line;

                while ((line = reader.readLine()) != null) {
                    // readLine strips line endings, so each line gets a newline back; a body whose
                    // two lines are "[" and "]" becomes "[\n]\n", which JSONArray still parses as
                    // an empty array.
                    responseBuilder.append(line + "\n");
                }

                inputStream.close();
                result = responseBuilder.toString();

            } catch (Exception e) {
            }

            return null;

        }


        @Override
        protected void onPostExecute(Void result2) {

            if (getActivity() == null) { // the inbox was left before the reply
                return;
            }
            if (result !=null) {

                try {

                    // A reply that is not an array, or an entry missing one of the keys read
                    // below, throws JSONException; entries added before the failing one stay in
                    // the list, but no adapter is set.
                    JSONArray jsonMainNode = new JSONArray(result);
                    int nbmessages = 0;



                    for (int i = 0; i < jsonMainNode.length(); i++) {

                        //Initialisation de la boucle
                        JSONObject json_data = jsonMainNode.getJSONObject(i);

                        // Fields that the reply does not carry are passed as 0 and the empty
                        // string.
                        Tchat objet = new Tchat(json_data.getString("idandroid"), json_data.getString("pseudotchat"), 0, "", 0, json_data.getString("message"), json_data.getString("date"), json_data.getString("vu"), json_data.getString("idfacebookdestinataire"));
                        listOfComplexObjects.add(objet);
                        nbmessages = nbmessages + 1;
                    }

                    // Ascending, case-insensitive order on getvu: an entry whose vu is "0" sorts
                    // before one whose vu is "1".
                    Collections.sort(listOfComplexObjects, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            String s1 = ((Tchat) o1).getvu();
                            String s2 = ((Tchat) o2).getvu();
                            return s1.compareToIgnoreCase(s2);
                        }
                    });

                    // The adapter is built only after sorting, so it receives the list in its
                    // final order.
                    MoncustomMessagerie adapter2 = new MoncustomMessagerie(getActivity(), listOfComplexObjects);
                    list.setAdapter(adapter2);

                    progress.setVisibility(View.INVISIBLE);


                    // Counts the entries in this reply rather than the list size, so an empty
                    // array shows rien.
                    if (nbmessages == 0) {
                        rien.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {

                    progress.setVisibility(View.INVISIBLE);
                    rien.setVisibility(View.VISIBLE);
                }

                } else {
                    // A null result is reported with the same no-internet message used when a
                    // connectivity check fails.
                    progress.setVisibility(View.INVISIBLE);
                    Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                            .setAction("internet", null).show();
                }
            }
    }
}
