/*
 * Runs as a scheduled job that uploads a summary of locally recorded fish catches and turns the
 * server's reply into notifications. onStartJob checks the four notification flags and, if any is
 * 1, launches task2; onPreExecute gathers counts on the main thread, doInBackground posts them and
 * keeps the raw reply in the shared result field, and onPostExecute parses it. Each category id
 * from the reply is compared with the stored one, and a notification is posted only when the
 * server's id is higher than a non-zero stored id. The job always ends through jobFinished at the
 * end of onPostExecute.
 */
package syvonex.max.com.syvonex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringEscapeUtils;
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
 * Fields here are shared across the task's phases: onPreExecute fills nombrepoissontotal, normal2
 * and finalcont2 for doInBackground, doInBackground fills result for onPostExecute, and jobParams
 * carries the job from onStartJob to the final jobFinished call.
 */
public class MyJobService extends JobService {

    boolean TESTFINAL;
    Context ctx;
    String finalcont2;
    int nombrepoissontotal;
    Boolean testeur;
    InputStream is = null;
    StringBuilder sb = null;
    /**
     * Holds the one task instance per job run; onStartJob replaces it, so a task can be executed
     * once only.
     */
    public AsyncTask<String, String, Void> HAHA2 = null;
    String result = null;
    int normal2 = 0;
    String CHANNEL_ID = "my_channel_01";
    /**
     * Kept so onPostExecute, which runs later on the main thread, can tell the scheduler that this
     * job is done.
     */
    JobParameters jobParams;

    /**
     * The four id fields start at 0 and, after onPostExecute parses the reply, hold the values
     * from the last element of the JSON array.
     */
    public class task2 extends AsyncTask<String, String, Void> {

        String android_id;
        ArrayList<NameValuePair> nameValuePairs;
        int idtchat, idcom, idpoisson, idpv;

        public task2() {
            nameValuePairs = new ArrayList<NameValuePair>();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Forwards the cancel to the task held in HAHA2, which onStartJob sets to this
            // instance.
            HAHA2.cancel(true);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Read on the main thread before the request; doInBackground sends it as the
            // "idandroid" field.
            android_id = android.provider.Settings.Secure.getString(ctx.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            // Cleared so that onPostExecute skips all notification logic unless this run's request
            // stores a reply.
            result = null;

            TpoissonBDD bdd = new TpoissonBDD(ctx);
            bdd.open();
            bdd.countrace();
            // The database is reopened and closed around each call; every read below follows the
            // same open/close pairing.
            nombrepoissontotal = bdd.counteurtotal();
            bdd.close();

            // Reset before the loop because it accumulates; otherwise a second run would add to
            // the previous total.
            normal2 = 0;

            bdd.open();
            ArrayList<Trace> cont2 = bdd.getallpoissons3p();
            bdd.close();

            finalcont2 = "";

            // builds a "name count  name count  ..." summary of the caught fish
            for (Trace z : cont2) {
                int countf3 = 0;
                bdd.open();
                countf3 += bdd.countfish3(z.getId());
                if (countf3 > 0) {
                    normal2 += countf3;
                }
                Log.i("" + z.getnompoisson(), "" + countf3);
                bdd.close();
                if (countf3 + 0 > 0) {
                    String joins = z.getnompoisson() + " " + (countf3 + 0) + "  ";
                    finalcont2 += joins;
                }
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Any exception here, including network or encoding failures, is caught and ignored,
            // leaving result null so onPostExecute goes straight to jobFinished.
            try {


                SimpleDateFormat formatheure = new SimpleDateFormat("HH'h'mm'min'");
                Date maintenant = new Date();
                String time = formatheure.format(maintenant);
                SimpleDateFormat formatdate = new SimpleDateFormat("dd/MM/yyyy");
                // Produces day/month/year followed by the time, for example "... 14h07min", with
                // the literal h and min kept by the quoted parts of the pattern.
                String date = formatdate.format(maintenant) + " " + time;

                Configuration config2 = ctx.getResources().getConfiguration();
                String localnous = config2.locale.getCountry();
                // Country code of the current locale, lowercased; "FR" is sent as "fr", and a
                // locale without a country sends an empty string.
                String localnous2 = localnous.toLowerCase();


                nameValuePairs.add(new BasicNameValuePair("idandroid", android_id));
                nameValuePairs.add(new BasicNameValuePair("masterkey", "YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("poissonnormal", "" + normal2));
                // Always sent as 0; only the summed count from onPreExecute goes in poissonnormal.
                nameValuePairs.add(new BasicNameValuePair("poissonrapide", "" + 0));
                nameValuePairs.add(new BasicNameValuePair("total", "" + nombrepoissontotal));
                nameValuePairs.add(new BasicNameValuePair("poissons", "" + StringEscapeUtils.escapeJava(finalcont2)));
                nameValuePairs.add(new BasicNameValuePair("date", "" + date));
                nameValuePairs.add(new BasicNameValuePair("locale", "" + localnous2));

                HttpClient httpclient = new DefaultHttpClient();
                // http post
                HttpPost httppost = new HttpPost("https://server.example/syvonex/check2.php");
                // The fields are sent form-urlencoded in the order they were added.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                // envoie de la requete et recuperation de la reponse
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                sb = new StringBuilder();
                String line = null;
                // Each line gets a trailing "\n", so result ends with a newline; JSONArray parsing
                // tolerates that whitespace.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void x) {

            Log.d("Result", "" + result);
            Log.i("Result", "" + result);

            if (result != null) {
                //read Json String
                try {
                    // The reply must be a JSON array of objects; a plain object or malformed text
                    // throws and zeroes all four ids below.
                    JSONArray jArray = new JSONArray(result);

                    // keeps the ids of the last entry
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        idpoisson = json_data.getInt("idpoisson");
                        idcom = json_data.getInt("idcom");
                        idtchat = json_data.getInt("idtchat");
                        idpv = json_data.getInt("idpv");
                    }
                } catch (JSONException e) {
                    idpoisson = 0;
                    idcom = 0;
                    idtchat = 0;
                    idpv = 0;
                }

                Log.d("START JOB SHULD", "TCHAT " + idtchat);
                Log.i("START JOB SHULD", "TCHAT " + idtchat);

                Log.d("START JOB SHULD", "PHOTO " + idpoisson);
                Log.i("START JOB SHULD", "PHOTO " + idpoisson);

                int idtchatbdd, idpoissonbdd, idcombdd, notiftchat, notifcom, notifpoisson, notifpv, idpvbdd;

                TpoissonBDD bdd = new TpoissonBDD(ctx);

                bdd.open();
                // Each flag is 1 when that notification category is switched on; categories with
                // any other value are skipped entirely.
                notiftchat = bdd.getnotiftchat();
                notifpoisson = bdd.getnotifpoisson();
                notifcom = bdd.getnotifcom();
                notifpv = bdd.getnotifpv();
                bdd.close();

                if (notiftchat == 1) {
                    bdd.open();
                    idtchatbdd = bdd.getidtchat();
                    bdd.close();

                    // A stored 0 means no id was recorded yet, so the server id is saved without
                    // notifying; for example stored 0 and server 15 stores 15 silently, while
                    // stored 12 and server 15 stores 15 and notifies.
                    if (idtchatbdd == 0) {
                        bdd.open();
                        bdd.updateidtchat(idtchat);
                        bdd.close();
                    } else if (idtchatbdd < idtchat) {
                        bdd.open();
                        bdd.updateidtchat(idtchat);
                        bdd.close();

                        Intent intent = new Intent(ctx, MainActivity.class);
                        intent.putExtra("getfrag", "tchat");
                        // Request code 0 is distinct from the 1, 2 and 3 used by the other
                        // categories, so with FLAG_UPDATE_CURRENT each category keeps its own
                        // PendingIntent and "getfrag" extra.
                        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification warn1 = new NotificationCompat.Builder(MyJobService.this)
                                .setContentTitle(getApplicationContext().getString(R.string.tchat))
                                .setTicker(getApplicationContext().getString(R.string.app_name))
                                .setContentText(getApplicationContext().getString(R.string.tchat2))
                                .setContentIntent(pendingIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.syvonex)
                                .setChannelId(CHANNEL_ID)
                                .build();


                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // From API 26 a notification is only shown on a registered channel;
                        // creating a channel whose id already exists does not duplicate it, so
                        // repeating this on every notify is harmless.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Geo Detector", importance);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        warn1.flags |= Notification.FLAG_AUTO_CANCEL;
                        // Notification id 0 is reserved for this category, so a newer chat
                        // notification replaces the previous one without touching the other three.
                        notificationManager.notify(0, warn1);

                    } else if (idtchatbdd > idtchat) {
                        bdd.open();
                        bdd.updateidtchat(idtchat);
                        bdd.close();
                    }
                }

                // Same store-compare-notify sequence as the chat block, using request code and
                // notification id 1.
                if (notifpoisson == 1) {
                    bdd.open();
                    idpoissonbdd = bdd.getidpoisson();
                    bdd.close();
                    if (idpoissonbdd == 0) {
                        bdd.open();
                        bdd.updateidpoisson(idpoisson);
                        bdd.close();
                    } else if (idpoissonbdd < idpoisson) {
                        bdd.open();
                        bdd.updateidpoisson(idpoisson);
                        bdd.close();

                        Intent intent = new Intent(ctx, MainActivity.class);
                        intent.putExtra("getfrag", "poisson");
                        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification warn1 = new NotificationCompat.Builder(MyJobService.this)
                                .setContentTitle(getApplicationContext().getString(R.string.voir))
                                .setTicker(getApplicationContext().getString(R.string.app_name))
                                .setContentText(getApplicationContext().getString(R.string.voir2))
                                .setContentIntent(pendingIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.syvonex)
                                .setChannelId(CHANNEL_ID)
                                .build();


                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Geo Detector", importance);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        warn1.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(1, warn1);

                    } else if (idpoissonbdd > idpoisson) {
                        bdd.open();
                        bdd.updateidpoisson(idpoisson);
                        bdd.close();
                    }
                }

                // Same sequence with request code and notification id 2; the comment id is also
                // passed as "getfragdata" so MainActivity can open that item.
                if (notifcom == 1) {
                    bdd.open();
                    idcombdd = bdd.getidcom();
                    bdd.close();

                    if (idcombdd == 0) {
                        bdd.open();
                        bdd.updateidcom(idcom);
                        bdd.close();
                    } else if (idcombdd < idcom) {
                        bdd.open();
                        bdd.updateidcom(idcom);
                        bdd.close();

                        Intent intent = new Intent(ctx, MainActivity.class);
                        intent.putExtra("getfrag", "com");
                        intent.putExtra("getfragdata", idcom);
                        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification warn1 = new NotificationCompat.Builder(MyJobService.this)
                                .setContentTitle(getApplicationContext().getString(R.string.commentaire))
                                .setTicker(getApplicationContext().getString(R.string.app_name))
                                .setContentText(getApplicationContext().getString(R.string.commentaire2))
                                .setContentIntent(pendingIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.syvonex)
                                .setChannelId(CHANNEL_ID)
                                .build();


                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Geo Detector", importance);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        warn1.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(2, warn1);

                    } else if (idcombdd > idcom) {
                        bdd.open();
                        bdd.updateidcom(idcom);
                        bdd.close();
                    }
                }

                // Same sequence with request code and notification id 3.
                if(notifpv == 1){

                    bdd.open();
                    idpvbdd = bdd.getidpv();
                    bdd.close();

                    if(idpvbdd == 0){
                        bdd.open();
                        bdd.updateidpv(idpv);
                        bdd.close();
                    }else if(idpvbdd < idpv) {

                        bdd.open();
                        bdd.updateidpv(idpv);
                        bdd.close();

                        Intent intent = new Intent(ctx, MainActivity.class);
                        intent.putExtra("getfrag", "pvpvpv");
                        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        Notification warn1 = new NotificationCompat.Builder(MyJobService.this)
                                .setContentTitle(getApplicationContext().getString(R.string.pv))
                                .setTicker(getApplicationContext().getString(R.string.app_name))
                                .setContentText(getApplicationContext().getString(R.string.pv2))
                                .setContentIntent(pendingIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.syvonex)
                                .setChannelId(CHANNEL_ID)
                                .build();


                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            int importance = NotificationManager.IMPORTANCE_HIGH;
                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Geo Detector", importance);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        warn1.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(3, warn1);

                    }else if(idpvbdd > idpv){
                        bdd.open();
                        bdd.updateidpv(idpv);
                        bdd.close();
                    }
                }
            }
            // Called on every path, including a null result; false tells the scheduler not to
            // reschedule this run as a failure.
            jobFinished(jobParams, false);
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // ctx must be set before the task is created, since onPreExecute and onPostExecute read
        // it.
        ctx = getBaseContext();
        testeur = false;
        jobParams = params;

        HAHA2 = new task2();

        int notiftchat, notifpoisson,notifcom,notifpv;

        TpoissonBDD bdd = new TpoissonBDD(ctx);

        bdd.open();
        notiftchat = bdd.getnotiftchat();
        notifpoisson = bdd.getnotifpoisson();
        notifcom = bdd.getnotifcom();
        notifpv = bdd.getnotifpv();
        bdd.close();

        // With every category disabled no request is made and the task stays PENDING, so the
        // method returns false.
        if(notiftchat == 1 || notifpoisson == 1 || notifcom == 1 || notifpv == 1) {

            // A newly created task is always PENDING, so this condition holds for the instance
            // just made above.
            if (HAHA2.getStatus() == AsyncTask.Status.FINISHED || HAHA2.getStatus() != AsyncTask.Status.RUNNING) {
                // Both Fonction checks must pass; otherwise the task is never executed and the job
                // ends at once.
                if (Fonction.connection(ctx) && Fonction.connection2(ctx)) {
                    try {
                        HAHA2.execute();

                    } catch (Exception e) {

                    }
                }
            }
        }
        // Returns true only if execute moved the task out of PENDING, telling the scheduler that
        // work continues on another thread until jobFinished; false marks the job finished
        // immediately.
        return HAHA2.getStatus() != AsyncTask.Status.PENDING;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        if (HAHA2 != null) {
            try {
                // Cancelling stops onPostExecute from running, so jobFinished is not called; the
                // false returned below asks the scheduler not to retry.
                HAHA2.cancel(true);
            } catch (Exception e) {

            }
        }
        return false;
    }
}
