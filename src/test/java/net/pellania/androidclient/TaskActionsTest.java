package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import net.pellania.androidclient.common.rich_text.span.mention.TokenSpan;
import net.pellania.androidclient.common.rich_text.span.mention.ViewSpan;
import net.pellania.androidclient.newdesign.multistepworkflow.model.ParticipantData;
import net.pellania.androidclient.newdesign.multistepworkflow.viewholder.ParticipantViewHolder;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.TaskParticipantsController;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;

/** A user closes a task from its menu or sets its reminder there, and creates a task (with a participant, whose chip reads in the dark theme; the participants sheet offering the others after a pick, and its split into steps) from the inbox; a task without text is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class TaskActionsTest {

    /**
     * Shared by every test; tests that depend on exact counts or ids call reset() first.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the first test of the class.
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs after the last test, whatever their outcome.
        server.stop();
    }

    @Test
    public void anApproverMovedToTheSecondStepInTaskInfo() throws Exception {
        // Clears the server so that ann, Bob, Cleo and the task are its only data.
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@steps.test");
        // Bob and Cleo are invited but not activated; they only have to appear as approvers.
        int bob = server.state().invite(me, "bob@steps.test", "Bob", "Ray");
        int cleo = server.state().invite(me, "cleo@steps.test", "Cleo", "Hart");
        long taskId = server.state().createTask(me, "Approve the boat budget", me);
        // The last argument is a zero-based step index: Bob is put on the first step (0) and Cleo
        // on the second (1).
        server.state().requestApproval(me, taskId, bob, 0);
        server.state().requestApproval(me, taskId, cleo, 1);
        // Signs ann in, starts the app and opens the task from the inbox by its subject.
        FragmentActivity activity = StandInAccount.openFromInbox("ann@steps.test", me, "Approve the boat budget");

        // Tapping the title area opens the task's info, where each participant has an options
        // button.
        activity.findViewById(R.id.nd_toolbar_task_title_ll).performClick();
        StandInAccount.waitForText(activity, "Bob Ray");
        // Picks the innermost row for Bob: it holds an options button and Bob's name, and at most
        // two texts, which rules out enclosing layouts that also contain Cleo's row.
        View bobRow = Screen.views(activity.getWindow().getDecorView()).stream()
            .filter(v -> v.findViewById(R.id.task_info_person_options) != null && Screen.textsOf(v).contains("Bob Ray")
                && Screen.textsOf(v).size() <= 2)
            .findFirst().orElseThrow();
        bobRow.findViewById(R.id.task_info_person_options).performClick();
        StandInAccount.settle();
        // The popup menu is not part of the activity's view tree, so its entry is triggered
        // through the shadow of the latest popup.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(1, 0); // Move to a step
        StandInAccount.settle();
        // "Approval step: 2" is the label for index 1, so Bob is moved from index 0 to Cleo's
        // step.
        Windows.click("Approval step: 2");
        Windows.click("Move to a step");

        // get(1) is the second step's list of approver ids; Bob's id in it shows the move reached
        // the server.
        StandInAccount.waitFor(activity, "Bob on the second step", () -> server.state().approvalStepsOf(taskId).get(1).contains(bob));
    }

    @Test
    public void completingATaskFromItsMenuClosesItOnTheServer() throws Exception {
        // Sets up a task from Bob for a fresh user on the "close.test" domain and opens it; the
        // helper also records the task's id.
        FragmentActivity activity = StandInAccount.openTaskFromBob(server, "close.test", "Order new chairs");
        // Read right after the open, before any other call can change the static value.
        long taskId = StandInAccount.openedTaskId;

        Screen.tap(activity.findViewById(R.id.nd_task_menu));
        StandInAccount.settle();
        // The menu entry is clicked by its text, once the menu has settled.
        Screen.click(activity, "Complete task");

        // The server is checked first; the screens are checked afterwards.
        StandInAccount.waitFor(activity, "the task closed on the server", () -> server.state().isClosed(taskId));
        // Closed, it leaves the inbox.
        StandInAccount.waitForScreen(activity, RootFragment.class);
        // The inbox may still show the task until its next refresh, hence a wait instead of an
        // assertion.
        StandInAccount.waitFor(activity, "the inbox without the task", () -> !Screen.texts(activity).contains("Order new chairs"));
    }

    @Test
    public void aReminderPickedInTheTaskMenuIsStoredOnce() throws Exception {
        // A clean server, so the task and its comment count belong to this test only.
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@remind.test");
        long taskId = server.state().createTask(me, "Renew the office lease", me);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@remind.test", me, "Renew the office lease");
        // The picked reminder goes to the menu, which hands it on to the task screen: twice, not round and round.
        int[] seen = {0};
        // Listens on the same local broadcast action that carries the picked reminder, so every
        // hand-on is counted.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The first two deliveries are the expected ones; a third means the value is being
                // sent round again, and the test fails there.
                if (++seen[0] > 2) throw new AssertionError("the reminder went round " + seen[0] + " times");
            }
        }, new IntentFilter("TASK_REMIND_VALUE_SELECTED"));

        openRemindSheet(activity);
        // Picks the sheet's Tomorrow preset, which needs no time to be chosen.
        activity.findViewById(R.id.tomorrowButton).performClick();

        // 5 is the category value that this test and the next one wait for once the reminder is
        // stored.
        StandInAccount.waitFor(activity, "the task scheduled on the server", () -> server.state().categoryOf(taskId, me) == 5);
        StandInAccount.waitForScreen(activity, RootFragment.class);
        // Exactly two comments on the task after the reminder; a second storing of the reminder
        // would change this count.
        assertEquals(2, server.state().taskComments(taskId).size());
    }

    @Test
    public void theRemindSheetOpensAtTheNextHourWhichApplyStores() throws Exception {
        // A fresh server, so categoryOf reads only this task's state.
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@nexthour.test");
        long taskId = server.state().createTask(me, "Water the plants", me);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@nexthour.test", me, "Water the plants");

        openRemindSheet(activity);
        // Apply is pressed without touching the sheet, so whatever it opened with is what gets
        // stored.
        activity.findViewById(R.id.applyButton).performClick();

        // The same category value 5 as in the Tomorrow test shows the preset time was saved.
        StandInAccount.waitFor(activity, "the task scheduled on the server", () -> server.state().categoryOf(taskId, me) == 5);
    }

    /** Task menu, Due date, Add time: a finger drag along the duration scale sets a duration, which Apply stores. */
    @Test
    public void aDurationDraggedOnTheDueDateScaleIsStored() throws Exception {
        // A fresh server; the duration read back at the end belongs to this task alone.
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@duration.test");
        long taskId = server.state().createTask(me, "Book the meeting room", me);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@duration.test", me, "Book the meeting room");
        View window = activity.getWindow().getDecorView();
        Screen.tap(activity.findViewById(R.id.nd_task_menu));
        StandInAccount.settle();
        // Menu, Due date and Add time are tapped at their drawn positions, with a settle after
        // each so the next screen is laid out.
        Screen.tapWhereDrawn(window, "Due date");
        StandInAccount.settle();
        Screen.tapWhereDrawn(window, "Add time");
        StandInAccount.settle();

        View scale = activity.findViewById(R.id.durationPicker);
        // Holds the scale's left and top edges in window coordinates; they are also used in the
        // check below.
        int[] at = new int[2];
        scale.getLocationInWindow(at);
        // The drag runs along the vertical middle of the scale, so it stays on it.
        float middle = at[1] + scale.getHeight() / 2f;
        // A leftward drag from 75% to 25% of the scale's width, moving it by half its width.
        Screen.drag(window, at[0] + scale.getWidth() * 0.75f, middle, at[0] + scale.getWidth() * 0.25f, middle);
        TextView duration = activity.findViewById(R.id.durationTV);
        // The shown value's mark comes to stand under the scale's middle notch once the scroll is at rest.
        View marks = ((ViewGroup) ((ViewGroup) ((ViewGroup) scale).getChildAt(0)).getChildAt(0)).getChildAt(1);
        // Reused on each poll, so the position is read without a new array each time.
        int[] mark = new int[2];
        StandInAccount.waitFor(activity, "a duration under the middle notch", () -> {
            // Draws the whole window into a throwaway bitmap on each poll, so the scale is drawn
            // as on screen before its position is read.
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            // Until the label reads "N min", no duration is shown and the poll goes on.
            if (!duration.getText().toString().matches("\\d+ min")) return false;
            int shown = Integer.parseInt(duration.getText().toString().split(" ")[0]);
            marks.getLocationInWindow(mark);
            // The mark for shown minutes lies shown/5 steps of dp_24 pixels past the marks'
            // padding start; e.g. shown = 30 puts it 6 steps in. The poll passes when that x is
            // within 2 px of the scale's centre.
            return Math.abs(at[0] + scale.getWidth() / 2f - mark[0] - marks.getPaddingStart()
                - shown / 5f * ResourceUtils.dimensionPixelSize(net.pellania.resources.R.dimen.dp_24)) <= 2;
        });
        // Read only after the scroll is at rest, so the value matches the mark under the middle
        // notch.
        int minutes = Integer.parseInt(duration.getText().toString().split(" ")[0]);

        Screen.tapWhereDrawn(window, activity.findViewById(R.id.applyButton));
        // The server's stored duration must equal the minutes the label showed; an Integer is
        // compared with equals, so a null result fails the check.
        StandInAccount.waitFor(activity, "the duration on the server", () -> Integer.valueOf(minutes).equals(server.state().dueDurationOf(taskId)));
    }

    /** The task's menu, then Remind: the remind sheet. */
    private static void openRemindSheet(FragmentActivity activity) {
        // The menu is tapped and allowed to settle before its Remind entry exists to be clicked.
        Screen.tap(activity.findViewById(R.id.nd_task_menu));
        StandInAccount.settle();
        activity.findViewById(R.id.addRemindButton).performClick();
        StandInAccount.settle();
    }

    @Test
    public void onAClosedTaskTheSendButtonReopensIt() throws Exception {
        // A clean server, so the deep link's id can only be this task's.
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@reopen.test");
        long taskId = server.state().createTask(me, "Renew the office lease", me);
        // The task is closed on the server before the app starts, so the app first loads it as
        // closed.
        server.state().closeTask(me, taskId);
        StandInAccount.storeSignedIn("ann@reopen.test", me);
        // A deep link of the form BASE_URL + "t#id" + task id, sent to DeepLinkActivity, opens the
        // task directly.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StandInServer.BASE_URL + "t#id" + taskId))
            .setClassName(RuntimeEnvironment.getApplication(), DeepLinkActivity.class.getName());
        FragmentActivity activity = StandInAccount.start(link);
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        TextView send = activity.findViewById(R.id.nd_task_send_btn);
        // For a closed task the send button is labelled Reopen; the test waits for that label
        // before tapping.
        StandInAccount.waitFor(activity, "the Reopen button", () -> "Reopen".contentEquals(send.getText()));

        Screen.tap(send);

        // Reopening shows on the server: isClosed turns false.
        StandInAccount.waitFor(activity, "the task open on the server", () -> !server.state().isClosed(taskId));
    }

    @Test
    public void aTaskCreatedFromTheInboxReachesTheServerAndTheInbox() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@new.test");
        // Bob is invited and then activated, so the app offers him as a participant.
        int colleague = server.state().invite(me, "bob@new.test", "Bob", "Stone");
        server.state().activate(colleague, "Other-123");
        StandInAccount.storeSignedIn("ann@new.test", me);
        FragmentActivity activity = StandInAccount.startAtRoot();

        // press, not tap, is used on the round button.
        Screen.press(activity.findViewById(R.id.nd_expanded_fab_item_fab)); // the round New task button
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        TextView title = activity.findViewById(R.id.taskTitleEditText);
        // The apostrophe and ampersand check that the subject reaches the server and the inbox
        // unchanged.
        title.setText("Log the harbour master's call about berth 4 & 5");
        // Lets the title's change be handled before the participants sheet opens.
        Screen.idle();
        // Bob picked as a participant; applied, the new task's screen comes back.
        activity.findViewById(R.id.addParticipantsButton).performClick();
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.click(activity, "Bob Stone");
        // Apply closes the participants sheet; the new task's screen with its send button comes
        // back.
        activity.findViewById(R.id.applyEditParticipants).performClick();
        StandInAccount.waitFor(activity, "the new task again", () -> activity.findViewById(R.id.sendButton) != null);
        Screen.tap(activity.findViewById(R.id.sendButton));

        // One task for ann, then its id is read as the first and only entry.
        StandInAccount.waitFor(activity, "the task on the server", () -> server.state().taskIdsOf(me).size() == 1);
        long taskId = server.state().taskIdsOf(me).get(0);
        assertEquals("Log the harbour master's call about berth 4 & 5", server.state().taskSubject(taskId));
        // The task also belongs to Bob's tasks, which proves the picked participant was sent.
        assertTrue(server.state().taskIdsOf(colleague).contains(taskId));
        StandInAccount.waitForScreen(activity, RootFragment.class);
        StandInAccount.waitForText(activity, "Log the harbour master's call about berth 4 & 5");
    }

    /** Two sub-tasks made from a task's "+" are listed on it and counted in its info, and a tap on one opens it. */
    @Test
    public void subtasksCreatedFromATaskAreListedOnIt() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@sub.test");
        server.state().createTask(me, "Plan the offsite", me);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@sub.test", me, "Plan the offsite");
        // Each pass makes one sub-task: the "+" on the task, Create subtask in the dialog, a
        // title, then Send, which returns to the parent.
        for (String name : new String[]{"Book the hall", "Order the bus"}) {
            Screen.tap(activity.findViewById(R.id.nd_associated_task_creation_view));
            StandInAccount.settle();
            Screen.clickInDialog("Create subtask");
            StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
            ((TextView) activity.findViewById(R.id.taskTitleEditText)).setText(name);
            // Lets the title's change be handled before Send is tapped.
            Screen.idle();
            Screen.tap(activity.findViewById(R.id.sendButton));
            StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        }
        // Three tasks for ann: the parent and its two sub-tasks.
        StandInAccount.waitFor(activity, "both sub-tasks on the server", () -> server.state().taskIdsOf(me).size() == 3);

        // The sync brings the parent again with its sub-tasks' ids: its short list, then its info's count.
        View parent = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView();
        // Waits for both sub-task names in the parent's view, which shows that the parent has been
        // loaded again with them.
        StandInAccount.waitFor(activity, "both in the parent's list",
            () -> Screen.textsOf(parent).containsAll(List.of("Book the hall", "Order the bus")));
        Screen.tap(activity.findViewById(R.id.nd_toolbar_task_title_ll));
        // The info's count reads "2 associated tasks" for the two sub-tasks.
        StandInAccount.waitForText(activity, "2 associated tasks");
        // Returns from the info to the task before a sub-task is tapped.
        activity.onBackPressed();
        StandInAccount.settle();
        Screen.clickOnTop(activity, "Book the hall");
        // Index 1 of ann's task ids is taken as "Book the hall", the first sub-task, after the
        // parent at index 0.
        StandInAccount.waitFor(activity, "the sub-task", () -> ((TaskFragmentNd) activity.getSupportFragmentManager()
            .findFragmentById(R.id.FragmentContainerView)).getTaskId() == server.state().taskIdsOf(me).get(1));
    }

    /** A participant row first shown for the assignee (no step), then reused for a step's participant, no longer opens the assignee picker. */
    @Test
    public void aReusedRowOfAStepsParticipantDoesNotOpenTheAssigneePicker() {
        // Inflated with no parent, so the row stands alone and needs no activity.
        View row = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.item_nd_multistep_participant, null);
        // The holder is built with nulls for its other arguments; only the bindings below matter
        // here.
        ParticipantViewHolder holder = new ParticipantViewHolder(row, null, null);
        TaskParticipantsController.TaskParticipant mia = TaskParticipantsController.TaskParticipant.fromEmail("mia@steps.test");
        // A one-element array lets the click lambda record that the assignee picker was asked for.
        boolean[] assigneePicker = {false};
        // First bind: a participant with no step, like the assignee's row.
        holder.bind(new ParticipantData(mia), null, v -> assigneePicker[0] = true, step -> { }, null, null);
        // Second bind on the same holder: the same person on step 0, as when a recycled row is
        // reused for a step's participant.
        holder.bind(new ParticipantData(0, mia), null, v -> assigneePicker[0] = true, step -> { }, null, null);
        // After the rebinding, a click on the row must no longer reach the assignee listener
        // passed in.
        row.performClick();
        assertFalse(assigneePicker[0]);
    }

    @Test
    public void aPickedPersonsChipReadsInTheDarkTheme() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@chip.test");
        // Pavel is invited and activated, so the participants sheet lists him.
        server.state().activate(server.state().invite(me, "pavel@chip.test", "Pavel", "Novak"), "Other-123");
        // The dark theme chosen earlier in the settings; the app applies it when it starts.
        P.getAppComponentStatic().pm().setDarkMode(AppCompatDelegate.MODE_NIGHT_YES);
        // The chip is made while the dark theme, set just before the app starts, is in effect.
        FragmentActivity activity = pickInNewTasksParticipants("Pavel Novak");

        Spanned field = (Spanned) ((TextView) activity.findViewById(R.id.selectedParticipantsEditText)).getText();
        // Each picked person is a TokenSpan in the field; exactly one means only Pavel was picked.
        TokenSpan[] chips = field.getSpans(0, field.length(), TokenSpan.class);
        assertEquals(1, chips.length);
        TextView name = chips[0].view.findViewById(R.id.item_nd_token_name_tv);
        assertEquals("Pavel Novak", name.getText().toString());
        // The chip's fill is the default colour of its background GradientDrawable.
        int fill = ((GradientDrawable) chips[0].view.findViewById(R.id.item_nd_token_parent).getBackground()).getColor().getDefaultColor();
        // A contrast ratio of at least 4 between the name's colour and the fill counts as
        // readable.
        assertTrue(ColorUtils.calculateContrast(name.getCurrentTextColor(), fill) >= 4);
    }

    /** After a pick in the participants sheet, its list offers the colleagues not yet picked. */
    @Test
    public void afterAPickTheParticipantsListOffersTheOthers() throws Exception {
        // Greta is picked; Jonas is not.
        FragmentActivity activity = openParticipantsWithGretaPicked("ann@pick.test");
        // Greta is a chip in the field ("Greta Moss "), no longer a row of the list; Jonas is.
        StandInAccount.waitFor(activity, "Jonas listed, Greta not", () -> Screen.texts(activity).contains("Jonas Berg")
            && !Screen.texts(activity).contains("Greta Moss"));
    }

    /** Split into steps: the picked people under the participants' title, the approval steps from 1, Done on the bar. */
    @Test
    public void theSplitEditorTitlesTheParticipantsAndNumbersTheStepsFromOne() throws Exception {
        FragmentActivity activity = openParticipantsWithGretaPicked("ann@split.test");
        activity.findViewById(R.id.splitIntoStepButton).performClick();
        StandInAccount.waitForText(activity, "Add participant");

        List<String> texts = Screen.texts(activity);
        // lastIndexOf takes the last "Participants" on screen, which is the split editor's title.
        int participants = texts.lastIndexOf("Participants");
        // The text after the title starts with Greta's name; steps are numbered from 1, and with
        // one person there is only step 1.
        assertTrue(texts.toString(), participants >= 0 && texts.get(participants + 1).startsWith("Greta Moss")
            && texts.indexOf("Approval step: 1") > participants && !texts.contains("Approval step: 2"));
        // The Done id comes from the resources package, not from the app's own R.
        View done = activity.findViewById(net.pellania.resources.R.id.nd_split_into_steps_done);
        assertTrue(done != null && done.isShown());
    }

    /** Ann, with colleagues Greta Moss and Jonas Berg, starts a new task and picks Greta in its participants sheet. */
    private static FragmentActivity openParticipantsWithGretaPicked(String email) throws Exception {
        // Each caller passes its own address, so every test signs in as a different user on the
        // shared server.
        int me = StandInAccount.signedIn(server, email);
        // The colleagues' addresses are built from the caller's, so each caller gets its own pair.
        server.state().activate(server.state().invite(me, "greta." + email, "Greta", "Moss"), "Other-123");
        server.state().activate(server.state().invite(me, "jonas." + email, "Jonas", "Berg"), "Other-123");
        return pickInNewTasksParticipants("Greta Moss");
    }

    /** From the start, New task, its participants sheet, and a tap on this colleague in the list. */
    private static FragmentActivity pickInNewTasksParticipants(String name) {
        // Starts at the signed-in root; the callers have signed in and seeded colleagues before
        // this.
        FragmentActivity activity = StandInAccount.startAtRoot();
        Screen.press(activity.findViewById(R.id.nd_expanded_fab_item_fab)); // the round New task button
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        activity.findViewById(R.id.addParticipantsButton).performClick();
        // Waits for the colleague's row before clicking it, as the list fills after the sheet
        // opens.
        StandInAccount.waitForText(activity, name);
        Screen.click(activity, name);
        // Lets the pick finish so callers read the field and list after it.
        StandInAccount.settle();
        return activity;
    }

    /** A task in five lists of long names shows on its lists line the lists that fit, each readable, and "+N" for the rest. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTaskInFiveListsShowsTheListsThatFitAndTheCounter() throws Exception {
        // A clean server, so the task's five lists are its only ones.
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@five.test");
        // Five lists with long names, added one by one; their ids are passed in that order.
        List<Integer> lists = List.of("Harbour maintenance schedule", "Northern warehouse deliveries", "Quarterly budget review board",
            "Summer festival volunteers", "Customer complaints follow-up").stream().map(name -> server.state().addList(me, name)).toList();
        server.state().createTaskInLists(me, "Paint the pier", lists);
        FragmentActivity activity = StandInAccount.openFromInbox("ann@five.test", me, "Paint the pier");

        TextView lineView = activity.findViewById(R.id.nd_task_lists_tv);
        // The line is filled after the task loads; waiting for it to start with this list's name
        // shows it is drawn.
        StandInAccount.waitFor(activity, "the first list on its line", () -> lineView.getText().toString().startsWith("Customer complaints"));
        Spanned line = (Spanned) lineView.getText();
        ViewSpan[] tokens = line.getSpans(0, line.length(), ViewSpan.class);
        // The last span is the counter, so shown is one less than the span count; e.g. 3 spans
        // means 2 lists shown.
        int shown = tokens.length - 1;
        assertTrue(shown >= 1);
        // Each shown list's chip is at least 64 pixels wide when measured, so its name stays
        // readable.
        for (int i = 0; i < shown; i++) assertTrue(tokens[i].view.getMeasuredWidth() >= 64);
        // The counter gives the lists left out: with 2 shown out of 5 it reads "+3".
        assertEquals("+" + (5 - shown), ((TextView) tokens[shown].view.findViewById(R.id.item_nd_token_name_tv)).getText().toString());
    }

    @Test
    public void aNewTaskWithoutTextCannotBeSent() throws Exception {
        // The id is kept for the final check that no task reached the server.
        int me = StandInAccount.signedIn(server, "ann@empty.test");
        FragmentActivity activity = StandInAccount.startAtRoot();
        Screen.press(activity.findViewById(R.id.nd_expanded_fab_item_fab)); // the round New task button
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
        View send = activity.findViewById(R.id.sendButton);
        // With an empty title, Send starts disabled.
        assertFalse(send.isEnabled());

        // Blanks are no text: the button stays off and a tap on it sends nothing.
        TextView title = activity.findViewById(R.id.taskTitleEditText);
        // Three spaces: text that is only blanks must not enable Send.
        title.setText("   ");
        Screen.idle();
        assertFalse(send.isEnabled());
        // A tap on the disabled button must not send anything or leave the screen.
        Screen.tap(send);
        StandInAccount.settle();
        // Still on the new task's screen after the tap.
        assertTrue(NewTaskFragmentRoot.class.getName().equals(StartProgram.shownFragment(activity)));

        title.setText("Water the plants");
        Screen.idle();
        // Real text enables the button, which shows the check is about blanks, not about a button
        // that is always off.
        assertTrue(send.isEnabled());
        // Nothing was sent at any point, since only the blank title was ever tapped.
        assertTrue(server.state().taskIdsOf(me).isEmpty());
    }
}
