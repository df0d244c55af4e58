package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActionBar;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.controls.MetaPartView;
import net.pellania.androidclient.core_features.pay_block.PayBlockFragment;
import net.pellania.androidclient.data.BreakResult;
import net.pellania.androidclient.data.Day;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.data.TPMetadata;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * The older screens of MainActivity: a file shared to it (ACTION_SEND, as the manifest routes it) opens its new-task
 * screen with the file; a task link of the older site opens its task screen. Their Done is drawn on the action bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ShareToMainActivityTest {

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
    public void aSharedFileOpensTheNewTaskScreen() throws Exception {
        StandInAccount.signedIn(server, "ann@oldscreens.test");
        StandInAccount.startAtRoot(); // the first sync

        Intent share = StandInAccount.share("minutes.txt", 12, MainActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();

        StandInAccount.waitFor(activity, "the new task screen", () -> newTaskShown(activity));
        assertFalse(activity.isFinishing());
        StandInAccount.waitForText(activity, "minutes.txt");
    }

    /**
     * Two files shared at once (ACTION_SEND_MULTIPLE) open the new-task screen with both names shown; Done on the
     * empty task answers with the screen's message, and Done with a text sends one task with both files.
     */
    @Test
    public void twoSharedFilesMakeOneTask() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@twofiles.test");
        StandInAccount.startAtRoot(); // the first sync

        Intent share = StandInAccount.share("minutes.txt", 12, MainActivity.class);
        Uri second = Uri.parse("content://" + StandInAccount.SharingApp.AUTHORITY + "/budget.txt");
        ArrayList<Uri> files = new ArrayList<>(List.of(share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class), second));
        share.setAction(Intent.ACTION_SEND_MULTIPLE).removeExtra(Intent.EXTRA_STREAM);
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files).getClipData().addItem(new ClipData.Item(second));
        ShadowContentResolver sharingApp = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        sharingApp.registerInputStream(files.get(0), new ByteArrayInputStream("Minutes".getBytes(StandardCharsets.UTF_8)));
        sharingApp.registerInputStream(second, new ByteArrayInputStream("Budget".getBytes(StandardCharsets.UTF_8)));
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, share).setup().get();

        StandInAccount.waitFor(activity, "the new task screen", () -> newTaskShown(activity));
        assertTrue(shown(activity, "minutes.txt"));
        assertTrue(shown(activity, "budget.txt"));

        tapOnActionBar(activity, "Done");
        assertEquals(List.of("Empty task", "Enter the task text."),
            Screen.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(0, 2));
        Screen.clickInDialog("OK");

        Screen.type(shownFragment(activity, NewTaskFragment.class).getView(), 1, "Plan the budget"); // the screen's first field is a 0 x 0 focus holder
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the task on the server", () -> server.state().taskIdsOf(me).size() == 1
            && server.state().commentFiles(server.state().taskIdsOf(me).get(0)).size() == 2);
        long taskId = server.state().taskIdsOf(me).get(0);
        assertEquals("Plan the budget", server.state().taskSubject(taskId));
        assertEquals(Map.of("minutes.txt", "Minutes", "budget.txt", "Budget"), server.state().commentFiles(taskId));
    }

    /** The pay block stays in force: a frozen organisation's share goes to the start, which shows the pay block. */
    @Test
    public void aFrozenOrganisationsShareGoesToThePayBlock() throws Exception {
        server.state().reset();
        String email = "bob@frozen.test";
        int personId = StandInAccount.signUp(server, email);
        server.state().setOrganizationFrozen(personId, true);
        StandInAccount.storeSignedIn(email, personId);
        StandInAccount.waitForScreen(StandInAccount.start(StartProgram.launcherIntent()), PayBlockFragment.class);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // An activity that finishes in onCreate is not started or resumed.
        Intent share = StandInAccount.share("minutes.txt", 12, MainActivity.class);
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class, share).create().get();
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A link tasks-main.example/t#id<n> opens MainActivity's task screen, whose list draws the task's subject and text;
     * its Comment opens the comment screen, whose Done sends the comment.
     */
    @Test
    public void aTaskLinkOpensTheOlderTaskScreen() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Renew the lease<br>Call the landlord before May", me);
        server.state().addComment(me, taskId, "Repaint the boarding ramp<br>Ramp 3 is slippery");
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitFor(activity, "the task's subject and text and the comment",
            () -> drawn(activity, "Renew the lease") && drawn(activity, "Call the landlord before May") && drawn(activity, "Ramp 3 is slippery", false));
        assertFalse(drawn(activity, "<br>", false)); // the comment and its header as plain text

        Screen.click(activity, "Comment");
        StandInAccount.waitFor(activity, "the comment screen", () -> shownFragment(activity, ChangeTaskFragment.class) != null);
        Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "Landlord called"); // after the 0 x 0 focus holder
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the comment on the server", () -> server.state().taskComments(taskId).contains("Landlord called"));
    }

    /** A comment written on the web in two blocks (div) is drawn on the older task screen as two lines. */
    @Test
    public void aCommentOfTwoBlocksIsDrawnOnTwoLines() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Renew the lease", me);
        server.state().addComment(me, taskId, "<div>Ramp 3 is slippery</div><div>Use ramp 4</div>");
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitFor(activity, "the comment", () -> drawn(activity, "Use ramp 4", false));
        assertFalse(drawn(activity, "slipperyUse", false));
    }

    /** The older task screen draws a comment with two files (its list with the file rows and the space after them). */
    @Test
    public void aCommentWithTwoFilesIsDrawnOnTheOlderTaskScreen() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Renew the lease", me);
        server.state().addComment(me, taskId, "The signed copies");
        server.state().attachToLastComment(taskId, "lease.pdf", "pdf".getBytes(StandardCharsets.UTF_8));
        server.state().attachToLastComment(taskId, "annex.txt", "annex".getBytes(StandardCharsets.UTF_8));
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitFor(activity, "the comment's files", () -> drawn(activity, "lease.pdf", false) && drawn(activity, "annex.txt", false));
        View window = activity.getWindow().getDecorView();
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The older task screen's Files lists the task's files, and a file's name there opens it; the screen turned (the
     * activity made anew) while the list or the file is shown stays on the task, the list closed.
     */
    @Test
    public void theFilesListAndAnOpenedFileSurviveATurn() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Renew the lease", me);
        server.state().attachToTask(taskId, "lease.pdf", "pdf".getBytes(StandardCharsets.UTF_8));
        StandInAccount.startAtRoot(); // the first sync
        Intent link = StandInAccount.link("https://tasks-main.example/t#id" + taskId);
        ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(
            Class.forName(link.getComponent().getClassName()).asSubclass(FragmentActivity.class), link).setup();
        StandInAccount.waitForText(screen.get(), "Comment");

        tapDrawn(screen.get(), "Files");
        assertTrue(Screen.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("lease.pdf"));
        screen.recreate();
        StandInAccount.waitForText(screen.get(), "Comment");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));

        tapDrawn(screen.get(), "Files");
        fingerTap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "lease.pdf");
        assertTrue(Screen.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(t -> t.startsWith("lease.pdf\n")));
        screen.recreate();
        StandInAccount.waitForText(screen.get(), "Comment");
    }

    /** A form's time field tapped on the comment screen opens its time picker; the screen turned meanwhile stays on the task, the picker closed. */
    @Test
    public void aTimePickerOpenOnTheCommentScreenSurvivesATurn() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long form = server.state().addSimpleForm("Delivery", JsonParser.parseString("[{\"Id\":1,\"Name\":\"Arrive at\",\"TypeId\":17,\"Index\":1}]").getAsJsonArray());
        long taskId = server.state().createFormTask(me, form, "To the warehouse", me);
        StandInAccount.startAtRoot(); // the first sync
        Intent link = StandInAccount.link("https://tasks-main.example/t#id" + taskId);
        ActivityController<? extends FragmentActivity> screen = Robolectric.buildActivity(
            Class.forName(link.getComponent().getClassName()).asSubclass(FragmentActivity.class), link).setup();
        StandInAccount.waitForText(screen.get(), "Comment");
        Screen.click(screen.get(), "Comment");
        StandInAccount.waitForText(screen.get(), "Arrive at");
        Screen.click(screen.get().findViewById(R.id.ant_form_panel), "Arrive at");
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
        screen.recreate();
        StandInAccount.waitForText(screen.get(), "Comment");
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.TimePickerDialog && d.isShowing()));
    }

    /** Without the calendar permission, the older task screen's New event asks for it in a dialog. */
    @Test
    public void newEventWithoutTheCalendarPermissionAsksForIt() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Renew the lease", me);
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitForText(activity, "Comment");
        Screen.tap(activity.findViewById(R.id.eventToolButton));

        assertTrue(Screen.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Calendar permission needed"));
    }

    /** The drawer's Lists, then a list: the older task list shows the list's task. */
    @Test
    public void aListOpenedFromTheDrawerShowsItsTasks() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Renew the lease", me);
        server.state().createTaskInList(me, "Label the blood samples", server.state().addList(me, "Sample intake"));
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitForText(activity, "Comment");
        Screen.press(activity.findViewById(R.id.mlProjects));
        StandInAccount.waitForText(activity, "Sample intake");
        Screen.click(activity, "Sample intake");

        StandInAccount.waitFor(activity, "the list's task", () -> drawn(activity, "Label the blood samples", false));
    }

    /** The drawer's Search: the words typed in its field find their task. */
    @Test
    public void theSearchFromTheDrawerListsWhatTheTypedWordsFind() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Renew the lease", me);
        server.state().createTask(me, "Label the blood samples", me);
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitForText(activity, "Comment");
        Screen.press(activity.findViewById(R.id.mlSearch));
        EditText field = (EditText) Screen.fields(activity.getWindow().getDecorView()).get(0);
        field.setText("blood");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        StandInAccount.waitFor(activity, "the found task alone",
            () -> drawn(activity, "Label the blood samples", false) && !drawn(activity, "Renew the lease", false));
    }

    /** Due date on the older New task screen: the month is a week-wide grid, a day a week ahead is picked by one tap. */
    @Test
    public void aDueDateIsPickedOnAWeekWideMonth() throws Exception {
        StandInAccount.signedIn(server, "ann@oldscreens.test");
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class,
            StandInAccount.share("minutes.txt", 12, MainActivity.class)).setup().get();
        StandInAccount.waitForText(activity, "Due date:");
        fingerTap(activity.getWindow().getDecorView(), "Due date:");
        StandInAccount.waitFor(activity, "the month", () -> activity.findViewById(R.id.dc_grid) != null);
        GridView month = activity.findViewById(R.id.dc_grid);
        Calendar weekAhead = Calendar.getInstance();
        weekAhead.add(Calendar.DAY_OF_MONTH, 7);
        View cell = null;
        for (int i = 0; i < month.getChildCount() && cell == null; i++) {
            Day day = (Day) month.getItemAtPosition(month.getFirstVisiblePosition() + i);
            if (!day.fake && day.day == weekAhead.get(Calendar.DAY_OF_MONTH) && day.month == weekAhead.get(Calendar.MONTH) + 1) cell = month.getChildAt(i);
        }
        assertNotNull("the day a week ahead is not on the screen", cell);
        assertEquals(7, month.getNumColumns());
        Screen.tap(activity.getWindow().getDecorView(), centre(cell)[0], centre(cell)[1]);
        StandInAccount.waitFor(activity, "the due date", () -> newTaskShown(activity)
            && !"Not set".contentEquals(((TextView) activity.findViewById(R.id.ant_duedate)).getText()));
    }

    /**
     * A subtask's comment screen: Attach file names its ways, Choose from tasks lists the parent task's file, a tap on
     * the file's name attaches it, and Done sends it with the comment.
     */
    @Test
    public void aParentTasksFileIsAttachedToAComment() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long parent = server.state().createTask(me, "Renew the lease", me);
        server.state().attachToTask(parent, "lease-draft.txt", "Draft".getBytes(StandardCharsets.UTF_8));
        long child = server.state().createSubtask(me, parent, "Call the landlord");
        FragmentActivity activity = openCommentScreen(child, "Attach file");
        fingerTap(activity.getWindow().getDecorView(), "Attach file");
        View ways = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String way : List.of("Choose from gallery", "Choose a file")) assertTrue(way, shownAt(ways, way).height() > 0);
        fingerTap(ways, "Choose from tasks");
        fingerTap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "lease-draft.txt");

        StandInAccount.waitForText(activity, "lease-draft.txt");
        Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "The draft to sign");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the file with the comment", () -> server.state().commentFiles(child).containsKey("lease-draft.txt"));
    }

    /** A form's catalog field on the comment screen: its picker lists the catalog, and a tap on an item picks it. */
    @Test
    public void aCatalogItemIsPickedOnTheCommentScreen() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        int suppliers = server.state().addCatalog("Suppliers", List.of("Name"), List.of(List.of("Acme"), List.of("Zenith")));
        long form = server.state().addSimpleForm("Delivery", JsonParser.parseString("[{\"__type\":\"CatalogFormField:#Pellania.Services.JsonClasses\","
            + "\"Id\":1,\"Name\":\"Supplier\",\"TypeId\":26,\"Index\":1,\"CatalogId\":" + suppliers + "}]").getAsJsonArray());
        long taskId = server.state().createFormTask(me, form, "To the warehouse", me);
        // A phone on Wi-Fi: the picker asks the server for the catalog only with a connection.
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), wifi);
        FragmentActivity activity = openCommentScreen(taskId, "Supplier");
        Screen.click(activity, "Supplier");
        StandInAccount.waitFor(activity, "the catalog's items",
            () -> Screen.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Zenith"));
        fingerTap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Zenith");
        StandInAccount.waitForText(activity, "Zenith");
    }

    /** Spent time 2.5 h on the comment screen goes out with the comment and is logged on the task (whole hours). */
    @Test
    public void spentTimeIsLoggedWithAComment() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Paint the fence", me);
        FragmentActivity activity = openCommentScreen(taskId, "Spent time:");
        Screen.click(activity, "Spent time:");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        StandInAccount.settle(); // the pickers take the dialog's starting value a moment later
        ((net.pellania.androidclient.controls.NumberPicker) picker.findViewById(R.id.integerPicker)).setCurrent(2);
        ((net.pellania.androidclient.controls.NumberPicker) picker.findViewById(R.id.fractionalPicker)).setCurrent(5);
        picker.findViewById(R.id.dpt_set_button).performClick();
        StandInAccount.waitForText(activity, "2.5h");
        Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "Two coats");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the time on the task", () -> server.state().spentMinutesOf(taskId) == 120);
    }

    /** Approvals on the older New task screen: Add makes a step, a second Add a second one, each with a person, and Done stores both. */
    @Test
    public void twoApprovalStepsAreAddedToANewTask() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class,
            StandInAccount.share("minutes.txt", 12, MainActivity.class)).setup().get();
        StandInAccount.waitForText(activity, "Approvals:");
        for (String steps : new String[] {"Ann Lee", "2. Ann Lee"}) {
            fingerTap(activity.getWindow().getDecorView(), "Add");
            StandInAccount.waitFor(activity, "the people", () -> activity.findViewById(R.id.lcs_edit) != null);
            fingerTap(activity.getWindow().getDecorView(), "Ann Lee");
            tapOnActionBar(activity, "Done");
            StandInAccount.waitForText(activity, steps);
        }
        Screen.type(shownFragment(activity, NewTaskFragment.class).getView(), 1, "Sign the lease");
        // The bar drops a tap while a refresh runs, and one may start just before the tap: the user taps Done again.
        StandInAccount.tapUntil(activity, "the new task screen closed", () -> !newTaskShown(activity), again -> tapOnActionBar(activity, "Done"));
        StandInAccount.waitFor(activity, "the task on the server", () -> server.state().taskIdsOf(me).size() == 1);
        assertEquals(List.of(List.of(me), List.of(me)), server.state().approvalStepsOf(server.state().taskIdsOf(me).get(0)));
    }

    /**
     * ASAP ticked on the older New task (its +): once synced, the older and newer inbox rows mark the task ASAP and the
     * older comment screen opens with ASAP ticked; unticked there, the rows drop the mark.
     */
    @Test
    public void anAsapTaskIsMarkedOnTheInboxRowsUntilUnticked() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapOnActionBar(activity, R.id.addMenuItem);
        StandInAccount.waitFor(activity, "the new task screen", () -> newTaskShown(activity));
        fingerTap(activity.getWindow().getDecorView(), "ASAP");
        Screen.type(shownFragment(activity, NewTaskFragment.class).getView(), 1, "Sign the lease");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the task on the server", () -> server.state().taskIdsOf(me).size() == 1);

        assertEquals(View.VISIBLE, syncedRow("Sign the lease").findViewById(R.id.ivAsap).getVisibility());
        StandInAccount.waitFor(activity, "the older row's ASAP", () -> rowIcons(activity, "Sign the lease").contains(R.drawable.si_asap4h));
        FragmentActivity comment = openCommentScreen(server.state().taskIdsOf(me).get(0), "ASAP");
        assertTrue(((CheckBox) comment.findViewById(R.id.asapBox)).isChecked());
        fingerTap(comment.getWindow().getDecorView(), "ASAP");
        tapOnActionBar(comment, "Done");
        StandInAccount.waitFor(comment, "the comment screen closed", () -> shownFragment(comment, ChangeTaskFragment.class) == null);
        assertEquals(View.GONE, syncedRow("Sign the lease").findViewById(R.id.ivAsap).getVisibility());
        StandInAccount.waitFor(activity, "the older row without ASAP", () -> !rowIcons(activity, "Sign the lease").contains(R.drawable.si_asap4h));
    }

    /** A task awaiting my approval that another approver has rejected: its older inbox row draws the rejected mark. */
    @Test
    public void aRejectedTasksOlderRowShowsTheRejection() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        int bob = server.state().invite(me, "bob@oldscreens.test", "Bob", "Ray");
        long taskId = server.state().createTask(bob, "Renew the lease", bob);
        server.state().requestApproval(bob, taskId, me);
        server.state().requestApproval(bob, taskId, bob);
        server.state().answerApproval(bob, taskId, 2);
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInAccount.waitFor(activity, "the rejected mark", () -> rowIcons(activity, "Renew the lease").contains(R.drawable.icn_reaction_rejected_small));
    }

    /** From the launcher, the newer inbox's row of this task once synced (no clock of unsent changes on it). */
    private static View syncedRow(String subject) {
        FragmentActivity root = StandInAccount.startAtRoot();
        View[] row = new View[1];
        StandInAccount.waitFor(root, "the synced row of " + subject, () -> {
            for (View view : Screen.views(root.findViewById(R.id.nd_tasklist_rv))) {
                if (view.getId() == R.id.tvSubject && subject.contentEquals(((TextView) view).getText())) row[0] = (View) view.getParent();
            }
            return row[0] != null && row[0].findViewById(R.id.ivClock).getVisibility() != View.VISIBLE;
        });
        return row[0];
    }

    /** The icons that the older list draws on the row of this text. */
    private static List<Integer> rowIcons(FragmentActivity activity, String text) {
        List<Integer> icons = new ArrayList<>();
        for (View view : Screen.views(activity.getWindow().getDecorView())) {
            MetaPart part = view instanceof MetaPartView ? ((MetaPartView) view).getMetaPart() : null;
            if (part == null || part.brs == null || part.icons == null) continue;
            for (BreakResult line : part.brs) if (line.text != null && line.text.contains(text)) part.icons.forEach(i -> icons.add(i.resId));
        }
        return icons;
    }

    /** Approvals on the older New task screen: an Add left without a pick (the bar's home, the back key) adds no step. */
    @Test
    public void anApprovalsPickerLeftWithoutAPickAddsNoStep() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class,
            StandInAccount.share("minutes.txt", 12, MainActivity.class)).setup().get();
        StandInAccount.waitForText(activity, "Approvals:");
        for (String leave : new String[] {"Done", "home", "back", "Done"}) {
            fingerTap(activity.getWindow().getDecorView(), "Add");
            StandInAccount.waitFor(activity, "the people", () -> activity.findViewById(R.id.lcs_edit) != null);
            if (leave.equals("Done")) fingerTap(activity.getWindow().getDecorView(), "Ann Lee");
            if (leave.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (leave.equals("home")) {
                View bar = activity.getActionBar().getCustomView(); // the bar's home: its icon at the left
                Screen.tap(activity.getWindow().getDecorView(), centre(bar)[0] - bar.getWidth() / 2f + 10, centre(bar)[1]);
            } else {
                tapOnActionBar(activity, "Done");
            }
            StandInAccount.waitFor(activity, "the New task screen", () -> activity.findViewById(R.id.lcs_edit) == null);
        }
        StandInAccount.waitForText(activity, "2. Ann Lee");
        Screen.type(shownFragment(activity, NewTaskFragment.class).getView(), 1, "Sign the lease");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the task on the server", () -> server.state().taskIdsOf(me).size() == 1);
        assertEquals(List.of(List.of(me), List.of(me)), server.state().approvalStepsOf(server.state().taskIdsOf(me).get(0)));
    }

    /** Attach file, Choose a file on the New task screen: a tap on a file's name ticks it, and Ok attaches it to the task. */
    @Test
    public void aFileIsAttachedByATapOnItsName() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        Files.write(new File(Environment.getExternalStorageDirectory(), "notes.txt").toPath(), "Notes".getBytes(StandardCharsets.UTF_8));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class,
            StandInAccount.share("minutes.txt", 12, MainActivity.class)).setup().get();
        StandInAccount.waitForText(activity, "Attach file");

        fingerTap(activity.getWindow().getDecorView(), "Attach file");
        fingerTap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Choose a file");
        View files = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        fingerTap(files, "notes.txt");
        fingerTap(files, "Ok");
        StandInAccount.waitForText(activity, "notes.txt");
        Screen.type(shownFragment(activity, NewTaskFragment.class).getView(), 1, "Read the notes");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the task with the file", () -> server.state().taskIdsOf(me).size() == 1
            && server.state().commentFiles(server.state().taskIdsOf(me).get(0)).containsKey("notes.txt"));
    }

    /** A form's text field over its limit on the comment screen: Done keeps the comment and marks the field in an error colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anOverLongFormFieldIsMarkedInAnErrorColour() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long form = server.state().addSimpleForm("Delivery", JsonParser.parseString("[{\"__type\":\"TextFormField:#Pellania.Services.JsonClasses\","
            + "\"Id\":1,\"Name\":\"Code\",\"TypeId\":0,\"Index\":1,\"MaxLength\":4}]").getAsJsonArray());
        long taskId = server.state().createFormTask(me, form, "To the warehouse", me);
        FragmentActivity activity = openCommentScreen(taskId, "Code");
        Screen.click(activity, "Code");
        StandInAccount.waitFor(activity, "the field's editor", () -> activity.findViewById(R.id.etd_edit_single) != null);
        Screen.type(activity, 0, "ABCDEFGH");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitForText(activity, "ABCDEFGH");
        Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "Checked");
        tapOnActionBar(activity, "Done");
        StandInAccount.settle();

        View field = (View) Screen.views(activity.findViewById(R.id.ant_form_panel)).stream()
            .filter(v -> v instanceof TextView && "ABCDEFGH".contentEquals(((TextView) v).getText())).findFirst().get().getParent();
        Bitmap drawn = Bitmap.createBitmap(field.getWidth(), field.getHeight(), Bitmap.Config.ARGB_8888);
        field.draw(new Canvas(drawn));
        int edge = drawn.getPixel(0, field.getHeight() / 2);
        assertTrue(String.format("the field's edge is #%06X", edge & 0xFFFFFF), Color.red(edge) > 150 && Color.green(edge) < 100 && Color.blue(edge) < 100);
        assertFalse(server.state().taskComments(taskId).contains("Checked"));
    }

    /**
     * The comment screen's folder opens Move to folder, whose row Today, tapped where it is drawn, moves the task there:
     * the drawer's Today lists it after the sync, and no more once it is moved to Inbox.
     */
    @Test
    public void aTaskIsMovedToAFolder() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@folders.test");
        long taskId = server.state().createTask(me, "Renew the lease", me);
        FragmentActivity activity = openCommentScreen(taskId, "Folder:");

        activity.findViewById(R.id.ant_folder_button).performClick();
        StandInAccount.settle();
        fingerTap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Today");
        StandInAccount.waitFor(activity, "the folder chosen", () -> ((TextView) activity.findViewById(R.id.ant_folder)).getText().toString().endsWith("Today"));
        Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "Today then");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the task in Today on the server", () -> server.state().categoryOf(taskId, me) == 2);
        Screen.press(activity.findViewById(R.id.mlToday));
        StandInAccount.waitFor(activity, "the task in Today", () -> drawn(activity, "Renew the lease"));

        FragmentActivity again = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        Screen.click(again, "Comment");
        StandInAccount.waitForText(again, "Folder:");
        again.findViewById(R.id.ant_folder_button).performClick();
        StandInAccount.settle();
        fingerTap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Inbox");
        Screen.type(shownFragment(again, ChangeTaskFragment.class).getView(), 1, "Inbox again");
        tapOnActionBar(again, "Done");
        StandInAccount.waitFor(again, "the task in Inbox on the server", () -> server.state().categoryOf(taskId, me) == 1);
        Screen.press(again.findViewById(R.id.mlToday));
        StandInAccount.waitForText(again, "No tasks for today");
    }

    /**
     * Contacts, a colleague's card, Edit, Remove from organization: the receiver picker lists the colleagues, and the
     * removal with Cara as receiver fires Bob on the server and hands his task to her.
     */
    @Test
    public void aColleagueIsFiredWithAReceiverOfHisTasks() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@fire.test");
        int bob = server.state().invite(me, "bob@fire.test", "Bob", "Stone");
        int cara = server.state().invite(me, "cara@fire.test", "Cara", "Wood");
        server.state().activate(bob, StandInAccount.PASSWORD);
        server.state().activate(cara, StandInAccount.PASSWORD);
        long taskId = server.state().createTask(me, "Renew the lease", bob);
        FragmentActivity activity = openTaskScreen(taskId);
        Screen.press(activity.findViewById(R.id.mlContacts));
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.click(activity, "Bob Stone");
        StandInAccount.waitFor(activity, "the card", () -> shownFragment(activity, ContactInfoFragment.class) != null);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        Screen.click(activity.findViewById(R.id.lvOptionsMenu), "Edit");
        StandInAccount.waitFor(activity, "the edit screen", () -> activity.findViewById(R.id.fce_fire_person) != null);
        activity.findViewById(R.id.fce_fire_person).performClick();
        StandInAccount.waitFor(activity, "the fire screen", () -> activity.findViewById(R.id.fcf_to_panel) != null);
        activity.findViewById(R.id.fcf_to_panel).performClick();
        StandInAccount.waitForText(activity, "Cara Wood");
        Screen.click(activity, "Cara Wood");
        activity.findViewById(R.id.fcf_fire_person).performClick();
        StandInAccount.waitFor(activity, "Bob fired", () -> server.state().isFired(bob));
        assertEquals(1, server.state().categoryOf(taskId, cara));
    }

    /** With a new task not yet sent (the server out of reach), the menu's Log out first says what would be lost. */
    @Test
    public void logOutWithUnsentChangesSaysWhatIsLost() throws Exception {
        StandInAccount.signedIn(server, "ann@unsent.test");
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class,
            StandInAccount.share("minutes.txt", 12, MainActivity.class)).setup().get();
        StandInAccount.waitFor(activity, "the new task screen", () -> newTaskShown(activity));
        server.stop();
        try {
            Screen.type(shownFragment(activity, NewTaskFragment.class).getView(), 1, "Plan the budget");
            tapOnActionBar(activity, "Done");
            StandInAccount.settle();
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
            Screen.click(activity.findViewById(R.id.lvOptionsMenu), "Log out");
            StandInAccount.settle();
            assertEquals(Arrays.asList("Unsent changes", "Some changes have not been sent yet. They will be lost if you log out.",
                "Cancel", "Log out"), Screen.textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        } finally {
            server.start();
        }
    }

    /** After the first sync, opens the task's link and its Comment screen, and waits for this text on it. */
    private static FragmentActivity openCommentScreen(long taskId, String shown) throws Exception {
        FragmentActivity activity = openTaskScreen(taskId);
        Screen.click(activity, "Comment");
        StandInAccount.waitForText(activity, shown);
        return activity;
    }

    /** After the first sync, opens the task's link on the older task screen. */
    private static FragmentActivity openTaskScreen(long taskId) throws Exception {
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitForText(activity, "Comment");
        return activity;
    }

    /** A finger's tap at the middle of the shown row that the older task screen draws with this text. */
    private static void tapDrawn(FragmentActivity activity, String text) {
        StandInAccount.waitFor(activity, "\"" + text + "\" drawn", () -> drawn(activity, text));
        for (View view : Screen.views(activity.getWindow().getDecorView())) {
            MetaPart part = view instanceof MetaPartView && view.isShown() ? ((MetaPartView) view).getMetaPart() : null;
            if (part == null || part.brs == null || part.brs.stream().noneMatch(line -> text.equals(line.text))) continue;
            Screen.tapWhereDrawn(activity.getWindow().getDecorView(), view);
            StandInAccount.settle();
            return;
        }
    }

    /** A finger's tap at the middle of the shown view with this text under root drawn last (whatever lies on top takes it). */
    private static void fingerTap(View root, String text) {
        View found = null;
        for (View view : Screen.views(root)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown() && view.getHeight() > 0) found = view;
        }
        if (found == null) throw new AssertionError("no shown \"" + text + "\" in " + Screen.textsOf(root));
        found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true); // scrolled to, as a user does
        Screen.idle();
        float[] at = centre(found);
        Screen.tap(root, at[0], at[1]);
        StandInAccount.settle();
    }

    /** The middle of a view in its window. */
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** Whether a shown row with a height draws this text (the older screens draw their rows on a canvas). */
    private static boolean drawn(FragmentActivity activity, String text) {
        return drawn(activity, text, true);
    }

    /** Unsized, rows without a height count too (a comment's rows get none without the native text measure). */
    private static boolean drawn(FragmentActivity activity, String text, boolean sized) {
        for (View view : Screen.views(activity.getWindow().getDecorView())) {
            MetaPart part = view instanceof MetaPartView && (view.getHeight() > 0 || !sized) ? ((MetaPartView) view).getMetaPart() : null;
            if (part == null || part.brs == null) continue;
            for (BreakResult line : part.brs) if (line.text != null && line.text.contains(text)) return true;
        }
        return false;
    }

    /** Taps the word that the action bar draws (MainActivity draws its buttons on the bar's custom view). */
    private static void tapOnActionBar(FragmentActivity activity, String word) {
        PullToRefreshAttacher refresh = ((MainActivity) activity).getPTR(); // the bar drops taps while a refresh runs
        StandInAccount.waitFor(activity, "the refresh's end", () -> refresh == null || !refresh.isRefreshing());
        ActionBar bar = activity.getActionBar();
        assertNotNull("no action bar", bar);
        MetaPartView view = (MetaPartView) bar.getCustomView();
        for (BreakResult text : view.getMetaPart().brs) {
            if (!word.equals(text.text)) continue;
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Rect r = text.rects.get(0);
            Screen.tap(activity.getWindow().getDecorView(), at[0] + r.exactCenterX(), at[1] + r.exactCenterY());
            return;
        }
        throw new AssertionError("the action bar shows no " + word);
    }

    /** Taps the button with this id that the action bar draws (an icon such as +). */
    private static void tapOnActionBar(FragmentActivity activity, int id) {
        PullToRefreshAttacher refresh = ((MainActivity) activity).getPTR();
        StandInAccount.waitFor(activity, "the refresh's end", () -> refresh == null || !refresh.isRefreshing());
        MetaPartView view = (MetaPartView) activity.getActionBar().getCustomView();
        for (TPMetadata button : view.getMetaPart().metadata) {
            if (button.id != id) continue;
            int[] at = new int[2];
            view.getLocationInWindow(at);
            Screen.tap(activity.getWindow().getDecorView(), at[0] + button.rects.get(0).exactCenterX(), at[1] + button.rects.get(0).exactCenterY());
            return;
        }
        throw new AssertionError("the action bar shows no button " + id);
    }

    /** Whether a view showing this text lies, at least in part, on the screen. */
    private static boolean shown(FragmentActivity activity, String text) {
        for (View view : Screen.views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getGlobalVisibleRect(new Rect())) {
                return true;
            }
        }
        return false;
    }

    private static boolean newTaskShown(FragmentActivity activity) {
        return shownFragment(activity, NewTaskFragment.class) != null;
    }

    private static Fragment shownFragment(FragmentActivity activity, Class<? extends Fragment> screen) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(fragment) && fragment.isResumed()) return fragment;
        }
        return null;
    }

    /** The Menu key opens MainActivity's options menu over the new-task screen; its Log out signs the user out. */
    @Test
    public void theMenusLogOutSignsOut() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class,
            StandInAccount.share("minutes.txt", 12, MainActivity.class)).setup().get();
        StandInAccount.waitFor(activity, "the new task screen", () -> newTaskShown(activity));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        View menu = activity.findViewById(R.id.lvOptionsMenu);
        assertEquals(Arrays.asList("Done", "Log out"), Screen.textsOf(menu));
        Screen.click(menu, "Log out");

        StandInAccount.waitFor(activity, "the session ended on the server", () -> server.state().sessionAgentsOf(me).isEmpty());
        // The logout goes on in the background after the server's answer (it clears the account's data last); it ends
        // here, not in the next test, whose account of the same id it would turn into a signed-out one.
        StandInAccount.waitFor(activity, "the logout's end", () -> P.getAppComponentStatic().pm().getLogoutAccountKeys().isEmpty());
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DeepLinkActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * A task with a form, opened by a tasks-main.example link: its comment screen shows the form's section, each field's
     * label with its value on the same line to its right; a tap on the section's title folds its fields away.
     */
    @Test
    public void aFormsFieldsShowOnTheCommentScreen() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        String type = "\"__type\":\"%sFormField:#Pellania.Services.JsonClasses\",";
        long form = server.state().addSimpleForm("Delivery", JsonParser.parseString("["
            + "{" + String.format(type, "Title") + "\"Id\":1,\"Name\":\"Order\",\"TypeId\":8,\"Index\":1},"
            + "{" + String.format(type, "Text") + "\"Id\":2,\"Name\":\"Address\",\"TypeId\":0,\"Index\":2},"
            + "{" + String.format(type, "Number") + "\"Id\":3,\"Name\":\"Boxes\",\"TypeId\":2,\"Index\":3},"
            + "{\"Id\":4,\"Name\":\"Paid\",\"TypeId\":1,\"Index\":4}]").getAsJsonArray());
        String value = "{\"__type\":\"FormField%s:#Pellania.BackEnd.Forms\",\"FieldId\":%d,%s}";
        long taskId = server.state().createFormTask(me, form, "To the warehouse", me, JsonParser.parseString("["
            + String.format(value, "String", 2, "\"Text\":\"12 Mill Road\"") + ","
            + String.format(value, "NumDecimal", 3, "\"Value\":4") + ","
            + String.format(value, "Bool", 4, "\"Bit\":true") + "]").getAsJsonArray());
        FragmentActivity activity = openCommentScreen(taskId, "Address");
        View fields = activity.findViewById(R.id.ant_form_panel);
        for (String[] field : new String[][] {{"Address", "12 Mill Road"}, {"Boxes", "4"}, {"Paid", "Yes"}}) {
            Rect label = shownAt(fields, field[0]), shown = shownAt(fields, field[1]);
            assertTrue(field[0] + " at " + label + ", " + field[1] + " at " + shown, label.height() > 0
                && label.right <= shown.left && label.top < shown.bottom && shown.top < label.bottom);
        }
        Screen.click(fields, "Order");
        assertFalse(Screen.textsOf(fields).contains("Address"));
    }

    /** A form's due date with a default of 5 days, stored on the task: its comment screen shows the stored day. */
    @Test
    public void aFormsStoredDueDateShowsOnTheCommentScreen() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long due = java.time.LocalDate.of(2031, 7, 15).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        long taskId = dueDateFormTask(me, due);
        FragmentActivity activity = openCommentScreen(taskId, "Deliver by");
        List<String> texts = Screen.textsOf(activity.findViewById(R.id.ant_form_panel));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("2031")));
    }

    /** A form's due date cleared on the comment screen (its calendar's Clear) is cleared on the server with the comment. */
    @Test
    public void aFormsDueDateClearedOnTheCommentScreenIsClearedOnTheServer() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long due = java.time.LocalDate.of(2031, 7, 15).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
        long taskId = dueDateFormTask(me, due);
        FragmentActivity activity = openCommentScreen(taskId, "Deliver by");
        Screen.click(activity.findViewById(R.id.ant_form_panel), "Deliver by");
        StandInAccount.waitFor(activity, "the month", () -> activity.findViewById(R.id.dc_grid) != null);
        tapOnActionBar(activity, "Clear");
        StandInAccount.waitFor(activity, "the comment screen", () -> activity.findViewById(R.id.dc_grid) == null);
        Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "No date yet");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the comment on the server", () -> server.state().taskComments(taskId).contains("No date yet"));
        assertFalse(server.state().taskForm(taskId).toString(), server.state().taskForm(taskId).toString().contains(String.valueOf(due)));
    }

    /** A form's phone with the prefix 7, tapped on the comment screen and left holding +7 only, goes out empty with the comment. */
    @Test
    public void aPhoneLeftWithItsPrefixOnlyIsSentEmpty() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long form = server.state().addSimpleForm("Delivery", JsonParser.parseString("[{\"__type\":\"PhoneFormField:#Pellania.Services.JsonClasses\","
            + "\"Id\":1,\"Name\":\"Phone\",\"TypeId\":20,\"Index\":1,\"Prefix\":\"7\"}]").getAsJsonArray());
        long taskId = server.state().createFormTask(me, form, "To the warehouse", me);
        FragmentActivity activity = openCommentScreen(taskId, "Phone");
        EditText phone = (EditText) Screen.views(activity.findViewById(R.id.ant_form_panel)).stream()
            .filter(v -> v instanceof EditText && "+7".contentEquals(((EditText) v).getText())).findFirst().get();
        phone.requestFocus();
        Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "Called back");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the comment on the server", () -> server.state().taskComments(taskId).contains("Called back"));
        String sent = String.valueOf(server.state().taskForm(taskId));
        assertFalse(sent, sent.contains("+7"));
    }

    /** A form's due date picked on the comment screen in summer time (Berlin's or Sydney's) reaches the server as that day. */
    @Test
    public void aDueDatePickedInSummerTimeReachesTheServerAsThatDay() throws Exception {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        java.time.LocalDate day = java.time.LocalDate.now().plusDays(7);
        java.util.TimeZone summer = java.util.TimeZone.getTimeZone("Europe/Berlin");
        if (!summer.inDaylightTime(java.util.Date.from(day.atStartOfDay(summer.toZoneId()).toInstant()))) summer = java.util.TimeZone.getTimeZone("Australia/Sydney");
        java.util.TimeZone.setDefault(summer);
        try {
            int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
            long form = server.state().addSimpleForm("Delivery", JsonParser.parseString("[{\"__type\":\"DueDateFormField:#Pellania.Services.JsonClasses\","
                + "\"Id\":1,\"Name\":\"Deliver by\",\"TypeId\":10,\"Index\":1}]").getAsJsonArray());
            long taskId = server.state().createFormTask(me, form, "To the warehouse", me);
            FragmentActivity activity = openCommentScreen(taskId, "Deliver by");
            Screen.click(activity.findViewById(R.id.ant_form_panel), "Deliver by");
            StandInAccount.waitFor(activity, "the month", () -> activity.findViewById(R.id.dc_grid) != null);
            GridView month = activity.findViewById(R.id.dc_grid);
            View cell = null;
            for (int i = 0; i < month.getChildCount() && cell == null; i++) {
                Day shown = (Day) month.getItemAtPosition(month.getFirstVisiblePosition() + i);
                if (!shown.fake && shown.day == day.getDayOfMonth() && shown.month == day.getMonthValue()) cell = month.getChildAt(i);
            }
            assertNotNull("the day a week ahead is not on the screen", cell);
            Screen.tap(activity.getWindow().getDecorView(), centre(cell)[0], centre(cell)[1]);
            StandInAccount.waitFor(activity, "the comment screen", () -> activity.findViewById(R.id.dc_grid) == null);
            Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "By then");
            tapOnActionBar(activity, "Done");
            StandInAccount.waitFor(activity, "the comment on the server", () -> server.state().taskComments(taskId).contains("By then"));
            long utcDay = day.atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli();
            String sent = String.valueOf(server.state().taskForm(taskId));
            assertTrue(sent, sent.contains("/Date(" + utcDay + ")/"));
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    /** A task of a form whose due date field "Deliver by" (5 days by default) holds this day. */
    private static long dueDateFormTask(int me, long due) {
        long form = server.state().addSimpleForm("Delivery", JsonParser.parseString("[{\"__type\":\"DueDateFormField:#Pellania.Services.JsonClasses\","
            + "\"Id\":1,\"Name\":\"Deliver by\",\"TypeId\":10,\"Index\":1,\"DefDurationInDays\":5}]").getAsJsonArray());
        return server.state().createFormTask(me, form, "To the warehouse", me, JsonParser.parseString(
            "[{\"__type\":\"FormFieldDate:#Pellania.BackEnd.Forms\",\"FieldId\":1,\"Date\":\"/Date(" + due + ")/\"}]").getAsJsonArray());
    }

    /** Where in the window the first view with this text lies (an empty rect at 0, 0 where none). */
    private static Rect shownAt(View root, String text) {
        for (View view : Screen.views(root)) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
                int[] at = new int[2];
                view.getLocationInWindow(at);
                return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
            }
        }
        return new Rect();
    }
}
