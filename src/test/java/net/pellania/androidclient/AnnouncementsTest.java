package net.pellania.androidclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.newdesign.lists.announcements.AnnouncementsFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A colleague's announcement shows under More, Announcements, and reading it there marks it read on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class AnnouncementsTest {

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
        int bob = server.state().invite(me, "bob@news.test", "Bob", "Stone");
        server.state().activate(bob, StandInAccount.PASSWORD);
        long news = server.state().createAnnouncement(bob, "Office closed on Friday");
        StandInAccount.storeSignedIn(email, me);
        assertFalse(server.state().isReadBy(news, me));

        FragmentActivity activity = StandInAccount.startAtRoot();
        assertFalse(server.state().isReadBy(news, me));
        StandInAccount.openTab(activity, R.id.nd_tab_more);
        Screen.click(activity, "Announcements");
        StandInAccount.waitForScreen(activity, AnnouncementsFragment.class);
        StandInAccount.waitForText(activity, "Office closed on Friday");
        assertTrue(Screen.texts(activity).contains("Bob Stone"));

        StandInAccount.waitFor(activity, "the announcement read on the server", () -> server.state().isReadBy(news, me));
    }
}
