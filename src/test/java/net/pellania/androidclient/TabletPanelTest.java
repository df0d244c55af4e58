package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import net.pellania.androidclient.newdesign.MoreFragmentNd;
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd;
import net.pellania.androidclient.newdesign.SearchResultFragmentNd;
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment;
import net.pellania.androidclient.newdesign.contacts.base.ContactsFragment;
import net.pellania.androidclient.newdesign.create_new_org.CreateNewOrgFragment;
import net.pellania.androidclient.newdesign.dashboard.main.DashboardFragment;
import net.pellania.androidclient.newdesign.favorites.FavoritesFragment;
import net.pellania.androidclient.newdesign.form_list.FormsListFragmentNd;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.androidclient.newdesign.qr_code.QrCodeFragment;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.newdesign.task_list.view.SyncableTaskListFragmentNd;
import net.pellania.androidclient.newdesign.web_screen.WebViewFragment;
import net.pellania.androidclient.ui.fragment.SettingsFragment;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.androidclient.device.Camera;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** On a tablet (sw600dp, portrait) screens open beside the side panel; each is left, closed or reached by taps. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "sw600dp-w600dp-h960dp-port")
public class TabletPanelTest {

    /**
     * Shared by every test in the class, so anything a test seeds without a reset stays visible to
     * the tests that run after it.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class; tests write their data straight into its state() and
        // later read back what the app sent.
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs after the last test, whether the tests passed or failed.
        server.stop();
    }

    /** The back key leaves a card, a favourite's task, a form's dashboard and Settings, each to the panel's screen that opened it. */
    @Test
    public void theBackKeyLeavesAScreenOpenedBesideThePanel() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@tablet.test");
        // Bob is both invited and activated, so the teammates list shows him as "Bob Stone", the
        // row tapped further down.
        server.state().activate(server.state().invite(me, "bob@tablet.test", "Bob", "Stone"), StandInAccount.PASSWORD);
        // The favourite refers to the new task through a "#id" followed by the task's id, so
        // tapping "Shopping" opens that task's screen, the TaskFragmentNd that back expects.
        server.state().addFavorite(me, "Shopping", "#id" + server.state().createTask(me, "Buy milk", me));
        // One form named "Repairs" gives the forms list a row whose options button the
        // findViewById call below can find.
        server.state().addSimpleForm("Repairs", null);
        FragmentActivity activity = StandInAccount.startAtRoot();
        // The decor view is the coordinate root for every tap in this test: tapWhereDrawn hits
        // whatever is drawn at the given text's or view's position.
        View window = activity.getWindow().getDecorView();

        // Each pane then back pair opens a screen from one panel entry and returns to it with the
        // back key; the four pairs cover teammates, favourites, forms and profile in that order.
        pane(activity, R.id.sidePanelMiniTeammatesFl, ContactsFragment.class);
        // The screen is shown before its rows arrive, so the test waits for Bob's name before
        // tapping it.
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.tapWhereDrawn(window, "Bob Stone");
        back(activity, PersonInfoFragmentNd.class, ContactsFragment.class);
        pane(activity, R.id.sidePanelMiniFavoritesFl, FavoritesFragment.class);
        StandInAccount.waitForText(activity, "Shopping");
        Screen.tapWhereDrawn(window, "Shopping");
        back(activity, TaskFragmentNd.class, FavoritesFragment.class);
        pane(activity, R.id.sidePanelMiniFormsFl, FormsListFragmentNd.class);
        StandInAccount.waitForText(activity, "Repairs");
        // The options button is looked up in the whole activity, which returns the first match;
        // with only "Repairs" seeded, that is the row that was just waited for.
        Screen.tapWhereDrawn(window, activity.findViewById(R.id.nd_item_options));
        // The options menu opens as its own window, so its entries are read and clicked through
        // Windows rather than through the activity's views.
        StandInAccount.waitFor(activity, "the form's menu", () -> Windows.texts().contains("Dashboard"));
        Windows.click("Dashboard");
        back(activity, DashboardFragment.class, FormsListFragmentNd.class);
        pane(activity, R.id.sidePanelMiniProfileFl, MoreFragmentNd.class);
        // Settings is reached by a plain tap on the More screen that pane just waited for, with no
        // cool-down before it.
        Screen.tapWhereDrawn(window, "Settings");
        back(activity, SettingsFragment.class, MoreFragmentNd.class);
    }

    /** Add people from the panel: after an invitation it starts empty for the next person, and its X closes it. */
    @Test
    public void addPeopleStartsEmptyAfterAnInviteAndClosesByItsX() throws Exception {
        // The returned id is not needed here; the call only has to leave ann signed in.
        StandInAccount.signedIn(server, "ann@tablet.test");
        FragmentActivity activity = StandInAccount.startAtRoot();
        View window = activity.getWindow().getDecorView();

        // The fragment can be on top before its fields are inflated, hence the separate wait for
        // the e-mail field below.
        pane(activity, R.id.sidePanelMiniAddPeopleFl, AddPeopleParentFragment.class);
        StandInAccount.waitFor(activity, "the e-mail field", () -> activity.findViewById(R.id.addTeammateEmail) != null);
        ((TextView) activity.findViewById(R.id.addTeammateEmail)).setText("carl@tablet.test");
        ((TextView) activity.findViewById(R.id.addTeammateFirstName)).setText("Carl");
        // Only the e-mail and first name are filled; the invitation is sent with the last name
        // left empty.
        Screen.tapWhereDrawn(window, activity.findViewById(R.id.addTeammateAddButton));
        // The invitation's success is read on the server: a link recorded for carl's address means
        // the app sent the invite.
        StandInAccount.waitFor(activity, "the invitation", () -> server.state().lastLinkSentTo("carl@tablet.test") != null);
        // Opening the entry again must show a fresh form, which the empty e-mail field asserted
        // below proves.
        pane(activity, R.id.sidePanelMiniAddPeopleFl, AddPeopleParentFragment.class);
        StandInAccount.waitFor(activity, "the e-mail field", () -> activity.findViewById(R.id.addTeammateEmail) != null);
        assertEquals("", ((TextView) activity.findViewById(R.id.addTeammateEmail)).getText().toString());

        Toolbar toolbar = activity.findViewById(R.id.addPeopleToolbar);
        // The close button is found as an ImageButton among the toolbar's views; every ImageButton
        // found there is tapped at its drawn position.
        for (View view : Screen.views(toolbar)) if (view instanceof ImageButton) Screen.tapWhereDrawn(window, view);
        // Closing Add people is expected to land on the inbox tab rather than on an earlier panel
        // screen.
        StandInAccount.waitFor(activity, "the inbox", () -> StandInAccount.shownTab(activity) instanceof SyncableTaskListFragmentNd);
    }

    /** Partners, plus, Several people, Add partner, New organization with two people: Partners lists it. */
    @Test
    public void aNewPartnerOrganisationIsListedInPartners() throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, "ann@tablet.test");
        // Stores the session on the device before the app starts, so startAtRoot opens the
        // signed-in root.
        StandInAccount.storeSignedIn("ann@tablet.test", me, "zenviren.com");
        FragmentActivity activity = StandInAccount.startAtRoot();
        pane(activity, R.id.sidePanelMiniPartnersFl, ContactsFragment.class);
        // The plus button is looked up inside the top fragment's view, not in the whole activity,
        // so it is the Partners screen's own button.
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), top(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_plus));
        StandInAccount.waitFor(activity, "Add people", () -> top(activity) instanceof AddPeopleParentFragment);
        // Each tap call waits until the top screen draws the resource's text and then taps that
        // text where it is drawn; the three taps choose several people, then Add partner, then New
        // organization.
        tap(activity, net.pellania.resources.R.string.nd_person_singular_not_one);
        tap(activity, net.pellania.resources.R.string.add_partner);
        tap(activity, net.pellania.resources.R.string.new_organization);
        StandInAccount.waitFor(activity, "the new organisation", () -> top(activity) instanceof CreateNewOrgFragment);
        // Puts the organisation's name into the new organisation screen, at index 0 of that
        // screen.
        Screen.type(top(activity).requireView(), 0, "Kite Studio");
        tap(activity, net.pellania.resources.R.string.next);
        tap(activity, net.pellania.resources.R.string.add_partner);
        // Two people are added with the plus-person entry in between, so the finished organisation
        // has two members.
        addPerson(activity, "yuki@kite.test", "Yuki");
        tap(activity, net.pellania.resources.R.string.add_person_with_plus);
        addPerson(activity, "leo@kite.test", "Leo");
        tap(activity, net.pellania.resources.R.string.create_a_new_organization);

        // personIdOf gives 0 until the server knows leo's address, so a non-zero id shows that the
        // organisation with its people reached the server.
        StandInAccount.waitFor(activity, "the organisation on the server", () -> server.state().personIdOf("leo@kite.test") != 0);
        // The finished set-up goes back to the screen before Partners, the inbox.
        StandInAccount.waitFor(activity, "the inbox", () -> top(activity) instanceof SyncableTaskListFragmentNd);
        // Partners is opened again so that it loads its list after the new organisation exists.
        pane(activity, R.id.sidePanelMiniPartnersFl, ContactsFragment.class);
        // "(2)" after the name is the member count, matching the two people added above.
        StandInAccount.waitFor(activity, "Kite Studio in Partners", () -> Screen.textsOf(top(activity).requireView()).contains("Kite Studio (2)"));
    }

    /** Scan QR code from the panel asks for the camera first; allowed, it opens the scanner. */
    @Test
    public void scanQrFromThePanelAsksForTheCamera() throws Exception {
        StandInAccount.signedIn(server, "ann@tablet.test");
        FragmentActivity activity = StandInAccount.startAtRoot();
        // Waits 100 ms longer than the bottom-tab cool-down after start, so the first panel tap is
        // not ignored.
        Thread.sleep(activity.getResources().getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms) + 100);
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), activity.findViewById(R.id.sidePanelMiniQRFl));
        StandInAccount.settle();

        // Robolectric records the permission request instead of showing a system dialog; the last
        // one recorded is the camera request this tap made.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(List.of(Manifest.permission.CAMERA), List.of(asked.requestedPermissions));
        // Until the request is answered, the scanner must not be on top.
        assertFalse(top(activity) instanceof QrCodeFragment);
        Camera.allow();
        // The result reuses the recorded request code and permissions, so it answers that very
        // request, here with a grant.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        StandInAccount.waitFor(activity, "the scanner", () -> top(activity) instanceof QrCodeFragment);
    }

    /** The expanded panel's Help, Legal, Support, Rate and Sign out, each tapped where drawn, do their jobs. */
    @Test
    public void theExpandedPanelsEntriesWork() throws Exception {
        StandInAccount.signedIn(server, "ann@tablet.test");
        // Starts at the root and expands the panel by its arrow, so the entries are drawn with
        // their words.
        FragmentActivity activity = expandedPanel();

        panel(activity, "Help");
        StandInAccount.waitFor(activity, "the help page", () -> top(activity) instanceof WebViewFragment);
        // Kept so the Legal step can tell a new web page apart from the help page still being on
        // top.
        Fragment help = top(activity);
        panel(activity, "Legal");
        // Both entries open a WebViewFragment; requiring a different instance proves Legal
        // replaced Help.
        StandInAccount.waitFor(activity, "the terms", () -> top(activity) instanceof WebViewFragment && top(activity) != help);
        // The support entry's label comes from resources, since the same text is also the expected
        // dialog title.
        panel(activity, activity.getString(net.pellania.resources.R.string.zenviren_support));
        assertEquals(activity.getString(net.pellania.resources.R.string.zenviren_support), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Dismissed so that the following panel taps reach the panel and not the dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        panel(activity, "Rate");
        // The rating dialog is a DialogFragment, found by its tag in the activity's fragment
        // manager.
        StandInAccount.waitFor(activity, "the rating", () -> activity.getSupportFragmentManager().findFragmentByTag("RateTheAppDialogNd") != null);
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("RateTheAppDialogNd")).dismiss();
        panel(activity, activity.getString(net.pellania.resources.R.string.log_out));
        // Sign out asks for confirmation; the dialog's button carries the same log_out text as the
        // panel entry.
        Screen.clickInDialog(activity.getString(net.pellania.resources.R.string.log_out));
        // After signing out, the main container no longer holds RootFragment, which is taken to
        // mean the sign-in screen is showing.
        StandInAccount.waitFor(activity, "the sign-in", () -> !RootFragment.class.getName().equals(StartProgram.shownFragment(activity)));
    }

    /** A private list from the expanded panel shows its tasks; its back arrow leaves it (the app, as the list is the panel's screen). */
    @Test
    public void aPrivateListFromTheExpandedPanelAndItsBackArrow() throws Exception {
        int me = StandInAccount.signedIn(server, "ann@tablet.test");
        // The list gets one task, whose name the test later waits for to show that the list's
        // tasks loaded.
        server.state().createTaskInList(me, "Paint the pier", server.state().addList(me, "Harbour works"));
        FragmentActivity activity = expandedPanel();

        panel(activity, "Harbour works");
        StandInAccount.waitFor(activity, "the list", () -> top(activity) instanceof SearchResultFragmentNd);
        StandInAccount.waitForText(activity, "Paint the pier");
        // The back arrow is looked up inside the list screen's view so that only its own toolbar
        // button is tapped.
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), top(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_back));
        // The list is the panel's screen, so leaving it finishes the activity instead of showing
        // another screen.
        assertTrue(activity.isFinishing());
    }

    /** New task from the panel: its Send, tapped where drawn (where the round New task button lies), sends the task. */
    @Test
    public void newTaskFromThePanelSends() throws Exception {
        // The id is needed later to count the tasks the server holds for ann.
        int me = StandInAccount.signedIn(server, "ann@tablet.test");
        FragmentActivity activity = StandInAccount.startAtRoot();
        pane(activity, R.id.sidePanelMiniAddTask, NewTaskFragmentRoot.class);
        ((TextView) activity.findViewById(R.id.taskTitleEditText)).setText("Check the moorings");
        StandInAccount.settle();
        // Send is tapped by position; the send button lies where the round New task button is
        // drawn, so the tap checks that Send receives it.
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), activity.findViewById(R.id.sendButton));
        // Exactly one task for ann proves a single send.
        StandInAccount.waitFor(activity, "the task on the server", () -> server.state().taskIdsOf(me).size() == 1);
        // Once the task is sent, the new-task screen is expected to be gone from the scope layout.
        assertFalse(top(activity) instanceof NewTaskFragmentRoot);
    }

    /** From the start, the side panel expanded by its arrow, tapped where drawn. */
    private static FragmentActivity expandedPanel() {
        FragmentActivity activity = StandInAccount.startAtRoot();
        // The arrow is tapped at its drawn position, like every other entry in this class.
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), activity.findViewById(R.id.expandIv));
        // Lets the expansion finish before callers look for the entries' words.
        StandInAccount.settle();
        return activity;
    }

    /** A tap where the panel draws this word, one a cool-down as a person taps. */
    private static void panel(FragmentActivity activity, String word) throws InterruptedException {
        // The extra 100 ms on top of the cool-down keeps consecutive panel taps from falling
        // inside it and being ignored.
        Thread.sleep(activity.getResources().getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms) + 100);
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), word);
        StandInAccount.settle();
    }

    /**
     * Fills the top Add people screen with one person's e-mail and first name and taps its Add
     * button.
     */
    private static void addPerson(FragmentActivity activity, String email, String firstName) {
        // Waits for both the fragment type and its e-mail field, because the fragment can be on
        // top before its view holds the field.
        StandInAccount.waitFor(activity, "the e-mail field", () -> top(activity) instanceof AddPeopleParentFragment
            && top(activity).requireView().findViewById(R.id.addTeammateEmail) != null);
        ((TextView) top(activity).requireView().findViewById(R.id.addTeammateEmail)).setText(email);
        ((TextView) top(activity).requireView().findViewById(R.id.addTeammateFirstName)).setText(firstName);
        // The button is looked up in the top fragment's view, as in the lines above, so another
        // screen's button with the same id cannot be tapped.
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), top(activity).requireView().findViewById(R.id.addTeammateAddButton));
    }

    /** A tap where the top screen draws this word. */
    private static void tap(FragmentActivity activity, int word) {
        // The resource id is turned into text once; both the wait and the match below compare
        // against it.
        String text = activity.getString(word);
        // Waits until the top screen's texts include the word, so a screen that is still loading
        // is not tapped.
        StandInAccount.waitFor(activity, text, () -> Screen.textsOf(top(activity).requireView()).contains(text));
        for (View view : Screen.views(top(activity).requireView())) {
            // Only a shown TextView whose text equals the word is tapped; contentEquals also
            // compares styled text, whose CharSequence is not a String.
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                Screen.tapWhereDrawn(activity.getWindow().getDecorView(), view);
                // Stops after the first match, so a word drawn twice is tapped once.
                break;
            }
        }
        // Lets the tap's effects finish before the caller's next step.
        StandInAccount.settle();
    }

    /** Taps the side panel's entry where it is drawn (one tap a cool-down, as a person taps) and waits for its screen. */
    private static void pane(FragmentActivity activity, int entry, Class<? extends Fragment> screen) throws InterruptedException {
        // Sleeps 100 ms past the cool-down so the tap counts, even right after another entry was
        // tapped.
        Thread.sleep(activity.getResources().getInteger(net.pellania.resources.R.integer.bottom_tabs_click_cool_down_ms) + 100);
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), activity.findViewById(entry));
        // isInstance is false while top returns null, so the wait also covers the time before any
        // fragment is in the scope layout.
        StandInAccount.waitFor(activity, screen.getSimpleName(), () -> screen.isInstance(top(activity)));
    }

    /** The screen opened beside the panel shows; the back key goes back to the one before. */
    private static void back(FragmentActivity activity, Class<? extends Fragment> opened, Class<? extends Fragment> before) {
        // First confirms that the tapped row really opened the expected screen.
        StandInAccount.waitFor(activity, opened.getSimpleName(), () -> opened.isInstance(top(activity)));
        // A full key press, down then up, is dispatched, because handling of the back key can wait
        // for the release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The earlier screen must also be visible, since it can stay in the fragment manager while
        // hidden under the opened one.
        StandInAccount.waitFor(activity, "back on " + before.getSimpleName(), () -> before.isInstance(top(activity)) && top(activity).isVisible());
    }

    /** The screen on top in the scope layout beside the panel. */
    private static Fragment top(FragmentActivity activity) {
        // Screen.idle runs first, so the lookup sees the fragments after any work the last action
        // queued.
        Screen.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nd_fragment_scope_layout);
    }
}
