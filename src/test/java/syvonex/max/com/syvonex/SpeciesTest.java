/*
 * Robolectric tests of the local species features, covering the home list, the drawer header,
 * creating with a camera or gallery picture, renaming and deleting. Each test seeds the SQLite
 * database through TpoissonBDD and writes solid-colour JPEGs under the app's external folder. It
 * then starts MainActivity, drives the list, Creerobjet, Modifobjet or the delete dialog, and
 * checks both the rendered rows and the database. Camera and picker results are faked by answering
 * the intent the activity started, and Pathless serves a picture whose cursor gives no usable file
 * path. Pictures are compared by their centre pixel snapped to pure colour, which is why every
 * seeded picture is one colour.
 */
package syvonex.max.com.syvonex;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Species (race): home list and drawer header, create with camera/gallery picture, edit, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeciesTest {

    @Before
    public void setUp() {
        AppRun.device();
    }

    @Test
    public void startShowsHeaderAndSpeciesList() throws Exception {
        MainActivity a = AppRun.start();
        assertTrue(AppRun.shown(a) instanceof ContentMainActivity);
        View header = header(a);
        // With no data, the header shows the anonyme name, a catch count of 0 and the launcher
        // icon, and the remove hint is visible.
        assertEquals(a.getString(R.string.anonyme), text(header, R.id.textView6));
        assertEquals("0", text(header, R.id.textView8));
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) header.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, a.findViewById(R.id.remove).getVisibility());
        assertEquals(0, rows(a).size());

        int carpe = race("Carpe");
        int brochet = race("Brochet");
        catchOf(carpe);
        catchOf(carpe);
        // Fonction.creerdossier runs before the pictures are written under moi/ and menutemp/.
        Fonction.creerdossier();
        AppRun.jpeg(new File(ext() + "moi/1.jpg"), 640, 480, Color.GREEN);
        // The profile picture is moi/1.jpg and a species picture is menutemp/<species id>.jpg.
        AppRun.jpeg(new File(ext() + "menutemp/" + brochet + ".jpg"), 640, 480, Color.RED);

        // Restarting makes the header and the list read the new data.
        a = AppRun.start();
        header = header(a);
        assertEquals("2", text(header, R.id.textView8));
        assertEquals(Color.GREEN, shown(header.findViewById(R.id.imageView)));
        assertEquals(View.GONE, a.findViewById(R.id.remove).getVisibility());
        List<View> rows = rows(a);
        assertEquals(2, rows.size());
        // Brochet, inserted second, is listed first with 0 catches, while Carpe shows its 2.
        assertEquals("Brochet", text(rows.get(0), R.id.titre));
        assertEquals("0", text(rows.get(0), R.id.nombre));
        assertEquals(Color.RED, shown(rows.get(0).findViewById(R.id.imagep)));
        assertEquals("Carpe", text(rows.get(1), R.id.titre));
        assertEquals("2", text(rows.get(1), R.id.nombre));
    }

    @Test
    public void createSpeciesWithCameraPicture() throws Exception {
        // a deleted newest species: the next id is past MAX(id) + 1, the picture must follow it
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        bdd.open();
        // Inserting then removing Perche makes the next insert skip an id.
        bdd.removerace((int) bdd.insertrace("Perche", ""));
        bdd.close();
        MainActivity a = AppRun.start();
        Fragment f = AppRun.open(a, R.id.nav_creer);
        assertTrue(f instanceof Creerobjet);
        ((EditText) f.getView().findViewById(R.id.nompoisson)).setText("Brochet");
        AppRun.click(f.getView(), R.id.photo);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, req.intent.getAction());
        Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes where the FileProvider uri points (external-path "syvonex")
        assertEquals("syvonex.max.com.syvonex.provider", out.getAuthority());
        // Stripping "/syvonex/" from the content uri's path gives the file path relative to ext(),
        // where the camera would have written.
        AppRun.jpeg(new File(ext() + out.getPath().substring("/syvonex/".length())), 640, 480, Color.RED);
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
        AppRun.idle();
        // The form previews the captured picture before saving.
        assertEquals(Color.RED, shown(f.getView().findViewById(R.id.imagepoisson)));

        AppRun.click(f.getView(), R.id.button);
        assertTrue(AppRun.shown(a) instanceof ContentMainActivity);
        // Only one species exists afterwards, so Perche stayed deleted and the save created
        // Brochet.
        assertEquals(1, races().size());
        assertEquals("Brochet", races().get(0).getnompoisson());
        List<View> rows = rows(a);
        assertEquals(1, rows.size());
        assertEquals("Brochet", text(rows.get(0), R.id.titre));
        assertEquals(Color.RED, shown(rows.get(0).findViewById(R.id.imagep)));
    }

    @Test
    public void createSpeciesWithGalleryPicture() throws Exception {
        File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/pick.jpg");
        AppRun.jpeg(picked, 640, 480, Color.BLUE);
        AppRun.Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(AppRun.Gallery.class, "media");

        MainActivity a = AppRun.start();
        Fragment f = AppRun.open(a, R.id.nav_creer);
        ((EditText) f.getView().findViewById(R.id.nompoisson)).setText("Sandre");
        AppRun.click(f.getView(), R.id.gallerie);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, req.intent.getAction());
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        AppRun.idle();
        AppRun.click(f.getView(), R.id.button);

        assertEquals("Sandre", races().get(0).getnompoisson());
        assertEquals(Color.BLUE, shown(rows(a).get(0).findViewById(R.id.imagep)));
    }

    @Test
    public void pickersWithoutFilePathOrCameraPictureLeaveNoCrash() throws Exception {
        race("Brochet"); // no picture yet
        Pathless.picture = new File(Environment.getExternalStorageDirectory(), "DCIM/cloud.jpg");
        AppRun.jpeg(Pathless.picture, 640, 480, Color.GREEN);
        // The DATA column is present but null, so the code has to fall back to the stream from
        // openFile.
        Pathless.column = MediaStore.Images.Media.DATA; // a null path
        Robolectric.setupContentProvider(Pathless.class, "photos");
        Intent pick = new Intent().setData(Uri.parse("content://photos/1"));
        MainActivity a = AppRun.start();
        // Editing Brochet, which has no picture yet.
        AppRun.click(rows(a).get(0), R.id.modif);
        Fragment m = AppRun.shown(a);
        answer(a, m, R.id.photo, new Intent()); // the camera says OK but left no picture
        answer(a, m, R.id.gallerie, pick);
        AppRun.click(m.getView(), R.id.button);
        // The camera result gave nothing, so the picture the row shows comes from the gallery
        // stream.
        assertEquals(Color.GREEN, shown(rows(a).get(0).findViewById(R.id.imagep)));

        AppRun.jpeg(Pathless.picture, 640, 480, Color.BLUE);
        Pathless.column = MediaStore.Images.Media.DISPLAY_NAME; // no file path column
        Fragment f = AppRun.open(a, R.id.nav_creer);
        ((EditText) f.getView().findViewById(R.id.nompoisson)).setText("Sandre");
        answer(a, f, R.id.photo, new Intent());
        answer(a, f, R.id.gallerie, pick);
        AppRun.click(f.getView(), R.id.button);
        // The new species is the second row, after Brochet.
        assertEquals("Sandre", text(rows(a).get(1), R.id.titre));
        assertEquals(Color.BLUE, shown(rows(a).get(1).findViewById(R.id.imagep)));
    }

    @Test
    public void storageRefusedBeforeIsAskedForAgain() {
        race("Brochet");
        MainActivity a = AppRun.start();
        shadowOf((Application) AppRun.context()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Rationale set to true marks each permission as refused before, which brings up the
        // explanation snackbar.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        AppRun.click(rows(a).get(0), R.id.modif);
        AppRun.click(AppRun.shown(a).getView(), R.id.gallerie); // edit form: read refused before
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // The snackbar action asks only for the read permission.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);

        a = AppRun.start();
        AppRun.open(a, R.id.nav_creer);
        // Request code 11 with WRITE denied is handed straight to the activity, standing in for a
        // refusal on the create form.
        a.onRequestPermissionsResult(11, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AppRun.idle(); // create form: write refused again
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
    }

    /** Taps the button, and the camera or picker it starts answers OK with data. */
    static void answer(MainActivity a, Fragment f, int button, Intent data) {
        AppRun.click(f.getView(), button);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        AppRun.idle();
    }

    /** A picker's provider (cloud photos, documents) that gives the picture's stream but no file path. */
    public static class Pathless extends AppRun.Gallery {
        /**
         * Static fields shared by each provider instance Robolectric builds, so tests set them
         * before registering the provider.
         */
        static File picture;
        static String column; // its one column, holding null; null: no cursor at all

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // A null column makes query return no cursor at all, the harshest case for the caller.
            if (column == null) return null;
            MatrixCursor c = new MatrixCursor(new String[]{column});
            c.addRow(new Object[]{null});
            return c;
        }
        public ParcelFileDescriptor openFile(Uri u, String mode) throws FileNotFoundException {
            // Ignores the uri and mode and always opens picture read-only.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void editSpeciesName() {
        int id = race("Brochet");
        MainActivity a = AppRun.start();
        AppRun.click(rows(a).get(0), R.id.modif);
        Fragment f = AppRun.shown(a);
        assertTrue(f instanceof Modifobjet);
        EditText name = f.getView().findViewById(R.id.nompoisson);
        assertEquals("Brochet", name.getText().toString());
        name.setText("Brochet du Nord");
        AppRun.click(f.getView(), R.id.button);

        assertTrue(AppRun.shown(a) instanceof ContentMainActivity);
        assertEquals(1, races().size());
        // The id is unchanged, so saving updated the row rather than inserting a new one.
        assertEquals(id, races().get(0).getId());
        assertEquals("Brochet du Nord", races().get(0).getnompoisson());
        assertEquals("Brochet du Nord", text(rows(a).get(0), R.id.titre));
    }

    @Test
    public void deleteSpeciesWithItsCatches() throws Exception {
        int brochet = race("Brochet");
        int carpe = race("Carpe");
        catchOf(brochet);
        catchOf(brochet);
        catchOf(carpe);
        Fonction.creerdossier();
        File pic = new File(ext() + "menutemp/" + brochet + ".jpg");
        AppRun.jpeg(pic, 640, 480, Color.RED);
        MainActivity a = AppRun.start();

        AppRun.click(rows(a).get(0), R.id.supprime);
        // Answering negative keeps both species.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, races().size());

        AppRun.click(rows(a).get(0), R.id.supprime);
        // Answering positive deletes Brochet (row 0), its two catches and its picture file.
        answer(AlertDialog.BUTTON_POSITIVE);
        List<Trace> races = races();
        assertEquals(1, races.size());
        assertEquals("Carpe", races.get(0).getnompoisson());
        assertEquals(1, catches());
        assertFalse(pic.exists());
        List<View> rows = rows(a);
        assertEquals(1, rows.size());
        assertEquals("Carpe", text(rows.get(0), R.id.titre));
        // The header count follows the delete: 3 catches before, 1 after.
        assertEquals("1", text(header(a), R.id.textView8));

        // the last one gone: empty list hint back
        AppRun.click(rows.get(0), R.id.supprime);
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, races().size());
        assertEquals(0, catches());
        assertEquals(View.VISIBLE, a.findViewById(R.id.remove).getVisibility());
        assertEquals("0", text(header(a), R.id.textView8));
    }

    @Test
    public void nameShorterThanThreeIsNotSaved() {
        MainActivity a = AppRun.start();
        Fragment f = AppRun.open(a, R.id.nav_creer);
        EditText name = f.getView().findViewById(R.id.nompoisson);
        // An empty name or a 2-letter name keeps the form shown and saves nothing, and "Ide" with
        // 3 letters passes.
        for (String s : new String[]{"", "ab"}) {
            name.setText(s);
            AppRun.click(f.getView(), R.id.button);
            assertSame(f, AppRun.shown(a));
            assertEquals(0, races().size());
        }
        name.setText("Ide");
        AppRun.click(f.getView(), R.id.button);
        assertEquals("Ide", races().get(0).getnompoisson());

        // the same rule when renaming
        AppRun.click(rows(a).get(0), R.id.modif);
        Fragment m = AppRun.shown(a);
        ((EditText) m.getView().findViewById(R.id.nompoisson)).setText("Id");
        AppRun.click(m.getView(), R.id.button);
        assertSame(m, AppRun.shown(a));
        assertEquals("Ide", races().get(0).getnompoisson());
    }

    @Test
    public void notificationExtrasOpenTheirScreen() {
        assertTrue(AppRun.shown(AppRun.start(new Intent().putExtra("getfrag", "tchat"))) instanceof Chat);
        assertTrue(AppRun.shown(AppRun.start(new Intent().putExtra("getfrag", "poisson"))) instanceof Voirlespoissonsdistant);
        // An int getfragdata of 1 reaches the fragment as the string "1" under "data".
        Fragment com = AppRun.shown(AppRun.start(new Intent().putExtra("getfrag", "com").putExtra("getfragdata", 1)));
        assertTrue(com instanceof Voirlespoissonsdistantt);
        assertEquals("1", com.getArguments().getString("data"));
        assertTrue(AppRun.shown(AppRun.start(new Intent().putExtra("getfrag", "pvpvpv"))) instanceof Message);
    }

    static String ext() {
        // Ends with a slash, so callers append relative paths such as "moi/1.jpg".
        return Environment.getExternalStorageDirectory().getPath() + "/Android/data/syvonex.max.com.syvonex/";
    }

    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppRun.idle();
    }

    static View header(MainActivity a) {
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static List<View> rows(MainActivity a) {
        ListView list = AppRun.shown(a).getView().findViewById(R.id.list);
        // Lays the list out at 480×1600 so it creates child views, and only rows fitting that
        // height are returned.
        AppRun.layout(list, 480, 1600);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static int shown(View image) {
        return centre(((ImageView) image).getDrawable());
    }

    /** The centre pixel of a shown picture, snapped to pure colour (JPEG is lossy). */
    static int centre(android.graphics.drawable.Drawable d) {
        assertTrue("not a picture: " + d, d instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Each channel above 128 becomes 255 and the rest 0, so a decoded red pixel of (254, 1, 0)
        // reads as (255, 0, 0).
        return Color.rgb(Color.red(p) > 128 ? 255 : 0, Color.green(p) > 128 ? 255 : 0, Color.blue(p) > 128 ? 255 : 0);
    }

    static TpoissonBDD db() {
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        // The caller owns the opened database and must close it, as every helper below does.
        bdd.open();
        return bdd;
    }

    static int race(String name) {
        TpoissonBDD bdd = db();
        // The insert's returned id is narrowed to int, which is the id the catches and picture
        // files refer to.
        int id = (int) bdd.insertrace(name, "");
        bdd.close();
        return id;
    }

    static void catchOf(int race) {
        TpoissonBDD bdd = db();
        // A fixed catch tied to the given species id, so only its count matters to the tests.
        bdd.insertpoisson(new Tpoisson(0, race, "300", "500", "01/05/2020", "08:30", "45.1", "5.2", "Leurre", "1588314600", 0));
        bdd.close();
    }

    static List<Trace> races() {
        TpoissonBDD bdd = db();
        List<Trace> r = bdd.getallpoissons3p();
        bdd.close();
        return r;
    }

    static int catches() {
        TpoissonBDD bdd = db();
        // Counts catches across all species.
        int n = bdd.counteurtotal();
        bdd.close();
        return n;
    }
}
