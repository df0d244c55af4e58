package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import java.util.Map;

import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * On an article open to two persons only, its editor makes the other, a reader, an editor too
 * from the article's menu; the server keeps the new right.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KbAccessRightTest {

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
    public void ownerMakesAReaderAnEditor() throws Exception {
        int ann = KbScreens.organisation(server);
        int bob = KbScreens.bob(server, ann);
        int article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Holiday policy", "25 days.");
        server.state().setKbAccessRights(article, true, Map.of(ann, 3, bob, 1));
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        StandInAccount.waitForText(activity, "Holiday policy");
        Screen.clickOnTop(activity, "Holiday policy");
        StandInAccount.waitForText(activity, "25 days.");

        Screen.clickOnTop(activity, "More");
        StandInAccount.waitForText(activity, "Permissions");
        Screen.clickOnTop(activity, "Permissions");
        StandInAccount.waitForText(activity, "Bob Stone");
        assertTrue(KbScreens.textsIn(activity, R.id.personsRecyclerView).contains("Reader"));
        assertTrue(KbScreens.textsIn(activity, R.id.addPersonItem).contains("Add person or role"));
        Screen.clickOnTop(activity, "Bob Stone");
        StandInAccount.waitFor(activity, "the rights to choose from",
                () -> KbScreens.textsIn(activity, R.id.rvPermissions).contains("Editor"));
        Screen.clickOnTop(activity, "Editor");
        StandInAccount.settle();
        KbScreens.view(activity, R.id.nd_toolbar_selection_btn_apply).performClick();
        StandInAccount.waitFor(activity, "Bob's new right", () -> server.state().kbRightOf(bob, article) == 3);
        assertEquals(3, server.state().kbRightOf(ann, article));
    }

    /**
     * A right changed, then Back: the "Unsaved changes" sheet opens whole, its Close reached by a tap where it is drawn,
     * and the change is dropped.
     */
    @Test
    public void backAsksBeforeDroppingAChangedRight() throws Exception {
        int ann = KbScreens.organisation(server);
        int bob = KbScreens.bob(server, ann);
        int article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, "Leave policy", "30 days.");
        server.state().setKbAccessRights(article, true, Map.of(ann, 3, bob, 1));
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        StandInAccount.waitForText(activity, "Leave policy");
        Screen.clickOnTop(activity, "Leave policy");
        StandInAccount.waitForText(activity, "30 days.");
        Screen.clickOnTop(activity, "More");
        StandInAccount.waitForText(activity, "Permissions");
        Screen.clickOnTop(activity, "Permissions");
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.clickOnTop(activity, "Bob Stone");
        StandInAccount.waitFor(activity, "the rights to choose from",
                () -> KbScreens.textsIn(activity, R.id.rvPermissions).contains("Editor"));
        Screen.clickOnTop(activity, "Editor");
        StandInAccount.settle();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StandInAccount.waitForText(activity, "Unsaved changes");
        StandInAccount.settle();
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Close");
        StandInAccount.waitFor(activity, "the permissions closed", () -> !Screen.texts(activity).contains("Permissions"));
        assertEquals(1, server.state().kbRightOf(bob, article));
    }
}
