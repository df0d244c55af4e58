package net.pellania.androidclient;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** An article's version history names its editors, and an earlier version opens with its own text. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KbVersionsTest {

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
    public void earlierVersionOpensWithItsText() throws Exception {
        int ann = KbScreens.organisation(server);
        int bob = KbScreens.bob(server, ann);
        int article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Holiday policy", "20 days off.");
        server.state().editKbArticle(article, bob, "25 days off.");
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        StandInAccount.waitForText(activity, "Holiday policy");
        Screen.clickOnTop(activity, "Holiday policy");
        StandInAccount.waitForText(activity, "25 days off.");

        // The menu offers the version history once the article's versions have loaded, after its text: a user who
        // opened it before closes it and opens it again a moment later.
        StandInAccount.tapUntil(activity, "the menu with \"Version history\"", () -> Screen.texts(activity).contains("Version history"), again -> {
            if (again) KbScreens.view(activity, R.id.backgroundView).performClick();
            Screen.clickOnTop(activity, "More");
        });
        Screen.clickOnTop(activity, "Version history");
        StandInAccount.waitForText(activity, "Ann Lee");
        assertTrue(Screen.texts(activity).contains("Bob Stone"));
        Screen.clickOnTop(activity, "Ann Lee");
        StandInAccount.waitForText(activity, "20 days off.");
    }
}
