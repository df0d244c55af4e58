package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.knowledge_base.present.KnowledgeBaseFragment;
import net.pellania.androidclient.newdesign.MoreFragmentNd;
import net.pellania.androidclient.newdesign.TasksFragmentNd;
import net.pellania.androidclient.newdesign.calendar.CalendarFragment;
import net.pellania.androidclient.newdesign.lists.ListsFragmentNd;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.androidclient.newdesign.task_list.view.SyncableTaskListFragmentNd;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** With a signed-in account that has synced, the start shows RootFragment and each bottom tab opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MainScreenTabsTest {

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
    public void eachBottomTabOpensItsScreen() throws Exception {
        StandInAccount.signedIn(server, "ann@tabs.test");

        FragmentActivity activity = StandInAccount.startAtRoot();

        // Inbox: TaskListFragment.newInstance picks the syncable list for the inbox list type.
        assertEquals(SyncableTaskListFragmentNd.class, tabAfterClick(activity, 0));
        assertEquals(CalendarFragment.class, tabAfterClick(activity, net.pellania.resources.R.string.calendar));
        assertEquals(ListsFragmentNd.class, tabAfterClick(activity, net.pellania.resources.R.string.lists));
        // The stand-in's feature flags include both knowledge-base flags (884, 1209), so the tab is there.
        assertEquals(KnowledgeBaseFragment.class, tabAfterClick(activity, net.pellania.resources.R.string.knowledge_base));
        assertEquals(MoreFragmentNd.class, tabAfterClick(activity, net.pellania.resources.R.string.more));
        assertEquals(SyncableTaskListFragmentNd.class, tabAfterClick(activity, net.pellania.resources.R.string.inbox));
    }

    /**
     * On a tablet (sw600dp) the side panel stands beside the inbox: its By me, tapped where it is drawn, opens that list,
     * its Inbox brings the inbox back, and an inbox row opens its task.
     */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void onATabletTheSidePanelOpensByMeAndTheInbox() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@tablet.test");
        server.state().createTask(me, "Renew the lease", me);
        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.waitForText(activity, "Renew the lease");
        View window = activity.getWindow().getDecorView();

        Screen.tapWhereDrawn(window, activity.findViewById(R.id.sidePanelMiniByMeFl));
        StandInAccount.waitFor(activity, "By me", () -> StandInAccount.shownTab(activity) instanceof TasksFragmentNd);
        Thread.sleep(activity.getResources().getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms) + 100);
        Screen.tapWhereDrawn(window, activity.findViewById(R.id.sidePanelMiniInboxFl));
        StandInAccount.waitFor(activity, "the inbox", () -> StandInAccount.shownTab(activity) instanceof SyncableTaskListFragmentNd);
        StandInAccount.waitForText(activity, "Renew the lease");
        Screen.tapWhereDrawn(window, "Renew the lease");
        StandInAccount.waitFor(activity, "the task", () -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TaskFragmentNd && f.isResumed()));
    }

    /** On a tablet, By me's For me tab, tapped where it is drawn, lists the tasks assigned to me, not one I only created or follow. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void forMeListsTheTasksAssignedToMe() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@forme.test");
        int bob = server.state().invite(me, "bob@forme.test", "Bob", "Stone");
        server.state().createTask(bob, "Renew the lease", me);
        server.state().createTask(me, "Order the paint", bob);
        FragmentActivity activity = StandInAccount.startAtRoot();
        View window = activity.getWindow().getDecorView();

        Screen.tapWhereDrawn(window, activity.findViewById(R.id.sidePanelMiniByMeFl));
        StandInAccount.waitFor(activity, "By me", () -> StandInAccount.shownTab(activity) instanceof TasksFragmentNd);
        StandInAccount.waitForText(activity, "Order the paint");
        Screen.tapWhereDrawn(window, activity.getString(net.pellania.resources.R.string.for_me));
        StandInAccount.waitFor(activity, "For me's task on the screen", () -> onScreen(activity).contains("Renew the lease"));
        assertFalse(onScreen(activity).contains("Order the paint"));
    }

    /** The texts that lie, at least in part, on the screen (not those of the pager's pages beside it), after a drawn frame. */
    private static List<String> onScreen(FragmentActivity activity) {
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888))); // the pager scrolls in drawn frames
        List<String> out = new ArrayList<>();
        for (View view : Screen.views(window)) {
            if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) out.add(((TextView) view).getText().toString());
        }
        return out;
    }

    /** Signed in with two accounts, the user switches between them in More's account list: each main screen shows its tab. */
    @Test
    public void switchingAccountsInMoreShowsTheOtherAccountsTab() throws Exception {
        server.state().reset();
        int ann = StandInAccount.signUp(server, "ann@tabs.test");
        String dan = "dan@birch.test";
        int danId = server.state().signUp(dan, StandInAccount.PASSWORD, "Dan", "Fox", "Birch");
        StandInAccount.storeSignedIn("ann@tabs.test", ann);
        StandInAccount.storeSignedIn(dan, danId);
        FragmentActivity activity = StandInAccount.startAtRoot();

        // Ann's row is the first; it shows her e-mail only after her first sync, which the switch runs.
        tabAfterClick(activity, net.pellania.resources.R.string.more);
        ((RecyclerView) activity.findViewById(R.id.nd_options_accounts)).getChildAt(0).performClick();
        waitForTabOf(activity, ann);
        // Back to Dan, whose data is there: his main screen comes at once, while Ann's still fades out.
        tabAfterClick(activity, net.pellania.resources.R.string.more);
        Screen.click(activity, dan);
        waitForTabOf(activity, danId);
    }

    private static void waitForTabOf(FragmentActivity activity, int person) {
        StandInAccount.waitFor(activity, "a tab screen of " + person, () -> StandInAccount.shownTab(activity) instanceof BaseFragmentNd
            && ((BaseFragmentNd) StandInAccount.shownTab(activity)).getAccountKey().getUserId() == person);
    }

    /** The first sync fails while the server is out of reach: the loading screen offers Retry, which syncs once it is back. */
    @Test
    public void aFailedFirstSyncOffersRetry() throws Exception {
        StandInAccount.signedIn(server, "ann@retry.test");
        server.stop();
        FragmentActivity activity;
        String retry;
        try {
            activity = StandInAccount.start(StartProgram.launcherIntent());
            retry = activity.getString(net.pellania.resources.R.string.retry);
            StandInAccount.waitFor(activity, "the Retry button", () -> Windows.texts().contains(retry));
        } finally {
            server.start();
        }

        Windows.click(retry);
        StandInAccount.waitForScreen(activity, RootFragment.class);
    }

    @Test
    public void withoutTheKnowledgeBaseFlagsThereIsNoKnowledgeBaseTab() throws Exception {
        server.state().reset();
        String email = "bob@tabs.test";
        int me = StandInAccount.signUp(server, email);
        server.state().setFeatureFlag(me, 1209, false);
        StandInAccount.storeSignedIn(email, me);

        FragmentActivity activity = StandInAccount.startAtRoot();

        assertEquals(View.GONE, activity.findViewById(R.id.nd_tab_knowledge_base).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nd_tab_lists).getVisibility());
    }

    /**
     * With the New task menu's shortcuts (flag 316), the round New task button opens its menu: the form's item starts a
     * task of that form; with the menu open, the round button again starts a plain new task.
     */
    @Test
    public void withTheShortcutsNewTaskOpensItsMenu() throws Exception {
        server.state().reset();
        String email = "eve@tabs.test";
        int me = StandInAccount.signUp(server, email);
        server.state().setFeatureFlag(me, 316, true);
        JsonObject form = new JsonObject();
        form.add("Template", JsonParser.parseString("{\"Id\":910,\"Name\":\"Repairs\",\"ObjectVersion\":1,\"Deleted\":false,\"Fields\":[],\"DeletedFields\":[]}"));
        form.add("Project", JsonParser.parseString("{\"Id\":910,\"Name\":\"Repairs\",\"ObjectVersion\":1,\"ManagerIds\":[" + me + "],\"MemberIds\":[]}"));
        server.state().addForm(910, form);
        StandInAccount.storeSignedIn(email, me);
        FragmentActivity activity = StandInAccount.startAtRoot();

        Screen.press(activity.findViewById(R.id.nd_expanded_fab_item_fab));
        StandInAccount.settle();
        assertTrue(Screen.texts(activity).containsAll(List.of("Repairs", "Add person", "New announcement", "New form", "New task")));
        Screen.click(activity, "Repairs");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Repairs");

        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitForScreen(activity, RootFragment.class);
        Screen.press(activity.findViewById(R.id.nd_expanded_fab_item_fab));
        StandInAccount.settle();
        ViewGroup menu = activity.findViewById(R.id.nd_expandable_fab_root);
        Screen.press(menu.getChildAt(menu.getChildCount() - 1).findViewById(R.id.nd_expanded_fab_item_fab));
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    public void onATabletTheSidePaneOpensTheTabs() throws Exception {
        StandInAccount.signedIn(server, "cy@tabs.test");

        FragmentActivity activity = StandInAccount.startAtRoot();

        assertNotNull(activity.findViewById(R.id.sliding_pane_layout));
        assertEquals(SyncableTaskListFragmentNd.class, paneAfterClick(activity, 0));
        assertEquals(CalendarFragment.class, paneAfterClick(activity, R.id.sidePanelCalendarLl));
        assertEquals(KnowledgeBaseFragment.class, paneAfterClick(activity, R.id.sidePanelKnowledgeBaseLl));
        assertEquals(SyncableTaskListFragmentNd.class, paneAfterClick(activity, R.id.sidePanelInboxLl));
    }

    /** Taps the side pane's item (0: none) and returns the class of the tab screen shown then. */
    private static Class<?> paneAfterClick(FragmentActivity activity, int item) throws InterruptedException {
        if (item != 0) {
            Thread.sleep(activity.getResources().getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms) + 100);
            activity.findViewById(item).performClick();
        }
        StandInAccount.settle();
        Fragment shown = StandInAccount.shownTab(activity);
        assertNotNull(shown);
        return shown.getClass();
    }

    /** Taps the tab with this label (0: none, the screen the start shows) and returns the class of the tab screen shown then. */
    private static Class<?> tabAfterClick(FragmentActivity activity, int label) throws InterruptedException {
        if (label != 0) {
            // The tabs take one tap per cool-down (wall-clock time), as a person taps them.
            Thread.sleep(activity.getResources().getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms) + 100);
            Screen.click(activity, activity.getString(label));
        }
        StandInAccount.settle();
        StandInAccount.waitFor(activity, "tab screen", () -> StandInAccount.shownTab(activity) != null);
        Fragment shown = StandInAccount.shownTab(activity);
        assertNotNull(shown);
        return shown.getClass();
    }
}
