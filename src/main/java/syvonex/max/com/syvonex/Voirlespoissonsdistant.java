/*
 * Lists the catches that users have published on the server. onCreateView forces portrait and
 * briefly opens TpoissonBDD for getpay. If both Fonction connectivity checks pass, it starts the
 * inner task. That task resets the shared result and list in onPreExecute, POSTs to a PHP script
 * and buffers the reply into result in doInBackground. onPostExecute then parses the JSON array
 * into Tpoissondistant objects for Moncustomadapterapdistant. The storage-permission snackbars,
 * the ad-consent check and the consent dialogs are separate helpers that share only the fragment's
 * fields.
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

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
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

/**
 * Voir les poissons publiés sur le serveur
 */

public class Voirlespoissonsdistant extends Fragment {

    ListView list;
    ProgressBar progress;
    RelativeLayout testt;
    ProgressDialog progressDialog;
    LinearLayout remove;

    private AdView mAdView;
    private AlertDialog mEuDialog;
    /**
     * result, is and sb are written on the background thread and read in onPostExecute. result
     * stays null unless the whole reply was read, and null is treated as no connection.
     */
    String result;
    InputStream is = null;
    StringBuilder sb = null;
    /**
     * Keeps the running task so onDestroyView can cancel it. It stays null if execute was never
     * reached or threw.
     */
    public AsyncTask<String, String, Void> HAHA;

    /**
     * Set true by the consent callback or the "no" button, and reset to false by the "yes" button.
     */
    public boolean mShowNonPersonalizedAdRequests = false;
    /**
     * The task clears and refills this list, and the adapter is built over this same instance.
     */
    List<Tpoissondistant> listOfComplexObjects = new ArrayList<Tpoissondistant>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.voirlespoissonsdistant, container, false);

        // Forces portrait for this screen.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        progress = (ProgressBar) view.findViewById(R.id.progress);

        TpoissonBDD tpoissonBDDbdd = new TpoissonBDD(this.getActivity());
        // The database is opened only around the getpay call and closed right after; the call's
        // return value is not kept.
        tpoissonBDDbdd.open();
        tpoissonBDDbdd.getpay();
        tpoissonBDDbdd.close();

        remove = (LinearLayout) view.findViewById(R.id.remove);
        testt = (RelativeLayout) view.findViewById(R.id.test);
        list = (ListView) view.findViewById(R.id.list);


        // Both checks must return true to load. If either fails, an indefinite snackbar with a
        // no-op action is shown, no task starts, and the list and progress bar stay as inflated.
        if (Fonction.connection(this.getActivity().getApplicationContext()) == false || Fonction.connection2(this.getActivity().getApplicationContext()) == false) {


            Snackbar snackbar = Snackbar
                    .make(getActivity().findViewById(android.R.id.content), getResources().getString(R.string.nointernet), Snackbar.LENGTH_INDEFINITE)
                    .setAction("internet", null);
            snackbar.show();


        } else {


            try {


                // Starts the task with no parameters. Any exception thrown here is swallowed and
                // leaves HAHA null.
                HAHA = new task().execute();

            } catch (Exception eee) {

            }


        }

        return view;
    }

    /********************************************** RECUPERER PERMISSION *************************************************************/

    private void askForPermission2() {
        // Request code 11 is the only case handled in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
    }

    /**
     * Shows the rationale snackbar; tapping its action asks for the write permission again.
     * explain below does the same thing.
     */
    private void explain2() {

        Snackbar snackbar = Snackbar
                .make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        askForPermission2();

                    }
                });

        snackbar.show();

    }

    private void explain() {

        Snackbar snackbar = Snackbar
                .make(getView(), getResources().getString(R.string.d5), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d4), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        askForPermission2();

                    }
                });

        snackbar.show();

    }

    /**
     * Used when the user has blocked further prompts. The action opens this package's system
     * app-details screen so the permission can be granted there.
     */
    private void displayOptions() {

        Snackbar snackbar = Snackbar
                .make(getView(), getResources().getString(R.string.d1), Snackbar.LENGTH_LONG)
                .setAction(getResources().getString(R.string.d2), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivity(intent);

                    }
                });

        snackbar.show();

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 11:
                // An empty result array means the request was interrupted, so nothing happens.
                if (grantResults.length == 0) break;
                // Granted: the folder is created. Denied with no rationale allowed: the settings
                // snackbar is shown. Denied otherwise: the rationale snackbar is shown again.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Fonction.creerdossier();

                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {


                    displayOptions();

                } else {

                    explain();

                }
                break;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Cancels the network task when the view goes away. If the task never started, HAHA is
        // null and the exception is swallowed.
        try {
            HAHA.cancel(true);
        } catch (Exception ee) {

        }

    }

    /*********************************************************************************************************/
    public class task extends AsyncTask<String, String, Void> {

        /**
         * Form fields for the POST, held per task instance and filled in doInBackground.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Resets the shared result before the request so a previous run's reply is never
            // parsed again, and empties the list the adapter will show.
            result = null;
            listOfComplexObjects.clear();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            HAHA.cancel(true);


        }

        @Override
        protected Void doInBackground(String... params) {

            // The device's ANDROID_ID picks the server script: an exact match with the literal
            // below switches from reception2.php to reception3.php.
            String idandroid = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

            String recptionquipack = "reception2.php";

            if (idandroid.equals("0123456789abcdef")) {

                recptionquipack = "reception3.php";

            }

            try {

                // POSTs a url-encoded form with a single masterkey field and keeps the response
                // stream in the shared field is. Any failure is swallowed and leaves is as it was.
                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost("https://android.fishapp.example/syvonex/" + recptionquipack);

                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));

                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                is = entity.getContent();

            } catch (Exception e) {

            }

            try {

                // Reads the reply line by line, re-adding "\n" after each line. If the request
                // failed and is is null, this throws, the exception is swallowed, and result stays
                // null.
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
        protected void onPostExecute(Void result2) {

            String pseudo;
            String id;
            String nom;
            String photo;
            String lat;
            String lng;
            String ladate;
            String local;
            String photosupl;
            String longueur;
            String unitlongueur;
            String poids;
            String unitpoids;
            String idandroid;
            String valide;
            String horaire;

            // A null result means the request or read failed, so only the no-internet snackbar is
            // shown.
            if (result != null) {

                try {

                    // The reply must be a top-level JSON array, and every object must carry all
                    // the keys read below. A missing key throws JSONException, which ends parsing:
                    // rows already added stay in the list, but no adapter is set and the progress
                    // bar stays visible.
                    JSONArray jArray = new JSONArray(result);

                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject json_data = jArray.getJSONObject(i);

                        id = json_data.getString("id");
                        nom = json_data.getString("nom");
                        longueur = json_data.getString("longueur");
                        poids = json_data.getString("poids");
                        ladate = json_data.getString("date");
                        horaire = json_data.getString("heure");
                        local = json_data.getString("local");
                        // The image link is built from the record id, so id "42" gives a link
                        // ending in /images/42.jpg.
                        String lien = "http://android.fishapp.example/syvonex/images/" + id + ".jpg";
                        String methode = json_data.getString("methode");
                        valide = json_data.getString("valide");
                        lat = json_data.getString("lat");
                        lng = json_data.getString("lng");
                        pseudo = json_data.getString("pseudotchat");
                        idandroid = json_data.getString("idandroid");
                        String commentaire = json_data.getString("commentaire");

                        unitlongueur = json_data.getString("unitlongueur");

                        unitpoids = json_data.getString("unitpoids");

                        photo = json_data.getString("photo");
                        photosupl = json_data.getString("photosupl");

                        // Argument order must match the Tpoissondistant constructor: id, nom,
                        // longueur, poids, date, heure, methode, valide, lat, lng, local, lien,
                        // pseudo, idandroid, commentaire, the two unit strings, photo and
                        // photosupl.
                        Tpoissondistant simple = new Tpoissondistant(id, nom, longueur, poids, ladate, horaire, methode, valide, lat, lng, local, lien, pseudo, idandroid, commentaire, unitlongueur, unitpoids, photo, photosupl);
                        listOfComplexObjects.add(simple);
                    }

                    // The adapter is attached and the progress bar hidden only when the whole
                    // array has parsed.
                    Moncustomadapterapdistant objAdapter = new Moncustomadapterapdistant(getActivity(), listOfComplexObjects);
                    list.setAdapter(objAdapter);
                    progress.setVisibility(View.INVISIBLE);

                } catch (JSONException | ParseException e) {

                }

            } else {

                Snackbar snackbar = Snackbar
                        .make(getView(), getResources().getString(R.string.nointernet), Snackbar.LENGTH_LONG)
                        .setAction("internet", null);

                snackbar.show();

            }
        }
    }

    /**
     * Margins change only when the view's layout params support them; otherwise the call does
     * nothing.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Check the user's consent status.
     */
    private void checkConsentStatus() {
        // Asks the ads consent library for the current status for the given publisher id.
        final ConsentInformation consentInformation =
                ConsentInformation.getInstance(getActivity());

        String[] publisherIds = {"pub-0000000000000000"}; // REPLACE THIS WITH YOUR PUBLISHER ID

        consentInformation.requestConsentInfoUpdate(
                publisherIds,
                new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {

                        // The flag is set true only when the user is in the EEA or the location is
                        // unknown, the status is known, and it is NON_PERSONALIZED. Every other
                        // outcome, including a failed update, leaves the flag unchanged.
                        if (ConsentInformation.getInstance(getActivity()).isRequestLocationInEeaOrUnknown()) {

                            if (consentStatus != ConsentStatus.UNKNOWN) {

                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {

                                    mShowNonPersonalizedAdRequests = true;


                                }

                            }

                        }


                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {

                    }

                }
        );
    }

    /**
     * Show the consent dialog, which contains two buttons.
     */
    public void showMyConsentDialog(boolean showClose) {
        // Builds a non-cancelable dialog, so the user must press a button; a close button is added
        // only when showClose is true.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(),
                R.style.Theme_AppCompat_Dialog_Alert);

        View dialogView = getLayoutInflater().inflate(R.layout.eu_consent, null);

        dialogBuilder
                .setView(dialogView)
                .setCancelable(false);

        if (showClose) {
            dialogBuilder.setPositiveButton(R.string.dialog_close, null);

        }

        mEuDialog = dialogBuilder.create();
        mEuDialog.show();

        // The buttons live in the inflated layout, so their listeners are wired after show(). Yes
        // stores PERSONALIZED and clears the flag, and No stores NON_PERSONALIZED and sets it.
        // Both close the dialog and show a thank-you toast.
        Button btnYes = (Button) dialogView.findViewById(R.id.btn_eu_consent_yes);
        Button btnNo = (Button) dialogView.findViewById(R.id.btn_eu_consent_no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();
                Toast.makeText(getActivity(), getString(R.string.thank_you),
                        Toast.LENGTH_LONG).show();

                ConsentInformation.getInstance(
                        getActivity()).setConsentStatus(ConsentStatus.PERSONALIZED);

                mShowNonPersonalizedAdRequests = false;
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEuDialog.cancel();

                Toast.makeText(getActivity(), getString(R.string.thank_you),
                        Toast.LENGTH_LONG).show();

                ConsentInformation.getInstance(
                        getActivity()).setConsentStatus(ConsentStatus.NON_PERSONALIZED);

                mShowNonPersonalizedAdRequests = true;
            }
        });

        TextView tvPrivacy = (TextView) dialogView.findViewById(R.id.tv_eu_learn_more);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                euMoreInfoDialog();
            }
        });
    }

    /**
     * Show a scrollable AlertDialog listing the privacy policies.
     */
    private void euMoreInfoDialog() {

        // Builds a scrollable vertical list: the app's privacy link, a partners heading, then one
        // link per ad provider known to the consent library, each with 40/20 margins.
        android.app.AlertDialog.Builder dialog = new android.app.AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Dialog_Alert);

        ScrollView slv = new ScrollView(getActivity());

        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(40, 20, 40, 20);

        String url = "<a href=http://fishapp.example/privacy/syvonex/index.html>" + getResources().getString(R.string.app_name) + "</a>";
        TextView tv = new TextView(getActivity());
        tv.setText(Html.fromHtml(url));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        ll.addView(tv, lp);

        TextView googleP = new TextView(getActivity());
        googleP.setText(R.string.google_partners);
        googleP.setPadding(40, 40, 40, 20);
        ll.addView(googleP);

        for (AdProvider p : ConsentInformation.getInstance(getActivity()).getAdProviders()) {
            // Each provider becomes an anchor built from its privacy URL and name. Html.fromHtml
            // with LinkMovementMethod makes the text clickable.
            String info = "<a href=" + p.getPrivacyPolicyUrlString() + ">" + p.getName() + "</a>";
            TextView tvv = new TextView(getActivity());
            tvv.setText(Html.fromHtml(info));
            tvv.setMovementMethod(LinkMovementMethod.getInstance());
            ll.addView(tvv, lp);
        }

        slv.addView(ll);
        dialog.setTitle(R.string.privacy_policy)
                .setView(slv)
                .setPositiveButton(R.string.dialog_close, null);

        android.app.AlertDialog dd = dialog.create();
        dd.show();
    }


} //end class
