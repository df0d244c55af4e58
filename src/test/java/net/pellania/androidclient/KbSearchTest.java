/*
 * A Robolectric test that puts two Handbook articles on a fresh server state and opens the topic.
 * It then searches for words that only one article's text holds, checks that the search result
 * lists that article alone, and opens it.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The knowledge base's search finds an article by its text and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KbSearchTest {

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
    public void searchFindsAnArticleAndOpensIt() throws Exception {
        int ann = KbScreens.organisation(server);
        int orgId = server.state().orgIdOf(ann);
        server.state().addKbArticle(orgId, KbScreens.handbook, "Holiday policy", "Everyone has 25 days off a year.");
        server.state().addKbArticle(orgId, KbScreens.handbook, "Expenses", "Keep the receipts.");
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        // Waiting for the second title means the topic's list has loaded before the search starts.
        StandInAccount.waitForText(activity, "Expenses");

        Screen.clickOnTop(activity, "Search");
        ((EditText) KbScreens.view(activity, R.id.searchView)).setText("days off");
        // textsIn reads only views with id searchResult, so titles still shown in the topic list
        // behind it do not count. "days off" is in Holiday policy's text and not in Expenses', so
        // only that title should come up.
        StandInAccount.waitFor(activity, "the search result",
                () -> KbScreens.textsIn(activity, R.id.searchResult).contains("Holiday policy"));
        assertTrue(!KbScreens.textsIn(activity, R.id.searchResult).contains("Expenses"));

        Screen.clickOnTop(activity, "Holiday policy");
        StandInAccount.waitForText(activity, "Everyone has 25 days off a year.");
    }
}
