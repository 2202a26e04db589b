/*
 * Drives the background poll end to end under Robolectric: it seeds one local catch, starts
 * MainActivity so the periodic job is scheduled, plays other devices' actions as form posts to the
 * backend, runs the job by hand, then checks the stored newest ids, the notifications and where
 * their taps lead. The first test follows this device through three polls and one offline start,
 * with the notification switches changed between polls. The second forces SDK 25 and follows the
 * boot broadcast through the chain of services and the repeating alarm. The helpers build a job
 * instance, read the four stored ids and post as any device.
 */
package syvonex.max.com.syvonex;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.ListView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The background notification poll: MyJobService from API 26, the pre-26 services and receivers. */
@RunWith(RobolectricTestRunner.class)
public class PollTest {

    static { // comments 1, 2, 3 on catches 1, 2, 4: this device's catches
        // Set in a static block so the property exists before any test method runs, and so before
        // the backend is first reached.
        System.setProperty("backend.seed", "src/test/resources/poll-comments.seed");
    }

    @Test
    public void jobPostsStatsAndNotifiesNewItemsPerSwitch() throws Exception {
        // Fixes this device's id as device-a; the posts below use that id when they write to this
        // device or act as it.
        AppRun.device("device-a");
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        bdd.open();
        // insertrace returns the new species row id, cast to int for the Tpoisson constructor.
        int race = (int) bdd.insertrace("Brochet", "");
        // One local catch, stored before start, so the stats the job posts carry a total of 1, as
        // checked on the leaderboard below.
        bdd.insertpoisson(new Tpoisson(0, race, "50", "2", "01/06/2024", "10h00min", "45.1", "5.2", "leurre", "0", 0));
        bdd.close();
        // Starting the activity is what schedules the job; exactly one periodic job aimed at
        // MyJobService must then be pending.
        MainActivity activity = AppRun.start();
        List<JobInfo> jobs = AppRun.context().getSystemService(JobScheduler.class).getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(MyJobService.class.getName(), jobs.get(0).getService().getClassName());
        assertTrue(jobs.get(0).isPeriodic());

        Switch chat = AppRun.open(activity, R.id.nav_parametres).getView().findViewById(R.id.chat);
        assertFalse(chat.isChecked()); // chat notifications start off, the three others on
        // The click turns chat notifications on, so all four kinds are enabled for the second
        // poll.
        chat.performClick();

        // before the first poll: B's chat message and private message to A, A's catch 1 (comment 1)
        post("newtchat3.php", "idandroid", "device-b", "textemessage", "salut");
        post("friendmessage66.php", "idfacebook", "device-b", "idfacebook2", "device-a", "message", "coucou");
        publish("device-a");
        // The shadow is taken once and read after each poll; its size is the number of
        // notifications currently posted.
        ShadowNotificationManager nm = shadowOf((NotificationManager) AppRun.context().getSystemService(Context.NOTIFICATION_SERVICE));
        // onStartJob returns at once and the work goes on in the background, so the test waits for
        // the private-message id, the last of the four, before asserting.
        MyJobService job = runJob(jobs.get(0));
        AppRun.until(() -> ids(bdd)[3] == 1);
        // Order is chat, catch, comment, private message: one chat message, catch 1, comment 1 and
        // one private message give all 1s.
        assertArrayEquals(new int[]{1, 1, 1, 1}, ids(bdd));
        assertTrue("the job tells the system it is done", shadowOf(job).getIsJobFinished());
        assertEquals("the first poll only keeps the newest ids", 0, nm.size());

        // new since: B's chat message, private message and catch; A's catch 2 with comment 2
        post("newtchat3.php", "idandroid", "device-b", "textemessage", "encore");
        post("friendmessage66.php", "idfacebook", "device-b", "idfacebook2", "device-a", "message", "re");
        publish("device-a");
        publish("device-b");
        runJob(jobs.get(0));
        // Only new items notify now: one per kind, four in all.
        AppRun.until(() -> nm.size() == 4);
        // The catch id jumps to 3 because two catches were published, A's then B's; the other ids
        // move up by one.
        assertArrayEquals(new int[]{2, 3, 2, 2}, ids(bdd));
        // Index i is the notification id, so ids 0 to 3 follow the same order as the stored ids.
        String[] frag = {"tchat", "poisson", "com", "pvpvpv"};
        Intent[] taps = new Intent[4];
        for (int id = 0; id < 4; id++) {
            Notification n = nm.getNotification(id);
            assertNotNull("notification " + id, n);
            taps[id] = shadowOf(n.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), taps[id].getComponent().getClassName());
            assertEquals(frag[id], taps[id].getStringExtra("getfrag"));
        }
        // The comment notification carries the comment id in getfragdata, here the newest one, 2.
        assertEquals(2, taps[2].getIntExtra("getfragdata", 0));

        // catch notifications off: B's chat message and A's catch 4 with comment 3 -> chat and comment only
        Switch poisson = AppRun.open(activity, R.id.nav_parametres).getView().findViewById(R.id.poisson);
        // With catch notifications off, catch 4 raises nothing while its comment 3 still does.
        poisson.performClick();
        ((NotificationManager) AppRun.context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        post("newtchat3.php", "idandroid", "device-b", "textemessage", "trois");
        publish("device-a");
        runJob(jobs.get(0));
        // Waits on the comment notification (id 2); then chat (id 0) must be there and catch (id
        // 1) must not.
        AppRun.until(() -> nm.getNotification(2) != null);
        assertNotNull(nm.getNotification(0));
        assertNull(nm.getNotification(1));
        // Replaces the saved tap so the loop at the end opens comment 3.
        taps[2] = shadowOf(nm.getNotification(2).contentIntent).getSavedIntent();
        assertEquals("the tap opens the newest comment", 3, taps[2].getIntExtra("getfragdata", 0));

        // no network: the job starts no work and says so at once
        ConnectivityManager cm = (ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept and put back, so the leaderboard step below still has a
        // network.
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MyJobService idle = (MyJobService) Robolectric.buildService(MyJobService.class).create().get();
        // A fresh service is used with null job parameters; false means no background work was
        // started.
        assertFalse(idle.onStartJob(null));
        shadowOf(cm).setActiveNetworkInfo(net);

        // the stats reached the leaderboard
        ListView board = AppRun.open(activity, R.id.nav_classement).getView().findViewById(R.id.list);
        // The adapter is set only once the leaderboard has loaded in the background.
        AppRun.until(() -> board.getAdapter() != null);
        Classementdistant mine = null;
        for (int i = 0; i < board.getAdapter().getCount(); i++) {
            Classementdistant row = (Classementdistant) board.getAdapter().getItem(i);
            if ("device-a".equals(row.getidandroid())) mine = row;
        }
        assertNotNull("this device is on the leaderboard", mine);
        // The total is read as a string; 1 is the single catch stored at the start.
        assertEquals("1", mine.gettotal()); // its one local catch

        // tapping each notification opens its screen
        Class<?>[] screens = {Chat.class, Voirlespoissonsdistant.class, Voirlespoissonsdistantt.class, Message.class};
        for (int id = 0; id < 4; id++) {
            Fragment shown = AppRun.shown(AppRun.start(taps[id]));
            assertEquals(screens[id], shown.getClass());
            // The comment screen gets the comment id as the string argument data.
            if (id == 2) assertEquals("3", shown.getArguments().getString("data"));
        }
    }

    @Test
    public void beforeApi26BootStartsServicesAndAlarmChain() throws Exception {
        AppRun.device("device-c");
        Application app = (Application) AppRun.context();
        // The manifest must route the boot broadcast to exactly one receiver in the app,
        // MyReceiver.
        List<ResolveInfo> boot = app.getPackageManager().queryBroadcastReceivers(
                new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()), 0);
        assertEquals(1, boot.size());
        assertEquals(MyReceiver.class.getName(), boot.get(0).activityInfo.name);

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 25 by reflection so the app takes its pre-26 branch; the finally
        // block puts the real value back for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
            AppRun.idle();
            // getNextStartedService removes and returns the oldest started-service intent.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(Servicegeo.class.getName(), started.getComponent().getClassName());

            // Servicegeo polls, then starts Serviceeegeo
            Robolectric.buildService(Servicegeo.class, started).create().startCommand(0, 1);
            // peekNextStartedService waits without consuming, so the intent is still there to be
            // read two steps later.
            AppRun.until(() -> shadowOf(app).peekNextStartedService() != null);
            // With no fields the post returns the leaderboard body; device-c appears in it only if
            // the service sent its stats.
            assertTrue("Servicegeo posted the stats", post("getclassement.php").contains("\"device-c\""));
            started = shadowOf(app).getNextStartedService();
            assertEquals(Serviceeegeo.class.getName(), started.getComponent().getClassName());

            // Serviceeegeo arms the 25 min alarm for MyAlarmReceiver, which starts it again
            long now = System.currentTimeMillis();
            Robolectric.buildService(Serviceeegeo.class, started).create().startCommand(0, 1);
            ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            assertNotNull(alarm);
            // A lower bound one minute under 25: 24 * 60 * 1000 = 1,440,000 ms after now.
            assertTrue(alarm.getTriggerAtMs() >= now + 24 * 60 * 1000);
            Intent fire = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(MyAlarmReceiver.class.getName(), fire.getComponent().getClassName());
            // Sending the PendingIntent delivers its broadcast; idling lets MyAlarmReceiver run
            // and start the service.
            alarm.operation.send();
            AppRun.idle();
            started = shadowOf(app).getNextStartedService();
            assertEquals(Serviceeegeo.class.getName(), started.getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    /**
     * Builds a new instance of the class named in the JobInfo; asSubclass fails the test if that
     * class is not a MyJobService.
     */
    private static MyJobService runJob(JobInfo job) throws Exception {
        MyJobService service = (MyJobService) Robolectric.buildService(
                Class.forName(job.getService().getClassName()).asSubclass(MyJobService.class)).create().get();
        // Null job parameters; true means the job keeps working in the background.
        assertTrue(service.onStartJob(null));
        return service;
    }

    /** Stored newest ids: chat, catch, comment, private message. */
    private static int[] ids(TpoissonBDD bdd) {
        // A DAO is opened and closed around the reads so each call sees what the job's own DAO
        // wrote.
        bdd.open();
        int[] r = {bdd.getidtchat(), bdd.getidpoisson(), bdd.getidcom(), bdd.getidpv()};
        bdd.close();
        return r;
    }

    private static void publish(String idandroid) throws Exception {
        // Each call adds one valid catch of Carpe with an empty image for the given device on the
        // backend.
        post("envoiphotopoisson2.php", "idandroid", idandroid, "nom", "Carpe", "valide", "1", "image", "", "image2", "0");
    }

    /** Another device's action, posted to the backend stand-in as the app does. */
    private static String post(String script, String... kv) throws Exception {
        // kv holds keys at even indexes and values at odd ones; only values are URL-encoded, so
        // ("textemessage", "salut toi") gives textemessage=salut+toi, and an empty kv gives an
        // empty body.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2)
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/syvonex/" + script).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes("UTF-8"));
        }
        // Any status but 200 fails the test before the body is read.
        assertEquals(200, c.getResponseCode());
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
