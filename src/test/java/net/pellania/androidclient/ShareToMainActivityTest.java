package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;

import java.util.Arrays;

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

/**
 * The older screens of MainActivity: a file shared to it (ACTION_SEND, as the manifest routes it) opens its new-task
 * screen with the file; a task link of the older site opens its task screen.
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

    /** A link tasks-main.example/t#id<n> opens MainActivity's task screen, whose list draws the task's subject and text. */
    @Test
    public void aTaskLinkOpensTheOlderTaskScreen() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@oldscreens.test");
        long taskId = server.state().createTask(me, "Renew the lease<br>Call the landlord before May", me);
        StandInAccount.startAtRoot(); // the first sync

        FragmentActivity activity = StandInAccount.open("https://tasks-main.example/t#id" + taskId);
        StandInAccount.waitFor(activity, "the task's subject and text",
            () -> drawn(activity, "Renew the lease") && drawn(activity, "Call the landlord before May"));
    }

    /** Whether a shown row with a height draws this text (the older screens draw their rows on a canvas). */
    private static boolean drawn(FragmentActivity activity, String text) {
        for (View view : Screen.views(activity.getWindow().getDecorView())) {
            MetaPart part = view instanceof MetaPartView && view.getHeight() > 0 ? ((MetaPartView) view).getMetaPart() : null;
            if (part == null || part.brs == null) continue;
            for (BreakResult line : part.brs) if (line.text != null && line.text.contains(text)) return true;
        }
        return false;
    }

    private static boolean newTaskShown(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewTaskFragment && fragment.isResumed()) return true;
        }
        return false;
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

    /** Where in the window the first shown view with this text lies (an empty rect at 0, 0 where none). */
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
