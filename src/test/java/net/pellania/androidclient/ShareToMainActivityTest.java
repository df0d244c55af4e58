package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.pellania.androidclient.controls.MetaPartView;
import net.pellania.androidclient.core_features.pay_block.PayBlockFragment;
import net.pellania.androidclient.data.BreakResult;
import net.pellania.androidclient.data.MetaPart;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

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

    /** The comment screen's folder opens Move to folder, whose row Today, tapped where it is drawn, moves the task there. */
    @Test
    public void aTaskIsMovedToAFolder() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@folders.test");
        long taskId = server.state().createTask(me, "Renew the lease", me);
        StandInAccount.startAtRoot(); // the first sync
        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitForText(activity, "Comment");
        Screen.click(activity, "Comment");
        StandInAccount.waitFor(activity, "the comment screen", () -> shownFragment(activity, ChangeTaskFragment.class) != null);

        activity.findViewById(R.id.ant_folder_button).performClick();
        StandInAccount.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screen.tapWhereDrawn(dialog, "Today");
        StandInAccount.waitFor(activity, "the folder chosen", () -> ((TextView) activity.findViewById(R.id.ant_folder)).getText().toString().endsWith("Today"));
        Screen.type(shownFragment(activity, ChangeTaskFragment.class).getView(), 1, "Today then");
        tapOnActionBar(activity, "Done");
        StandInAccount.waitFor(activity, "the task in Today on the server", () -> server.state().categoryOf(taskId, me) == 2);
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
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitForText(activity, "Comment");
        Screen.click(activity, "Comment");
        StandInAccount.waitForText(activity, "Address");
        View fields = activity.findViewById(R.id.ant_form_panel);
        for (String[] field : new String[][] {{"Address", "12 Mill Road"}, {"Boxes", "4"}, {"Paid", "Yes"}}) {
            Rect label = shownAt(fields, field[0]), shown = shownAt(fields, field[1]);
            assertTrue(field[0] + " at " + label + ", " + field[1] + " at " + shown, label.height() > 0
                && label.right <= shown.left && label.top < shown.bottom && shown.top < label.bottom);
        }
        Screen.click(fields, "Order");
        assertFalse(Screen.textsOf(fields).contains("Address"));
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
