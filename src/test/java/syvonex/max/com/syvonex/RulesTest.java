/*
 * Checks the helpers the jobs and screens rest on, each test on a fresh device from setUp: bitmap
 * decoding and EXIF rotation in Fonction, its folder and network checks, MyLocation's single
 * callback, and TpoissonBDD's species, catches and one-row settings table. Native graphics mode
 * makes real JPEG encoding, decoding and pixel reads work. Location timeouts are driven by
 * advancing the main looper's clock rather than waiting.
 */
package syvonex.max.com.syvonex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: Fonction, MyLocation and the DAO paths of TpoissonBDD. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RulesTest {

    @Before
    public void setUp() {
        // No id is given here, unlike the poll tests; none of these checks depends on one.
        AppRun.device();
    }

    @Test
    public void decodeFileSubsamplesToAboutTheRequestedSize() throws Exception {
        File f = new File(AppRun.context().getCacheDir(), "big.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 2592x1944 JPEG at quality 80, the size of a large camera shot.
            Bitmap.createBitmap(2592, 1944, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The sizes the catch screens ask for: the full picture and the thumb.
        for (int[] r : new int[][]{{1024, 768}, {320, 260}}) {
            // Each request is decoded from the same file, so both pass through the same scaling.
            Bitmap b = Fonction.decodeFile(f, r[0], r[1]);
            assertNotNull(b);
            String s = r[0] + "x" + r[1] + " -> " + b.getWidth() + "x" + b.getHeight();
            // Both sides at least the request, and at least one below twice it: for 1024x768, a
            // 1296x972 result passes, while 2592x1944 fails the second check.
            assertTrue(s, b.getWidth() >= r[0] && b.getHeight() >= r[1]);
            assertTrue(s, b.getWidth() < 2 * r[0] || b.getHeight() < 2 * r[1]);
        }
        // A small picture is not blown up; a missing file gives null.
        assertEquals(2592, Fonction.decodeFile(f, 4000, 4000).getWidth());
        // A file that does not exist yields null rather than an exception.
        assertNull(Fonction.decodeFile(new File(f.getParent(), "missing.jpg"), 320, 260));
    }

    @Test
    public void rotateBitmapTurnsByExifOrientation() {
        // 40x20, red 10x10 square in the top-left corner.
        Bitmap src = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.BLUE);
        // Fills x and y from 0 to 9.
        for (int x = 0; x < 10; x++) for (int y = 0; y < 10; y++) src.setPixel(x, y, Color.RED);

        Bitmap r90 = Fonction.rotateBitmap(src, ExifInterface.ORIENTATION_ROTATE_90);
        assertEquals(20, r90.getWidth());
        assertEquals(40, r90.getHeight());
        // After turning 40x20 clockwise the picture is 20x40 and the square covers x 10 to 19, y 0
        // to 9, so (15, 5) is inside it.
        assertEquals(Color.RED, r90.getPixel(15, 5)); // clockwise: top-left goes top-right

        Bitmap r180 = Fonction.rotateBitmap(src, ExifInterface.ORIENTATION_ROTATE_180);
        assertEquals(40, r180.getWidth());
        assertEquals(20, r180.getHeight());
        // Half a turn sends the square to x 30 to 39, y 10 to 19, so (35, 15) is red.
        assertEquals(Color.RED, r180.getPixel(35, 15));

        Bitmap r270 = Fonction.rotateBitmap(src, ExifInterface.ORIENTATION_ROTATE_270);
        assertEquals(20, r270.getWidth());
        assertEquals(40, r270.getHeight());
        assertEquals(Color.RED, r270.getPixel(5, 35)); // counter-clockwise: top-left goes bottom-left

        // NORMAL returns the very same object, with no copy; a null bitmap gives null for any
        // orientation.
        assertSame(src, Fonction.rotateBitmap(src, ExifInterface.ORIENTATION_NORMAL));
        assertNull(Fonction.rotateBitmap(null, ExifInterface.ORIENTATION_ROTATE_90));
    }

    @Test
    public void creerdossierAndNetworkChecks() {
        // Must create all four folders under the app's path on external storage.
        Fonction.creerdossier();
        File base = new File(Environment.getExternalStorageDirectory(), "Android/data/syvonex.max.com.syvonex");
        for (String d : new String[]{"images", "thumbs", "menutemp", "moi"}) {
            assertTrue(d, new File(base, d).isDirectory());
        }

        Context c = AppRun.context();
        // The default shadow network is connected, so both checks pass.
        assertTrue(Fonction.connection(c) && Fonction.connection2(c));
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Available but not connected: only connection2 says yes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertFalse(Fonction.connection(c));
        assertTrue(Fonction.connection2(c));
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network both return false rather than throwing.
        assertFalse(Fonction.connection(c) || Fonction.connection2(c));
    }

    @Test
    public void myLocationCallsBackOnce() {
        LocationManager lm = (LocationManager) AppRun.context().getSystemService(Context.LOCATION_SERVICE);
        final List<Location> got = new ArrayList<>();
        // The callback stores every location it gets, so the test can count calls.
        MyLocation.LocationResult result = new MyLocation.LocationResult() {
            @Override
            public void gotLocation(Location location) {
                got.add(location);
            }
        };

        // Both providers off: false, and nothing is called back, even after the 20 s timeout.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(new MyLocation().getLocation(AppRun.context(), result));
        // 25 s passes the 20 s timeout, so any late callback would have run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertTrue(got.isEmpty());

        // Two fixes from two providers: only the first is handed over, listening stops.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // True once at least one provider is enabled and listening.
        assertTrue(new MyLocation().getLocation(AppRun.context(), result));
        shadowOf(lm).simulateLocation(fix(LocationManager.GPS_PROVIDER, 45.5, 1000));
        // Arrives after the first fix, so it must be ignored.
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 46.5, 2000));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals(1, got.size());
        assertEquals(45.5, got.get(0).getLatitude(), 1e-9);
        // No listener left means updates were removed from both providers after the first fix.
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // No fix within 20 s: the newest last known location, once.
        got.clear();
        // Newest is judged by time: the network fix (9000) beats the GPS one (5000), so latitude
        // 20 is expected.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 10, 5000));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 20, 9000));
        assertTrue(new MyLocation().getLocation(AppRun.context(), result));
        // Nineteen seconds is under the timeout; two more reach 21 s, past it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(got.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, got.size());
        assertEquals(20, got.get(0).getLatitude(), 1e-9);
    }

    /**
     * Longitude is fixed at 2.0; only the provider, latitude and time vary.
     */
    private static Location fix(String provider, double lat, long time) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(2.0);
        l.setTime(time);
        return l;
    }

    @Test
    public void speciesAndCatches() {
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        bdd.open();
        // insertrace returns the new row id, used as the species id of the catches below.
        int carpe = (int) bdd.insertrace("Carpe", "a.jpg");
        int brochet = (int) bdd.insertrace("Brochet", "b.jpg");
        bdd.insertrace("Sandre", "c.jpg");
        List<Trace> races = bdd.getallpoissons3p();
        assertEquals(3, races.size());
        // Sorted by name: Brochet, Carpe, Sandre, whatever the insert order.
        assertEquals(brochet, races.get(0).getId()); // sorted by name
        assertEquals("Carpe", races.get(1).getnompoisson());

        // Argument order is id, species id, length, weight, date, time, latitude, longitude,
        // method, unix date, published flag; the first 0 lets the DAO assign the id.
        long c1 = bdd.insertpoisson(new Tpoisson(0, carpe, "500", "2000", "01/06/2020", "10:00", "45.1", "1.1", "Bouillette", "1591000000", 0));
        long c2 = bdd.insertpoisson(new Tpoisson(0, carpe, "650", "4100", "02/06/2020", "11:00", "0.0", "0.0", "Maïs", "1591100000", 1));
        bdd.insertpoisson(new Tpoisson(0, brochet, "800", "5000", "03/06/2020", "12:00", "45.3", "1.3", "Leurre", "1591200000", 0));
        assertTrue(c1 > 0 && c2 > c1);

        List<Tpoisson> carpes = bdd.getallpoissonsparrace(carpe);
        assertEquals(2, carpes.size());
        // c2 was inserted last, so it leads the list.
        assertEquals(c2, carpes.get(0).getId()); // newest first
        assertEquals(c1, carpes.get(1).getId());
        Tpoisson p = carpes.get(1);
        // getnompoisson returns the species id, not a name.
        assertEquals(carpe, p.getnompoisson());
        assertEquals("500", p.gettaille());
        assertEquals("Bouillette", p.getmethode());
        assertEquals(1, carpes.get(0).getpubli());
        // counteurace takes the species id as a string.
        assertEquals(2, bdd.counteurace(String.valueOf(carpe)));
        assertEquals(1, bdd.counteurace(String.valueOf(brochet)));
        assertEquals(3, bdd.counteurtotal());
        // An unknown species gives an empty list, not null.
        assertTrue(bdd.getallpoissonsparrace(99).isEmpty());

        // updatepoisson rewrites the measures and place, keeps race, unixdate and publi.
        assertEquals(1, bdd.updatepoisson((int) c2, new Tpoisson(0, brochet, "700", "4500", "05/06/2020", "09:30", "46.0", "2.0", "Pain", "1", 0)));
        Tpoisson u = bdd.getallpoissonsparrace(carpe).get(0);
        assertEquals("700", u.gettaille());
        assertEquals("46.0", u.getlatitude());
        assertEquals("Pain", u.getmethode());
        assertEquals(carpe, u.getnompoisson());
        assertEquals("1591100000", u.getunixdate());
        assertEquals(1, u.getpubli());

        // removerace takes its catches with it, and only those.
        assertEquals(1, bdd.removerace(carpe));
        assertEquals(0, bdd.counteurace(String.valueOf(carpe)));
        assertEquals(1, bdd.counteurtotal());
        assertEquals(2, bdd.getallpoissons3p().size());
        bdd.close();
    }

    @Test
    public void notifIdsPayAndConditionRows() {
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        bdd.open();
        // Fresh base: ids 0, chat notices off, the other three on, unpaid, terms not accepted.
        assertArrayEquals(new int[]{0, 0, 0, 0, 0, 1, 1, 1, 0, 0}, row(bdd));
        // The int-argument updatepoisson sets the catch-notification flag; it is not the catch
        // update taking a Tpoisson.
        int changed = bdd.updateidtchat(12) + bdd.updateidpoisson(7) + bdd.updateidcom(3) + bdd.updateidpv(5)
                + bdd.updatetchat(1) + bdd.updatepoisson(0) + bdd.updatecom(0) + bdd.updatepv(0)
                + bdd.updatepay() + bdd.updatecondiction();
        // Ten updates each changing one row means the settings table holds a single row.
        assertEquals(10, changed);
        bdd.close();
        // Kept for a new DAO, as the background poll opens its own.
        TpoissonBDD again = new TpoissonBDD(AppRun.context());
        again.open();
        assertArrayEquals(new int[]{12, 7, 3, 5, 1, 0, 0, 0, 1, 1}, row(again));
        again.close();
    }

    /**
     * Fixed order used by both asserts above.
     */
    private static int[] row(TpoissonBDD b) {
        return new int[]{b.getidtchat(), b.getidpoisson(), b.getidcom(), b.getidpv(), b.getnotiftchat(),
                b.getnotifpoisson(), b.getnotifcom(), b.getnotifpv(), b.getpay(), b.getcondition()};
    }
}
