/*
 * Robolectric tests that drive MainActivity from the home list into Voirlespoissons, Ajoutobjet,
 * Ajoutobjet2 and Photobig. They seed species and catches straight into TpoissonBDD, then check
 * both the screens and the rows read back from the database. Each page is reached by starting the
 * app and tapping the first home row, which the tests expect to be Brochet. Camera and gallery
 * answers are faked by writing JPEGs to the Uri or path the app asks for, then calling
 * onActivityResult with request code 1888 or 100. Photos are checked by whether files exist under
 * the app's external folder and by their snapped colour.
 */
package syvonex.max.com.syvonex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.location.*;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A species' catches: list, add (sliders, GPS, marker, photos), edit, delete, full-size photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatchTest {

    /**
     * Folder under external storage holding images/ and thumbs/; file() puts the storage root in
     * front of it, so every photo assertion depends on this path.
     */
    static final String DIR = "/Android/data/syvonex.max.com.syvonex/";
    /**
     * The activity under test; speciesPage, turnable and each recreate replace it, so helpers such
     * as camera and photobig act on the current one.
     */
    MainActivity a;
    /**
     * Database id of the Brochet species created in setUp.
     */
    int race;

    @Before
    public void setUp() {
        AppRun.device();
        race = species("Brochet");
    }

    @Test
    public void listCatchesAndBackFromMap() {
        // Two Brochet catches and one Carpe catch; the page must list only the two of its own
        // species, and row 0 holding 4.0 pins the later-added catch first.
        addCatch(race, "2.5", "01/02/2020", "10h15min");
        addCatch(race, "4.0", "03/04/2021", "11h00min");
        addCatch(species("Carpe"), "9.0", "05/06/2021", "12h00min");
        Fragment f = speciesPage();
        assertEquals("Brochet", text(f.getView(), R.id.nompoisson));
        assertEquals(2, list(f).getAdapter().getCount());
        View r = row(f, 0);
        assertEquals("Brochet", text(r, R.id.titre));
        assertEquals("4.0", text(r, R.id.poids));
        // A row's R.id.button opens Onemap; Back must return to Voirlespoissons with still exactly
        // two rows.
        AppRun.click(r, R.id.button);
        assertTrue(AppRun.shown(a) instanceof Onemap);
        a.onBackPressed();
        Fragment back = AppRun.shown(a);
        assertTrue(back instanceof Voirlespoissons);
        assertEquals(2, list(back).getAdapter().getCount());
    }

    @Test
    public void addCatchWithSlidersGpsMarkerAndPhotos() throws Exception {
        // GPS enabled; the returned manager is what fix() feeds positions through.
        LocationManager lm = gps(true);
        AppRun.click(speciesPage().getView(), R.id.ajouter);
        Fragment f = AppRun.shown(a);
        View v = f.getView();
        assertTrue(f instanceof Ajoutobjet);

        // The first fix fills the fields, then after refresh the second fix must replace them, so
        // the screen follows the latest location.
        fix(lm, 47.25, -2.5);
        assertEquals("47.25", text(v, R.id.latitude));
        AppRun.click(v, R.id.refresh);
        fix(lm, 48.5, -3.75);
        assertEquals("48.5", text(v, R.id.latitude));
        assertEquals("-3.75", text(v, R.id.longitude));

        SeekBar longueur = v.findViewById(R.id.seekBar), poids = v.findViewById(R.id.seekBar2);
        // Each range button sets a slider maximum: the first three act on the length bar and the
        // last three on the weight bar. For example, lplus must give a length max of 2500 and
        // pmoins a weight max of 200.
        int[] ids = {R.id.lplus, R.id.lmoins, R.id.lnormal, R.id.pplus, R.id.pnormal, R.id.pmoins};
        int[] max = {2500, 200, 900, 5000, 1500, 200};
        for (int i = 0; i < 6; i++) {
            AppRun.click(v, ids[i]);
            assertEquals(max[i], (i < 3 ? longueur : poids).getMax());
        }
        // pmoins, clicked last, is shown green as the chosen range.
        assertEquals(Color.GREEN, ((TextView) v.findViewById(R.id.pmoins)).getCurrentTextColor());
        // Length progress 654 reads 65.4, a tenth of the progress. SeekBar clamps progress to its
        // max, so the 300 set below becomes 200 under pmoins' limit of 200, which fits the
        // expected 20.0.
        longueur.setProgress(654);
        assertEquals("65.4", text(v, R.id.longueur));
        poids.setProgress(300);
        assertEquals("20.0", text(v, R.id.poids));

        // The map arrives through a callback; idle() lets it fill the one-element array before it
        // is read.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.idle();
        List<Marker> markers = map[0].getMarkers();
        // Exactly one marker, placed at the current fix latitude of 48.5.
        assertEquals(1, markers.size());
        assertEquals(48.5, markers.get(0).getPosition().latitude, 1e-9);
        // Moving the marker and firing drag-end must copy its position into the fields, so the
        // saved place can differ from the GPS fix.
        markers.get(0).setPosition(new LatLng(46.125, 1.5));
        map[0].getOnMarkerDragListener().onMarkerDragEnd(markers.get(0));
        assertEquals("46.125", text(v, R.id.latitude));

        // Two camera shots fill both photo slots.
        camera(f, Color.RED);
        camera(f, Color.GREEN);
        AppRun.click(v, R.id.photo);
        // With both slots full, a third tap must not start a capture.
        assertNull("two photos at most", shadowOf(a).getNextStartedActivityForResult());
        // Removing photo 1 must delete both its full image and its thumbnail; the photo row stays
        // visible because photo 2 remains.
        AppRun.click(v, R.id.suppr1);
        assertFalse(file("images/1.jpg").exists() || file("thumbs/1.jpg").exists());
        assertEquals(View.VISIBLE, v.findViewById(R.id.linearphoto).getVisibility());
        // The gallery pick fills the freed first slot, so after saving the first image is blue and
        // the -2 image stays green.
        gallery(f, Color.BLUE);

        // Saving writes the catch; its fields are then read back from the database rather than
        // from the screen.
        AppRun.click(v, R.id.button);
        Tpoisson p = catches(race).get(0);
        assertEquals("65.4", p.gettaille());
        assertEquals("20.0", p.getpoids());
        assertEquals("46.125", p.getlatitude());
        assertEquals("1.5", p.getlongitude());
        // The date is today's in dd/MM/yyyy, set by the app rather than typed in.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), p.getdate());
        assertEquals(Color.BLUE, dominant(file("images/" + p.getId() + ".jpg")));
        assertEquals(Color.GREEN, dominant(file("images/" + p.getId() + "-2.jpg")));
        // The saved catch's row shows the first thumbnail, and because a second photo exists the
        // second image view is visible.
        View r = row(AppRun.shown(a), 0);
        assertNotNull(((ImageView) r.findViewById(R.id.imagep)).getDrawable());
        assertEquals(View.VISIBLE, r.findViewById(R.id.imagepp).getVisibility());
    }

    @Test
    public void gpsOffOffersSettingsAndGivesNoFix() {
        // GPS off: opening the add page must show a dialog whose positive button opens location
        // settings, and the latitude stays 0.0 because no fix arrives.
        gps(false);
        AppRun.click(speciesPage().getView(), R.id.ajouter);
        View v = AppRun.shown(a).getView();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertEquals("0.0", text(v, R.id.latitude));
    }

    @Test
    public void editCatchKeepsDateAndTimeApart() {
        addCatch(race, "3.0", "01/02/2020", "10h15min");
        // The edit screen shows date and time in separate fields; after only the weight is
        // changed, both must come back unchanged from the database, and the list must show 4.5.
        AppRun.click(row(speciesPage(), 0), R.id.modif);
        assertTrue(AppRun.shown(a) instanceof Ajoutobjet2);
        View v = AppRun.shown(a).getView();
        assertEquals("01/02/2020", text(v, R.id.date));
        assertEquals("10h15min", text(v, R.id.heure));
        assertEquals("3.0", text(v, R.id.poids));
        ((TextView) v.findViewById(R.id.poids)).setText("4.5");
        AppRun.click(v, R.id.button);
        Tpoisson p = catches(race).get(0);
        assertEquals("4.5", p.getpoids());
        assertEquals("01/02/2020", p.getdate());
        assertEquals("10h15min", p.getheure());
        assertEquals("4.5", text(row(AppRun.shown(a), 0), R.id.poids));
    }

    @Test
    public void editCatchShowsItsPlaceAndAddsASecondPhoto() throws Exception {
        int id = addCatch(race, "3.0", "01/02/2020", "10h15min");
        // A stored red photo in slot 1 and a denied camera permission, so the photo tap must first
        // ask for the permission.
        Fonction.creerdossier();
        AppRun.jpeg(file("images/" + id + ".jpg"), 80, 60, Color.RED);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Started through a controller so the activity can be recreated later in the test.
        ActivityController<MainActivity> c = turnable();
        AppRun.click(row(AppRun.shown(a), 0), R.id.modif);
        Fragment f = AppRun.shown(a);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        AppRun.idle();
        assertEquals(1, map[0].getMarkers().size()); // the stored place, before any refresh
        assertEquals(48.5, map[0].getMarkers().get(0).getPosition().latitude, 1e-4);

        AppRun.click(f.getView(), R.id.photo); // asks for the camera, then the user grants it
        // Request code 1 is what onRequestPermissionsResult receives below; after the grant, the
        // capture intent is started.
        assertEquals(1, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Uri out = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.getPath().endsWith(id + "-2.jpg")); // the free slot
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            AppRun.jpeg(o, 80, 60, Color.GREEN);
        }
        c.recreate(); // the device turns while the camera is open
        a = c.get();
        // The result goes to the recreated activity's fragment, so the slot it targets must
        // survive recreation: the red photo stays, and the green one lands in slot 2 with its
        // thumbnail.
        AppRun.shown(a).onActivityResult(1888, Activity.RESULT_OK, null);
        AppRun.idle();
        assertEquals(Color.RED, dominant(file("images/" + id + ".jpg")));
        assertEquals(Color.GREEN, dominant(file("images/" + id + "-2.jpg")));
        assertEquals(Color.GREEN, dominant(file("thumbs/" + id + "-2.jpg")));
    }

    @Test
    public void addCatchPhotoTakenWhileTheDeviceTurns() throws Exception {
        // GPS off only so that no location is involved; the dialog it brings up is not examined.
        gps(false);
        ActivityController<MainActivity> c = turnable();
        AppRun.click(AppRun.shown(a).getView(), R.id.ajouter);
        AppRun.click(AppRun.shown(a).getView(), R.id.photo);
        Uri out = shadowOf(a).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            AppRun.jpeg(o, 80, 60, Color.RED);
        }
        c.recreate();
        a = c.get();
        AppRun.shown(a).onActivityResult(1888, Activity.RESULT_OK, null);
        AppRun.idle();
        // The shot taken before the turn must still produce its thumbnail after the recreate.
        assertEquals(Color.RED, dominant(file("thumbs/1.jpg")));
    }

    @Test
    public void editCatchGalleryExplainsThenAsksForStorageRead() {
        addCatch(race, "3.0", "01/02/2020", "10h15min");
        // Storage read denied and a rationale requested, so the gallery tap must first show a
        // snackbar whose action then asks for exactly that permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppRun.click(row(speciesPage(), 0), R.id.modif);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        AppRun.click(AppRun.shown(a).getView(), R.id.gallerie);
        // The snackbar is found through the window's decor view by the material action id.
        a.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void deleteCatchAfterConfirm() {
        addCatch(race, "2.5", "01/02/2020", "10h15min");
        addCatch(race, "4.0", "03/04/2021", "11h00min");
        Fragment f = speciesPage();
        AppRun.click(row(f, 0), R.id.supprime);
        // Negative keeps both catches; the positive answer below deletes row 0, the 4.0 catch,
        // leaving 2.5 and a one-row list.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, catches(race).size());
        AppRun.click(row(f, 0), R.id.supprime);
        answer(DialogInterface.BUTTON_POSITIVE);
        List<Tpoisson> left = catches(race);
        assertEquals(1, left.size());
        assertEquals("2.5", left.get(0).getpoids());
        assertEquals(1, list(AppRun.shown(a)).getAdapter().getCount());
    }

    @Test
    public void fullSizePhotoRotates() throws Exception {
        // Only the first-added catch gets a 60 x 30 photo, and it sits at row 1 because the later
        // catch is row 0.
        int withPhoto = addCatch(race, "2.5", "01/02/2020", "10h15min");
        addCatch(race, "4.0", "03/04/2021", "11h00min");
        Fonction.creerdossier();
        AppRun.jpeg(file("images/" + withPhoto + ".jpg"), 60, 30, Color.RED);
        Fragment f = speciesPage();

        AppRun.click(row(f, 1), R.id.imagep);
        Photobig big = photobig();
        ImageView img = big.findViewById(R.id.camerap);
        assertEquals(60, bitmap(img).getWidth());
        // A tap turns the shown bitmap a quarter turn, swapping 60 x 30 to 30 x 60, while the file
        // on disk stays 60 wide.
        img.performClick();
        assertEquals(30, bitmap(img).getWidth());
        assertEquals(60, bitmap(img).getHeight());
        assertEquals("the file stays as it was", 60, BitmapFactory.decodeFile(file("images/" + withPhoto + ".jpg").getPath()).getWidth());

        // Row 0 has no photo, so the deodetector placeholder is shown at its decoded width.
        AppRun.click(row(f, 0), R.id.imagep);
        Bitmap none = bitmap(photobig().findViewById(R.id.camerap));
        assertEquals(BitmapFactory.decodeResource(big.getResources(), R.drawable.deodetector).getWidth(), none.getWidth());

        AppRun.jpeg(file("images/" + withPhoto + ".jpg"), 2400, 1800, Color.RED); // a camera's size
        AppRun.click(row(f, 1), R.id.imagep);
        img = photobig().findViewById(R.id.camerap);
        assertEquals(1200, bitmap(img).getWidth()); // subsampled by 2, still over 1024 x 768
        img.performClick();
        // After the turn, the width is the old height: 1800 / 2 = 900.
        assertEquals(900, bitmap(img).getWidth());
    }

    @Test
    public void listPhotosLeaveNoFileOpen() throws Exception {
        int id = addCatch(race, "2.5", "01/02/2020", "10h15min");
        Fonction.creerdossier();
        AppRun.jpeg(file("thumbs/" + id + ".jpg"), 60, 30, Color.RED);
        ListView l = list(speciesPage());
        // The row is built 50 times; the open descriptor count in /proc/self/fd must grow by fewer
        // than 20, so each thumbnail read has to release its file.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            l.getAdapter().getView(0, null, l);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 20);
    }

    /**
     * Opens a fresh TpoissonBDD for a single call and closes it once f has returned.
     */
    static <T> T db(java.util.function.Function<TpoissonBDD, T> f) {
        TpoissonBDD b = new TpoissonBDD(AppRun.context());
        b.open();
        T t = f.apply(b);
        b.close();
        return t;
    }

    static int species(String name) {
        // Returns the new species row id as an int.
        return db(b -> (int) b.insertrace(name, ""));
    }

    static int addCatch(int race, String poids, String date, String heure) {
        // Length 50, place 48.5 / -3.25 and method cuiller are fixed; only the weight, date and
        // time vary. Returns the new row id.
        return db(b -> (int) b.insertpoisson(new Tpoisson(0, race, "50", poids, date, heure, "48.5", "-3.25", "cuiller", "0", 0)));
    }

    static List<Tpoisson> catches(int race) {
        return db(b -> b.getallpoissonsparrace(race));
    }

    Fragment speciesPage() {
        // Starts the app afresh and replaces a, so any earlier activity is no longer the one tests
        // act on.
        a = AppRun.start();
        row(AppRun.shown(a), 0).performClick();
        Fragment f = AppRun.shown(a);
        assertTrue(f instanceof Voirlespoissons);
        return f;
    }

    /** Starts the app as speciesPage does, through a controller that can turn the device. */
    ActivityController<MainActivity> turnable() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(AppRun.context(), MainActivity.class.getName())).setup();
        a = c.get();
        // Opens the first species as speciesPage does, but leaves it to the caller to check which
        // page is shown.
        row(AppRun.shown(a), 0).performClick();
        return c;
    }

    static ListView list(Fragment f) {
        return f.getView().findViewById(R.id.list);
    }

    static View row(Fragment f, int i) {
        ListView l = list(f);
        AppRun.idle();
        // Lays the list out at 480 x 4000 so its rows exist as children; getChildAt returns null
        // for an index with no child.
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 4000);
        return l.getChildAt(i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static File file(String name) {
        return new File(Environment.getExternalStorageDirectory().getPath() + DIR + name);
    }

    /** The photo's colour, rounded to pure red, green or blue. */
    static int dominant(File f) {
        // Samples pixel (5, 5) and snaps each channel at 127, so JPEG noise on a solid colour
        // still equals Color.RED, GREEN or BLUE.
        int c = BitmapFactory.decodeFile(f.getPath()).getPixel(5, 5);
        return Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
    }

    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        AppRun.idle();
    }

    static Bitmap bitmap(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static LocationManager gps(boolean on) {
        LocationManager lm = (LocationManager) AppRun.context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    static void fix(LocationManager lm, double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The shadow delivers the fix to registered listeners, and idle() runs their main-thread
        // work before the caller reads the fields.
        shadowOf(lm).simulateLocation(l);
        AppRun.idle();
    }

    /** The camera app: writes a photo to EXTRA_OUTPUT and returns RESULT_OK. */
    void camera(Fragment f, int color) throws Exception {
        AppRun.click(f.getView(), R.id.photo);
        // The capture intent started by the photo tap; it must be an image-capture action carrying
        // an output Uri.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream o = a.getContentResolver().openOutputStream(out)) {
            AppRun.jpeg(o, 80, 60, color);
        }
        // 1888 is the request code the fragment's camera result handling uses in these tests.
        f.onActivityResult(1888, Activity.RESULT_OK, null);
        AppRun.idle();
    }

    /** The gallery app: answers the pick with a content Uri whose DATA column is a JPEG's path. */
    void gallery(Fragment f, int color) throws Exception {
        AppRun.click(f.getView(), R.id.gallerie);
        assertEquals(Intent.ACTION_PICK, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
        // A JPEG in the cache folder whose path the provider returns in its DATA column.
        File pic = new File(AppRun.context().getCacheDir(), "picked.jpg");
        AppRun.jpeg(pic, 80, 60, color);
        AppRun.Gallery.path = pic.getPath();
        // Registers the provider under the gallery.test authority so the content Uri below
        // resolves to it; request code 100 marks the result as a gallery pick.
        Robolectric.buildContentProvider(AppRun.Gallery.class).create("gallery.test");
        f.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery.test/images/7")));
        AppRun.idle();
    }

    Photobig photobig() {
        // Takes the intent the row tap started and builds Photobig from it, as the system would.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Photobig.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(Photobig.class, i).setup().get();
    }
}
