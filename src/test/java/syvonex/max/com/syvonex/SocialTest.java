/*
 * Robolectric tests that drive the app's online screens against BackendStandIn, switching between
 * simulated devices with AppRun.device and restarting MainActivity as each one. One device posts
 * catches, chat lines or private messages, and the test then checks what another device sees in
 * the leaderboard, public chat, inbox or conversation lists. State is shared through the backend
 * object and the app's local database, so the order of device switches inside a test matters.
 * Static helpers cover the common steps: send text and accept the terms dialog if it appears,
 * drain the serial AsyncTask queue, advance the main looper for the chat timer, and build rows
 * straight from a list's adapter. BackendStandIn.down is a static flag that makes the server fail,
 * and every test that sets it clears it in a finally block.
 */
package syvonex.max.com.syvonex;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.FutureTask;

import syvonex.backend.BackendStandIn;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Online social jobs through the backend stand-in: leaderboard, public chat, private messages, profile sync. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialTest {

    @Test
    public void leaderboardListsEachDevicesPostedStatsAndTheTotal() {
        AppRun.device("lb-a");
        catches(2);
        poll();
        AppRun.device("lb-b");
        catches(1); // same app data: this device has 3
        poll();
        MainActivity m = AppRun.start();
        View c = loaded(m, R.id.nav_classement).getView();
        ListView list = c.findViewById(R.id.list);
        // The total of 5 is lb-a's 2 catches plus lb-b's 3, because lb-b's single new catch joined
        // the 2 already in the shared local database.
        assertEquals("5", text(c, R.id.total));
        // laid out at a phone's size, the rows show under the unpaid user's banner
        AppRun.layout(m.getWindow().getDecorView(), 360, 640);
        assertTrue(list.getChildCount() >= 2);
        View second = list.getChildAt(1);
        int[] at = new int[2];
        second.getLocationInWindow(at);
        // at[1] is the row's top in window coordinates, so top plus height must stay within the
        // 640 px screen for the second row to be fully visible.
        assertTrue(second.getHeight() > 0 && at[1] + second.getHeight() <= 640);
        // rank searches the adapter from the bottom by android id, so these assertions do not
        // depend on where earlier tests' rows sit.
        View a = row(list, rank(list, "lb-a")), b = row(list, rank(list, "lb-b"));
        assertEquals("1", text(b, R.id.rang));
        assertEquals("3", text(b, R.id.total));
        assertEquals("Brochet 3", text(b, R.id.poissons).trim());
        assertEquals("2", text(a, R.id.rang));
        assertEquals("2", text(a, R.id.total));
        int n = list.getCount();
        FeedTest.backTo(m); // back to the same leaderboard: each row and the total once
        View again = AppRun.shown(m).getView();
        // The reload after going back is asynchronous, so the counts are read only once the
        // progress view is hidden.
        AppRun.until(() -> again.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        assertEquals("5", text(again, R.id.total));
        // The same count as before shows that returning to the screen did not append the rows a
        // second time.
        assertEquals(n, ((ListView) again.findViewById(R.id.list)).getCount());
    }

    @Test
    public void chatLoadsSendsAndTenSecondRefreshBringsNewMessages() {
        // b speaks first, so a's chat loads with b's line as its last row.
        Chat b = chat(as("ch-b"));
        say(b, "Ça mord ici ?");
        Chat a = chat(as("ch-a"));
        ListView list = a.getView().findViewById(R.id.list);
        int n = list.getCount();
        assertEquals("Ça mord ici ?", text(row(list, n - 1), R.id.message));
        // The '&' and '+' check that these characters arrive unchanged after sending.
        say(a, "Oui, au pont & + loin");
        refresh();
        assertEquals(n + 1, list.getCount());
        assertEquals("Oui, au pont & + loin", text(row(list, n), R.id.message));
        say(b, "J'arrive");
        // b's new line does not appear in a's open list until the next timed refresh.
        assertEquals(n + 1, list.getCount());
        refresh();
        assertEquals(n + 2, list.getCount());
        assertEquals("J'arrive", text(row(list, n + 1), R.id.message));
    }

    @Test
    public void chatRowOpensConversationAndItsMessageReachesPeersInboxUnreadFirstThenRead() {
        MainActivity b = as("pv-b");
        Chat cb = chat(b);
        say(cb, "b ici");
        refresh();
        ListView own = cb.getView().findViewById(R.id.list);
        row(own, own.getCount() - 1).performClick();
        AppRun.idle();
        assertTrue(AppRun.shown(b) instanceof Chat); // own row: no conversation with oneself
        MainActivity a = as("pv-a");
        Ecrire e = conversation(a, "pv-b");
        // The conversation carries the sender's own id under "idfacebook" and the peer's id under
        // "idfacebookdestinataire", as conversation() checks.
        assertEquals("pv-a", e.getArguments().getString("idfacebook"));
        write(e, "Salut b, ça mord ?");
        assertEquals(1, list(e).getCount());
        // A successful send clears the edit field.
        assertEquals("", text(e.getView(), R.id.messagedit));
        // c also writes to b, so b's inbox holds two unread conversations.
        write(conversation(as("pv-c"), "pv-b"), "De c");
        MainActivity b2 = as("pv-b");
        ListView inbox = inbox(b2);
        assertEquals(2, inbox.getCount());
        assertEquals("De c", text(row(inbox, 0), R.id.message)); // newest first while both unread
        row(inbox, 0).performClick(); // opening marks it read
        // drain lets both the mark-as-read request and the conversation load finish before the
        // list is read.
        drain();
        Ecrire withC = (Ecrire) AppRun.shown(b2);
        AppRun.until(() -> list(withC).getCount() == 1);
        inbox = inbox(b2);
        // Once c's conversation is read, a's unread one sorts first, even though c's message is
        // newer.
        View unread = row(inbox, 0), read = row(inbox, 1);
        assertEquals("Salut b, ça mord ?", text(unread, R.id.message));
        // Unread rows get the green #A9F5A9 background and read rows get white.
        assertEquals(Color.parseColor("#A9F5A9"), color(unread));
        assertEquals("De c", text(read, R.id.message));
        assertEquals(Color.WHITE, color(read));
        unread.performClick();
        drain();
        Ecrire withA = (Ecrire) AppRun.shown(b2);
        AppRun.until(() -> list(withA).getCount() == 1);
        assertEquals("Salut b, ça mord ?", text(row(list(withA), 0), R.id.message));
        inbox = inbox(b2);
        assertEquals(Color.WHITE, color(row(inbox, 0)));
        assertEquals(Color.WHITE, color(row(inbox, 1)));
    }

    @Test
    public void inboxDeleteHidesConversationAndBlockStopsPeerSending() {
        say(chat(as("bl-b")), "b ici");
        write(conversation(as("bl-a"), "bl-b"), "premier");
        write(conversation(as("bl-c"), "bl-b"), "de c");
        MainActivity b = as("bl-b");
        ListView inbox = inbox(b);
        assertEquals(2, inbox.getCount());
        answer(row(inbox, 0), DialogInterface.BUTTON_POSITIVE); // delete bl-c's conversation
        // The open list drops the row at once, and reloading the inbox confirms the server deleted
        // it too.
        assertEquals(1, inbox.getCount());
        inbox = inbox(b);
        assertEquals(1, inbox.getCount());
        assertEquals("premier", text(row(inbox, 0), R.id.message));
        answer(row(inbox, 0), DialogInterface.BUTTON_NEUTRAL); // delete and block bl-a
        inbox = inbox(b);
        assertEquals(0, inbox.getCount());
        // rien is the empty-inbox hint, shown once the last conversation is gone.
        assertEquals(View.VISIBLE, b.findViewById(R.id.rien).getVisibility());

        Ecrire blocked = conversation(as("bl-a"), "bl-b");
        // The blocked sender still sees its earlier message, but the new one is refused with the
        // tubloque toast and not added.
        assertEquals(1, list(blocked).getCount());
        write(blocked, "encore");
        assertEquals(AppRun.context().getString(R.string.tubloque), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(blocked).getCount());
        Ecrire deleted = conversation(as("bl-c"), "bl-b"); // deleted, not blocked: may write again
        write(deleted, "re");
        assertEquals(2, list(deleted).getCount());
        inbox = inbox(as("bl-b"));
        assertEquals(1, inbox.getCount());
        assertEquals("re", text(row(inbox, 0), R.id.message));
    }

    @Test
    public void profilePseudoAboutPhotoReachServerAndShowInChatInboxLeaderboard() throws Exception {
        say(chat(as("pf-b")), "b ici");
        MainActivity a = as("pf-a");
        Biographie bio = (Biographie) AppRun.open(a, R.id.nav_biographie);
        // type answers the terms dialog if editing the field first triggers it.
        type(bio, R.id.pseudo, "Zoé Pêche");
        type(bio, R.id.apropos, "Carnassiers du lac");
        AppRun.click(bio.getView(), R.id.photo);
        // The camera request must target moi/1.jpg, which the test then writes itself.
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().endsWith("moi/1.jpg"));
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(),
                "Android/data/syvonex.max.com.syvonex/moi/1.jpg"))) { // the file behind EXTRA_OUTPUT
            // A 64×48 picture, so its height of 48 later proves the avatar served to the chat is
            // this upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 1888 is handed straight to the fragment, because the test wrote the picture
        // instead of running a camera.
        bio.onActivityResult(1888, Activity.RESULT_OK, null);
        drain();
        // No screen shows the about text, so it is checked in the server's own user map.
        assertEquals("Carnassiers du lac", serverUser("pf-a").get("apropos"));

        Chat chat = chat(a);
        say(chat, "Me voilà");
        refresh();
        ListView list = chat.getView().findViewById(R.id.list);
        assertEquals("Zoé Pêche", text(row(list, list.getCount() - 1), R.id.name));
        Tuser me = (Tuser) list.getAdapter().getItem(list.getCount() - 1);
        try (InputStream in = new URL(me.getphoto()).openStream()) { // the avatar the row loads
            assertEquals(48, BitmapFactory.decodeStream(in).getHeight());
        }

        write(conversation(a, "pf-b"), "coucou");
        ListView inbox = inbox(as("pf-b"));
        assertEquals("Zoé Pêche", text(row(inbox, 0), R.id.name));

        // Polling as pf-a posts its stats, so pf-a appears on the leaderboard with the profile
        // name and the photo "pf-a.jpg".
        AppRun.device("pf-a");
        poll();
        ListView board = loaded(AppRun.start(), R.id.nav_classement).getView().findViewById(R.id.list);
        int i = rank(board, "pf-a");
        assertEquals("Zoé Pêche", text(row(board, i), R.id.name));
        assertEquals("pf-a.jpg", ((Classementdistant) board.getAdapter().getItem(i)).getphoto());
    }

    @Test
    public void emptyMessagesAreNotSent() {
        say(chat(as("em-b")), "b ici");
        Chat a = chat(as("em-a"));
        ListView list = a.getView().findViewById(R.id.list);
        int n = list.getCount();
        say(a, "");
        // An empty chat line only raises the c1 toast, and the refresh below shows nothing was
        // posted.
        assertEquals(AppRun.context().getString(R.string.c1), ShadowToast.getTextOfLatestToast());
        refresh();
        assertEquals(n, list.getCount());
        Ecrire e = conversation(as("em-a"), "em-b");
        write(e, "");
        // An empty private message leaves the conversation empty.
        assertEquals(0, list(e).getCount());
    }

    @Test
    public void chatSendWithoutNetworkOrServerSaysSoAndKeepsTheMessage() {
        MainActivity m = as("nf-a");
        View v = chat(m).getView(), decor = m.getWindow().getDecorView();
        String no = m.getString(R.string.nointernet);
        ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the send is refused locally, before any server call.
        shadowOf(cm).setActiveNetworkInfo(null);
        send(v, R.id.editText, R.id.button3, "hors ligne");
        assertTrue(FeedTest.has(decor, no));
        // The send button stays clickable after a failure, so the user can retry.
        assertTrue(v.findViewById(R.id.button3).isClickable());
        shadowOf(cm).setActiveNetworkInfo(net);
        // Five seconds of looper time let the first snackbar go, so the later check sees a new
        // one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5)); // the snackbar goes
        BackendStandIn.down = true;
        try {
            send(v, R.id.editText, R.id.button3, "serveur loin");
        } finally {
            BackendStandIn.down = false;
        }
        assertTrue(FeedTest.has(decor, no));
        // When the server is down, the typed text stays in the field.
        assertEquals("serveur loin", text(v, R.id.editText));
        assertTrue(v.findViewById(R.id.button3).isClickable());
    }

    @Test
    public void conversationAndInboxWithServerDownSaySoAndKeepTheMessage() {
        say(chat(as("nf-c")), "c ici");
        MainActivity a = as("nf-d");
        ListView list = chat(a).getView().findViewById(R.id.list);
        String no = a.getString(R.string.nointernet);
        BackendStandIn.down = true;
        try {
            // With the server down, tapping a chat row still opens the conversation, and its load
            // fails with the nointernet toast.
            row(list, list.getCount() - 1).performClick();
            AppRun.idle();
            Ecrire e = (Ecrire) AppRun.shown(a);
            AppRun.until(() -> e.getView().findViewById(R.id.progress).getVisibility() != View.VISIBLE);
            assertEquals(no, ShadowToast.getTextOfLatestToast());
            // The toast is reset so the next assertion can only see a toast raised by the send.
            ShadowToast.reset();
            write(e, "perdu ?");
            assertEquals(no, ShadowToast.getTextOfLatestToast());
            assertEquals(0, list(e).getCount());
            assertEquals("perdu ?", text(e.getView(), R.id.messagedit));
            inbox(a); // loaded: the progress goes
            assertTrue(FeedTest.has(a.getWindow().getDecorView(), no));
        } finally {
            BackendStandIn.down = false;
        }
        // After the server is back, nf-c's empty inbox shows the failed message never reached it.
        assertEquals(0, inbox(as("nf-c")).getCount());
    }

    @Test
    public void leavingConversationAndInboxBeforeTheyLoadIsNoCrash() throws Exception {
        say(chat(as("lv-b")), "b ici");
        MainActivity a = as("lv-a");
        ListView list = chat(a).getView().findViewById(R.id.list);
        java.lang.reflect.Field inst = BackendStandIn.class.getDeclaredField("inst");
        inst.setAccessible(true);
        // While the test thread holds the monitor of the backend's inst object, any backend code
        // that synchronizes on it waits until the block ends.
        synchronized (inst.get(null)) { // the server answers only once both screens are left
            row(list, list.getCount() - 1).performClick();
            assertTrue(AppRun.shown(a) instanceof Ecrire);
            AppRun.open(a, R.id.nav_message);
            AppRun.open(a, R.id.nav_chat);
        }
        // The held responses now arrive after both fragments were replaced, and the test passes if
        // none of them throws.
        drain();
        assertTrue(AppRun.shown(a) instanceof Chat);
    }

    static MainActivity as(String androidId) {
        AppRun.device(androidId);
        return AppRun.start();
    }

    /** Waits for the AsyncTasks queued so far (they run one after another), then their results. */
    static void drain() {
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> mark = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(mark);
            AppRun.until(mark::isDone);
        }
        AppRun.idle();
    }

    /** The chat's 10 s timer. */
    static void refresh() {
        // idleFor runs main-looper callbacks due within 10 s, which fires the chat's timer once,
        // and drain then waits for the fetch it started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        drain();
    }

    /** The first online action asks to accept the terms; the user says yes and acts again. */
    static boolean acceptTerms() {
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns false when no dialog exists or the latest one is already dismissed, so callers
        // do not repeat their action.
        if (d == null || !d.isShowing()) return false;
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.idle();
        return true;
    }

    /** Opens a drawer entry and waits until its list is loaded (progress hidden). */
    static Fragment loaded(MainActivity a, int nav) {
        Fragment f = AppRun.open(a, nav);
        // The list is read only once the progress view is hidden, which is how the screens signal
        // a finished load.
        AppRun.until(() -> f.getView().findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return f;
    }

    static Chat chat(MainActivity a) {
        return (Chat) loaded(a, R.id.nav_chat);
    }

    static void say(Chat c, String text) {
        send(c.getView(), R.id.editText, R.id.button3, text);
    }

    static void send(View v, int edit, int button, String text) {
        ((EditText) v.findViewById(edit)).setText(text);
        AppRun.click(v, button);
        // When the terms dialog appeared, the first click only opened it, so the send is clicked
        // again after accepting.
        if (acceptTerms()) AppRun.click(v, button);
        drain();
    }

    /** Taps the peer's row in the public chat and waits for the conversation. */
    static Ecrire conversation(MainActivity a, String peer) {
        ListView list = chat(a).getView().findViewById(R.id.list);
        int i = list.getCount() - 1;
        while (!((Tuser) list.getAdapter().getItem(i)).getidandroid().equals(peer)) i--;
        row(list, i).performClick();
        AppRun.idle();
        Ecrire e = (Ecrire) AppRun.shown(a);
        assertEquals(peer, e.getArguments().getString("idfacebookdestinataire"));
        AppRun.until(() -> e.getView().findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        return e;
    }

    static void write(Ecrire e, String text) {
        send(e.getView(), R.id.messagedit, R.id.send, text);
    }

    static ListView inbox(MainActivity a) {
        return loaded(a, R.id.nav_message).getView().findViewById(R.id.list);
    }

    /** Taps the row's supprime control and answers the dialog with the given button. */
    static void answer(View row, int button) {
        row.findViewById(R.id.supprime).performClick();
        AppRun.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        drain();
    }

    static void type(Fragment f, int id, String text) {
        EditText t = f.getView().findViewById(id);
        t.setText(text);
        // Setting the same text again repeats the change that the terms dialog interrupted.
        if (acceptTerms()) t.setText(text);
        drain();
    }

    static int rank(ListView board, String id) {
        int i = board.getCount() - 1;
        while (!((Classementdistant) board.getAdapter().getItem(i)).getidandroid().equals(id)) i--;
        return i;
    }

    static void catches(int n) {
        TpoissonBDD bdd = new TpoissonBDD(AppRun.context());
        bdd.open();
        // The species row is added only on an empty table, so repeated calls add catches without
        // duplicating Brochet.
        if (bdd.countrace() == 0) bdd.insertrace("Brochet", "");
        for (int i = 0; i < n; i++) bdd.insertpoisson(new Tpoisson(0, 1, "600", "2000", "01/06/2024", "08h00", "45.1", "5.2", "", "0", 0));
        bdd.close();
    }

    /** The notification poll as JobScheduler runs it: it posts this device's stats. */
    static void poll() {
        MyJobService job = Robolectric.buildService(MyJobService.class).create().get();
        job.onStartJob(null);
        // onStartJob gets a null JobParameters here, and the test waits until the HAHA2 task
        // reaches FINISHED.
        AppRun.until(() -> job.HAHA2.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** No screen reads the about text back: what the server holds for a user. */
    static Map<?, ?> serverUser(String id) throws Exception {
        java.lang.reflect.Field inst = BackendStandIn.class.getDeclaredField("inst"), users = BackendStandIn.class.getDeclaredField("users");
        inst.setAccessible(true);
        users.setAccessible(true);
        // Reads the private users map by reflection and returns the entry for this id, or null
        // when the server has none.
        return (Map<?, ?>) ((Map<?, ?>) users.get(inst.get(null))).get(id);
    }

    static ListView list(Ecrire e) {
        return e.getView().findViewById(R.id.list);
    }

    static View row(ListView list, int i) {
        // Passing null as convertView builds a fresh row, so rows outside the visible area can be
        // read too.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int color(View row) { // row root: linearvu
        // Fails with ClassCastException if the row background is not a plain colour.
        return ((ColorDrawable) row.getBackground()).getColor();
    }
}
