package net.pellania.androidclient;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rules the knowledge-base screens rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KbRulesTest {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A topic closed to the user shows the topic screen's no-access state, not its articles. */
    @Test
    public void topicClosedToTheUserShowsNoAccess() throws Exception {
        int ann = KbScreens.organisation(server);
        int bob = KbScreens.bob(server, ann);
        int orgId = server.state().orgIdOf(ann);
        int board = server.state().addKbTopic(orgId, 0, "Board");
        server.state().addKbArticle(orgId, board, "Minutes", "Closed meeting.");
        // The rights map names only Ann, so Bob, who signs in next, is not among those it lists
        // for the topic.
        server.state().setKbAccessRights(board, true, Map.of(ann, 3));
        FragmentActivity activity = KbScreens.openTab(KbScreens.BOB, bob);
        StandInAccount.waitForText(activity, "Board");

        Screen.clickOnTop(activity, "Board");
        StandInAccount.waitForText(activity, "No access");
        // The article's title must be absent, so the topic did not list its articles beside the
        // no-access state.
        assertTrue(!Screen.texts(activity).contains("Minutes"));
    }

    /** A topic that fails to load shows the error state; Try again loads it once the server answers. */
    @Test
    public void topicThatFailsToLoadLoadsOnTryAgain() throws Exception {
        int ann = KbScreens.organisation(server);
        server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Holiday policy", "25 days.");
        FragmentActivity activity = KbScreens.openTab(KbScreens.ANN, ann);

        // The server stops only after the tab has shown Handbook, so the first level has loaded
        // and the topic's own load is what fails.
        server.stop();
        Screen.clickOnTop(activity, "Handbook");
        StandInAccount.waitForText(activity, "Try again");
        assertTrue(!Screen.texts(activity).contains("Holiday policy"));
        // The same server object starts again before Try again is tapped, and the static field
        // still points to it for the class's later tests.
        server.start();
        Screen.clickOnTop(activity, "Try again");
        StandInAccount.waitForText(activity, "Holiday policy");
    }

    /** An article in no topic is found in the structure under Unsorted. */
    @Test
    public void articleInNoTopicIsUnderUnsorted() throws Exception {
        int ann = KbScreens.organisation(server);
        // With topic 0 the article belongs to no topic, so the tab's first level does not list it,
        // as the next line checks.
        server.state().addKbArticle(server.state().orgIdOf(ann), 0, "Welcome", "Glad you are here.");
        FragmentActivity activity = KbScreens.openTab(KbScreens.ANN, ann);
        assertTrue(!Screen.texts(activity).contains("Welcome"));

        // The toolbar's left button opens the structure, where the Unsorted entry holds the
        // article.
        KbScreens.view(activity, R.id.toolbarLeftButton).performClick();
        StandInAccount.waitForText(activity, "Unsorted");
        Screen.clickOnTop(activity, "Unsorted");
        StandInAccount.waitForText(activity, "Welcome");
        Screen.clickOnTop(activity, "Welcome");
        StandInAccount.waitForText(activity, "Glad you are here.");
    }
}
