package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.newdesign.SearchResultFragmentNd;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user's own lists: one made on the web opens with its task; one made from a new task's list picker (a name is
 * needed) is shown, renamed and deleted from the Lists tab, which then drops it. One test a class: the app keeps
 * accounts across starts in one JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ListsTabTest {

    private static StandInServer server;
    private int me;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() throws Exception {
        server.state().reset();
        String email = "ann@lists.test";
        me = StandInAccount.signUp(server, email);
        server.state().createTaskInList(me, "Send the report", server.state().addList(me, "Work"));
        StandInAccount.storeSignedIn(email, me);
    }

    @Test
    public void createsRenamesAndDeletesAList() {
        FragmentActivity activity = StandInAccount.startAtRoot();
        openListsTab(activity);
        assertFalse(Screen.texts(activity).contains("Groceries"));

        // A new task's list picker offers to create the list that the typed name does not find.
        openListPicker(activity);
        typeListName(activity, "Groceries");
        Screen.click(activity, "Create new list Groceries");
        assertEquals(List.of("New list", "Groceries", "Cancel", "Create"), Windows.texts());
        // A name is needed: with the field emptied the dialog stays, says so, and nothing reaches the server.
        Windows.type(0, "");
        Windows.click("Create");
        StandInAccount.settle();
        assertEquals(List.of("New list", "This field is required", "Cancel", "Create"), Windows.texts());
        assertEquals(List.of("Work"), server.state().listNamesOf(me));
        Windows.type(0, "Groceries");
        Windows.click("Create");
        StandInAccount.waitFor(activity, "the new list on the server", () -> server.state().listNamesOf(me).equals(List.of("Work", "Groceries")));
        StandInAccount.waitFor(activity, "the picker counting it", () -> Screen.texts(activity).contains("Selected 1 list"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertTrue(Screen.texts(activity).contains("Groceries"));

        // All lists asks the server for the lists and shows them.
        Screen.click(activity, "All lists");
        StandInAccount.waitFor(activity, "the all-lists screen", () -> topScreenTexts(activity).contains("Groceries"));
        List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        TextView title = shown.get(shown.size() - 1).requireView().findViewById(R.id.nd_toolbar_root_title);
        assertEquals("All lists", title.getText().toString());
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.settle();

        // A list opens with the tasks that the server finds in it.
        Screen.click(activity, "Work");
        StandInAccount.waitForScreen(activity, SearchResultFragmentNd.class);
        StandInAccount.waitFor(activity, "the list's task", () -> topScreenTexts(activity).contains("Send the report"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitForScreen(activity, RootFragment.class);

        // The new list opens too; its menu renames it.
        Screen.click(activity, "Groceries");
        StandInAccount.waitForScreen(activity, SearchResultFragmentNd.class);
        clickMore(activity);
        Windows.click("Edit list");
        Windows.type(0, "Food");
        Windows.click("Save");
        StandInAccount.waitFor(activity, "the new name on the server", () -> server.state().listNamesOf(me).equals(List.of("Work", "Food")));
        StandInAccount.waitForText(activity, "Food");
        assertFalse(Screen.texts(activity).contains("Groceries"));

        // Back on the Lists tab the row has the new name; its menu opens the list's tasks too.
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitForScreen(activity, RootFragment.class);
        assertTrue(Screen.texts(activity).contains("Food"));
        // A task of Ann's goes into the list on the web.
        server.state().createTaskInList(me, "Buy milk", server.state().listIdOf(me, "Food"));
        rowMenu(activity, "Food");
        assertEquals(List.of("New task", "Tasks"), Windows.texts());
        Windows.click("Tasks");
        StandInAccount.waitForScreen(activity, SearchResultFragmentNd.class);
        StandInAccount.waitFor(activity, "the list's task", () -> topScreenTexts(activity).contains("Buy milk"));

        // And deletes it, after asking.
        clickMore(activity);
        Windows.click("Delete list");
        assertTrue(Windows.texts().contains("Delete the list Food?"));
        Windows.click("Delete");
        StandInAccount.waitFor(activity, "the list gone from the server", () -> server.state().listNamesOf(me).equals(List.of("Work")));
        StandInAccount.waitForScreen(activity, RootFragment.class);
        // The tab and All lists drop it; the other list stays.
        StandInAccount.waitFor(activity, "the deleted list gone from the tab", () -> !Screen.texts(activity).contains("Food"));
        assertTrue(Screen.texts(activity).contains("Work"));
        Screen.click(activity, "All lists");
        StandInAccount.waitFor(activity, "the all-lists screen", () -> topScreenTexts(activity).contains("Work"));
        assertFalse(topScreenTexts(activity).contains("Food"));

        // The next sync (the inbox's) sends the list's task again: its screen shows no list.
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.openTab(activity, R.id.nd_tab_inbox);
        StandInAccount.waitForText(activity, "Buy milk");
        Screen.click(activity, "Buy milk");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        StandInAccount.waitFor(activity, "the task without the deleted list",
            () -> ((TextView) activity.findViewById(R.id.nd_task_lists_tv)).getText().length() == 0);
    }

    private static void openListsTab(FragmentActivity activity) {
        activity.findViewById(R.id.nd_tab_lists).performClick();
        StandInAccount.settle();
        StandInAccount.waitForText(activity, "All lists");
    }

    /** New task, then its list button. */
    private static void openListPicker(FragmentActivity activity) {
        Screen.press(activity.findViewById(R.id.nd_expanded_fab_item_fab)); // the round New task button
        StandInAccount.settle();
        activity.findViewById(R.id.selectProjectsButton).performClick();
        StandInAccount.settle();
    }

    private static void typeListName(FragmentActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.nd_selection_fragment_search_et)).setText(name);
        StandInAccount.settle();
    }

    /** The texts of the screen added last to the activity (a screen opened over a tab). */
    private static List<String> topScreenTexts(FragmentActivity activity) {
        List<androidx.fragment.app.Fragment> shown = activity.getSupportFragmentManager().getFragments();
        return Screen.textsOf(shown.get(shown.size() - 1).requireView());
    }

    /** The menu button of the Lists tab's row that shows this name. */
    private static void rowMenu(FragmentActivity activity, String name) {
        RecyclerView rows = StandInAccount.shownTab(activity).requireView().findViewById(R.id.nd_lists_recyclerView);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.item_nd_lists_title);
            if (title != null && name.contentEquals(title.getText()) && rows.getChildAt(i).findViewById(R.id.menu_button) != null) {
                rows.getChildAt(i).findViewById(R.id.menu_button).performClick();
                StandInAccount.settle();
                return;
            }
        }
        throw new AssertionError("no list row " + name);
    }

    /** The menu button of the screen on top (the list's tasks). */
    private static void clickMore(FragmentActivity activity) {
        activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView()
            .findViewById(R.id.nd_toolbar_root_btn_more).performClick();
        Screen.idle();
    }
}
