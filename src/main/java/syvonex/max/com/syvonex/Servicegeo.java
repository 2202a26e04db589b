/*
 * Runs an Android background service that, when started, uploads a summary of locally stored
 * records to a web endpoint and raises notifications based on the server's reply. onStartCommand
 * reads four notification flags through TpoissonBDD and launches a task2 only if at least one flag
 * is 1, the device runs below Android O and both Fonction connection checks pass. The task builds
 * counts on the main thread in onPreExecute, posts them in doInBackground, then compares four
 * server ids with stored ids in onPostExecute. The service and task share state through the outer
 * fields: ctx, the counts, the summary string and the raw response.
 */
package syvonex.max.com.syvonex;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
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

public class Servicegeo extends Service {

    String DERID;
    /**
     * Response stream from the HTTP call, opened and closed inside doInBackground.
     */
    InputStream is=null;
    StringBuilder sb=null;
    /**
     * Raw response body. It is reset to null in onPreExecute and set only when the whole request
     * succeeds, so null tells onPostExecute to skip all id handling.
     */
    String result=null;
    boolean TESTFINAL;
    /**
     * Replaced by a fresh task2 on every onStartCommand, so each start gets its own task instance.
     */
    public AsyncTask<String, String, Void> HAHA2;
    /**
     * Used both as the channel id on every notification and as the id of the channel created on
     * Android O and later.
     */
    String CHANNEL_ID = "my_channel_01";
    /**
     * Sum of the positive per-trace counts, computed in onPreExecute and sent as the poissonnormal
     * field.
     */
    int normal2 =0;
    int retour;
    /**
     * Value of counteurtotal, sent as the total field.
     */
    int nombrepoissontotal;
    /**
     * Concatenation of "name count  " for each trace with a positive count, sent escaped as the
     * poissons field.
     */
    String finalcont2;
    /**
     * Set in onStartCommand and used by the task for database, settings and intent calls, so the
     * task must not run before a start command.
     */
    Context ctx;
    Boolean testeur;
    String idbase;
    @Override
    public void onDestroy() {
        super.onDestroy();

    }
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service; it works only through
        // startService.
        return null;
    }
    @Override
    public void onCreate(){
        super.onCreate();
        TESTFINAL=false;
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Must be set before task2 is created, because every task callback reads ctx.
        ctx = getBaseContext();

        testeur=false;
        HAHA2 = new task2();
        // Reads the four notification preferences. Each is open/closed separately from later
        // reads, so a preference changed while the task runs is re-read in onPostExecute.
        TpoissonBDD tpoissonBDD = new TpoissonBDD(ctx);
        tpoissonBDD.open();
        int getnotiftchat = tpoissonBDD.getnotiftchat();
        int getnotifpoisson = tpoissonBDD.getnotifpoisson();
        int getnotifcom = tpoissonBDD.getnotifcom();
        int getnotifpv = tpoissonBDD.getnotifpv();
        tpoissonBDD.close();
        // An upload happens if any one of the four kinds is enabled; with all four at 0 nothing is
        // sent.
        if(getnotiftchat==1||getnotifpoisson==1||getnotifcom==1||getnotifpv==1) {
            // The task is started only below Android O; on O and later onStartCommand just
            // returns.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (HAHA2.getStatus() == AsyncTask.Status.FINISHED||HAHA2.getStatus() != AsyncTask.Status.RUNNING) {
                    if (Fonction.connection(ctx) && Fonction.connection2(ctx)) {
                        try {
                            // An AsyncTask instance can execute only once. Any exception here is
                            // swallowed and the service stays started without uploading.
                            HAHA2.execute();
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which this method does not read.
        return START_STICKY;


    }
    /**
     * Scans the running services for the class name of Serviceeegeo, returning true on the first
     * match. The getRunningServices call is deprecated, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("syvonex.max.com.syvonex.Serviceeegeo".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs one upload-and-compare cycle. onPreExecute and onPostExecute run on the main thread and
     * touch the database; only doInBackground does network work.
     */
    public class task2 extends AsyncTask<String, String, Void> {

        String android_id;
        protected void onCancelled() {	 super.onCancelled();
            HAHA2.cancel(true);
        }
        /**
         * Held per task, so each run starts with an empty parameter list.
         */
        ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        /**
         * These four ids start at 0 and are filled from the server reply; if the reply is an empty
         * array they stay 0.
         */
        int idpoisson;
        int idcom;
        int idtchat;
        int idpv;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Device identifier from Settings.Secure, sent as the idandroid field.
            android_id = Settings.Secure.getString(ctx.getContentResolver(),
                    Settings.Secure.ANDROID_ID);



            result=null;

            TpoissonBDD tpoissonBDD = new TpoissonBDD(ctx);
            tpoissonBDD.open();
            // countrace is called before counteurtotal reads the total, and that order is kept
            // here.
            tpoissonBDD.countrace();
            nombrepoissontotal=tpoissonBDD.counteurtotal();
            tpoissonBDD.close();


            // Reset before the loop so the sums from an earlier run do not carry over.
            normal2=0;
            tpoissonBDD.open();
            ArrayList<Trace> retourcursor4 = tpoissonBDD.getallpoissons3p();
            tpoissonBDD.close();
            finalcont2 = "";

            // For each trace the count is added only when positive. With trace A at 3, B at 0 and
            // C at 2, normal2 becomes 5 and finalcont2 becomes "A 3  C 2  ".
            for (Trace trace : retourcursor4) {
                int poissonlong =0;
                int count=0;
                // The same TpoissonBDD object is reopened on every pass and closed again after the
                // count.
                tpoissonBDD.open();
                count = count+tpoissonBDD.countfish3(trace.getId());
                if(count>0){
                    poissonlong = poissonlong+count ;
                    normal2 = normal2+poissonlong;
                }
                // Logs each trace's count with the trace name as the tag, including zero counts.
                Log.i(""+trace.getnompoisson(),""+count);
                count=0;
                tpoissonBDD.close();
                if (poissonlong > 0 ) {
                    String poissonnompourenvoie = trace.getnompoisson() + " " + poissonlong + "  ";
                    finalcont2=finalcont2+poissonnompourenvoie;

                }
            }

        }

        protected Void doInBackground(String... arg0) {

            try {
                Date date=new Date();

                // Time part uses quoted literals, so 14:07 becomes "14h07min" and is appended to
                // the day/month/year date with a space.
                String formattedDateheure = new SimpleDateFormat("HH'h'mm'min'").format(date);


                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                String currentDateTimeString = df.format(date);
                currentDateTimeString = currentDateTimeString +" "+formattedDateheure;


                // Two-letter country code of the current locale in lower case, for example "fr".
                // It can be empty if the locale has no country.
                String locale = ctx.getResources().getConfiguration().locale.getCountry().toLowerCase();


                // Fields are sent in this order as a URL-encoded form body; the server reads them
                // by name.
                nameValuePairs.add(new BasicNameValuePair("idandroid",android_id));
                nameValuePairs.add(new BasicNameValuePair("masterkey","YOUR_MASTER_KEY"));
                nameValuePairs.add(new BasicNameValuePair("poissonnormal",""+normal2));
                nameValuePairs.add(new BasicNameValuePair("poissonrapide",""+0));
                nameValuePairs.add(new BasicNameValuePair("total",""+nombrepoissontotal));
                nameValuePairs.add(new BasicNameValuePair("poissons",StringEscapeUtils.escapeJava(finalcont2)));
                nameValuePairs.add(new BasicNameValuePair("date",""+currentDateTimeString));
                nameValuePairs.add(new BasicNameValuePair("locale",""+locale));



                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost("https://android.syvonex.example/syvonex/check2.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();

                is = entity.getContent();

                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

                sb = new StringBuilder();

                String line = null;
                // Reads the body line by line and re-adds "\n" after each line, so the result
                // always ends with a newline when it is not empty.
                while ((line = reader.readLine()) != null) {
                    sb.append( line+"\n");
                }
                is.close();
                result=sb.toString();

            } catch (Exception e) {

            }
            // Any failure (network, encoding, I/O) is caught above and leaves result null, so
            // onPostExecute skips straight to the Serviceeegeo check.
            return null;
        }

        protected void onPostExecute(Void v) {


            // Only a successful request reaches the id comparison.
            if(result!=null) {

                try {
                    // Each array element overwrites the four ids, so only the last element's
                    // values are kept.
                    JSONArray JArray = new JSONArray(result);
                    for(int i=0;i<JArray.length();i++) {
                        JSONObject Jasonobject;

                        Jasonobject = JArray.getJSONObject(i);
                        idpoisson  = Jasonobject.getInt("idpoisson");
                        idcom  = Jasonobject.getInt("idcom");
                        idtchat  = Jasonobject.getInt("idtchat");
                        idpv  = Jasonobject.getInt("idpv");
                    }

                } catch (JSONException e) {
                    // On a parse error or a missing key all four ids become 0, even if earlier
                    // elements were read.
                    idpoisson = 0;
                    idcom = 0;
                    idtchat = 0;
                    idpv = 0;

                }

                TpoissonBDD tpoissonBDD = new TpoissonBDD(ctx);
                tpoissonBDD.open();
                // The flags are read again, so a kind disabled during the request is skipped.
                int getnotiftchat = tpoissonBDD.getnotiftchat();
                int getnotifpoisson = tpoissonBDD.getnotifpoisson();
                int getnotifcom = tpoissonBDD.getnotifcom();
                int getnotifpv = tpoissonBDD.getnotifpv();
                tpoissonBDD.close();

                // Each enabled kind follows the same rule against its stored id. Stored 0 stores
                // the server id silently. Stored lower stores it and notifies. Stored higher
                // stores the lower value silently. Equal does nothing. For example, stored 12 and
                // server 15 stores 15 and notifies, while server 10 stores 10 with no
                // notification.
                if (getnotiftchat == 1) {
                    tpoissonBDD.open();
                    int getidtchat = tpoissonBDD.getidtchat();
                    tpoissonBDD.close();

                    // A stored 0 is the first baseline, so the first run never notifies.
                    if (getidtchat == 0) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidtchat(idtchat);
                        tpoissonBDD.close();
                    } else if (getidtchat < idtchat) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidtchat(idtchat);
                        tpoissonBDD.close();

                        Intent resultIntent = new Intent(ctx, MainActivity.class);
                        resultIntent.putExtra("getfrag","tchat");
                        // Request code 0 is unique to this kind. With FLAG_UPDATE_CURRENT, sharing
                        // a code would overwrite the other kinds' getfrag extras.
                        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification n = new NotificationCompat.Builder(Servicegeo.this)
                                .setContentTitle(getApplicationContext().getString(R.string.tchat))
                                .setTicker(getApplicationContext().getString(R.string.app_name))
                                .setContentText(getApplicationContext().getString(R.string.tchat2))
                                .setContentIntent(pIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.syvonex)
                                .setChannelId(CHANNEL_ID)
                                .build();

                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        // On Android O and later a notification is shown only on an existing
                        // channel. Creating the channel again with the same id on each
                        // notification is allowed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                                    "Geo Detector",
                                    NotificationManager.IMPORTANCE_HIGH);

                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        n.flags |= Notification.FLAG_AUTO_CANCEL;
                        // Notification id 0 belongs to the chat kind, so a new chat notice
                        // replaces the old one without touching the other three.
                        notificationManager.notify(0, n);
                    } else if (getidtchat > idtchat) {
                        // A lower server id replaces the stored one, so a later rise from that
                        // lower value notifies again.
                        tpoissonBDD.open();
                        tpoissonBDD.updateidtchat(idtchat);
                        tpoissonBDD.close();
                    }

                }

                // Same rule as the chat block, with request code and notification id 1 and getfrag
                // "poisson".
                if (getnotifpoisson == 1) {
                    tpoissonBDD.open();
                    int getidpoisson = tpoissonBDD.getidpoisson();
                    tpoissonBDD.close();

                    if (getidpoisson == 0) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidpoisson(idpoisson);
                        tpoissonBDD.close();
                    } else if (getidpoisson < idpoisson) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidpoisson(idpoisson);
                        tpoissonBDD.close();

                        Intent resultIntent = new Intent(ctx, MainActivity.class);
                        resultIntent.putExtra("getfrag","poisson");
                        PendingIntent pIntent = PendingIntent.getActivity(ctx, 1, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification n = new NotificationCompat.Builder(Servicegeo.this)
                                .setContentTitle(getApplicationContext().getString(R.string.voir))
                                .setTicker(getApplicationContext().getString(R.string.app_name))
                                .setContentText(getApplicationContext().getString(R.string.voir2))
                                .setContentIntent(pIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.syvonex)
                                .setChannelId(CHANNEL_ID)
                                .build();

                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                                    "Geo Detector",
                                    NotificationManager.IMPORTANCE_HIGH);

                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        n.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(1, n);
                    } else if (getidpoisson > idpoisson) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidpoisson(idpoisson);
                        tpoissonBDD.close();
                    }

                }


                // Same rule again, with request code and notification id 2.
                if (getnotifcom == 1) {
                    tpoissonBDD.open();
                    int getidcom = tpoissonBDD.getidcom();
                    tpoissonBDD.close();

                    if (getidcom == 0) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidcom(idcom);
                        tpoissonBDD.close();
                    } else if (getidcom < idcom) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidcom(idcom);
                        tpoissonBDD.close();

                        Intent resultIntent = new Intent(ctx, MainActivity.class);
                        resultIntent.putExtra("getfrag","com");
                        // Only this kind also passes the new idcom, under the key getfragdata.
                        resultIntent.putExtra("getfragdata",idcom);
                        PendingIntent pIntent = PendingIntent.getActivity(ctx, 2, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification n = new NotificationCompat.Builder(Servicegeo.this)
                                .setContentTitle(getApplicationContext().getString(R.string.commentaire))
                                .setTicker(getApplicationContext().getString(R.string.app_name))
                                .setContentText(getApplicationContext().getString(R.string.commentaire2))
                                .setContentIntent(pIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.syvonex)
                                .setChannelId(CHANNEL_ID)
                                .build();

                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                                    "Geo Detector",
                                    NotificationManager.IMPORTANCE_HIGH);

                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        n.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(2, n);
                    } else if (getidcom > idcom) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidcom(idcom);
                        tpoissonBDD.close();
                    }

                }

                // Same rule, with request code and notification id 3 and getfrag "pvpvpv".
                if (getnotifpv == 1) {
                    tpoissonBDD.open();
                    int getidpv = tpoissonBDD.getidpv();
                    tpoissonBDD.close();

                    if (getidpv == 0) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidpv(idpv);
                        tpoissonBDD.close();
                    } else if (getidpv < idpv) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidpv(idpv);
                        tpoissonBDD.close();

                        Intent resultIntent = new Intent(ctx, MainActivity.class);
                        resultIntent.putExtra("getfrag","pvpvpv");
                        PendingIntent pIntent = PendingIntent.getActivity(ctx, 3, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        Notification n = new NotificationCompat.Builder(Servicegeo.this)
                                .setContentTitle(getApplicationContext().getString(R.string.pv))
                                .setTicker(getApplicationContext().getString(R.string.app_name))
                                .setContentText(getApplicationContext().getString(R.string.pv2))
                                .setContentIntent(pIntent)
                                .setWhen(System.currentTimeMillis())
                                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                                .setAutoCancel(true)
                                .setSmallIcon(R.mipmap.syvonex)
                                .setChannelId(CHANNEL_ID)
                                .build();

                        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID,
                                    "Geo Detector",
                                    NotificationManager.IMPORTANCE_HIGH);

                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        n.flags |= Notification.FLAG_AUTO_CANCEL;
                        notificationManager.notify(3, n);
                    } else if (getidpv > idpv) {
                        tpoissonBDD.open();
                        tpoissonBDD.updateidpv(idpv);
                        tpoissonBDD.close();
                    }

                }


            }

            // Runs on every completed task, even when the request failed, and starts Serviceeegeo
            // only if it is not already running and both connection checks pass; start failures
            // are swallowed.
            if (!isMyServiceRunning()) {

                    if (Fonction.connection(ctx) && Fonction.connection2(ctx)) {
                        try {
                            startService(new Intent(ctx, Serviceeegeo.class));

                        } catch (Exception e) {

                        }

                }
            }

        }

    }
}
