/*
 * Builds an organisation for Ann with Bob in it on a server shared by the class, and adds a
 * handbook article whose access rights list only Ann. It then opens the handbook as Bob. The
 * article's title is still listed, but opening it must show "No access" and never the article's
 * body.
 */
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

/** An article closed to the user shows the article screen's no-access state, not its text. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KbAccessDeniedTest {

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
    public void articleClosedToTheUserShowsNoAccess() throws Exception {
        int ann = KbScreens.organisation(server);
        int bob = KbScreens.bob(server, ann);
        int article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Salaries", "Ann's eyes only.");
        // The rights map holds Ann alone, with right 3, so Bob has no entry for this article.
        server.state().setKbAccessRights(article, true, Map.of(ann, 3));
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.BOB, bob);
        StandInAccount.waitForText(activity, "Salaries");

        Screen.clickOnTop(activity, "Salaries");
        StandInAccount.waitForText(activity, "No access");
        // The body text must be absent from every text on screen, not just moved out of view.
        assertTrue(!Screen.texts(activity).contains("Ann's eyes only."));
    }
}
