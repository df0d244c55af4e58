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
        FragmentActivity activity = bobMadeAnEditor("Holiday policy", "25 days.");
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
        FragmentActivity activity = bobMadeAnEditor("Leave policy", "30 days.");

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StandInAccount.waitForText(activity, "Unsaved changes");
        StandInAccount.settle();
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Close");
        StandInAccount.waitFor(activity, "the permissions closed", () -> !Screen.texts(activity).contains("Permissions"));
        assertEquals(1, server.state().kbRightOf(bob, article));
    }

    private int ann, bob, article;

    /**
     * An article open to Ann (its editor) and Bob (a reader); from the handbook, its Permissions (from its menu) with Bob
     * chosen to be an editor: not yet applied.
     */
    private FragmentActivity bobMadeAnEditor(String title, String text) throws Exception {
        ann = KbScreens.organisation(server);
        bob = KbScreens.bob(server, ann);
        article = server.state().addKbArticle(server.state().orgIdOf(ann), KbScreens.handbook, title, text);
        server.state().setKbAccessRights(article, true, Map.of(ann, 3, bob, 1));
        FragmentActivity activity = KbScreens.openHandbook(KbScreens.ANN, ann);
        StandInAccount.waitForText(activity, title);
        Screen.clickOnTop(activity, title);
        StandInAccount.waitForText(activity, text);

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
        return activity;
    }
}
