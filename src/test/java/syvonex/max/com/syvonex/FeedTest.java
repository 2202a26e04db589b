package syvonex.max.com.syvonex;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import syvonex.backend.BackendStandIn;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Online catches: publish, the feed with its photos and Photobig2, the feed for a comment, errors. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {

    static final String NAME = "Brème";
    MainActivity activity;

    @Before
    public void setUp() {
        AppRun.device();
    }

    /** A species with one catch and its two photos, as Creerobjet and Ajoutobjet leave them. */
    static int species() throws Exception {
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        bdd.open();
        int race = (int) bdd.insertrace(NAME, "");
        int id = (int) bdd.insertpoisson(new Tpoisson(0, race, "45", "2.5", "12/05/2024", "08:30",
                "48.85", "2.35", "Cuiller", "1715500000", 0));
        bdd.close();
        String d = Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/";
        for (String dir : new String[]{"images/", "thumbs/"}) {
            AppRun.jpeg(new File(d + dir + id + ".jpg"), 400, 300, Color.RED);
            AppRun.jpeg(new File(d + dir + id + "-2.jpg"), 300, 400, Color.BLUE);
        }
        return race;
    }


    static View row(ListView list, int i) {
        AppRun.idle();
        View v = list.getChildAt(i - list.getFirstVisiblePosition());
        return v != null ? v : list.getAdapter().getView(i, null, list);
    }

    static boolean has(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (has(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The bitmap an ImageView shows once it has the given size. Picasso loads in the background
     *  and hands results over after a 200 ms batch delay, so the clock is moved on while waiting. */
    static Bitmap loaded(ImageView v, int w, int h) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
            Drawable d = v.getDrawable();
            if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == w
                    && ((BitmapDrawable) d).getBitmap().getHeight() == h) return ((BitmapDrawable) d).getBitmap();
        }
        throw new AssertionError("not loaded: " + v.getDrawable());
    }

    /** Home -> species row -> catch row; returns the catch row of Voirlespoissons. */
    View catchRow() throws Exception {
        species();
        activity = AppRun.start();
        row((ListView) AppRun.shown(activity).getView().findViewById(R.id.list), 0).performClick();
        Fragment f = AppRun.shown(activity);
        assertTrue(f instanceof Voirlespoissons);
        return row((ListView) f.getView().findViewById(R.id.list), 0);
    }

    /** Publishes the catch from its row: accept the terms, tap publish again, wait for the upload. */
    void publish() throws Exception {
        View r = catchRow();
        tapPublish(r);
        AppRun.until(() -> publi() == 1);
        assertEquals(View.GONE, r.findViewById(R.id.button2).getVisibility());
    }

    /** The publish button, twice: the first tap asks to accept the terms (yes), the second sends. */
    static void tapPublish(View r) {
        AppRun.click(r, R.id.button2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        AppRun.click(r, R.id.button2);
    }

    /** Another screen over the shown one, then Back: the same fragment makes its view again. */
    static void backTo(MainActivity a) {
        a.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new Fragment()).addToBackStack(null).commit();
        AppRun.idle();
        a.getSupportFragmentManager().popBackStack();
        AppRun.idle();
    }

    static int publi() {
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        bdd.open();
        int p = bdd.getallpoissonsparrace(1).get(0).getpubli();
        bdd.close();
        return p;
    }

    @Test
    public void publishMarksCatchPublished() throws Exception {
        publish();
        // the list rebuilt from the DB (home -> species) shows it online, without publish button
        AppRun.open(activity, R.id.nav_home);
        row((ListView) AppRun.shown(activity).getView().findViewById(R.id.list), 0).performClick();
        View r = row((ListView) AppRun.shown(activity).getView().findViewById(R.id.list), 0);
        assertEquals(View.GONE, r.findViewById(R.id.button2).getVisibility());
        ImageView online = r.findViewById(R.id.online);
        assertEquals(View.VISIBLE, online.getVisibility());
        assertEquals(android.R.drawable.presence_online, shadowOf(online.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void failedUploadLeavesCatchUnpublished() throws Exception {
        View r = catchRow();
        BackendStandIn.down = true; // the server is out of reach
        tapPublish(r);
        Dialog sending = ShadowDialog.getLatestDialog();
        AppRun.until(() -> !sending.isShowing());
        BackendStandIn.down = false;
        assertEquals(0, publi()); // still offered for publishing
    }

    @Test
    public void feedShowsPublishedCatchWithPhotosAndPhotobig2() throws Exception {
        publish();
        Fragment f = AppRun.open(activity, R.id.nav_distant);
        assertTrue(f instanceof Voirlespoissonsdistant);
        ListView list = f.getView().findViewById(R.id.list);
        AppRun.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View r = row(list, 0);
        assertEquals(NAME, ((TextView) r.findViewById(R.id.titre)).getText().toString());
        assertEquals("12/05/2024", ((TextView) r.findViewById(R.id.date)).getText().toString());
        assertEquals("08:30", ((TextView) r.findViewById(R.id.heure)).getText().toString());
        assertTrue(((TextView) r.findViewById(R.id.taille)).getText().toString().startsWith("45"));
        assertEquals("Cuiller", ((TextView) r.findViewById(R.id.methode)).getText().toString());
        ImageView p1 = r.findViewById(R.id.imagep), p2 = r.findViewById(R.id.imagepp);
        assertEquals(View.VISIBLE, p2.getVisibility());
        Bitmap b1 = loaded(p1, 400, 300), b2 = loaded(p2, 300, 400);
        assertTrue(Color.red(b1.getPixel(200, 150)) > 200 && Color.blue(b1.getPixel(200, 150)) < 60);
        assertTrue(Color.blue(b2.getPixel(150, 200)) > 200 && Color.red(b2.getPixel(150, 200)) < 60);

        p2.performClick();
        Intent big = shadowOf(activity).getNextStartedActivity();
        assertEquals(Photobig2.class.getName(), big.getComponent().getClassName());
        String url = big.getStringExtra("photo");
        assertTrue(url, url.matches("http://android\\.fishapp\\.example/syvonex/images/\\d+-2\\.jpg"));
        Photobig2 p = Robolectric.buildActivity(Photobig2.class, big).setup().get();
        ImageView photo = p.findViewById(R.id.camerap);
        loaded(photo, 300, 400);
        photo.performClick(); // a tap turns it
        assertEquals(400, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        // the full photo from Moncustomadapterautour's rows, tapped before it has loaded
        new Moncustomadapterautour(activity, Arrays.asList(new UserFL(7, "fb", "Léo"))).getView(0, null, list).performClick();
        big = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://media.example/syvonex/images/7.jpg", big.getStringExtra("photo"));
        Robolectric.buildActivity(Photobig2.class, big).setup().get().findViewById(R.id.camerap).performClick();

        // back to the feed: each catch once, not twice
        int n = list.getCount();
        backTo(activity);
        ListView again = f.getView().findViewById(R.id.list);
        AppRun.until(() -> again.getAdapter() != null);
        assertEquals(n, again.getCount());
    }

    @Test
    public void commentFeedShowsTheCommentedCatch() throws Exception {
        publish(); // server id 1 (seeded comment 1 is on it): this one, or the same catch from an earlier test
        Intent i = new Intent().putExtra("getfrag", "com").putExtra("getfragdata", 1);
        MainActivity a = AppRun.start(i);
        Fragment f = AppRun.shown(a);
        assertTrue(f instanceof Voirlespoissonsdistantt);
        ListView list = f.getView().findViewById(R.id.list);
        AppRun.until(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((Tpoissondistant) list.getAdapter().getItem(0)).getImage().endsWith("/images/1.jpg"));
        View r = row(list, 0);
        assertEquals(NAME, ((TextView) r.findViewById(R.id.titre)).getText().toString());
        loaded((ImageView) r.findViewById(R.id.imagep), 400, 300);
        backTo(a);
        ListView again = f.getView().findViewById(R.id.list);
        AppRun.until(() -> again.getAdapter() != null);
        assertEquals(1, again.getCount());
    }

    @Test
    public void errorPaths() throws Exception {
        // a comment on no catch: the no-publication message
        MainActivity a = AppRun.start(new Intent().putExtra("getfrag", "com").putExtra("getfragdata", 99));
        Fragment f = AppRun.shown(a);
        AppRun.until(() -> f.getView().findViewById(R.id.progress).getVisibility() == View.INVISIBLE);
        assertEquals("NO PUBLICATION ONLINE | PAS DE PUBLICATIONS EN LIGNE", ShadowToast.getTextOfLatestToast());

        // no network: publishing and the feed say so, and the catch stays unpublished
        View r = catchRow();
        shadowOf((ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String no = activity.getString(R.string.nointernet);
        View decor = activity.getWindow().getDecorView();
        tapPublish(r);
        assertTrue(has(decor, no));
        assertEquals(0, publi());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5)); // the snackbar goes
        assertFalse(has(decor, no));

        Fragment feed = AppRun.open(activity, R.id.nav_distant);
        assertNull(((ListView) feed.getView().findViewById(R.id.list)).getAdapter());
        assertTrue(has(decor, no));
    }
}
