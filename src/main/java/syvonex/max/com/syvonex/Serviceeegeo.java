/*
 * Runs a periodic background check: each start re-arms a wake-up alarm 25 minutes ahead that
 * targets MyAlarmReceiver, then reads four notification toggles from TpoissonBDD. On API levels
 * below O, with at least one toggle on and both Fonction connection checks passing, it runs a
 * fresh task2. task2 counts local database entries in onPreExecute, posts them with the
 * ANDROID_ID, local date and country code in doInBackground, and in onPostExecute parses the JSON
 * array reply into four ids. Each enabled category compares its server id with the stored one,
 * saves it, and posts a notification opening MainActivity when the server id is larger. The
 * service fields ctx, result, finalcont2, normal2 and nombrepoissontotal carry data between the
 * service and the task's phases.
 */
package syvonex.max.com.syvonex;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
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
import java.util.Calendar;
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

public class Serviceeegeo extends Service {
	/**
	 * Channel id passed to every builder through setChannelId and to the NotificationChannel
	 * created on API O and up, so the two strings must stay identical.
	 */
	String CHANNEL_ID = "my_channel_01";

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    boolean TESTFINAL;
    @Override
    public void onCreate() {
        super.onCreate();
        TESTFINAL = false;
    }

	/**
	 * Replaced on every onStartCommand, because an AsyncTask instance can be executed only once.
	 */
	public AsyncTask<String, String, Void> HAHA2;
	Context ctx;
	Boolean testeur;

	/**
	 * Filled from counteurtotal in onPreExecute and sent as the "total" form field.
	 */
	int nombrepoissontotal;

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(final Intent i, int flag, int startid) {

        // Kept in a field because task2 uses it for the database, the content resolver and the
        // locale.
        ctx = getBaseContext();

		testeur = false;
		HAHA2 = null;
		// A fresh task is needed each start; the new task is PENDING, so the status check below
		// passes.
		HAHA2 = new task2();

		// reschedule the next check in 25 minutes
		final AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);
		// Request code 0 and no flags give the same PendingIntent on every start, so set()
		// replaces the earlier pending alarm rather than adding a second one.
		Intent intent2 = new Intent(this, MyAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent2, 0);

		// Example: a start at 10:40 arms the alarm for 11:05; RTC_WAKEUP wakes the device if it is
		// asleep.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.MINUTE, 25);

		// The alarm is armed before the toggles are read, so the next run is scheduled even when
		// no check is made.
		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);

		// Each toggle counts as enabled only when it equals 1.
		TpoissonBDD trlbd = new TpoissonBDD(ctx);
		trlbd.open();
		int notiftchat = trlbd.getnotiftchat();
		int notifpoisson = trlbd.getnotifpoisson();
		int notifcom = trlbd.getnotifcom();
		int notifpv = trlbd.getnotifpv();

		trlbd.close();

			// If no toggle is 1, the method only re-arms the alarm and returns.
			if (notiftchat == 1 || notifpoisson == 1 || notifcom == 1 || notifpv == 1) {

			// On Android O (API 26) and later the task is not started at all; only the alarm is
			// set.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				if (HAHA2.getStatus() == AsyncTask.Status.FINISHED
						|| HAHA2.getStatus() != AsyncTask.Status.RUNNING) {
					// Both Fonction checks must return true for the request to be attempted.
					if (Fonction.connection(ctx) && Fonction.connection2(ctx)) {
						try {

							// Any exception thrown by execute() is discarded, and START_STICKY is
							// still returned.
							HAHA2.execute();
						} catch (Exception e) {
						}
					}
				}

			}

		}
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// parameter is not read, so a null redelivery does not matter here.
		return START_STICKY;
	}

    /**
     * Pipe-separated summary built in onPreExecute and sent escaped in the "poissons" field.
     */
    String finalcont2;

    InputStream is = null;
    StringBuilder sb = null;
    /**
     * Cleared in onPreExecute and set only after a full reply is read; onPostExecute treats null
     * as "no reply".
     */
    String result = null;

    /**
     * Sum of the per-entry fish counts, reset at the start of every onPreExecute.
     */
    int normal2 = 0;

    /**
     * One run of the check: onPreExecute reads the database on the UI thread, doInBackground does
     * the HTTP post off it, and onPostExecute updates stored ids and posts notifications back on
     * the UI thread.
     */
    public class task2 extends AsyncTask<String, String, Void> {

        String android_id;
        int idpoisson;
        /**
         * Form fields for one request, created empty per task and filled only in doInBackground.
         */
        ArrayList<NameValuePair> nameValuePairs;

        public task2() {
            nameValuePairs = new ArrayList<NameValuePair>();
        }


        @Override
        protected void onCancelled() {


            super.onCancelled();
            HAHA2.cancel(true);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Read on the UI thread and sent as the "idandroid" form field.
            @SuppressLint({"NewApi", "LocalSuppress"})
            String android_id2 = Settings.Secure.getString(ctx.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            android_id = android_id2;

            // Without this reset a reply left by an earlier task could be parsed again when this
            // request fails.
            result = null;


            TpoissonBDD trlbd = new TpoissonBDD(ctx);

            trlbd.open();
            trlbd.countrace();
            nombrepoissontotal = trlbd.counteurtotal();
            trlbd.close();
            // Reset so normal2 covers this run only and not the previous one.
            normal2 = 0;
            trlbd.open();
            // Each entry's id is passed to countfish3 to get its count.
            ArrayList<Trace> trl = trlbd.getallpoissons3p();
            trlbd.close();
            finalcont2 = "";
            // build the "name count  " summary of detected fish
            for (Trace t : trl) {

                // Starts at zero per entry, so it equals fn when fn is positive. Example: counts
                // A=3, B=0, C=2 give normal2 = 5 and finalcont2 "A 3  C 2  ", with B left out.
                int nbpoisson2 = 0;
                // The database is opened and closed around each single count.
                trlbd.open();
                int fn = trlbd.countfish3(t.getId());
                if (fn > 0) {
                    normal2 = normal2 + fn;
                    nbpoisson2 = nbpoisson2 + fn;
                }
                // Logs with the fish name as the tag and its count as the message.
                Log.i("" + t.getnompoisson(), "" + fn);
                trlbd.close();

                if(nbpoisson2  >0) {
                    finalcont2 = finalcont2 + t.getnompoisson() + " " + nbpoisson2 + "  ";
                }
            }
        }

        @Override
        protected Void doInBackground(String... params) {

                try {

                    // At 14:05 this gives "14h05min", so dateheure reads as day/month/year
                    // followed by that time.
                    SimpleDateFormat formatheure = new SimpleDateFormat("HH'h'mm'min'");
                    String heure = formatheure.format(new Date());

                    SimpleDateFormat formatdate = new SimpleDateFormat("dd/MM/yyyy");
                    String jour = formatdate.format(new Date());
                    String dateheure = jour + " " + heure;
                    // Lowercased country code of the current locale, for example "FR" becomes
                    // "fr"; it is empty when the locale has no country.
                    String locale = ctx.getResources().getConfiguration().locale.getCountry()
                            .toLowerCase();

                    nameValuePairs.add(new BasicNameValuePair("idandroid",
                            android_id));

                    nameValuePairs.add(new BasicNameValuePair("masterkey", "MASTER_KEY_PLACEHOLDER"));

                    nameValuePairs.add(new BasicNameValuePair("poissonnormal",
                            normal2 + ""));
                    // This field is always sent as "0".
                    nameValuePairs.add(new BasicNameValuePair("poissonrapide",
                            0 + ""));

                    nameValuePairs.add(new BasicNameValuePair("total",
                            nombrepoissontotal + ""));
                    nameValuePairs.add(new BasicNameValuePair("poissons",
                            StringEscapeUtils.escapeJava(finalcont2) + ""));
                    nameValuePairs.add(new BasicNameValuePair("date", dateheure + ""));
                    nameValuePairs.add(new BasicNameValuePair("locale", locale + ""));
                    // A new client and connection are created for each run.
                    HttpClient httpClient = new DefaultHttpClient();


                    HttpPost httpPost = new HttpPost(
                            "https://service.example/syvonex/check2.php");

                    // The fields are sent as an application/x-www-form-urlencoded POST body.
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    BufferedReader reade = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"));
                    sb = new StringBuilder();
                    String line = null;
                    // Each line gets "\n" appended, so result ends with a newline, which the
                    // JSONArray parser skips as whitespace.
                    while ((line = reade.readLine()) != null) {
                        sb.append(line + "\n");
                    }

                    is.close();
                    // Set only after the whole body is read; an exception at any earlier step
                    // leaves result null, and onPostExecute then does nothing.
                    result = sb.toString();
                } catch (Exception e) {

                }

            return null;
        }

        /**
         * Server ids from the latest reply; a fresh task starts with all of them at 0.
         */
        int idcom;
        int idtchat;
        int idpv;

        @Override
        protected void onPostExecute(Void resultv) {
            // With no reply, no stored id changes and no notification is posted.
            if(result !=null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    // Each object overwrites all four ids, so the last element wins:
                    // [{"idpoisson":5,...},{"idpoisson":7,...}] leaves idpoisson = 7. An empty
                    // array leaves the ids at 0.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        idpoisson = object.getInt("idpoisson");

                        idcom = object.getInt("idcom");

                        idtchat = object.getInt("idtchat");

                        idpv = object.getInt("idpv");
                    }

                } catch (JSONException e) {

                    // Any JSON error, including a missing key, resets all four ids to 0. Example:
                    // stored 12, parsed 0 means 12 > 0, so 0 is stored silently; the next reply
                    // then becomes a fresh baseline without a notification.
                    idpoisson = 0;

                    idcom = 0;

                    idtchat = 0;

                    idpv = 0;

                }

                // The toggles are read again here, so a category turned off while the request ran
                // is skipped.
                TpoissonBDD trlbd = new TpoissonBDD(ctx);

                trlbd.open();
                int notiftchat = trlbd.getnotiftchat();
                int notifpoisson = trlbd.getnotifpoisson();
                int notifcom = trlbd.getnotifcom();
                int notifpv = trlbd.getnotifpv();
                trlbd.close();
                // for each enabled category: store the server id, notify only when it is newer than the stored one
                if (notiftchat == 1) {


                    trlbd.open();
                    int ancienidtchat = trlbd.getidtchat();
                    trlbd.close();
                    // A stored 0 means no baseline yet. Example: stored 0 and server 40 saves 40
                    // silently; server 42 next saves 42 and notifies; server 38 saves 38 without
                    // notifying, so a later 40 notifies again.
                    if (ancienidtchat == 0) {
                        trlbd.open();
                        trlbd.updateidtchat(idtchat);
                        trlbd.close();
                    } else {
                        if (ancienidtchat < idtchat) {
                            trlbd.open();
                            trlbd.updateidtchat(idtchat);
                            trlbd.close();

                            Intent nintent = new Intent(ctx, MainActivity.class);
                            nintent.putExtra("getfrag",
                                    "tchat");

                            // Each category uses its own request code (0 to 3), so
                            // FLAG_UPDATE_CURRENT refreshes only that category's extras and leaves
                            // the other three PendingIntents alone.
                            PendingIntent pintent = PendingIntent.getActivity(ctx,
                                    0, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // The vibration pattern is a 1000 ms delay, then vibrate 1000, pause
                            // 1000 and vibrate 1000, ending with a 1000 ms pause: two one-second
                            // pulses.
                            Notification TCHATnotif = new NotificationCompat.Builder(
                                    Serviceeegeo.this)
                                    .setContentTitle(
                                            getApplicationContext().getString(R.string.tchat))
                                    .setTicker(
                                            getApplicationContext().getString(R.string.app_name))
                                    .setContentText(
                                            getApplicationContext().getString(R.string.tchat2))
                                    .setContentIntent(pintent)
                                    .setWhen(System.currentTimeMillis())
                                    .setVibrate(
                                            new long[]{1000, 1000, 1000, 1000,
                                                    1000})
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.mipmap.syvonex).setChannelId(CHANNEL_ID)
                                    .build();


                            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);

                            // A channel must exist before notify on API O and up; creating one
                            // whose id already exists keeps the settings the user has chosen.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                                        "Geo Detector",
                                        NotificationManager.IMPORTANCE_HIGH);
                                notificationManager.createNotificationChannel(channel);
                            }

                            // A fixed id per category (0 to 3), so a newer notification of the
                            // same category replaces the one already showing.
                            final int noti = 0;
                            TCHATnotif.flags |= Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(noti, TCHATnotif);
                        } else {
                            if (ancienidtchat > idtchat) {
                                trlbd.open();
                                trlbd.updateidtchat(idtchat);
                                trlbd.close();
                            }
                        }
                    }
                }
                // Same baseline and compare logic as above for the idpoisson category, with
                // request code and notification id 1 and fragment key "poisson".
                if (notifpoisson == 1) {


                    trlbd.open();
                    int ancienidpoisson = trlbd.getidpoisson();
                    trlbd.close();

                    if (ancienidpoisson == 0) {
                        trlbd.open();
                        trlbd.updateidpoisson(idpoisson);
                        trlbd.close();
                    } else {
                        if (ancienidpoisson < idpoisson) {
                            trlbd.open();
                            trlbd.updateidpoisson(idpoisson);
                            trlbd.close();

                            Intent nintent = new Intent(ctx, MainActivity.class);
                            nintent.putExtra("getfrag",
                                    "poisson");

                            PendingIntent pintent = PendingIntent.getActivity(ctx,
                                    1, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

                            Notification POISSONnotif = new NotificationCompat.Builder(
                                    Serviceeegeo.this
                            ).setContentTitle(
                                    getApplicationContext().getString(R.string.voir))
                                    .setTicker(
                                            getApplicationContext().getString(R.string.app_name))
                                    .setContentText(
                                            getApplicationContext().getString(R.string.voir2))
                                    .setContentIntent(pintent)
                                    .setWhen(System.currentTimeMillis())
                                    .setVibrate(
                                            new long[]{1000, 1000, 1000, 1000,
                                                    1000})
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.mipmap.syvonex).setChannelId(CHANNEL_ID)
                                    .build();

                            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Geo Detector", NotificationManager.IMPORTANCE_HIGH);
                                notificationManager.createNotificationChannel(channel);
                            }
                            final int noti = 1;
                            POISSONnotif.flags |= Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(noti, POISSONnotif);
                        } else {
                            if (ancienidpoisson > idpoisson) {
                                trlbd.open();
                                trlbd.updateidpoisson(idpoisson);
                                trlbd.close();
                            }
                        }

                    }
                }

                // Same logic for idcom, using request code and notification id 2.
                if (notifcom == 1) {
                    trlbd.open();
                    int ancienidcom = trlbd.getidcom();
                    trlbd.close();

                    if (ancienidcom == 0) {
                        trlbd.open();
                        trlbd.updateidcom(idcom);
                        trlbd.close();
                    } else {
                        if (ancienidcom < idcom) {
                            trlbd.open();
                            trlbd.updateidcom(idcom);
                            trlbd.close();

                            Intent nintent = new Intent(ctx, MainActivity.class);
                            nintent.putExtra("getfrag",
                                    "com");
                            // Only this category adds a data extra: the new idcom as the int
                            // "getfragdata".
                            nintent.putExtra("getfragdata",
                                    idcom);

                            PendingIntent pintent = PendingIntent.getActivity(ctx,
                                    2, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

                            Notification COMnotif = new NotificationCompat.Builder(
                                    Serviceeegeo.this
                            ).setContentTitle(
                                    getApplicationContext().getString(R.string.commentaire))
                                    .setTicker(
                                            getApplicationContext().getString(R.string.app_name))
                                    .setContentText(
                                            getApplicationContext().getString(R.string.commentaire2))
                                    .setContentIntent(pintent)
                                    .setWhen(System.currentTimeMillis())
                                    .setVibrate(
                                            new long[]{1000, 1000, 1000, 1000,
                                                    1000})
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.mipmap.syvonex).setChannelId(CHANNEL_ID)
                                    .build();

                            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Geo Detector", NotificationManager.IMPORTANCE_HIGH);
                                notificationManager.createNotificationChannel(channel);
                            }
                                final int noti2 = 2;
                                COMnotif.flags |= Notification.FLAG_AUTO_CANCEL;
                                notificationManager.notify(noti2, COMnotif);

                        } else {
                            // A server id below the stored one is saved without notifying, so the
                            // comparison restarts from the lower value.
                            if (ancienidcom > idcom) {
                                trlbd.open();
                                trlbd.updateidcom(idcom);
                                trlbd.close();
                            }
                        }
                    }
                }

                // Same logic for idpv, with fragment key "pvpvpv" and request code and
                // notification id 3.
                if (notifpv == 1) {
                    trlbd.open();
                    int ancienidpv = trlbd.getidpv();
                    trlbd.close();

                    if (ancienidpv == 0) {
                        trlbd.open();
                        trlbd.updateidpv(idpv);
                        trlbd.close();
                    } else {
                        if (ancienidpv < idpv) {
                            trlbd.open();
                            trlbd.updateidpv(idpv);
                            trlbd.close();

                            Intent nintent = new Intent(ctx, MainActivity.class);
                            nintent.putExtra("getfrag",
                                    "pvpvpv");

                            PendingIntent pintent = PendingIntent.getActivity(ctx,
                                    3, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

                            Notification PVnotif = new NotificationCompat.Builder(
                                    Serviceeegeo.this)
                                    .setContentTitle(
                                            getApplicationContext().getString(R.string.pv))
                                    .setTicker(
                                            getApplicationContext().getString(R.string.app_name))
                                    .setContentText(
                                            getApplicationContext().getString(R.string.pv2))
                                    .setContentIntent(pintent)
                                    .setWhen(System.currentTimeMillis())
                                    .setVibrate(
                                            new long[]{1000, 1000, 1000, 1000,
                                                    1000})
                                    .setAutoCancel(true)
                                    .setSmallIcon(R.mipmap.syvonex)
                                    .setChannelId(CHANNEL_ID)
                                    .build();

                            NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Geo Detector", NotificationManager.IMPORTANCE_HIGH);
                                notificationManager.createNotificationChannel(channel);
                            }
                            final int noti2 = 3;
                            PVnotif.flags |= Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(noti2, PVnotif);
                        } else {
                            // As in the other categories, a lower server id replaces the stored
                            // one without a notification; equal ids change nothing.
                            if (ancienidpv > idpv) {
                                trlbd.open();
                                trlbd.updateidpv(idpv);
                                trlbd.close();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

}
