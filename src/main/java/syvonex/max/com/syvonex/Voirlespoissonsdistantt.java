/*
 * Shows a list of fish catches fetched from a remote server for the identifier passed in the
 * fragment's "data" argument. onCreateView reads that argument and calls getpay on the local fish
 * database. When both connectivity checks pass, it starts the inner task and keeps its handle so
 * onDestroyView can cancel it. The task posts a form, buffers the reply into the shared result
 * field, then on the UI thread parses it as a JSON array of Tpoissondistant rows bound to the
 * ListView. Further helpers run a storage-permission request flow and an EU ad-consent dialog
 * whose choice is kept in mShowNonPersonalizedAdRequests.
 */
package syvonex.max.com.syvonex;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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
import java.util.ArrayList;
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

public class Voirlespoissonsdistantt extends Fragment {
    /**
     * Kept in a field so the button listeners created in showMyConsentDialog can cancel the dialog
     * after it is shown.
     */
    private AlertDialog mEuDialog;
ProgressBar progress;
    /**
     * Handle to the running download task, kept so onDestroyView and the task's onCancelled can
     * cancel it.
     */
    public AsyncTask<String, String, Void> HAHA;
    /**
     * Sent to the server as "idcom"; stays empty when the fragment has no "data" argument.
     */
    String datar;
    LinearLayout remove;
    RelativeLayout testtt;

    /**
     * Rows for the list; cleared in onPreExecute, filled in onPostExecute, then handed to the
     * adapter.
     */
    List<Tpoissondistant> listOfComplexObjects = new ArrayList<Tpoissondistant>();
    ProgressDialog progressDialog;
    ListView list;
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view;
        view = inflater.inflate(R.layout.voirlespoissonsdistant, container, false);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        datar = "";
        // getArguments() returns null when the fragment was created without arguments; the
        // resulting exception is swallowed and datar falls back to "".
        try {
            Bundle args = getArguments();
            datar=args.getString("data");
        } catch (Exception ignored) { datar=""; }

        progress = view.findViewById(R.id.progress);

        // Opens the local database, calls getpay and closes it again before the network request;
        // the return value is not used here.
        TpoissonBDD basePoisson;
        basePoisson = new TpoissonBDD(getActivity());
        basePoisson.open();
        basePoisson.getpay();
        basePoisson.close();

        testtt = view.findViewById(R.id.test);

        list =  view.findViewById(R.id.list);

        // Both Fonction checks must pass; otherwise no request is made and an indefinite snackbar
        // reports the missing connection instead.
        if (Fonction.connection(getActivity().getApplicationContext()) && Fonction.connection2(getActivity().getApplicationContext())) {
            try {

                // Started with no parameters because doInBackground ignores its arguments and
                // reads datar directly.
                HAHA = new task().execute();

            } catch (Exception ex) {

            }
        } else {
            Snackbar.make(getActivity().findViewById(android.R.id.content),getResources().getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE).setAction("internet", null).show();
        }

        return view;
    }

    /**
     * Request code 11 is the only code onRequestPermissionsResult reacts to.
     */
    private void askForPermission2() {
        ActivityCompat.requestPermissions(Voirlespoissonsdistantt.this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
    }
    /**
     * Builds the same rationale snackbar as explain; its action asks for the permission again.
     */
    private void explain2() {

        Snackbar.make(getView(),getResources().getString(R.string.d5),Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askForPermission2();
            }
        }).show();
    }

    private void explain() {
        Snackbar.make(getView(),getResources().getString(R.string.d5),Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askForPermission2();
            }
        }).show();
    }

    /**
     * Used once the user has denied with "don't ask again", when a new request would no longer
     * show a prompt; the action opens this app's page in system settings.
     */
    private void displayOptions() {

        Snackbar.make(getView(),getResources().getString(R.string.d1),Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.d2), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(i);
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty grantResults array means the request was interrupted, so nothing is done.
        if (requestCode == 11 && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Creates the folder only once write access is granted.
                Fonction.creerdossier();

            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(Voirlespoissonsdistantt.this.getActivity(), permissions[0])) {
                // Go to Settings
                displayOptions();

            } else {
                // Explain why the permission is needed
                explain();
            }

        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the task will not
        // touch list or progress after the view is gone.
        if(HAHA != null) {
            HAHA.cancel(true);
        }
    }
    /**
     * Does nothing when the view's layout params carry no margins; requestLayout makes the new
     * margins take effect.
     */
    private void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    /**
     * result, is and sb are written by doInBackground on a worker thread and result is read by
     * onPostExecute; result left null signals that the request or read failed.
     */
    String result;
    InputStream is = null;
    StringBuilder sb = null;
    /**
     * True when non-personalized ads were chosen; set by checkConsentStatus and by the consent
     * dialog buttons.
     */
    public boolean mShowNonPersonalizedAdRequests = false;

    /**
     * Sets the flag to true only when the request is in the EEA or of unknown location and the
     * status is NON_PERSONALIZED; it never resets it to false, and update failures are ignored.
     */
    private void checkConsentStatus() {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds,
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        if (consentInformation.isRequestLocationInEeaOrUnknown() && consentStatus != ConsentStatus.UNKNOWN) {
                            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                mShowNonPersonalizedAdRequests = true;
                            }
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
                    }
                });
    }

    //Consent
    public void showMyConsentDialog(boolean includeCloseButton) {
        // The dialog cannot be cancelled by back or outside taps, so the user must pick a button;
        // the optional close button dismisses it without changing consent.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
        View dialogView = getLayoutInflater()
                .inflate(R.layout.eu_consent, null);
        builder.setView(dialogView)
                .setCancelable(false);
        if (includeCloseButton) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }
        mEuDialog = builder.create();
        mEuDialog.show();

        Button personalizedButton = (Button) dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button nonPersonalizedButton = (Button) dialogView.findViewById(R.id.btn_eu_consent_no);
        // Each consent button stores the choice in the consent SDK and mirrors it in
        // mShowNonPersonalizedAdRequests so later ad requests can read it.
        personalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEuDialog.cancel();
                Toast.makeText(getActivity(),
                        getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation.getInstance(getActivity()).setConsentStatus(
                        ConsentStatus.PERSONALIZED);
                mShowNonPersonalizedAdRequests = false;
            }
        });

        nonPersonalizedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEuDialog.cancel();
                Toast.makeText(getActivity(),
                        getString(R.string.thank_you), Toast.LENGTH_LONG).show();
                ConsentInformation.getInstance(getActivity()).setConsentStatus(
                        ConsentStatus.NON_PERSONALIZED);
                mShowNonPersonalizedAdRequests = true;
            }
        });

        // Opens a second dialog on top; the consent dialog stays open underneath.
        TextView learnMore = (TextView) dialogView.findViewById(R.id.tv_eu_learn_more);
        learnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                euMoreInfoDialog();
            }
        });

    }
    /**
     * Builds a scrollable column of clickable links: the app's privacy page, a partners heading,
     * then one link per ad provider known to the consent SDK.
     */
    private void euMoreInfoDialog() {
        AlertDialog.Builder moreInfoBuilder =
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);
        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not density-independent units.
        layoutParams.setMargins(40, 20, 40, 20);

        String appName = getResources().getString(R.string.app_name);
        // Wraps the app name in an HTML anchor; Html.fromHtml and LinkMovementMethod make it
        // tappable.
        String linkedAppName = "<a href=http://fishapp.example/privacy/syvonex/index.html>" + appName + "</a>";
        TextView appPrivacyLink = new TextView(getActivity());
        appPrivacyLink.setText(Html.fromHtml(linkedAppName));
        appPrivacyLink.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(appPrivacyLink, layoutParams);

        TextView googlePartners = new TextView(getActivity());
        googlePartners.setText(R.string.google_partners);
        googlePartners.setPadding(40, 40, 40, 20);
        layout.addView(googlePartners);

        ConsentInformation info = ConsentInformation.getInstance(getActivity());
        // One row per provider; with no providers only the app link and heading appear.
        for (AdProvider provider : info.getAdProviders()) {
            String privacyUrlLink =
                    "<a href=" + provider.getPrivacyPolicyUrlString() + ">" + provider.getName() + "</a>";
            TextView providerPrivacyLink = new TextView(getActivity());
            providerPrivacyLink.setText(Html.fromHtml(privacyUrlLink));
            providerPrivacyLink.setMovementMethod(LinkMovementMethod.getInstance());
            layout.addView(providerPrivacyLink, layoutParams);
        }
        scrollView.addView(layout);
        moreInfoBuilder.setTitle(R.string.privacy_policy)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_close, null);
        AlertDialog moreInfoDialog = moreInfoBuilder.create();
        moreInfoDialog.show();
    }

    /**
     * Does the POST off the UI thread and fills the list in onPostExecute; results travel through
     * the fragment's fields, which is why the result type is Void.
     */
    public class task extends AsyncTask<String, String, Void> {



        /**
         * Form fields for one request; each task instance builds its own list.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Reset before each run so an earlier reply or earlier rows cannot reappear.
            result =null;
            listOfComplexObjects.clear();

        }

        @Override
        protected void onCancelled() {

            super.onCancelled();

            HAHA.cancel(true);

        }

        @Override
        protected Void doInBackground(String... arg0) {

            // http post
            try {
                // Any exception here is swallowed and leaves is unset, so the read below fails too
                // and result stays null.
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://android.fishapp.example/syvonex/" + "reception2com.php");


                // The body carries three URL-encoded fields: a fixed key, this device's Android ID
                // and the identifier from the arguments.
                nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));

                String android_id = Settings.Secure.getString(getActivity().getContentResolver(),Settings.Secure.ANDROID_ID);
                nameValuePairs.add(new BasicNameValuePair("idandroid",  android_id));
                nameValuePairs.add(new BasicNameValuePair("idcom",  datar));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {
            }
            // read the response
            try {
                // Reads line by line and appends "\n" after each, so a reply of the lines "[" and
                // "]" becomes "[\n]\n", which JSONArray parses as an empty array.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                // Set only after the whole stream is read; any earlier failure keeps result null.
                result = sb.toString();
            } catch (Exception ignored) {
            }

            return null;
        }



        /**
         * Once the background process is done we need to  Update the UI here
         */
        @Override
        protected void onPostExecute(Void arg0) {

            Log.i("RESULT", "rsult: "+result);

            // Hidden whether or not the request succeeded.
            progress.setVisibility(View.INVISIBLE);

            // A null result means the request or read failed, shown as the no-internet snackbar.
            if(result != null) {
                //parse JSON data
                try {
                    // The reply must be a top-level JSON array of objects; any other text throws
                    // JSONException and shows the "no publication" toast.
                    JSONArray jArray = new JSONArray(result);

                    for (int i = 0; i < jArray.length(); i++) {
                        // getString throws if any field is missing, which aborts the whole parse;
                        // rows already added stay in the list but no adapter is set.
                        JSONObject jObject = jArray.getJSONObject(i);

                        // The image URL is derived from the row id, so id "42" gives
                        // .../images/42.jpg.
                        String imagepoisson = "http://android.fishapp.example/syvonex/images/" + jObject.getString("id")+".jpg";
                                    // Arguments are positional and must follow the Tpoissondistant
                                    // constructor's order.
                                    listOfComplexObjects.add(new Tpoissondistant(
                                    jObject.getString("id"),
                                    jObject.getString("nom"),
                                    jObject.getString("longueur"),
                                    jObject.getString("poids"),
                                    jObject.getString("date"),
                                    jObject.getString("heure"),
                                    jObject.getString("methode"),
                                    jObject.getString("valide"),
                                    jObject.getString("lat"),
                                    jObject.getString("lng"),
                                    jObject.getString("local"),
                                    imagepoisson,
                                            jObject.getString("pseudotchat"),
                                            jObject.getString("idandroid"),
                                            jObject.getString("commentaire"),
                                            jObject.getString("unitlongueur"),
                                            jObject.getString("unitpoids"),
                                            jObject.getString("photo"),
                                            jObject.getString("photosupl"))
                    );
                    }

    // The adapter is built once after all rows parse; an empty array gives an empty list and no
    // toast.
    Moncustomadapterapdistant adapter = new Moncustomadapterapdistant(getActivity(), listOfComplexObjects);
    list.setAdapter(adapter);

                    progress.setVisibility(View.INVISIBLE);

                } catch (JSONException ignored) {Log.i("JSONEX", "JSONEXP");
                    Toast.makeText(getActivity(), "NO PUBLICATION ONLINE | PAS DE PUBLICATIONS EN LIGNE", Toast.LENGTH_LONG).show();

                } catch (ParseException ignored) {
                    // Only logged; the list stays unset and the user sees nothing.
                    Log.i("PARSE", "PARSE");
                }
            }else {
                Snackbar.make(getView(),getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG).setAction("internet", null).show();
            }
        }


    }

}
