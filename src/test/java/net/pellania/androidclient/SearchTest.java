package net.pellania.androidclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

/**
 * Search from the Lists tab's toolbar: the server's relevance search finds the tasks with the typed text, a tapped
 * person narrows them to the tasks that person takes part in, a form that the server suggests narrows them to the
 * form's tasks, and a found task opens.
 */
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
        int bob = server.state().invite(me, "bob@search.test", "Bob", "Stone");
        server.state().createTask(me, "Printer toner for Bob", bob);
        // A form made on the web (no list stands for it) and one of its tasks for Bob.
        server.state().createFormTask(me, server.state().addSimpleForm("Repairs", null), "Printer repair", bob);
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
        StandInAccount.waitForText(activity, "Printer toner for Bob");

        // A tapped person becomes a filter: only the tasks Bob takes part in are found.
        type(activity, "Bob");
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.click(activity, "Bob Stone");
        type(activity, "printer");
        StandInAccount.waitFor(activity, "the results narrowed to Bob's task", () -> Screen.texts(activity).contains("Printer toner for Bob")
            && !Screen.texts(activity).contains("Order printer paper"));

        // The server offers the form as a filter too: of Bob's tasks only the form's are found.
        type(activity, "Repairs");
        StandInAccount.waitFor(activity, "the form offered", () -> suggestion(activity, "Repairs") != null);
        Screen.press(suggestion(activity, "Repairs"));
        type(activity, "printer");
        StandInAccount.waitFor(activity, "the results narrowed to the form's task", () -> Screen.texts(activity).contains("Printer repair")
            && !Screen.texts(activity).contains("Printer toner for Bob"));

        Screen.click(activity, "Printer repair");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        assertTrue(Screen.textsOf(activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView())
            .contains("Printer repair"));
    }

    /** The suggested person, form or list (above the found tasks) with this name, or null. */
    private static View suggestion(FragmentActivity activity, String name) {
        for (View view : Screen.views(activity.getWindow().getDecorView())) {
            if (view.getId() == R.id.nd_item_text && name.contentEquals(((TextView) view).getText())) return view;
        }
        return null;
    }

    private static void type(FragmentActivity activity, String text) {
        EditText field = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView()
            .findViewById(R.id.nd_search_text_et);
        field.setText(text);
        StandInAccount.settle();
    }
}
