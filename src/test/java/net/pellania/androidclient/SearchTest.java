package net.pellania.androidclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.newdesign.search.SearchFragmentNd;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Search from the Lists tab's toolbar; the server's relevance search finds the task, which opens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SearchTest {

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
    public void searchFindsATaskAndOpensIt() throws Exception {
        server.state().reset();
        String email = "ann@search.test";
        int me = StandInAccount.signUp(server, email);
        server.state().createTask(me, "Order printer paper", me);
        server.state().createTask(me, "Call the plumber", me);
        StandInAccount.storeSignedIn(email, me);

        FragmentActivity activity = StandInAccount.startAtRoot();
        activity.findViewById(R.id.nd_tab_lists).performClick();
        StandInAccount.settle();
        StandInAccount.shownTab(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_search).performClick();
        StandInAccount.waitForScreen(activity, SearchFragmentNd.class);

        // A text that no task holds: the screen says so.
        type(activity, "xylophone");
        StandInAccount.waitForText(activity, "No results");

        type(activity, "printer");
        StandInAccount.waitForText(activity, "Order printer paper");
        assertFalse(Screen.texts(activity).contains("Call the plumber"));
        assertFalse(Screen.texts(activity).contains("No results"));

        Screen.click(activity, "Order printer paper");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        assertTrue(Screen.textsOf(activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView())
            .contains("Order printer paper"));
    }

    private static void type(FragmentActivity activity, String text) {
        EditText field = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView()
            .findViewById(R.id.nd_search_text_et);
        field.setText(text);
        StandInAccount.settle();
    }
}
