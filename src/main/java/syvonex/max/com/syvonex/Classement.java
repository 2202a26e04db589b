/*
 * Shows a ranking fetched from a remote server, with a banner ad for users whose pay flag in
 * TpoissonBDD is 0. onCreateView locks the activity to portrait, then either loads the ad
 * (non-personalized when consent says so) or hides its container. It starts a fetch task only when
 * both connectivity checks pass. The task posts a form on a worker thread and keeps the raw
 * response in result. Back on the UI thread, it parses the response as a JSON array into
 * Classementdistant rows, sums their totals and binds the rows to the list. The consent dialogs
 * store the user's choice through the consent SDK.
 */
package syvonex.max.com.syvonex;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

public class Classement extends Fragment {


    ListView  list;
    public TextView total;
    ProgressBar progress;
    /**
     * Handle to the running fetch, kept so onDestroyView can cancel it. It stays null when the
     * network check fails or execute throws.
     */
    public AsyncTask<String, String, Void> HAHA;
    /**
     * Raw response text written by the worker thread. If it is still null after the fetch, nothing
     * was read and the no-internet snackbar is shown.
     */
    String result;
    int totalfinal;
    /**
     * Reused across fetches and cleared in onPreExecute, so rows from an earlier run are not shown
     * twice.
     */
    List<Classementdistant> listOfComplexObjects = new ArrayList<>();
    InputStream is = null;
    StringBuilder sb=null;
    LinearLayout remove;
    private AdView mAdView;
    /**
     * True asks for non-personalized ads. It takes effect only when the banner is requested in
     * onCreateView.
     */
    public boolean mShowNonPersonalizedAdRequests = false;
    private AlertDialog mEuDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container , Bundle savedInstanceState) {


        // inflating the layout.
        View view = inflater.inflate(R.layout.classement, container, false);
        // This sets the orientation of the hosting activity, not just of this fragment.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        TpoissonBDD poissonPAYSCLASSEMENT = new TpoissonBDD(getActivity());
        poissonPAYSCLASSEMENT.open();
        int pay = poissonPAYSCLASSEMENT.getpay();
        poissonPAYSCLASSEMENT.close();


        remove = (LinearLayout) view.findViewById(R.id.remove);

        // Only a pay value of 0 gets ads; any other value hides the ad container.
        if(pay==0){


        // A consent failure is ignored so the banner still loads, using the flag as it stands.
        try{
            checkConsentStatus();
        }catch (Exception e){

        }

        mAdView = new AdView(this.getContext());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mAdView = (AdView) view.findViewById(R.id.adView);


        if (mShowNonPersonalizedAdRequests) {
            // Request non-personalized ads.
            Bundle extras = new Bundle();
            // An npa extra set to 1 is how AdMob is asked for non-personalized ads.
            extras.putString("npa", "1");

            AdRequest adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();

            mAdView.loadAd(adRequest);
        } else {
            // Request fully-personalized ads.
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

    }else{

            // GONE is set last, so the empty container takes no space.
            remove.setVisibility(View.INVISIBLE);
            remove.setVisibility(View.GONE);

        }


        list = (ListView) view.findViewById(R.id.list);
        total = (TextView) view.findViewById(R.id.total);

        progress = (ProgressBar) view.findViewById(R.id.progress);

        // Both checks must succeed. If either fails, the snackbar stays until dismissed, its
        // action does nothing, and no fetch starts.
        if (!Fonction.connection(getActivity().getApplicationContext()) || !Fonction.connection2(getActivity().getApplicationContext())) {
            Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("internet", null);
            snackbar.show();
        } else {
            try {
                HAHA = new task().execute();
            } catch (Exception ignore) {
            }
        }
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so the result is
        // not bound to views that no longer exist.
        if(HAHA != null) {
            HAHA.cancel(true);
        }
    }

    /**
     * Sets the flag from the stored consent at once, then asks for an update whose answer arrives
     * later. That answer can only switch the flag to true, never back to false.
     */
    private void checkConsentStatus() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
        // The stored answer is read now, because the update below answers after the ad request.
        mShowNonPersonalizedAdRequests = consentInformation.isRequestLocationInEeaOrUnknown() && consentInformation.getConsentStatus() == ConsentStatus.NON_PERSONALIZED;
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Outside the EEA the flag is left alone, and an UNKNOWN status is ignored as
                // well.
                if (ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus != ConsentStatus.UNKNOWN) {
                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            mShowNonPersonalizedAdRequests = true;
                        }
                    }


                }
            }

            // A failed update leaves the flag as it was set from the stored status.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });
    }

    /**
     * Shows a consent dialog that back or an outside touch cannot cancel. With reset true it also
     * gets a close button; otherwise only the yes and no buttons dismiss it. Each choice is saved
     * in ConsentInformation and mirrored in the flag, which affects only ad requests made
     * afterwards.
     */
    public void showMyConsentDialog(boolean reset) {

        // Initialize the Builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Theme_AppCompat_Dialog_Alert);

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.eu_consent, null);

        // Set the dialog message.
        builder.setView(dialogView)
                .setCancelable(false);

        // Initialize the AlertDialog using Builder.
        if (reset) {
            builder.setPositiveButton(R.string.dialog_close, null);
        }
        mEuDialog = builder.create();
        mEuDialog.show();



        Button consentButtonYes = (Button) dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button consentButtonNo = (Button) dialogView.findViewById(R.id.btn_eu_consent_no);

        // Clicking the consent provided button..
        consentButtonYes.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEuDialog.cancel();
                        Toast.makeText(getActivity(), "".concat(getString(R.string.thank_you)), Toast.LENGTH_LONG).show();
                        ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.PERSONALIZED);
                        mShowNonPersonalizedAdRequests = false;
                    }
                });

        // Clicking the consent declined button..
        consentButtonNo.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEuDialog.cancel();
                        Toast.makeText(getActivity(), "".concat(getString(R.string.thank_you)), Toast.LENGTH_LONG).show();
                        ConsentInformation.getInstance(getActivity()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        mShowNonPersonalizedAdRequests = true;
                    }
                });

        // Displaying user a dialog with details about the EU privacy law and some options.
        TextView GoogleEUPrivacy = (TextView) dialogView.findViewById(R.id.tv_eu_learn_more);
        GoogleEUPrivacy.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        euMoreInfoDialog();
                    }
                });
    }


    /**
     * Builds a scrollable list of links: the app's own privacy page first, then one line per ad
     * provider known to the consent SDK. LinkMovementMethod makes the anchors produced by
     * Html.fromHtml clickable.
     */
    private void euMoreInfoDialog() {

        // Initialize the Builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.Theme_AppCompat_Dialog_Alert);

        ScrollView scrollView = new ScrollView(getActivity());
        LinearLayout innerLayout = new LinearLayout(getActivity());
        innerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels, not density-independent units.
        textViewParams.setMargins(40, 20, 40, 20);

            TextView appPrivacyPolicyTextView = new TextView(getActivity());
            String appPrivacyPolicyText = getResources().getString(R.string.app_name);
            String appPrivacyPolicyUrl = "http://appmaker.example/privacy/syvonex/index.html";
            appPrivacyPolicyTextView.setText(Html.fromHtml("<a href=" + appPrivacyPolicyUrl + ">"
                    + appPrivacyPolicyText + "</a>"));
            appPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            innerLayout.addView(appPrivacyPolicyTextView, textViewParams);

            TextView googleStaticTextView = new TextView(getActivity());
            googleStaticTextView.setText(R.string.google_partners);
            googleStaticTextView.setPadding(40, 40, 40, 20);
            innerLayout.addView(googleStaticTextView);

            // List the ad providers.
            ConsentInformation consentInformation = ConsentInformation.getInstance(getActivity());
            List<AdProvider> adProviders = consentInformation.getAdProviders();

            for (AdProvider adProvider : adProviders) {
                String strPrivacyUrl = "<a href=" + adProvider.getPrivacyPolicyUrlString() + ">"
                        + adProvider.getName() + "</a>";
                TextView textView = new TextView(getActivity());
                textView.setText(Html.fromHtml(strPrivacyUrl));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                innerLayout.addView(textView, textViewParams);
            }

        // Add the inner layout to the dialog.
        scrollView.addView(innerLayout);

        // Add the scroll view which contains inner layout to the dialog.
        builder.setTitle(R.string.privacy_policy)
                .setView(scrollView)
                .setPositiveButton(R.string.dialog_close, null);

        // Initialize the AlertDialog using Builder.
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * doInBackground runs on a worker thread and only fills is, sb and result. onPostExecute runs
     * on the UI thread and does all parsing and view updates.
     */
    public class task extends AsyncTask<String, String, Void> {

        /**
         * A new task is created for each fetch, so this form list holds just the one pair.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resetting here keeps a second run from adding to the previous rows and sum.
            result = null;
            listOfComplexObjects.clear();
            totalfinal = 0;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            HAHA.cancel(true);

        }

        @Override
        protected Void doInBackground(String... params) {

            // Any network error is swallowed and is keeps its value. When is is null, the reader
            // below throws, that error is swallowed too, and result stays null.
            try {
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://android.appmaker.example/syvonex/getclassement.php");
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();
            } catch (Exception ignore) {

            }
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();
                String line;
                // Each line gets a newline appended, so the text always ends in one; JSON parsing
                // ignores that whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception ignore) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void params) {



            if (result != null) {
                try {

                    // json parsing

                    JSONArray jArray = new JSONArray(result);
                    // Each element must carry all ten keys. A missing key throws JSONException,
                    // caught below, which leaves the rows added so far unbound and the progress
                    // bar visible.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        // Argument order must follow the Classementdistant constructor, where
                        // total comes before poissons and date.
                        listOfComplexObjects.add(new Classementdistant(json_data.getString("id"), json_data.getString("idandroid"), json_data.getString("poissonnormal"), json_data.getString("poissonrapide"), json_data.getString("total")
                                , json_data.getString("poissons"), json_data.getString("date"), json_data.getString("locale"), json_data.getString("pseudotchat"), json_data.getString("photo")));

                        json_data.getString("total");
                        try{
                            // A non-numeric total is left out of the sum, but its row is still
                            // listed; for example, totals 12, abc and 5 give 17.
                            totalfinal = totalfinal + Integer.parseInt(json_data.getString("total"));

                        }catch (NumberFormatException ignore){}



                    }


                    total.setText(""+totalfinal);
                    // created our custom adpater class here
                    Moncustomadapterclassement customAdapter = new Moncustomadapterclassement(getActivity(), listOfComplexObjects);
                    // set the adapter object to the Listview
                    list.setAdapter(customAdapter);
                    // The progress bar is hidden only after a successful parse.
                    progress.setVisibility(View.INVISIBLE);

                } catch (JSONException | ParseException ignore) {
                }
            }
            else{
                Snackbar.make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null).show();
            }
        }

    }
}
