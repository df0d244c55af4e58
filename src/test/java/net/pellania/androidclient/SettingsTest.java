/*
 * Robolectric tests that drive the app's settings screens against one StandInServer, started
 * before the first test and stopped after the last, and check both what the screen shows and what
 * the server holds. Before each test the account for EMAIL is signed in, and its id is kept in
 * personId so server.state() can be asked about its sessions and fired flag. Each test starts an
 * activity through StandInAccount, moves between screens with Screen clicks and StandInAccount
 * waits, and then asserts. The helpers openSettings, typePin, tapStars and signInElsewhere hold
 * the steps several tests repeat. typePin relies on drawFrame, because the PIN dots end their
 * animation only when the window is drawn.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.pellania.androidclient.newdesign.PersonEditFragmentNd;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.androidclient.newdesign.qr_code.QrCodeFragment;
import net.pellania.androidclient.newdesign.sessions.SessionsFragment;
import net.pellania.androidclient.ui.fragment.PinCodeFragment;
import net.pellania.androidclient.ui.fragment.SecurityFragment;
import net.pellania.androidclient.ui.fragment.SettingsFragment;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.loginflow.view_domain.page.confirm_access.ConfirmAccessFragment;
import net.pellania.androidclient.device.Camera;
import net.pellania.standin.StandInServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the main screen through More to the settings, the PIN lock and the sessions,
 * disabling one's account, rating the app, and signing out back to the login flow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsTest {

    /**
     * The one account every test signs in as; signInElsewhere uses it too, so the extra browser
     * sessions belong to the same person.
     */
    private static final String EMAIL = "ann@settings.test";

    private static StandInServer server;

    /**
     * Reset before each test to the server's id for EMAIL; all server.state() queries here are
     * keyed on it.
     */
    private int personId;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signedIn() throws Exception {
        // Runs before every test, so each one begins signed in, whatever the previous test did to
        // the session.
        personId = StandInAccount.signedIn(server, EMAIL);
    }

    @Test
    public void signingOutReturnsToTheLoginFlow() {
        FragmentActivity activity = StandInAccount.startAtRoot();
        // Before logging out there is exactly one session: the app's own.
        assertEquals(1, server.state().sessionAgentsOf(personId).size());

        StandInAccount.openTab(activity, R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_signout).performClick();
        Screen.clickInDialog("Log out");

        StandInAccount.waitForScreen(activity, ConfirmAccessFragment.class);
        StandInAccount.waitForText(activity, "Please confirm access");
        // The empty list shows that logging out ended the session on the server, not only on the
        // device.
        assertEquals(List.of(), server.state().sessionAgentsOf(personId));
    }

    @Test
    public void aChangedSettingIsKeptAfterARestart() {
        // The text shown for the task number is "#" plus the id, so an id of 42 gives "#42", the
        // start of the inbox row's text once numbers are on.
        long taskId = server.state().createTask(personId, "Order paper for the printer", personId);
        String number = "#" + taskId;
        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.waitForText(activity, "Order paper for the printer");
        // Numbers are off by default, so no text on screen starts with "#" and the id yet.
        assertFalse(showsTextStartingWith(activity, number));
        openSettings(activity);
        assertFalse(((CompoundButton) activity.findViewById(R.id.swShowTaskNumber)).isChecked());
        Screen.click(activity, "Show task numbers");
        assertTrue(((CompoundButton) activity.findViewById(R.id.swShowTaskNumber)).isChecked());
        // Finishing the activity and letting queued work run means the second start can only find
        // the switch on if the choice was stored.
        activity.finish();
        StandInAccount.settle();

        FragmentActivity again = StandInAccount.startAtRoot();
        again.findViewById(R.id.nd_tab_inbox).performClick();
        // Polled, because the inbox fills only after the new activity's sync.
        StandInAccount.waitFor(again, "the task's number in the inbox", () -> showsTextStartingWith(again, number));
        openSettings(again);
        assertTrue(((CompoundButton) again.findViewById(R.id.swShowTaskNumber)).isChecked());
    }

    @Test
    public void aThemePickedInTheSettingsIsAppliedAndKept() {
        FragmentActivity activity = StandInAccount.startAtRoot();
        openSettings(activity);
        assertTrue(Screen.texts(activity).contains("Compress images on upload"));
        Screen.click(activity, "Theme");
        StandInAccount.settle();

        Screen.clickInDialog("Dark theme");

        // Choosing an entry closes the theme dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Both the process-wide AppCompat mode and the stored preference must hold MODE_NIGHT_YES;
        // a restart reads the stored one.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, P.getAppComponentStatic().pm().getDarkMode());

        // Started again in the dark theme: New task's "Send and create new", on once a title is typed, reads on the
        // dark background and is brighter than its grey while off.
        activity.finish();
        StandInAccount.settle();
        FragmentActivity again = StandInAccount.startAtRoot();
        Screen.press(again.findViewById(R.id.nd_expanded_fab_item_fab)); // the round New task button
        StandInAccount.waitForScreen(again, NewTaskFragmentRoot.class);
        TextView sendAndNew = again.findViewById(R.id.createAndNewButton);
        // The button's colour while the title is still empty, which is its off state.
        int off = sendAndNew.getCurrentTextColor();
        ((TextView) again.findViewById(R.id.taskTitleEditText)).setText("Buy printer paper");
        // Lets the title's change reach the button, which turns on.
        Screen.idle();
        int on = sendAndNew.getCurrentTextColor();
        // The screen's background is read as a ColorDrawable, so this needs a plain colour
        // background.
        int background = ((ColorDrawable) again.findViewById(R.id.content).getBackground()).getColor();
        // calculateContrast gives a ratio from 1 to 21; 4 or more is the bar used here for
        // readable text.
        assertTrue(ColorUtils.calculateContrast(on, background) >= 4);
        assertTrue(ColorUtils.calculateLuminance(on) > ColorUtils.calculateLuminance(off));
    }

    @Test
    public void aPinSetInTheSettingsIsAskedForOnReturnAndAWrongOneIsRefused() {
        FragmentActivity activity = StandInAccount.startAtRoot();
        openSettings(activity);
        Screen.click(activity, "Login settings");
        StandInAccount.waitForScreen(activity, SecurityFragment.class);
        Screen.click(activity, "Pin");
        StandInAccount.waitForScreen(activity, PinCodeFragment.class);
        assertTrue(Screen.texts(activity).contains("Choose pin code"));
        // The PIN is typed twice, and the second entry must match the first before it is accepted.
        typePin(activity, "2580");
        assertTrue(Screen.texts(activity).contains("Enter pin code again"));
        typePin(activity, "2580");
        // The device offers biometrics to go with the PIN; the user skips them.
        Screen.click(activity, "Skip");
        StandInAccount.waitForScreen(activity, SecurityFragment.class);
        assertTrue(((CompoundButton) activity.findViewById(R.id.swPin)).isChecked());
        activity.finish();
        StandInAccount.settle();

        // Started from the launcher intent rather than at root, so the app's normal start runs and
        // asks for the PIN.
        FragmentActivity again = StandInAccount.start(StartProgram.launcherIntent());
        StandInAccount.waitForScreen(again, PinCodeFragment.class);
        StandInAccount.waitForText(again, "Enter pin code");
        typePin(again, "1111");
        StandInAccount.settle();
        // A wrong PIN leaves the PIN screen in place with the same prompt, so the test can type
        // the right one next.
        assertEquals(PinCodeFragment.class.getName(), StartProgram.shownFragment(again));
        assertTrue(Screen.texts(again).contains("Enter pin code"));

        typePin(again, "2580");
        // The correct PIN clears the lock and leads to the root screen.
        StandInAccount.waitForScreen(again, RootFragment.class);
    }

    @Test
    public void goingBackFromTheWarningOfTurningThePinOffKeepsThePinOn() {
        FragmentActivity activity = StandInAccount.startAtRoot();
        openSettings(activity);
        Screen.click(activity, "Login settings");
        StandInAccount.waitForScreen(activity, SecurityFragment.class);
        Screen.click(activity, "Pin");
        StandInAccount.waitForScreen(activity, PinCodeFragment.class);
        typePin(activity, "2580");
        typePin(activity, "2580");
        Screen.click(activity, "Skip");
        StandInAccount.waitForScreen(activity, SecurityFragment.class);

        // The user turns the PIN off, reads the warning and changes her mind: back closes the warning.
        Screen.click(activity, "Pin");
        // Tapping Pin while it is on opens this warning instead of switching it off at once.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(Screen.textsOf(warning.getWindow().getDecorView()).contains("Turning off the PIN code also turns off biometric login."));
        // Both key down and key up are sent, because a dialog treats back as pressed only when the
        // key is released after it was pressed.
        warning.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        warning.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StandInAccount.settle();

        assertFalse(warning.isShowing());
        // The stored PIN is unchanged (kept as the number 2580), so closing the warning undid
        // nothing.
        assertEquals(2580, P.getAppComponentStatic().pm().getPinCode());
        assertTrue(((CompoundButton) activity.findViewById(R.id.swPin)).isChecked());
        assertTrue(Screen.texts(activity).contains("Change pin code"));
    }

    @Test
    public void endingAnotherSessionSignsItOutOnTheServer() throws Exception {
        // Two different user agents, so the two browser rows can be told apart; a row shows
        // "Unknown, " followed by the agent.
        String firefox = "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0";
        String edge = "Mozilla/5.0 (Windows NT 10.0) Edge/119.0";
        signInElsewhere(EMAIL, personId, firefox);
        signInElsewhere(EMAIL, personId, edge);
        FragmentActivity activity = StandInAccount.startAtRoot();
        openSettings(activity);

        Screen.click(activity, "Devices");
        StandInAccount.waitForScreen(activity, SessionsFragment.class);
        StandInAccount.waitForText(activity, "Unknown, " + edge);
        RecyclerView list = activity.findViewById(R.id.sessions_active_list);
        // Three rows: the app's own session and the two browser sessions.
        assertEquals(3, list.getChildCount());
        View edgeRow = null;
        // Picks the row whose texts include the Edge label; if none matched, edgeRow would stay
        // null at the swipe.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.textsOf(list.getChildAt(i)).contains("Unknown, " + edge)) edgeRow = list.getChildAt(i);
        }
        // A left swipe on a row ends that session.
        Screen.swipeLeft(edgeRow);

        StandInAccount.waitFor(activity, "the Edge session gone", () -> !Screen.texts(activity).contains("Unknown, " + edge));
        assertTrue(Screen.texts(activity).contains("Unknown, " + firefox));
        List<String> left = server.state().sessionAgentsOf(personId);
        // Three sessions minus the ended one leaves two: the app's and Firefox's.
        assertEquals(2, left.size());
        assertTrue(left.contains(firefox));
        assertFalse(left.contains(edge));
    }

    @Test
    public void disablingTheAccountSignsItOutAndTheServerDisablesIt() {
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        // This id comes from the resources module's R class, not the app's.
        activity.findViewById(net.pellania.resources.R.id.nd_more_edit_profile).performClick();
        StandInAccount.waitForScreen(activity, PersonEditFragmentNd.class);

        // Ann is her organisation's only member: the app asks to confirm that the whole account goes.
        Screen.click(activity, "Delete account");
        Screen.clickInDialog("Confirm");

        StandInAccount.waitForScreen(activity, ConfirmAccessFragment.class);
        // The server marks the person fired, and the empty session list shows the device was
        // signed out as well.
        assertTrue(server.state().isFired(personId));
        assertEquals(List.of(), server.state().sessionAgentsOf(personId));
    }

    @Test
    public void ratingTheAppWithFiveStarsOpensItsStorePage() {
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_rate).performClick();
        StandInAccount.settle();

        tapStars(ShadowDialog.getLatestDialog(), 5);
        Screen.clickInDialog("Rate");

        // The store page is opened as an activity started by this one; the intent is taken from
        // Robolectric's record of started activities.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.pellania.androidclient", store.getDataString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theQrEntryOpensTheScannerOnceTheCameraIsAllowed() {
        // Camera access is granted before the activity starts, so the QR entry goes straight to
        // the scanner.
        Camera.allow();
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);

        activity.findViewById(R.id.nd_options_scan_qr_code).performClick();

        StandInAccount.waitForScreen(activity, QrCodeFragment.class);
        StandInAccount.waitForText(activity, "Log in with qr code");
    }

    private static boolean showsTextStartingWith(FragmentActivity activity, String start) {
        // This is a prefix test, so "#4" would also match a row reading "#42 ...".
        for (String text : Screen.texts(activity)) if (text.startsWith(start)) return true;
        return false;
    }

    static void openSettings(FragmentActivity activity) {
        StandInAccount.openTab(activity, R.id.nd_tab_more);
        // Settings is opened from the More tab; the wait returns only once SettingsFragment is on
        // screen.
        activity.findViewById(R.id.nd_options_settings).performClick();
        StandInAccount.waitForScreen(activity, SettingsFragment.class);
    }

    /** Taps the digits on the PIN keypad, then lets the dots' animations run and the frames draw. */
    static void typePin(FragmentActivity activity, String digits) {
        // Each digit is found on the keypad by its label, for example "2", "5", "8" and "0" for
        // "2580".
        for (char digit : digits.toCharArray()) Screen.click(activity, String.valueOf(digit));
        // Each round lets queued work run and then draws a frame, so an animation that starts
        // after one draw still reaches its end.
        for (int i = 0; i < 3; i++) {
            StandInAccount.settle();
            drawFrame(activity);
        }
    }

    /**
     * Draws the window as the device does each frame (Robolectric does not draw): the PIN dots end
     * their success animation from onDraw.
     */
    private static void drawFrame(FragmentActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap refuses a zero width or height, which the decor view can have, so
        // each side is at least 1.
        Bitmap frame = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(frame));
        Screen.idle();
    }

    /** A finger on the rating bar of the dialog, over the star with this number. */
    static void tapStars(Dialog dialog, int stars) {
        RatingBar bar = dialog.findViewById(R.id.nd_dialog_rate_rating_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Aims at the middle of the chosen star: a bar 500 wide with 5 stars and stars = 5 gives x
        // = left + 500 × 4.5 / 5 = left + 450.
        float x = at[0] + bar.getWidth() * (stars - 0.5f) / bar.getNumStars();
        // Halfway down the bar.
        float y = at[1] + bar.getHeight() / 2f;
        Screen.tap(dialog.getWindow().getDecorView(), x, y);
        StandInAccount.settle();
    }

    /** Signs the same person in from another device (a browser): the stand-in opens a session for it. */
    static void signInElsewhere(String email, int personId, String userAgent) throws Exception {
        // The JSON carries the email, the person's id and StandInAccount's shared password.
        String body = "{\"email\":\"" + email + "\",\"personId\":" + personId + ",\"password\":\"" + StandInAccount.PASSWORD + "\"}";
        // The User-Agent header is what the Devices list later shows for this session.
        Request request = new Request.Builder()
            .url(StandInServer.BASE_URL + "auth/check-pwd")
            .header("User-Agent", userAgent)
            .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8")))
            .build();
        // try-with-resources closes the response; any status other than 200 fails the test because
        // the sign-in did not happen.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
