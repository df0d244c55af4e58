package net.pellania.androidclient;

import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.knowledge_base.present.KnowledgeBaseFragment;
import net.pellania.androidclient.newdesign.task_list.view.SyncableTaskListFragmentNd;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Knowledge base tab shows a topic added on the server; its article opens with its text, and Back goes up a level. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KnowledgeBaseTabTest {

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
    public void tabShowsAnArticleAddedOnTheServer() throws Exception {
        server.state().reset();
        String email = "ann@kb.test";
        int me = StandInAccount.signUp(server, email);
        int orgId = server.state().orgIdOf(me);
        int topic = server.state().addKbTopic(orgId, 0, "Handbook");
        server.state().addKbArticle(orgId, topic, "Holiday policy", "Everyone has 25 days off a year.");
        StandInAccount.storeSignedIn(email, me);
        FragmentActivity activity = StandInAccount.startAtRoot();

        activity.findViewById(R.id.nd_tab_knowledge_base).performClick();
        StandInAccount.waitForText(activity, "Handbook");
        assertTrue(StandInAccount.shownTab(activity) instanceof KnowledgeBaseFragment);

        Screen.click(activity, "Handbook");
        StandInAccount.waitForText(activity, "Holiday policy");
        Screen.click(activity, "Holiday policy");
        StandInAccount.waitForText(activity, "Everyone has 25 days off a year.");

        // Back goes up a level in the tab: the article closes onto its topic, the topic onto the first level.
        pressBack(activity);
        StandInAccount.waitFor(activity, "the topic again", () -> !Screen.texts(activity).contains("Everyone has 25 days off a year."));
        assertTrue(StandInAccount.shownTab(activity) instanceof KnowledgeBaseFragment);
        assertTrue(Screen.texts(activity).contains("Holiday policy"));
        pressBack(activity);
        StandInAccount.waitFor(activity, "the first level", () -> !Screen.texts(activity).contains("Holiday policy"));
        assertTrue(StandInAccount.shownTab(activity) instanceof KnowledgeBaseFragment);
        // On the first level Back goes to the Inbox tab.
        pressBack(activity);
        StandInAccount.waitFor(activity, "the Inbox tab", () -> StandInAccount.shownTab(activity) instanceof SyncableTaskListFragmentNd);
    }

    /** The system Back key (the app has no predictive back: the key reaches the activity's onBackPressed). */
    private static void pressBack(FragmentActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screen.idle();
    }
}
