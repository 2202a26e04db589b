/*
 * Exercises MainActivity's local screens under Robolectric: the species and catch lists leading to
 * the one-catch map, the all-catches map, the settings, profile and store-link screens, and the ad
 * banner with the consent answer. The static helpers open a short-lived TpoissonBDD for each call
 * to seed species and catches or read settings, so each read sees what the screens have written.
 * The ShadowAdView registered in the class config replaces real ad loading and only counts
 * requests. Several tests go offline first so only local behaviour is exercised.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Function;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Local screens: Onemap, Allmap, Parametres, Biographie, Myapp, ad banner and consent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ScreensTest.ShadowAdView.class, instrumentedPackages = "com.google.android.gms.ads")
public class ScreensTest {

    /** Counts the banner's ad loads, and those asking for non-personalised ads. */
    @Implements(AdView.class)
    public static class ShadowAdView extends ShadowView {
        /**
         * Static counters shared by every test; each test resets them right before the step it
         * counts.
         */
        static int loads, npa;

        @Implementation
        protected void loadAd(AdRequest request) {
            loads++;
            // A request for non-personalised ads carries an AdMobAdapter extras bundle; any such
            // bundle counts as one.
            if (request.getNetworkExtrasBundle(AdMobAdapter.class) != null) npa++;
        }
    }

    /**
     * Opens a DAO, applies f and closes it in finally, even when f throws.
     */
    static <T> T db(Function<TpoissonBDD, T> f) {
        TpoissonBDD b = new TpoissonBDD(AppRun.context());
        b.open();
        try {
            return f.apply(b);
        } finally {
            b.close();
        }
    }

    static int race(String name) {
        // The lambda returns insertrace's long boxed, so it is unboxed to long and then narrowed
        // to int.
        return (int) (long) db(b -> b.insertrace(name, ""));
    }

    static void prise(int race, String lat, String lng) {
        // Every seeded catch has the same measures and method; only species and place differ.
        db(b -> b.insertpoisson(new Tpoisson(0, race, "450", "1200", "12/05/2020", "08h15min", lat, lng, "Cuiller", "1589264100", 0)));
    }

    static View row(View root, int i) {
        ListView l = root.findViewById(R.id.list);
        // Builds the row view straight from the adapter, with no recycled view, so no layout pass
        // is needed.
        return l.getAdapter().getView(i, null, l);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static GoogleMap map(SupportMapFragment f) {
        GoogleMap[] m = new GoogleMap[1];
        // The map comes through a callback; idling the looper delivers it, and null is returned if
        // it never came.
        f.getMapAsync(g -> m[0] = g);
        AppRun.idle();
        return m[0];
    }

    static void offline() {
        // A null active network is what the app's checks read as offline.
        shadowOf((ConnectivityManager) AppRun.context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void catchMapShowsSpeciesAndDragMovesCatch() {
        AppRun.device();
        race("Brochet");
        int carpe = race("Carpe");
        prise(carpe, "54.323292", "10.139444"); // catch 1, of species 2
        MainActivity a = AppRun.start();
        // Species are sorted by name, so Carpe is row 1 after Brochet.
        View carpeRow = row(AppRun.shown(a).getView(), 1);
        assertEquals("Carpe", text(carpeRow, R.id.titre));
        carpeRow.performClick();
        AppRun.idle();
        // Row 0 is the only catch; its button opens the one-catch map.
        row(AppRun.shown(a).getView(), 0).findViewById(R.id.button).performClick();
        GoogleMap m = map(((Onemap) AppRun.shown(a)).mapFragment);
        assertEquals(1, m.getMarkers().size());
        Marker marker = m.getMarkers().get(0);
        // The marker title is the catch id.
        assertEquals("1", marker.getTitle());
        assertEquals(54.3233, marker.getPosition().latitude, 1e-4);
        assertEquals(10.1394, marker.getPosition().longitude, 1e-4);
        View info = m.getInfoWindowAdapter().getInfoContents(marker);
        assertEquals("Carpe", text(info, R.id.title));
        // The snippet uses the default length unit.
        assertTrue(text(info, R.id.snippet).contains("450 millimètres"));

        marker.setPosition(new LatLng(54.5, 10.25));
        // The drag-end callback is what saves the place, written back as the strings 54.5 and
        // 10.25.
        m.getOnMarkerDragListener().onMarkerDragEnd(marker);
        Tpoisson moved = db(b -> b.getallpoissonsparrace(carpe).get(0));
        assertEquals("54.5", moved.getlatitude());
        assertEquals("10.25", moved.getlongitude());

        a.onBackPressed(); // back to the catches list: the catch once, at its new place
        View list = AppRun.shown(a).getView();
        assertEquals(1, ((ListView) list.findViewById(R.id.list)).getAdapter().getCount());
        assertEquals("54.5", text(row(list, 0), R.id.latitude));
    }

    @Test
    public void allCatchesMapHasOneMarkerPerPlacedCatch() {
        AppRun.device();
        int brochet = race("Brochet"), carpe = race("Carpe");
        prise(brochet, "48.85", "2.35");
        prise(carpe, "45.76", "4.83");
        // With GPS off, the catch added below is saved with no place.
        shadowOf((LocationManager) AppRun.context().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity a = AppRun.start(); // catch 3 saved with no GPS fix: not on the map
        row(AppRun.shown(a).getView(), 0).performClick();
        AppRun.idle();
        // ajouter opens the catch form, whose button saves it, making three catches.
        AppRun.click(AppRun.shown(a).getView(), R.id.ajouter);
        AppRun.click(AppRun.shown(a).getView(), R.id.button);
        assertEquals(3, (int) db(TpoissonBDD::countfish));
        GoogleMap m = map(((Allmap) AppRun.open(a, R.id.nav_allmap)).mapFragment);
        assertEquals(2, m.getMarkers().size());
        // Markers are newest first: catch 2 comes before catch 1; catch 3 has no marker.
        Marker m2 = m.getMarkers().get(0), m1 = m.getMarkers().get(1); // newest first
        assertEquals("1", m1.getTitle());
        assertEquals("2", m2.getTitle());
        assertEquals(48.85, m1.getPosition().latitude, 1e-4);
        assertEquals(2.35, m1.getPosition().longitude, 1e-4);
        assertEquals(45.76, m2.getPosition().latitude, 1e-4);
        assertEquals(4.83, m2.getPosition().longitude, 1e-4);
        assertEquals("Brochet", text(m.getInfoWindowAdapter().getInfoContents(m1), R.id.title));
        assertEquals("Carpe", text(m.getInfoWindowAdapter().getInfoContents(m2), R.id.title));
    }

    @Test
    public void settingsSaveUnitsAndNotificationSwitches() {
        AppRun.device();
        MainActivity a = AppRun.start();
        View v = AppRun.open(a, R.id.nav_parametres).getView();
        // Default units and switch states before any save.
        assertEquals("millimètres", text(v, R.id.longueur));
        assertEquals("gramme(s)", text(v, R.id.poids));
        int[] ids = {R.id.chat, R.id.poisson, R.id.com, R.id.pv};
        boolean[] before = {false, true, true, true};
        for (int i = 0; i < 4; i++) {
            Switch s = v.findViewById(ids[i]);
            assertEquals(before[i], s.isChecked());
            // Each click flips its switch from the state in before.
            s.performClick();
        }
        ((EditText) v.findViewById(R.id.longueur)).setText("cm");
        ((EditText) v.findViewById(R.id.poids)).setText("kg");
        // Saving returns to ContentMainActivity and writes the units typed above.
        AppRun.click(v, R.id.sauvegarder);
        assertTrue(AppRun.shown(a) instanceof ContentMainActivity);
        assertEquals("cm", db(TpoissonBDD::getlongueur));
        assertEquals("kg", db(TpoissonBDD::getpoids));
        int[] notif = db(b -> new int[]{b.getnotiftchat(), b.getnotifpoisson(), b.getnotifcom(), b.getnotifpv()});
        v = AppRun.open(a, R.id.nav_parametres).getView();
        assertEquals("cm", text(v, R.id.longueur));
        for (int i = 0; i < 4; i++) {
            // The stored flag is 1 where the switch ended on, the opposite of before.
            assertEquals(before[i] ? 0 : 1, notif[i]);
            assertEquals(!before[i], ((Switch) v.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void profileSavesPseudoAboutAndPhotoOnceTermsAccepted() throws Exception {
        AppRun.device();
        offline(); // local parts only
        MainActivity a = AppRun.start();
        Biographie bio = (Biographie) AppRun.open(a, R.id.nav_biographie);
        View v = bio.getView();
        assertEquals("Anonyme", text(v, R.id.pseudo));
        // With terms not yet accepted, the first tap only shows the terms dialog.
        AppRun.click(v, R.id.sauvegarder); // first action: the terms
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        assertEquals(1, (int) db(TpoissonBDD::getcondition));
        assertEquals("Anonyme", db(TpoissonBDD::getpseudo)); // that tap saved nothing
        // The profile screen stays open after accepting.
        assertSame(bio, AppRun.shown(a));

        AppRun.click(v, R.id.photo);
        // The photo button starts the camera for a result, asking it to write to moi/1.jpg.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File moi = new File(Environment.getExternalStorageDirectory(), "Android/data/syvonex.max.com.syvonex/moi/1.jpg");
        assertTrue(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith("moi/1.jpg"));
        Bitmap shot = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(moi)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 1888 with null data: the picture is read from the output file written
        // above.
        bio.onActivityResult(1888, Activity.RESULT_OK, null);
        assertEquals(200, BitmapFactory.decodeFile(moi.getPath()).getWidth()); // re-encoded from the 100x100 decode
        assertNotNull(((BitmapDrawable) ((ImageView) v.findViewById(R.id.circleImageView)).getDrawable()).getBitmap());

        ((EditText) v.findViewById(R.id.pseudo)).setText("Maxou");
        ((EditText) v.findViewById(R.id.apropos)).setText("Brochet au leurre");
        AppRun.click(v, R.id.sauvegarder);
        assertTrue(AppRun.shown(a) instanceof ContentMainActivity);
        assertEquals("Maxou", db(TpoissonBDD::getpseudo));
        assertEquals("Brochet au leurre", db(TpoissonBDD::getapropos));
        ImageView header = a.findViewById(R.id.imageView);
        // The drawer header picture is refreshed with the saved 200-wide photo.
        assertEquals(200, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
        v = AppRun.open(a, R.id.nav_biographie).getView();
        assertEquals("Maxou", text(v, R.id.pseudo));
        assertEquals("Brochet au leurre", text(v, R.id.apropos));
    }

    @Test
    public void profileTermsRefusedBlockEveryActionAndShortPseudoIsNotSaved() {
        AppRun.device();
        offline();
        MainActivity a = AppRun.start();
        View v = AppRun.open(a, R.id.nav_biographie).getView();
        // Each of the three actions must show the terms first.
        for (int id : new int[]{R.id.photo, R.id.gallerie, R.id.sauvegarder}) {
            AppRun.click(v, id);
            AlertDialog terms = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(terms.isShowing());
            terms.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            AppRun.idle();
            // Declining starts no activity.
            assertNull(shadowOf(a).getNextStartedActivity());
            // Clears the latest dialog so the next check sees only its own dialog.
            ShadowAlertDialog.reset();
        }
        ((EditText) v.findViewById(R.id.pseudo)).setText("Maxou"); // typing asks too
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, (int) db(TpoissonBDD::getcondition));
        assertEquals("Anonyme", db(TpoissonBDD::getpseudo));
        // Accepts the terms straight in the database for the rest of the test.
        db(TpoissonBDD::updatecondiction);

        ((EditText) v.findViewById(R.id.pseudo)).setText("ab");
        // A two-letter pseudo is not saved and the screen stays on Biographie.
        AppRun.click(v, R.id.sauvegarder);
        assertTrue(AppRun.shown(a) instanceof Biographie);
        assertEquals("Anonyme", db(TpoissonBDD::getpseudo));
    }

    @Test
    public void profilePhotoFromMissingOrPathlessPictures() throws Exception {
        AppRun.device();
        offline();
        db(TpoissonBDD::updatecondiction);
        MainActivity a = AppRun.start();
        Biographie bio = (Biographie) AppRun.open(a, R.id.nav_biographie);
        View v = bio.getView();
        File moi = new File(Environment.getExternalStorageDirectory(), "Android/data/syvonex.max.com.syvonex/moi/1.jpg");
        SpeciesTest.answer(a, bio, R.id.photo, new Intent()); // the camera says OK but left no picture
        // The gallery provider answers with a path to a file that does not exist.
        AppRun.Gallery.path = new File(Environment.getExternalStorageDirectory(), "DCIM/deleted.jpg").getPath();
        org.robolectric.Robolectric.setupContentProvider(AppRun.Gallery.class, "media");
        SpeciesTest.answer(a, bio, R.id.gallerie, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Neither empty answer writes a photo, and the launcher icon stays shown.
        assertFalse(moi.exists());
        assertEquals(R.mipmap.ic_launcher, shadowOf(((ImageView) v.findViewById(R.id.circleImageView)).getDrawable()).getCreatedFromResId());

        SpeciesTest.Pathless.picture = new File(Environment.getExternalStorageDirectory(), "DCIM/cloud.jpg");
        AppRun.jpeg(SpeciesTest.Pathless.picture, 400, 300, Color.BLUE);
        // The provider returns no cursor, so no path is known and the picture can only come from
        // the content stream.
        SpeciesTest.Pathless.column = null; // no cursor at all
        org.robolectric.Robolectric.setupContentProvider(SpeciesTest.Pathless.class, "photos");
        SpeciesTest.answer(a, bio, R.id.gallerie, new Intent().setData(Uri.parse("content://photos/1")));
        // The blue picture is shown and saved, re-encoded 200 pixels wide.
        assertEquals(Color.BLUE, SpeciesTest.shown(v.findViewById(R.id.circleImageView)));
        assertEquals(200, BitmapFactory.decodeFile(moi.getPath()).getWidth());
    }

    @Test
    public void myAppsOpenTheirStorePagesOrSayWhyNot() {
        AppRun.device();
        MainActivity a = AppRun.start();
        View v = AppRun.open(a, R.id.nav_myapp).getView();
        // Each button opens the store page of its app by package id.
        AppRun.click(v, R.id.geomushroom);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("market://details?id=geomushroom.max.com.geomushroom", i.getDataString());
        AppRun.click(v, R.id.fishingutility);
        assertEquals("market://details?id=ultimatefishing.max.com.ultimatefishing", shadowOf(a).getNextStartedActivity().getDataString());

        // Starting an activity that nothing resolves now throws; the screen turns that into a
        // toast.
        shadowOf(a.getApplication()).checkActivities(true); // no Google Play: no fallback, a toast
        AppRun.click(v, R.id.geomushroom);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        offline();
        AppRun.click(v, R.id.fishingutility);
        // Offline, the same click gives a network toast and starts nothing.
        assertEquals("internet error", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void catchFormAdFollowsTheStoredConsentAnswer() {
        AppRun.device();
        // The consent answer is stored before start, so the form reads it when it builds its
        // request.
        com.google.ads.consent.ConsentInformation.getInstance(AppRun.context()).setConsentStatus(com.google.ads.consent.ConsentStatus.NON_PERSONALIZED); // the user's "no"
        race("Brochet");
        MainActivity a = AppRun.start();
        row(AppRun.shown(a).getView(), 0).performClick();
        AppRun.idle();
        // Reset after the list screens, so only the form's banner is counted.
        ShadowAdView.loads = ShadowAdView.npa = 0;
        AppRun.click(AppRun.shown(a).getView(), R.id.ajouter);
        assertTrue(AppRun.shown(a) instanceof Ajoutobjet);
        assertEquals(1, ShadowAdView.loads);
        assertEquals("non-personalised request", 1, ShadowAdView.npa);
    }

    @Test
    public void adBannerWhileUnpaidAndConsentAnswerReadBack() {
        AppRun.device();
        offline(); // the leaderboard's server side is not this test's
        ShadowAdView.loads = 0;
        MainActivity a = AppRun.start();
        Classement c = (Classement) AppRun.open(a, R.id.nav_classement);
        // Unpaid: the remove-ads button shows and the banner loads.
        assertEquals(View.VISIBLE, c.getView().findViewById(R.id.remove).getVisibility());
        assertTrue(ShadowAdView.loads > 0);
        assertFalse(c.mShowNonPersonalizedAdRequests); // consent UNKNOWN at first
        int[] buttons = {R.id.btn_eu_consent_no, R.id.btn_eu_consent_yes};
        // Pass 0 answers no, pass 1 yes; reopening the screen reads the stored answer back.
        for (int i = 0; i < 2; i++) {
            c.showMyConsentDialog(false); // public; no screen of the app calls it
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(buttons[i]).performClick();
            AppRun.idle();
            assertFalse(d.isShowing());
            ShadowAdView.loads = ShadowAdView.npa = 0;
            c = (Classement) AppRun.open(a, R.id.nav_classement);
            assertEquals(i == 0, c.mShowNonPersonalizedAdRequests); // "no" -> non-personalised ads
            assertEquals(1, ShadowAdView.loads); // one ad request, as the answer asks
            assertEquals(i == 0 ? 1 : 0, ShadowAdView.npa);
        }

        // Marks the device as paid.
        db(TpoissonBDD::updatepay); // nothing in the app sets it: the paid branch
        ShadowAdView.loads = 0;
        View v = AppRun.open(a, R.id.nav_classement).getView();
        // Paid: the remove button is hidden and no ad is requested.
        assertEquals(View.GONE, v.findViewById(R.id.remove).getVisibility());
        assertEquals(0, ShadowAdView.loads);
    }
}
