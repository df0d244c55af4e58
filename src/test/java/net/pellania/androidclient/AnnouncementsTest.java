/*
 * Runs the app under Robolectric against one StandInServer started for the whole class. Each test
 * resets the server, seeds the user, an activated colleague and an announcement through it, stores
 * a signed-in session, and then drives the UI from the root screen. The assertions check both the
 * server's records and the views shown.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementsFragment;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A colleague's announcement shows under More, Announcements, and reading it there marks it read on the server; the user's own new one shows in the open feed; its files show as cards. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AnnouncementsTest {

    /**
     * Shared by both tests, so each test resets its state before seeding.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aColleaguesAnnouncementIsReadInAnnouncements() throws Exception {
        server.state().reset();
        String email = "ann@news.test";
        int me = StandInAccount.signUp(server, email);
        // Bob is invited by the user and then activated with the shared password, so he can author
        // the announcement.
        int bob = server.state().invite(me, "bob@news.test", "Bob", "Stone");
        server.state().activate(bob, StandInAccount.PASSWORD);
        long news = server.state().createAnnouncement(bob, "Office closed on Friday");
        StandInAccount.storeSignedIn(email, me);
        // Checked before the app starts, so a later read mark can come only from the app.
        assertFalse(server.state().isReadBy(news, me));

        FragmentActivity activity = StandInAccount.startAtRoot();
        // Still unread after reaching the root screen; opening the app alone must not mark it.
        assertFalse(server.state().isReadBy(news, me));
        StandInAccount.openTab(activity, R.id.nd_tab_more);
        Screen.click(activity, "Announcements");
        StandInAccount.waitForScreen(activity, AnnouncementsFragment.class);
        StandInAccount.waitForText(activity, "Office closed on Friday");
        assertTrue(Screen.texts(activity).contains("Bob Stone"));

        // The read mark reaches the server asynchronously, so it is polled rather than asserted at
        // once.
        StandInAccount.waitFor(activity, "the announcement read on the server", () -> server.state().isReadBy(news, me));

        // The user's own new announcement, once sent, shows in the open feed.
        Screen.click(activity, "New announcement");
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        ((TextView) activity.findViewById(R.id.taskTitleEditText)).setText("Lunch at noon");
        // Idles after the text change so that it is processed before the send button is tapped.
        Screen.idle();
        Screen.tap(activity.findViewById(R.id.sendButton));
        StandInAccount.waitForScreen(activity, AnnouncementsFragment.class);
        // The title is matched by prefix, so the item still passes when its text continues past
        // the title.
        StandInAccount.waitFor(activity, "the new announcement on the server and in the feed", () -> server.state().taskIdsOf(me).size() == 2
            && Screen.texts(activity).stream().anyMatch(text -> text.startsWith("Lunch at noon")));
    }

    /** Bob's announcement with three pictures: they show as cards in one row, each picture filling its card. */
    @Test
    public void anAnnouncementsFilesShowAsCardsInARow() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@cards.test");
        int bob = server.state().invite(me, "bob@cards.test", "Bob", "Stone");
        server.state().activate(bob, StandInAccount.PASSWORD);
        long news = server.state().createAnnouncement(bob, "The new parking rules");
        // PNG bytes decoded from Base64; the same bytes are attached under three different file
        // names.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        for (String name : new String[]{"gate.png", "map.png", "sign.png"}) server.state().attachToTask(news, name, png);
        StandInAccount.storeSignedIn("ann@cards.test", me);

        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.openTab(activity, R.id.nd_tab_more);
        Screen.click(activity, "Announcements");
        StandInAccount.waitForScreen(activity, AnnouncementsFragment.class);
        // Polls until exactly three pictures are shown before any layout is measured.
        StandInAccount.waitFor(activity, "the three files", () -> Screen.views(activity.getWindow().getDecorView()).stream()
            .filter(v -> v.getId() == R.id.nd_fc_picture && v.isShown()).count() == 3);
        List<View> cards = Screen.views(activity.getWindow().getDecorView()).stream()
            .filter(v -> v.getId() == R.id.filecard).collect(Collectors.toList());
        assertEquals(3, cards.size());
        for (View card : cards) {
            // Equal tops put every card in one row.
            assertEquals(cards.get(0).getTop(), card.getTop());
            // Each picture must be at least 80% of its card's width; for example, a 200 px card
            // needs a picture of 160 px or more.
            assertTrue(card.findViewById(R.id.nd_fc_picture).getWidth() >= card.getWidth() * 0.8);
        }
    }
}
