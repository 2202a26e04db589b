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

	public AsyncTask<String, String, Void> HAHA2;
	Context ctx;
	Boolean testeur;

	int nombrepoissontotal;

	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(final Intent i, int flag, int startid) {

        ctx = getBaseContext();

		testeur = false;
		HAHA2 = null;
		HAHA2 = new task2();

		// reschedule the next check in 25 minutes
		final AlarmManager alarmManager = (AlarmManager) this
				.getSystemService(ALARM_SERVICE);
		Intent intent2 = new Intent(this, MyAlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent2, 0);

		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.MINUTE, 25);

		alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
				pendingIntent);

		TpoissonBDD trlbd = new TpoissonBDD(ctx);
		trlbd.open();
		int t = trlbd.getnotiftchat();
		int ac = trlbd.getnotifpoisson();
		int comm = trlbd.getnotifcom();
		int pv = trlbd.getnotifpv();

		trlbd.close();

			if (t == 1 || ac == 1 || comm == 1 || pv == 1) {

			if (Build.VERSION.SDK_INT < 26) {
				if (HAHA2.getStatus() == AsyncTask.Status.FINISHED
						|| HAHA2.getStatus() != AsyncTask.Status.RUNNING) {
					if (Fonction.connection(ctx) && Fonction.connection2(ctx)) {
						try {

							HAHA2.execute();
						} catch (Exception e) {
						}
					}
				}

			}

		}
		return 1;
	}

    String finalcont2;

    InputStream is = null;
    StringBuilder sb = null;
    String result = null;

    int normal2 = 0;

    public class task2 extends AsyncTask<String, String, Void> {

        String android_id;
        int idpoisson;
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

            @SuppressLint({"NewApi", "LocalSuppress"})
            String android_id2 = Settings.Secure.getString(ctx.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
            android_id = android_id2;

            result = null;


            TpoissonBDD trlbd = new TpoissonBDD(ctx);

            trlbd.open();
            trlbd.countrace();
            nombrepoissontotal = trlbd.counteurtotal();
            trlbd.close();
            normal2 = 0;
            trlbd.open();
            ArrayList<Trace> trl = trlbd.getallpoissons3p();
            trlbd.close();
            finalcont2 = "";
            // build the "name count  " summary of detected fish
            for (Trace t : trl) {

                int nbpoisson2 = 0;
                trlbd.open();
                int fn = trlbd.countfish3(t.getId());
                if (fn > 0) {
                    normal2 = normal2 + fn;
                    nbpoisson2 = nbpoisson2 + fn;
                }
                Log.i("" + t.getnompoisson(), "" + fn);
                trlbd.close();

                if(nbpoisson2  >0) {
                    String trrr = t.getnompoisson() + " " + nbpoisson2 + "  ";

                    finalcont2 = finalcont2 + trrr;
                }
            }
        }

        @Override
        protected Void doInBackground(String... params) {

                try {

                    SimpleDateFormat dff = new SimpleDateFormat("HH'h'mm'min'");
                    String di3 = dff.format(new Date());

                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    String di2 = df.format(new Date());
                    String di = di2 + " " + di3;
                    String locale = ctx.getResources().getConfiguration().locale.getCountry()
                            .toLowerCase();

                    nameValuePairs.add(new BasicNameValuePair("idandroid",
                            android_id));

                    String tes = "MASTER_KEY_PLACEHOLDER";
                    nameValuePairs.add(new BasicNameValuePair("masterkey", tes));

                    nameValuePairs.add(new BasicNameValuePair("poissonnormal",
                            normal2 + ""));
                    nameValuePairs.add(new BasicNameValuePair("poissonrapide",
                            0 + ""));

                    nameValuePairs.add(new BasicNameValuePair("total",
                            nombrepoissontotal + ""));
                    nameValuePairs.add(new BasicNameValuePair("poissons",
                            StringEscapeUtils.escapeJava(finalcont2) + ""));
                    nameValuePairs.add(new BasicNameValuePair("date", di + ""));
                    nameValuePairs.add(new BasicNameValuePair("locale", locale + ""));
                    HttpClient httpClient = new DefaultHttpClient();


                    HttpPost httpPost = new HttpPost(
                            "https://service.example/syvonex/check2.php");

                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    HttpResponse response = httpClient.execute(httpPost);
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent();
                    BufferedReader reade = new BufferedReader(
                            new InputStreamReader(is, "UTF-8"));
                    sb = new StringBuilder();
                    String da = null;
                    while ((da = reade.readLine()) != null) {
                        sb.append(da + "\n");
                    }

                    is.close();
                    result = sb.toString();
                } catch (Exception e) {

                }

            return null;
        }

        int idcom;
        int idtchat;
        int idpv;

        @Override
        protected void onPostExecute(Void resultv) {
            if(result !=null) {
                try {
                    JSONArray jsonArray = new JSONArray(result);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        idpoisson = object.getInt("idpoisson");

                        idcom = object.getInt("idcom");

                        idtchat = object.getInt("idtchat");

                        idpv = object.getInt("idpv");
                    }

                } catch (JSONException e) {

                    idpoisson = 0;

                    idcom = 0;

                    idtchat = 0;

                    idpv = 0;

                }

                TpoissonBDD trlbd = new TpoissonBDD(ctx);

                trlbd.open();
                int n1 = trlbd.getnotiftchat();
                int n2 = trlbd.getnotifpoisson();
                int n3 = trlbd.getnotifcom();
                int n4 = trlbd.getnotifpv();
                trlbd.close();
                // for each enabled category: store the server id, notify only when it is newer than the stored one
                if (n1 == 1) {


                    trlbd.open();
                    int ta = trlbd.getidtchat();
                    trlbd.close();
                    if (ta == 0) {
                        trlbd.open();
                        trlbd.updateidtchat(idtchat);
                        trlbd.close();
                    } else {
                        if (ta < idtchat) {
                            trlbd.open();
                            trlbd.updateidtchat(idtchat);
                            trlbd.close();

                            Intent nintent = new Intent(ctx, MainActivity.class);
                            nintent.putExtra("getfrag",
                                    "tchat");

                            PendingIntent pintent = PendingIntent.getActivity(ctx,
                                    0, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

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

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                                        "Geo Detector",
                                        NotificationManager.IMPORTANCE_HIGH);
                                notificationManager.createNotificationChannel(channel);
                            }

                            final int noti = 0;
                            TCHATnotif.flags |= Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(noti, TCHATnotif);
                        } else {
                            if (ta > idtchat) {
                                trlbd.open();
                                trlbd.updateidtchat(idtchat);
                                trlbd.close();
                            }
                        }
                    }
                }
                if (n2 == 1) {


                    trlbd.open();
                    int xs = trlbd.getidpoisson();
                    trlbd.close();

                    if (xs == 0) {
                        trlbd.open();
                        trlbd.updateidpoisson(idpoisson);
                        trlbd.close();
                    } else {
                        if (xs < idpoisson) {
                            trlbd.open();
                            trlbd.updateidpoisson(idpoisson);
                            trlbd.close();

                            Intent nintent = new Intent(ctx, MainActivity.class);
                            nintent.putExtra("getfrag",
                                    "poisson");

                            PendingIntent pintent = PendingIntent.getActivity(ctx,
                                    1, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

                            Notification TCHATnotif = new NotificationCompat.Builder(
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
                            TCHATnotif.flags |= Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(noti, TCHATnotif);
                        } else {
                            if (xs > idpoisson) {
                                trlbd.open();
                                trlbd.updateidpoisson(idpoisson);
                                trlbd.close();
                            }
                        }

                    }
                }

                if (n3 == 1) {
                    trlbd.open();
                    int dfjs = trlbd.getidcom();
                    trlbd.close();

                    if (dfjs == 0) {
                        trlbd.open();
                        trlbd.updateidcom(idcom);
                        trlbd.close();
                    } else {
                        if (dfjs < idcom) {
                            trlbd.open();
                            trlbd.updateidcom(idcom);
                            trlbd.close();

                            Intent nintent = new Intent(ctx, MainActivity.class);
                            nintent.putExtra("getfrag",
                                    "com");
                            nintent.putExtra("getfragdata",
                                    idcom);

                            PendingIntent pintent = PendingIntent.getActivity(ctx,
                                    2, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

                            Notification TCHATnotif = new NotificationCompat.Builder(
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
                                TCHATnotif.flags |= Notification.FLAG_AUTO_CANCEL;
                                notificationManager.notify(noti2, TCHATnotif);

                        } else {
                            if (dfjs > idcom) {
                                trlbd.open();
                                trlbd.updateidcom(idcom);
                                trlbd.close();
                            }
                        }
                    }
                }

                if (n4 == 1) {
                    trlbd.open();
                    int dfjs = trlbd.getidpv();
                    trlbd.close();

                    if (dfjs == 0) {
                        trlbd.open();
                        trlbd.updateidpv(idpv);
                        trlbd.close();
                    } else {
                        if (dfjs < idpv) {
                            trlbd.open();
                            trlbd.updateidpv(idpv);
                            trlbd.close();

                            Intent nintent = new Intent(ctx, MainActivity.class);
                            nintent.putExtra("getfrag",
                                    "pvpvpv");

                            PendingIntent pintent = PendingIntent.getActivity(ctx,
                                    3, nintent, PendingIntent.FLAG_UPDATE_CURRENT);

                            Notification TCHATnotif = new NotificationCompat.Builder(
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
                            TCHATnotif.flags |= Notification.FLAG_AUTO_CANCEL;
                            notificationManager.notify(noti2, TCHATnotif);
                        } else {
                            if (dfjs > idpv) {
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
        return null;
    }

}
