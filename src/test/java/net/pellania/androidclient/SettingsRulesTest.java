/*
 * Exercises the PIN lock, session ending, account disabling and the rating dialog under
 * Robolectric against one StandInServer kept for the whole class. Before each test, the same
 * address is signed in again. Tests reach screens through Screen and StandInAccount, use
 * SettingsTest for typing a PIN, opening Settings and tapping stars, and check both the shown
 * fragment and the server's state. The helpers at the end open the login settings, set a PIN with
 * its repeat, tell whether a PIN screen is visible, and stand in for a return after three minutes
 * by moving the stored last-activity time back while the activity is stopped.
 */
package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.List;

import net.pellania.androidclient.newdesign.PersonEditFragmentNd;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.sessions.SessionsFragment;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.PinCodeFragment;
import net.pellania.androidclient.ui.fragment.SecurityFragment;
import net.pellania.androidclient.ui.fragment.SettingsFragment;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.common.core.account.AccountKey;
import net.pellania.loginflow.view_domain.page.confirm_access.ConfirmAccessFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules under the PIN lock, the sessions screen, disabling the account and the rating
 * (SettingsTest has the jobs).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SettingsRulesTest {

    /**
     * Every test uses this one address, and the before-each hook signs it in again so each test
     * starts signed in.
     */
    private static final String EMAIL = "ben@settings.test";

    private static StandInServer server;

    /**
     * This holds the server's id for the signed-in person, refreshed before each test and used to
     * read or change that person on the server.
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
        personId = StandInAccount.signedIn(server, EMAIL);
    }

    @Test
    public void aPinWhoseRepeatDiffersIsNotSaved() {
        FragmentActivity activity = openSecurity();
        Screen.click(activity, "Pin");
        StandInAccount.waitForScreen(activity, PinCodeFragment.class);
        // The second code is the repeat, and because it differs, the PIN screen must stay and ask
        // again.
        SettingsTest.typePin(activity, "1357");
        SettingsTest.typePin(activity, "7531");

        assertEquals(PinCodeFragment.class.getName(), StartProgram.shownFragment(activity));
        assertTrue(Screen.texts(activity).contains("Enter pin code again"));
        // Finishing and settling lets the next launch start from nothing, as a reopened app would.
        activity.finish();
        StandInAccount.settle();

        // No PIN was saved: the app opens without asking for one.
        FragmentActivity again = StandInAccount.startAtRoot();
        StandInAccount.settle();
        assertEquals(RootFragment.class.getName(), StartProgram.shownFragment(again));
    }

    @Test
    public void withAPinTheLoginSettingsAskForItFirst() {
        FragmentActivity activity = openSecurity();
        setPin(activity, "4826");
        // Several fragments may be attached, so the loop finds the login settings' own fragment
        // and clicks its toolbar back control.
        for (Fragment shown : activity.getSupportFragmentManager().getFragments()) {
            if (shown instanceof SecurityFragment) shown.requireView().findViewById(R.id.nd_simple_toolbar_back_fl).performClick();
        }
        StandInAccount.waitForScreen(activity, SettingsFragment.class);

        // With a PIN set, this entry shows the PIN screen first, and only the right code leads on
        // to the switch.
        Screen.click(activity, "Login settings");
        StandInAccount.waitForScreen(activity, PinCodeFragment.class);
        assertTrue(Screen.texts(activity).contains("Enter pin code"));
        SettingsTest.typePin(activity, "4826");

        StandInAccount.waitForScreen(activity, SecurityFragment.class);
        // The switch still reads on, so entering the code did not clear the PIN.
        assertTrue(((CompoundButton) activity.findViewById(R.id.swPin)).isChecked());
    }

    @Test
    public void aPinTurnedOffIsNoLongerAskedFor() {
        FragmentActivity activity = openSecurity();
        setPin(activity, "6174");

        Screen.click(activity, "Pin");
        // The Ok confirms the turn-off. The switch can be read right after because clickInDialog
        // settles first.
        Screen.clickInDialog("Ok");
        assertFalse(((CompoundButton) activity.findViewById(R.id.swPin)).isChecked());
        activity.finish();
        StandInAccount.settle();

        FragmentActivity again = StandInAccount.startAtRoot();
        StandInAccount.settle();
        assertEquals(RootFragment.class.getName(), StartProgram.shownFragment(again));
    }

    @Test
    public void aPinThatTheOrganisationRequiresIsAskedForAgainAfterASkipAndCantBeTurnedOff() {
        // The rule is set on the server before launch, so the app finds it when it starts.
        server.state().setMobilePinRequired(personId, true);
        FragmentActivity activity = StandInAccount.start(StartProgram.launcherIntent());
        StandInAccount.waitForScreen(activity, PinCodeFragment.class);
        // The touch goes to the decor view at the label's drawn centre, so it reaches whichever
        // view lies there.
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Skip");
        SettingsTest.typePin(activity, ""); // no digits: the drawn frames that end the dots' animation
        StandInAccount.waitForScreen(activity, RootFragment.class);
        activity.finish();
        StandInAccount.settle();

        FragmentActivity again = StandInAccount.start(StartProgram.launcherIntent());
        StandInAccount.waitForScreen(again, PinCodeFragment.class);
        // On the next launch, the app asks for a PIN to be chosen again instead of letting it be
        // skipped.
        assertTrue(Screen.texts(again).contains("Choose pin code"));
        SettingsTest.typePin(again, "3691");
        SettingsTest.typePin(again, "3691");
        Screen.click(again, "Skip"); // the biometrics offered with it
        StandInAccount.waitForScreen(again, RootFragment.class);
        SettingsTest.openSettings(again);
        Screen.click(again, "Login settings");
        StandInAccount.waitForScreen(again, PinCodeFragment.class);
        SettingsTest.typePin(again, "3691");
        StandInAccount.waitForScreen(again, SecurityFragment.class);

        // Tapping the Pin row must leave the switch on, because the rule keeps it from being
        // turned off.
        Screen.tapWhereDrawn(again.getWindow().getDecorView(), "Pin");
        assertTrue(((CompoundButton) again.findViewById(R.id.swPin)).isChecked());
    }

    @Test
    public void whoForgetsThePinSignsOutOfEveryAccount() throws Exception {
        // A second account on the device, in another organisation.
        String other = "ben@elsewhere.test";
        // The second account is signed up in another organisation through the server's state, then
        // stored on the device, so the device holds two accounts.
        int otherId = server.state().signUp(other, StandInAccount.PASSWORD, "Ben", "Fox", "Elsewhere");
        StandInAccount.storeSignedIn(other, otherId);
        FragmentActivity activity = openSecurity();
        setPin(activity, "9031");
        activity.finish();
        StandInAccount.settle();

        FragmentActivity again = StandInAccount.start(StartProgram.launcherIntent());
        StandInAccount.waitForScreen(again, PinCodeFragment.class);
        // The keypad's bottom left key signs out instead (position 9, shown where a PIN is asked for).
        RecyclerView keys = again.findViewById(R.id.rvNumbers);
        // findViewHolderForAdapterPosition returns only a bound holder, so the keypad must already
        // be laid out by the wait above.
        keys.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.ibPin).performClick();
        Screen.clickInDialog("Ok");

        // The app's component supplies the account controller, whose accounts carry the
        // authorization flag read below.
        AccountController accounts = DiExtensionsKt.appComponent(again).ac();
        // Each account is looked up by its person id and the server's host, and both flags must
        // turn false.
        StandInAccount.waitFor(again, "both accounts signed out", () -> !accounts.getAccount(new AccountKey(personId, StandInServer.HOST)).isAuthorized
            && !accounts.getAccount(new AccountKey(otherId, StandInServer.HOST)).isAuthorized);
        StandInAccount.waitForScreen(again, ConfirmAccessFragment.class);
        // The server must hold no sessions for either person.
        assertEquals(List.of(), server.state().sessionAgentsOf(otherId));
        assertEquals(List.of(), server.state().sessionAgentsOf(personId));
    }

    @Test
    public void terminatingAllEndsEverySessionButThisOne() throws Exception {
        // A session begun elsewhere with this agent is listed after "Unknown, ", which the wait
        // below looks for.
        String browser = "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0";
        SettingsTest.signInElsewhere(EMAIL, personId, browser);
        SettingsTest.signInElsewhere(EMAIL, personId, "Mozilla/5.0 (Macintosh) Safari/605.1");
        FragmentActivity activity = StandInAccount.startAtRoot();
        SettingsTest.openSettings(activity);
        Screen.click(activity, "Devices");
        StandInAccount.waitForScreen(activity, SessionsFragment.class);
        StandInAccount.waitForText(activity, "Unknown, " + browser);

        Screen.click(activity, "Terminate all");
        Screen.clickInDialog("Terminate");

        StandInAccount.waitFor(activity, "only this session listed", () -> !Screen.texts(activity).contains("Unknown, " + browser));
        assertTrue(Screen.texts(activity).contains("Online (this device)"));
        List<String> left = server.state().sessionAgentsOf(personId);
        // Exactly one session must remain, and it must not be either of the two begun with a
        // Mozilla agent.
        assertEquals(1, left.size());
        assertFalse(left.get(0).startsWith("Mozilla"));
    }

    @Test
    public void fewerThanFiveStarsAskForFeedbackInstead() {
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_rate).performClick();
        StandInAccount.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // With two stars, Rate must show a feedback field.
        SettingsTest.tapStars(dialog, 2);
        Screen.clickInDialog("Rate");
        EditText feedback = dialog.findViewById(R.id.nd_dialog_rate_feedback_et);
        assertTrue(feedback.isShown());
        View send = dialog.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply);
        // Send stays disabled until something is typed into the feedback field.
        assertFalse(send.isEnabled());
        feedback.setText("The calendar needs a week view");
        send.performClick();
        StandInAccount.settle();

        // Sending feedback must start no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
        // A toast with the thanks text confirms the feedback was sent.
        assertEquals(activity.getString(net.pellania.resources.R.string.nd_dialog_rate_the_app_thanks_text),
            ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whoDisablesTheAccountAmongColleaguesHandsTheTasksToTheOneChosen() {
        // Bob is invited and then activated with a password, so he is a colleague who can take the
        // tasks.
        int bob = server.state().invite(personId, "bob@settings.test", "Bob", "Ray");
        server.state().activate(bob, "Secret-456");
        long taskId = server.state().createTask(personId, "Order paper for the printer", personId);
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        activity.findViewById(net.pellania.resources.R.id.nd_more_edit_profile).performClick();
        StandInAccount.waitForScreen(activity, PersonEditFragmentNd.class);

        Screen.click(activity, "Delete account");
        StandInAccount.settle();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.deleteAccountButton);
        // The delete button stays disabled until a colleague is picked.
        assertFalse(delete.isEnabled());
        Screen.clickInDialog("Bob Ray");
        assertTrue(delete.isEnabled());
        Screen.clickInDialog("Delete account");
        // Ben is the only administrator: the server asks for another first, and Bob gets the rights.
        StandInAccount.waitFor(activity, "the ask for a new administrator", () -> Windows.texts().contains("Transfer admin rights"));
        // The prompt sits in its own window, so Windows rather than Screen reads and clicks it.
        Windows.click("Transfer admin rights");
        StandInAccount.settle();
        Screen.clickInDialog("Bob Ray");
        Screen.clickInDialog("Delete account");

        StandInAccount.waitForScreen(activity, ConfirmAccessFragment.class);
        // The server must mark Ben as fired, and Bob must now hold the task Ben created.
        assertTrue(server.state().isFired(personId));
        assertTrue(server.state().taskIdsOf(bob).contains(taskId));
    }

    /** With a PIN set, the back key on the PIN screen shown on return leaves the app; the screen opens only after the PIN. */
    @Test
    public void theBackKeyKeepsThePinScreenShownOnReturn() {
        backKeyOnThePinScreenOnReturn(false);
    }

    /**
     * Runs the same check with tablet qualifiers, where the login settings are reached through a
     * view in the side panel instead of through Settings.
     */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port")
    public void onATabletTheBackKeyKeepsThePinScreenShownOnReturn() {
        backKeyOnThePinScreenOnReturn(true);
    }

    private static void backKeyOnThePinScreenOnReturn(boolean tablet) {
        // An ActivityController is built here so the test can pause, stop, restart and resume this
        // same activity.
        ActivityController<DeepLinkActivity> app = Robolectric.buildActivity(DeepLinkActivity.class, StartProgram.launcherIntent()).setup();
        FragmentActivity activity = app.get();
        StandInAccount.waitForScreen(activity, RootFragment.class);
        // On the tablet layout, the view is tapped at its drawn centre on the decor view.
        if (tablet) Screen.tapWhereDrawn(activity.getWindow().getDecorView(), activity.findViewById(R.id.sidePanelMiniPinFl));
        else SettingsTest.openSettings(activity);
        StandInAccount.waitForText(activity, "Login settings");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Login settings");
        StandInAccount.waitForText(activity, "Pin");
        setPin(activity, "2580");
        // After three minutes away, the app must show the PIN screen on return.
        awayForThreeMinutes(app);
        StandInAccount.waitFor(activity, "the PIN screen", () -> pinShown(activity));

        // A full back press is sent to the activity: key down, then key up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StandInAccount.settle();
        // The PIN screen must stay after the back key, and again after another three minutes away.
        assertTrue(pinShown(activity));
        awayForThreeMinutes(app);
        assertTrue(pinShown(activity));
        SettingsTest.typePin(activity, "2580");
        // The right PIN must lead back to the login settings, with the PIN screen gone.
        StandInAccount.waitFor(activity, "the login settings", () -> !pinShown(activity) && activity.findViewById(R.id.swPin) != null);
    }

    /** The app in the background, back after three minutes (the device's clock: the last activity's time, set back). */
    private static void awayForThreeMinutes(ActivityController<DeepLinkActivity> app) {
        // Pausing and stopping first means the time is moved while the app is in the background.
        app.pause().stop();
        PreferencesManager pm = DiExtensionsKt.appComponent(app.get()).pm();
        // The stored time moves back by 180000 ms, so on resume the app sees three minutes gone
        // without any waiting.
        pm.setLastActivityTime(pm.getLastActivityTime() - Duration.ofMinutes(3).toMillis());
        app.restart().resume();
        StandInAccount.settle();
    }

    private static boolean pinShown(FragmentActivity activity) {
        // Idling the main looper first applies pending fragment changes before they are counted.
        Screen.idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Only a visible PIN fragment counts, so one that is attached but hidden or without a
            // shown view does not.
            if (fragment instanceof PinCodeFragment && fragment.isVisible()) return true;
        }
        return false;
    }

    /** Turns the PIN on in the login settings, types it twice and skips the biometrics. */
    private static void setPin(FragmentActivity activity, String pin) {
        Screen.click(activity, "Pin");
        StandInAccount.waitFor(activity, "the PIN screen", () -> pinShown(activity));
        SettingsTest.typePin(activity, pin);
        SettingsTest.typePin(activity, pin);
        Screen.click(activity, "Skip");
        // The wait ends once the PIN screen is gone and the switch view can be found again.
        StandInAccount.waitFor(activity, "the login settings", () -> !pinShown(activity) && activity.findViewById(R.id.swPin) != null);
    }

    /** From the main screen through More and Settings to the login settings (the PIN switch). */
    private static FragmentActivity openSecurity() {
        // This goes from the main screen through Settings to the login settings, and returns once
        // SecurityFragment is shown.
        FragmentActivity activity = StandInAccount.startAtRoot();
        SettingsTest.openSettings(activity);
        Screen.click(activity, "Login settings");
        StandInAccount.waitForScreen(activity, SecurityFragment.class);
        return activity;
    }
}
