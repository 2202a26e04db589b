/*
 * Shows a chat screen that loads the message history from a server, polls for newer messages every
 * ten seconds and posts the user's own message. onCreateView starts the initial load (task), then
 * a CountDownTimer starts a new task2 on each tick once that load has finished and no earlier
 * task2 is running. The id of the newest message shown is kept both in compteurmess and as text in
 * the idmess field, and task2 sends it so that it receives only later rows. The send button first
 * checks a flag in the local database and shows a terms dialog until the user accepts, then runs
 * task3. The tasks share the fields is, sb and result for their responses, and the file also holds
 * the storage-permission and ad-consent dialogs.
 */
package syvonex.max.com.syvonex;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose fields are shared between the UI thread and the background methods of its inner
 * AsyncTasks.
 */
public class Chat extends Fragment {
private EditText textmessage;
    String idandroid;

    /**
     * Text of the message being sent; set on click and read again in task3.onPreExecute.
     */
    String messageenvoi;
    /**
     * Send timestamp built by task3, such as "dd/MM/yyyy 09h05min".
     */
    String currentDate;
    /**
     * Lowercase language code of the system locale, sent with each posted message.
     */
    String locale;
    /**
     * Device ANDROID_ID, sent as "idandroid" in every request the fragment makes.
     */
    String android_id;
    /**
     * Text form of the last message id used by task4; a null or non-numeric value falls back to
     * "0".
     */
    String idmessy;
    LinearLayout scrol;
    /**
     * Holds the id of the newest displayed message as text, starting at "0"; task2 parses it
     * before each poll.
     */
    private EditText idmess;
    String varid;
    ProgressBar progress;
    private ListView list;
    /**
     * Id of the newest message received; task2 sends it as "idmess" and advances it from each
     * returned row.
     */
    int compteurmess;
    /**
     * Response body shared by all tasks; null means nothing usable was read.
     */
    String result = null;
    InputStream is = null;
    StringBuilder sb = null;
    /**
     * All messages shown so far; each load or poll appends to it and the adapter is rebuilt over
     * the whole list.
     */
    List<Tuser> listOfComplexObjects = new ArrayList<Tuser>();
    CountDownTimer messageTimer;
    private AlertDialog mEuDialog;
    private Button boutton;
    Boolean testeur;
    /**
     * Set by task2 before its request and cleared if the request throws, so the response is read
     * only after a successful call.
     */
    boolean mytest;
    /**
     * Task handles kept so the timer can check their status and onDestroyView can cancel them.
     */
    public AsyncTask<String, String, Void> HAHA, HAHA2, HAHA3, HAHA4;
    ProgressBar progressBar;
    int lastMessageId;
    TextView pv;
    /**
     * True when ads must be requested as non-personalized; set by the consent check and by the
     * consent dialog buttons.
     */
    public boolean mShowNonPersonalizedAdRequests = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)

    {
        View v = inflater.inflate(R.layout.chat, container, false);

        // Locks the hosting activity to portrait while this fragment is shown.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        compteurmess = 0;
        mytest = false;
        final TpoissonBDD bdd = new TpoissonBDD(getActivity());
        bdd.open();
        bdd.getpay();
        bdd.close();
        // Creating HAHA2 here gives the timer a PENDING task to check on its first tick, before
        // any poll has been started.
        HAHA2 = new task2();
         HAHA4=new task4();
        idmess = (EditText) v.findViewById(R.id.idmess);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        HAHA = new task();


        // Starting at "0" lets task2's Integer.parseInt succeed even before any message has
        // arrived.
        idmess.setText("0");
        boolean acces = Fonction.connection(getActivity().getApplicationContext());
        boolean acces2 = Fonction.connection2(getActivity().getApplicationContext());


        // Both connectivity checks must pass. If the initial load is not started, HAHA stays
        // PENDING, and because every timer branch requires HAHA to be FINISHED, polling never
        // starts for this view.
        if (acces && acces2) {
            HAHA.execute();
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                    .setAction("internet", null).show();
        }

        compteurmess = 0;

        list = (ListView) v.findViewById(R.id.list);
        // Read after HAHA.execute(); every request reads this value on a background thread.
        android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        boutton = (Button) v.findViewById(R.id.button3);
        textmessage = (EditText) v.findViewById(R.id.editText);

        //j'éxécute le thread dans un timer
        messageTimer = new CountDownTimer(2000000000L, 10000L) {
            public void onTick(long millisUntilFinished) {
                // All three branches need HAHA to be FINISHED, and the last two are special cases
                // of the first, so the test reduces to: initial load done and HAHA2 not RUNNING.
                // For example, a tick that arrives while a poll is still running is skipped.
                if (HAHA.getStatus() == AsyncTask.Status.FINISHED && HAHA2.getStatus() != AsyncTask.Status.RUNNING || HAHA.getStatus() == AsyncTask.Status.FINISHED && HAHA2.getStatus() == AsyncTask.Status.FINISHED || HAHA.getStatus() == AsyncTask.Status.FINISHED && HAHA2.getStatus() == AsyncTask.Status.PENDING) {

                    boolean acces = Fonction.connection(getActivity().getApplicationContext());
                    boolean acces2 = Fonction.connection2(getActivity().getApplicationContext());

                    if (acces && acces2) {
                        try {

                            // Storing the new task in HAHA2 is what lets the next tick see that it
                            // is still running.
                            HAHA2 = new task2().execute();
                        } catch (Exception e) {
                        }
                    } else {
                        Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                                .setAction("internet", null).show();
                    }
                }
            }


            @Override
            public void onFinish() {
            }
        };
        messageTimer.start();

        boutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored condition value decides the branch: 0 shows the terms dialog and
                // sends nothing, and any other value goes to sending.
                final TpoissonBDD poissonscountracez = new TpoissonBDD(getActivity());
                poissonscountracez.open();
                int getcondition = poissonscountracez.getcondition();
                poissonscountracez.close();
                if (getcondition == 0) {

                    // The message is the four strings vv2 to vv5 separated by blank lines, under
                    // the title vv1.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
                    String message = "\n";
                    message += getActivity().getResources().getString(R.string.vv2) + "\n\n";
                    message += getActivity().getResources().getString(R.string.vv3) + "\n\n";
                    message += getActivity().getResources().getString(R.string.vv4) + "\n\n";
                    message += getActivity().getResources().getString(R.string.vv5);
                    builder.setTitle(getActivity().getResources().getString(R.string.vv1))
                            .setMessage(message)
                            .setPositiveButton(getActivity().getResources().getString(R.string.oui), new DialogInterface.OnClickListener() {

                                // Accepting writes the flag through updatecondiction, so the next
                                // tap on the button takes the send path; the current text is not
                                // sent by this tap.
                                public void onClick(DialogInterface dialog, int which) {
                                    poissonscountracez.open();
                                    poissonscountracez.updatecondiction();
                                    poissonscountracez.close();
                                }
                            })

                            .setNegativeButton(getActivity().getResources().getString(R.string.non), new DialogInterface.OnClickListener() {
                                // Declining stores nothing, so the dialog appears again on the
                                // next tap.
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });


                    AlertDialog alert = builder.create();
                    alert.show();

                } else {


                    // An empty field shows toast c1 and sends nothing; the button ends up
                    // clickable again right away.
                    if ((textmessage.getText().toString().isEmpty()) | (textmessage.getText().toString() == null) | (textmessage.getText().toString() == "") | (textmessage.getText() == null)) {
                        boutton.setClickable(false);
                        Toast.makeText(getActivity(), getResources().getString(R.string.c1), Toast.LENGTH_LONG).show();
                        boutton.setClickable(true);
                    } else {
                        // The button stays unclickable until task3.onPostExecute re-enables it, so
                        // one message cannot be sent twice while its request is running.
                        boutton.setClickable(false);
                        messageenvoi = textmessage.getText().toString();


                        boolean acces = Fonction.connection(getActivity().getApplicationContext());
                        boolean acces2 = Fonction.connection2(getActivity().getApplicationContext());

                        if (acces && acces2) {
                            try {


                                new task3().execute();

                            } catch (Exception e) {
                            }

                        } else {
                            // Re-enabled here because task3 is not started and so will not restore
                            // it.
                            boutton.setClickable(true);
                            Snackbar.make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                                    .setAction("internet", null).show();
                        }


                    }
                }
            }
        });


        return v;
    }


    /**
     * Swaps "&" for ":and:" and "+" for ":plus:", then escapes the result as a Java string
     * literal; for example "a&b+c" becomes "a:and:b:plus:c" and a newline becomes a backslash
     * followed by n.
     */
    private String encodeMessage(String mess) {
        mess = mess.replaceAll("&", ":and:");
        mess = mess.replaceAll("\\+", ":plus:");
        mess = StringEscapeUtils.escapeJava(mess);

        return mess;
    }

    /**
     * Reverses encodeMessage: the tokens are turned back first and the Java escapes are undone
     * last; the replacement "\\+" produces a literal "+".
     */
    private String decodeMessage(String mess) {

        mess = mess.replaceAll(":and:","&");
        mess = mess.replaceAll(":plus:","\\+");
        mess = StringEscapeUtils.unescapeJava(mess);
        return mess;
    }
    /**
     * Request code 11 is the one onRequestPermissionsResult checks.
     */
    private void askForPermission2() {
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                11);
    }
    /**
     * Shows rationale text d5 with an action d4 that repeats the permission request.
     */
    private void explain2() {
        Snackbar.make(getView(), getResources().getString(R.string.d5),
                Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission2();
                    }
                })
                .show();
    }
    /**
     * Same snackbar as explain2; this is the one onRequestPermissionsResult uses.
     */
    private void explain() {
        Snackbar.make(getView(), getResources().getString(R.string.d5),
                Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        askForPermission2();
                    }
                })
                .show();
    }


    /**
     * Used when the system will no longer show the permission prompt; the action opens this app's
     * details page in system settings, where the user can grant the permission by hand.
     */
    private void displayOptions() {
        Snackbar.make(getView(), getResources().getString(R.string.d1),
                Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d2), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(i);
                    }
                })
                .show();
    }


    /**
     * Cancels the running tasks and the timer so that no tick or callback reaches a view that has
     * been torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (HAHA != null) {
            HAHA.cancel(true);
        }
        if (HAHA2 != null) {
            HAHA2.cancel(true);
        }
        if (HAHA3 != null) {
            HAHA3.cancel(true);
        }
        // Without this, onTick would keep calling getActivity() after the fragment's view is gone.
        messageTimer.cancel();
        Log.d("Tag", "FragmentA.onDestroyView() has been called.");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested under code 11, so grantResults[0] is its result.
        if (requestCode == 11) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Fonction.creerdossier();

            } else {
                // When no rationale should be shown after a denial, the prompt will not appear
                // again, so the user is sent to settings; otherwise the rationale snackbar is
                // shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                    displayOptions();
                } else {
                    explain();
                }
            }
        }
    }

    /**
     * Updates the user's consent information; only when the request location is in the EEA or
     * unknown does a NON_PERSONALIZED status set the non-personalized flag, and PERSONALIZED
     * leaves it unchanged. A failed update is ignored.
     */
    private void checkConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                boolean inEEA = ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown();
                if (inEEA) {
                    if (consentStatus != ConsentStatus.UNKNOWN) {
                        switch (consentStatus) {
                            case PERSONALIZED:
                                break;
                            case NON_PERSONALIZED:
                                mShowNonPersonalizedAdRequests = true;
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Shows the non-cancelable consent dialog from layout eu_consent; backButton adds a close
     * button. Each choice stores the matching ConsentStatus and sets
     * mShowNonPersonalizedAdRequests to agree with it. The dialog is kept in mEuDialog so the
     * button listeners can close it.
     */
    public void showMyConsentDialog(boolean backButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
        LayoutInflater inflater = getLayoutInflater();
        View dialog_layout = inflater.inflate(R.layout.eu_consent, null);
        builder.setView(dialog_layout).setCancelable(false);

        if (backButton) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }

        mEuDialog = builder.create();
        mEuDialog.show();

        Button yesButton = (Button) dialog_layout.findViewById(R.id.btn_eu_consent_yes);
        Button noButton = (Button) dialog_layout.findViewById(R.id.btn_eu_consent_no);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
                consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
                mShowNonPersonalizedAdRequests = false;
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
                consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                mShowNonPersonalizedAdRequests = true;
            }
        });
        //Display more info on Privacy

        TextView learnMore = dialog_layout.findViewById(R.id.tv_eu_learn_more);
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                euMoreInfoDialog();
            }
        });


    }

    /**
     * Builds a scrollable list of links: the app's own privacy page, the google_partners text,
     * then one link per ad provider, each naming the provider and pointing to its privacy policy.
     */
    private void euMoreInfoDialog() {

        final ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);

        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not density-independent units.
        llParam.setMargins(40, 20, 40, 20);// llParam.setMargins(left, top, right, bottom);

        TextView appPrivacyUrlTextView = new TextView(getActivity());
        String appWebsite = "<a href=http://app.example/privacy/syvonex/index.html>" + getResources().getString(R.string.app_name) + "</a>";
        appPrivacyUrlTextView.setText(Html.fromHtml(appWebsite));
        // LinkMovementMethod makes the anchor produced by Html.fromHtml respond to taps.
        appPrivacyUrlTextView.setMovementMethod(LinkMovementMethod.getInstance());

        linearLayout.addView(appPrivacyUrlTextView, llParam);

        TextView partnersTextView = new TextView(getActivity());
        partnersTextView.setText(R.string.google_partners);
        partnersTextView.setPadding(40, 40, 40, 20);

        linearLayout.addView(partnersTextView);

        for (AdProvider adProvider : consentInformation.getAdProviders()) {
            String url = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">" + adProvider.getName() + "</a>";
            TextView textView = new TextView(getActivity());
            textView.setText(Html.fromHtml(url));
            textView.setMovementMethod(LinkMovementMethod.getInstance());

            linearLayout.addView(textView, llParam);
        }

        scrollView.addView(linearLayout);

        builder.setTitle(R.string.privacy_policy)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_close, null);

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }



    /**
     * Posts the typed message with its time, language and device id, and reports whether the
     * server answered HTTP 200.
     */
    public class task3 extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        boolean envoye;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Reads the field again on the UI thread so the background step sends what is shown
            // when the task starts.
            messageenvoi = textmessage.getText().toString();

            // For 9:05 this gives "09h05min"; the date comes first, separated by a space.
            SimpleDateFormat df = new SimpleDateFormat("HH'h'mm'min'");
            SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
            String currentTime = df.format(new Date());
            String currentDate2 = df1.format(new Date());
            currentDate = currentDate2 + " " + currentTime;
            // Uses the system configuration, not the app's resources, and keeps only the language,
            // such as "fr".
            Locale current = Resources.getSystem().getConfiguration().locale;
            locale = current.getLanguage().toLowerCase();


        }

        @Override
        protected Void doInBackground(String... params) {


            try {

                HttpClient httpClient = new DefaultHttpClient();


                HttpPost httpPost = new HttpPost("https://android.app.example/syvonex/newtchat3.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                // Only Java escaping is applied; the form entity then percent-encodes characters
                // such as "&" and "+" itself.
                nameValuePairs.add(new BasicNameValuePair("textemessage", StringEscapeUtils.escapeJava(messageenvoi)));
                nameValuePairs.add(new BasicNameValuePair("idandroid", android_id));
                nameValuePairs.add(new BasicNameValuePair("photo", "none"));
                nameValuePairs.add(new BasicNameValuePair("date", "" + StringEscapeUtils.escapeJava(currentDate)));
                nameValuePairs.add(new BasicNameValuePair("locale", "" + locale));


                // UTF-8 is set explicitly so non-ASCII text survives the form encoding.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                // Success means status 200 only; any exception leaves envoye false. The response
                // body is not read.
                envoye = httpClient.execute(httpPost).getStatusLine().getStatusCode() == HttpStatus.SC_OK;


            } catch (Exception e) {
            }

            return null;


        }

        @Override
        protected void onPostExecute(Void result) {
            // The field is cleared only on success, so a failed message stays in the field to be
            // sent again; the snackbar needs a live view.
            if (envoye) {
                textmessage.setText(null);
            } else if (getView() != null) {
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }
            boutton.setClickable(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            HAHA3.cancel(true);
        }
    }

    /**
     * Asks the server about messages after lastMessageId and only logs the shared response.
     */
    public class task4 extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        /**
         * Inside task4 this field hides the fragment's android_id, so the request uses this
         * field's value.
         */
        String android_id;


        @Override
        protected void onCancelled() {
            super.onCancelled();
            HAHA2.cancel(true);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            testeur = false;
            Log.e("ONPREEXE", android_id + "");

            final TpoissonBDD bdd = new TpoissonBDD(getActivity());
            bdd.open();
            bdd.close();
            try {
                // Integer.parseInt throws NumberFormatException on null or non-numeric text; the
                // catch resets idmessy to "0" so lastMessageId becomes 0.
                lastMessageId = Integer.parseInt(idmessy);
            } catch (Exception e) {
                idmessy = "0";
                lastMessageId = Integer.parseInt(idmessy);
            }

        }

        @Override
        protected Void doInBackground(String... params) {


            try {


                Log.i("HTTP IDMESS2", "" + lastMessageId);
                nameValuePairs.add(new BasicNameValuePair("idandroid", android_id));
                nameValuePairs.add(new BasicNameValuePair("id", "" + lastMessageId));
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://android.app.example/fishing/checkpvidmess2.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();


                is = entity.getContent();


            } catch (Exception e) {

            }

            // If the request failed, reading the stream throws and is caught, so result is not
            // updated.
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
        protected void onPostExecute(Void result) {
            Log.i("JSON reception3", "" + Chat.this.result);
        }

    }

    //********SEND A POST REQUEST AND RECEIVE JSON FROM DATABASE



    public class task2 extends AsyncTask<String, String, Void> {
        /**
         * Polls for messages newer than compteurmess and appends them to the list.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onCancelled() {
            super.onCancelled();
            HAHA2.cancel(true);
        }

        protected void onPreExecute() {

            super.onPreExecute();

            // HAHA is finished whenever the timer starts this task, so compteurmess is taken from
            // the idmess text before each poll.
            if (HAHA.getStatus() == AsyncTask.Status.FINISHED) {
                compteurmess = Integer.parseInt(idmess.getText().toString());
            }
            mytest = true;
            // Cleared so that a body left by an earlier task is not parsed again if this request
            // fails.
            result = null;

        }

        @Override
        protected Void doInBackground(String... params) {


            try {

                nameValuePairs.add(new BasicNameValuePair("idmess", "" + compteurmess));
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("idandroid", android_id));

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://android.app.example/syvonex/newtchat2.php");

                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();


                is = entity.getContent();


            } catch (Exception e) {

                mytest = false;

            }
            // Skips reading when the request threw, so is is not read from a failed call.
            if (mytest) {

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
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            // A null result means the request or the read failed; nothing is changed.
            if (Chat.this.result != null) {
                JSONObject jo;
                try {
                    JSONArray ja = new JSONArray(Chat.this.result);

                    for (int i = 0; i < ja.length(); i++) {

                        jo = ja.getJSONObject(i);

                        Tuser addElement = new Tuser(jo.getString("idandroid"), jo.getString("pseudo"), "http://android.app.example/syvonex/tchat/" + (jo.getString("photo")), jo.getString("textemesssage"), jo.getString("local"), jo.getString("date"));
                        listOfComplexObjects.add(addElement);
                        // compteurmess ends as the id of the last row, so rows must arrive in
                        // ascending id order for the next poll to ask for the right messages; for
                        // example, rows 41 and 42 leave it at 42.
                        compteurmess = jo.getInt("id");
                    }
                    idmess.setText(String.valueOf(compteurmess));

                    // A new adapter is built over the whole list each time, and the selection
                    // moves to the last item so the newest message is visible.
                    MoncustomTchat adapter = new MoncustomTchat(getActivity(), listOfComplexObjects);

                    list.setAdapter(adapter);

                    list.setSelection(listOfComplexObjects.size() - 1);

                } catch (JSONException e) {

                }

                // Runs even after a JSON error, keeping the id of the last row parsed before the
                // error; if the third row fails, the id of the second is stored.
                idmess.setText(String.valueOf(compteurmess));
            }
        }
    }


    //********SEND A POST REQUEST AND RECEIVE JSON FROM DATABASE
    public class task extends AsyncTask<String, String, Void> {
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared so that a failed load leaves result null and onPostExecute shows the
            // no-internet snackbar.
            result = null;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            HAHA.cancel(true);
        }

        @Override
        protected Void doInBackground(String... params) {


            try {

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost("https://android.app.example/syvonex/newtchat.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));
                nameValuePairs.add(new BasicNameValuePair("idandroid", android_id));


                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity entity = response.getEntity();


                is = entity.getContent();              //extracting the return result from the http response

            } catch (Exception e) {

            }

            // With no stream from a failed request, reading throws and result stays null.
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
        protected void onPostExecute(Void result) {

            if (Chat.this.result != null) {
                JSONObject jo;
                try {
                    JSONArray ja = new JSONArray(Chat.this.result);
                    for (int i = 0; i < ja.length(); i++) {

                        jo = ja.getJSONObject(i);

                        Tuser addElement = new Tuser(jo.getString("idandroid"), jo.getString("pseudo"), "http://android.app.example/syvonex/tchat/" + (jo.getString("photo")), jo.getString("textemesssage"), jo.getString("local"), jo.getString("date"));
                        listOfComplexObjects.add(addElement);
                        // Sets the starting point for the timer's polls to the newest message
                        // loaded here.
                        compteurmess = jo.getInt("id");
                    }
                    idmess.setText(String.valueOf(compteurmess));

                    MoncustomTchat adapter = new MoncustomTchat(getActivity(), listOfComplexObjects);

                    list.setAdapter(adapter);

                    list.setSelection(listOfComplexObjects.size() - 1);
                    // The spinner is hidden only after a successful parse; if the load fails it
                    // stays visible.
                    progress.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {

                }
            }else {
                // Reached when the initial load returned nothing, so the timer never starts
                // polling for this view.
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }
        }

    }
}
