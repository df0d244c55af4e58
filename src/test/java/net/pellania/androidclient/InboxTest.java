/*
 * Drives the Android client under Robolectric against one in-process server shared by every test,
 * and checks what the inbox tab shows and what taps, pulls and swipes change on the server. Each
 * UI test clears the server's state, seeds accounts, forms, tasks or flags, and stores a signed-in
 * session. It then starts the activity at its root and waits for text to appear before asserting.
 * The helpers walk only the children currently attached to the task RecyclerView, so they see only
 * rows laid out on screen. One test builds no activity and checks that a read event keeps a flag
 * through JSON.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.data.SyncEventReadTask;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.newdesign.task_list.view.FormTaskListFragment;
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Inbox tab shows the tasks that the server holds for the user with a plain preview of their last comment, refreshes them and marks them read. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InboxTest {

    /**
     * Started once before all tests and stopped after them, so its state outlives each test; every
     * test therefore starts by resetting it, directly or through annAndBob.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Ann's organisation with Bob in it; returns {ann, bob}. */
    private static int[] annAndBob(String domain) throws Exception {
        // Reset comes first so users, tasks, forms and flags from an earlier test cannot show up
        // in this test's inbox; each caller passes its own domain, giving distinct addresses
        // across tests.
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@" + domain);
        int colleague = server.state().invite(me, "bob@" + domain, "Bob", "Stone");
        // The colleague is activated before any test has it create tasks. The array holds the
        // signed-up user's id first and the colleague's second, which callers read as ids[0] and
        // ids[1].
        server.state().activate(colleague, "Other-123");
        return new int[]{me, colleague};
    }

    @Test
    public void inboxShowsATaskCreatedOnTheServer() throws Exception {
        server.state().reset();
        String email = "ann@inbox.test";
        int me = StandInAccount.signUp(server, email);
        int colleague = server.state().invite(me, "bob@inbox.test", "Bob", "Stone");
        server.state().activate(colleague, "Other-123");
        // The text carries a break tag and bold markup; the assertion below expects the break to
        // become a space and the tags to drop, so "report<br>Count the orders of <b>March</b>"
        // reads "report Count the orders of March".
        server.state().createTask(colleague, "Prepare the quarterly report<br>Count the orders of <b>March</b>", me);
        // The session is stored before startAtRoot so the activity starts signed in and its first
        // sync fetches the task.
        StandInAccount.storeSignedIn(email, me);

        FragmentActivity activity = StandInAccount.startAtRoot();

        assertTrue(StandInAccount.shownTab(activity) instanceof TaskListFragment);
        StandInAccount.waitForText(activity, "Prepare the quarterly report");
        // The row previews the last comment as one line of plain text.
        assertEquals("Prepare the quarterly report Count the orders of March", ((android.widget.TextView)
            rowShowing(activity, "Prepare the quarterly report").findViewById(R.id.tvComment)).getText().toString());
    }

    @Test
    public void tasksOfOneFormShowAsTheFormsGroupWhichOpensThem() throws Exception {
        int[] ids = annAndBob("group.test");
        // Two tasks of one form plus one plain task: the inbox folds the form's two into a single
        // group row whose count reads "2", while the plain task keeps its own row.
        long form = server.state().addSimpleForm("Purchase request", null);
        server.state().createFormTask(ids[1], form, "Chairs for the office", ids[0]);
        server.state().createFormTask(ids[1], form, "Paper for the printer", ids[0]);
        server.state().createTask(ids[1], "Call the bank", ids[0]);
        StandInAccount.storeSignedIn("ann@group.test", ids[0]);
        FragmentActivity activity = StandInAccount.startAtRoot();

        StandInAccount.waitForText(activity, "Purchase request");
        assertTrue(Screen.texts(activity).contains("Call the bank"));
        assertFalse(Screen.texts(activity).contains("Chairs for the office"));
        assertEquals("2", ((android.widget.TextView) activity.findViewById(R.id.taskList_form_count)).getText().toString());

        Screen.click(activity, "Purchase request");
        // The click opens the form's list asynchronously, so the test waits for that fragment
        // before reading its views.
        StandInAccount.waitForScreen(activity, FormTaskListFragment.class);
        // In the form's list the tasks go by their own text ("Purchase request: " taken off).
        View formList = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView();
        // Only containment is checked; order and any further rows are not.
        StandInAccount.waitFor(activity, "the form's tasks", () -> subjects(formList).containsAll(
            java.util.List.of("Chairs for the office", "Paper for the printer")));
    }

    @Test
    public void withGroupingByFormSetTheInboxListsFormTasksUnderTheirForm() throws Exception {
        int[] ids = annAndBob("byform.test");
        long form = server.state().addSimpleForm("Purchase request", null);
        server.state().createFormTask(ids[1], form, "Chairs for the office", ids[0]);
        server.state().createFormTask(ids[1], form, "Paper for the printer", ids[0]);
        server.state().createTask(ids[1], "Call the bank", ids[0]);
        server.state().setFeatureFlag(ids[0], 951, true); // the inbox's own grouping (InboxManualGrouping),
        server.state().setFeatureFlag(ids[0], 1128, true); // automatic by the person's choice (InboxAutoGrouping)
        // With both flags on and this grouping type chosen, the test expects the form's two tasks
        // under one group row counting "2" and the plain task listed by itself.
        server.state().setInboxGroupingType(ids[0], 1);
        StandInAccount.storeSignedIn("ann@byform.test", ids[0]);
        FragmentActivity activity = StandInAccount.startAtRoot();

        StandInAccount.waitForText(activity, "Call the bank");
        assertEquals("2", groupCount(activity, "Purchase request"));
        assertFalse(Screen.texts(activity).contains("Chairs for the office"));
    }

    @Test
    public void anInboxWithTwoGroupsShowsEachGroupsTasksUnderIt() throws Exception {
        int[] ids = annAndBob("groups.test");
        long purchase = server.state().addSimpleForm("Purchase request", null);
        long leave = server.state().addSimpleForm("Leave request", null);
        server.state().createFormTask(ids[1], purchase, "Chairs for the office", ids[0]);
        server.state().createFormTask(ids[1], purchase, "Paper for the printer", ids[0]);
        server.state().createFormTask(ids[1], leave, "Two days in May", ids[0]);
        server.state().createTask(ids[1], "Call the bank", ids[0]);
        server.state().setFeatureFlag(ids[0], 951, true); // the inbox's groups (ModernGroup)
        // Each form gets its own inbox group for the user, with both trailing arguments passed as
        // zero.
        server.state().addInboxGroup(ids[0], purchase, 0, 0);
        server.state().addInboxGroup(ids[0], leave, 0, 0);
        StandInAccount.storeSignedIn("ann@groups.test", ids[0]);
        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.waitForText(activity, "Call the bank");
        // The first sync brought the profile with its groups; the inbox, entered again, syncs their tasks.
        StandInAccount.openTab(activity, R.id.nd_tab_lists);
        StandInAccount.waitForText(activity, "All lists");
        // The tabs take one tap per cool-down (wall-clock time), as a person taps them.
        Thread.sleep(activity.getResources().getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms) + 100);
        StandInAccount.openTab(activity, R.id.nd_tab_inbox);

        StandInAccount.waitForText(activity, "Leave request");
        // The purchase group counts its two tasks and the leave group its one, while the grouped
        // tasks themselves stay hidden until a group is opened.
        assertEquals("2", groupCount(activity, "Purchase request"));
        assertEquals("1", groupCount(activity, "Leave request"));
        assertTrue(Screen.texts(activity).contains("Call the bank"));
        assertFalse(Screen.texts(activity).contains("Two days in May"));

        // The tap lands where the title is drawn on the window; afterwards only the purchase
        // group's tasks join the visible texts.
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Purchase request");
        StandInAccount.waitFor(activity, "the group's tasks", () -> Screen.texts(activity).contains("Paper for the printer"));
        assertTrue(Screen.texts(activity).contains("Chairs for the office"));
        assertFalse(Screen.texts(activity).contains("Two days in May"));
    }

    @Test
    public void pullingTheListBringsATaskTheServerGainedMeanwhile() throws Exception {
        int[] ids = annAndBob("refresh.test");
        server.state().createTask(ids[1], "Prepare the quarterly report", ids[0]);
        StandInAccount.storeSignedIn("ann@refresh.test", ids[0]);
        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.waitForText(activity, "Prepare the quarterly report");
        // Lets the first load finish so the absence check and the pull below start from a list
        // that is no longer changing.
        StandInAccount.settle();

        server.state().createTask(ids[1], "Call the bank", ids[0]);
        // The new task exists only on the server until the list refreshes.
        assertFalse(Screen.texts(activity).contains("Call the bank"));
        // The list is short: pulling it up past its end refreshes it (as pulling it down does).
        View pull = activity.findViewById(R.id.nd_tasklist_swipe_refresh);
        // Drags at the list's horizontal middle from y 400 up to y 100, an upward pull.
        Screen.drag(pull, pull.getWidth() / 2f, 400, pull.getWidth() / 2f, 100);

        StandInAccount.waitForText(activity, "Call the bank");
        // The refresh adds the new task without dropping the one already shown.
        assertTrue(Screen.texts(activity).contains("Prepare the quarterly report"));
    }

    @Test
    public void openingAnUnreadTaskMarksItReadOnTheServer() throws Exception {
        int[] ids = annAndBob("read.test");
        // The returned id is what the read state is queried by on the server.
        long taskId = server.state().createTask(ids[1], "Renew the parking permits", ids[0]);
        StandInAccount.storeSignedIn("ann@read.test", ids[0]);
        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.waitForText(activity, "Renew the parking permits");
        View row = rowShowing(activity, "Renew the parking permits");
        // Before opening, the row shows the unread mark and the server still holds the task unread
        // for the user.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivUnreadMark).getVisibility());
        assertFalse(server.state().isReadBy(taskId, ids[0]));

        Screen.click(activity, "Renew the parking permits");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);

        // The server must record the read while the task screen is open; back then returns to the
        // inbox, where the row's mark must stop being visible, whether hidden or gone.
        StandInAccount.waitFor(activity, "the task read on the server", () -> server.state().isReadBy(taskId, ids[0]));
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitFor(activity, "the row shown as read",
            () -> rowShowing(activity, "Renew the parking permits").findViewById(R.id.ivUnreadMark).getVisibility() != View.VISIBLE);
    }

    /** A read mark that also asks for the task's comments (a pushed task the device lacks) still asks once stored and read back, as after a restart before the sync. */
    @Test
    public void aStoredReadMarkStillAsksForTheTasksComments() throws Exception {
        SyncEventReadTask stored = new SyncEventReadTask();
        // Round trip: an event built with its last argument true is written to JSON and read into
        // a fresh instance, and the flag must come back true.
        stored.readJson(new SyncEventReadTask(7, 9, true).getJsonString(null), null, null);
        assertTrue(stored.addToWantComments);
    }

    @Test
    public void swipingATaskRightSnoozesItOnTheServerAndTakesItOutOfTheInbox() throws Exception {
        int[] ids = annAndBob("snooze.test");
        server.state().createTask(ids[1], "Order new chairs", ids[0]);
        // A second task stays behind so the inbox is shown to keep its other content after the
        // swipe.
        long taskId = server.state().createTask(ids[1], "Call the bank", ids[0]);
        StandInAccount.storeSignedIn("ann@snooze.test", ids[0]);
        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.waitForText(activity, "Call the bank");
        StandInAccount.settle();

        View row = rowShowing(activity, "Call the bank");
        // The row's vertical centre in the list's coordinates; the drag runs along it from x 10 to
        // x 310, a rightward swipe of 300 pixels.
        float y = row.getTop() + row.getHeight() / 2f;
        Screen.drag(activity.findViewById(R.id.nd_tasklist_rv), 10, y, 310, y);

        // The server's category is awaited first; the read check after it shows the swipe also
        // marks the task read.
        StandInAccount.waitFor(activity, "the task snoozed on the server", () -> server.state().categoryOf(taskId, ids[0]) == 3);
        assertTrue(server.state().isReadBy(taskId, ids[0]));
        StandInAccount.waitFor(activity, "the inbox without the task", () -> !Screen.texts(activity).contains("Call the bank"));
        assertTrue(Screen.texts(activity).contains("Order new chairs"));
    }

    @Test
    public void aFriendshipRequestShowsOnlyAsARequest() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@friends.test");
        // The requester signs up separately rather than being invited into the user's
        // organisation, so the request is the only inbox item.
        int lu = server.state().signUp("lu@tern.test", StandInAccount.PASSWORD, "Lu", "Yi", "Tern");
        server.state().requestFriendship(lu, me, null);
        StandInAccount.storeSignedIn("ann@friends.test", me);

        FragmentActivity activity = StandInAccount.startAtRoot();

        StandInAccount.waitFor(activity, "the request's Accept", () -> activity.findViewById(R.id.ivAccept) != null);
        // The requester's name must not also appear as a task subject in the shown tab.
        assertFalse(subjects(StandInAccount.shownTab(activity).getView()).contains("Lu Yi"));
    }

    /** A two-step task whose first step's approver has approved reads its second step on the row. */
    @Test
    public void aTwoStepTaskReadsItsSecondStepOnceTheFirstIsApproved() throws Exception {
        int[] ids = annAndBob("steps.test");
        // The user creates the task for itself, asks the colleague to approve step 0 and itself
        // step 1, and the colleague then answers; the row is expected to read "2/2".
        long taskId = server.state().createTask(ids[0], "Approve the boat budget", ids[0]);
        server.state().requestApproval(ids[0], taskId, ids[1], 0);
        server.state().requestApproval(ids[0], taskId, ids[0], 1);
        server.state().answerApproval(ids[1], taskId, 1);
        StandInAccount.storeSignedIn("ann@steps.test", ids[0]);
        FragmentActivity activity = StandInAccount.startAtRoot();

        StandInAccount.waitForText(activity, "Approve the boat budget");
        assertEquals("2/2", ((android.widget.TextView) rowShowing(activity, "Approve the boat budget").findViewById(R.id.tvStep)).getText().toString());
    }

    /** The task count that the inbox's group row of this title shows. */
    private static String groupCount(FragmentActivity activity, String title) {
        // Only attached children are scanned, so a group row scrolled off screen is not found and
        // the method throws; contentEquals compares the CharSequence without turning it into a
        // String first.
        android.view.ViewGroup list = activity.findViewById(R.id.nd_tasklist_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.taskList_form_title);
            if (text != null && title.contentEquals(text.getText()))
                return ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.taskList_form_count)).getText().toString();
        }
        throw new AssertionError("no group row shows " + title);
    }

    /** The subjects that the task rows of a list screen show. */
    private static java.util.List<String> subjects(View screen) {
        // Rows with no subject view, such as group rows or requests, are skipped; an empty list
        // comes back when no task row is attached.
        android.view.ViewGroup list = screen.findViewById(R.id.nd_tasklist_rv);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView text = list.getChildAt(i).findViewById(R.id.tvSubject);
            if (text != null) out.add(text.getText().toString());
        }
        return out;
    }

    /** The inbox row (its clTask layout) whose subject shows this text. */
    private static View rowShowing(FragmentActivity activity, String subject) {
        // Returns the first attached row whose subject matches the whole text exactly; a partial
        // match does not count.
        android.view.ViewGroup list = activity.findViewById(R.id.nd_tasklist_rv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView text = row.findViewById(R.id.tvSubject);
            if (text != null && subject.contentEquals(text.getText())) return row;
        }
        throw new AssertionError("no row shows " + subject);
    }
}
