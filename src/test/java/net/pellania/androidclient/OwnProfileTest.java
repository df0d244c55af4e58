package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import net.pellania.androidclient.newdesign.PersonEditFragmentNd;
import net.pellania.androidclient.newdesign.status_input_mvp.StatusInputFragment;
import net.pellania.loginflow.view_domain.page.confirm_access.ConfirmAccessFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** From the More tab a user changes their own name (profile editor) and status; on a tablet deletes their account. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class OwnProfileTest {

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
    public void signedIn() throws Exception {
        me = StandInAccount.signedIn(server, "ann@profile.test");
    }

    @Test
    public void ownNameChanged() {
        FragmentActivity activity = profileEditor();
        android.view.View editor = ContactsTest.shown(activity).requireView();
        ((TextView) editor.findViewById(R.id.nd_person_edit_first_name_et)).setText("Anna");
        ((TextView) editor.findViewById(R.id.nd_person_edit_last_name_et)).setText("Berg");
        editor.findViewById(R.id.nd_toolbar_person_edit_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the new name on the server", () -> "Anna Berg".equals(server.state().personName(me)));
        // Back on More, its header names the user anew.
        StandInAccount.waitFor(activity, "the editor to close", () -> !(ContactsTest.shown(activity) instanceof PersonEditFragmentNd));
        CollapsingToolbarLayout header = activity.findViewById(R.id.nd_more_toolbar_collapsing);
        StandInAccount.waitFor(activity, "the new name on More", () -> "Anna Berg".contentEquals(header.getTitle()));
    }

    /** The admin renames the organisation in the profile editor, which closes once the server has answered. */
    @Test
    public void organisationRenamed() {
        FragmentActivity activity = profileEditor();
        android.view.View editor = ContactsTest.shown(activity).requireView();
        ((TextView) editor.findViewById(R.id.nd_person_edit_organization_et)).setText("Acme Works");
        editor.findViewById(R.id.nd_toolbar_person_edit_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the new name on the server", () -> "Acme Works".equals(server.state().orgName(me)));
        StandInAccount.waitFor(activity, "the editor to close", () -> !(ContactsTest.shown(activity) instanceof PersonEditFragmentNd));
    }

    /** The user picks a department of the organisation's catalog in the profile editor; the server keeps it. */
    @Test
    public void departmentPicked() {
        server.state().addDepartment(server.state().orgIdOf(me), "Sales", 0);
        FragmentActivity activity = profileEditor();
        activity.findViewById(R.id.nd_person_edit_department_et).performClick();
        StandInAccount.waitForText(activity, "Sales");
        Screen.click(activity, "Sales");
        StandInAccount.waitForScreen(activity, PersonEditFragmentNd.class);
        assertEquals("Sales", ((TextView) activity.findViewById(R.id.nd_person_edit_department_et)).getText().toString());
        activity.findViewById(R.id.nd_toolbar_person_edit_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the department on the server", () -> "Sales".equals(server.state().personDepartment(me)));
    }

    @Test
    public void ownStatusChanged() {
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        activity.findViewById(R.id.nd_more_empty_status_view).performClick();
        StandInAccount.settle();
        StatusInputFragment input = (StatusInputFragment) activity.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof StatusInputFragment).findFirst().orElseThrow();
        input.binding.editStatusStatusEt.setText("Working remotely");
        input.binding.editStatusApplyButton.performClick();

        StandInAccount.waitFor(activity, "the status on the server", () -> server.state().personStatus(me) != null
            && server.state().personStatus(me).contains("Working remotely"));
        TextView status = activity.findViewById(R.id.nd_more_status_text);
        StandInAccount.waitFor(activity, "the status on More", () -> status.getText().toString().contains("Working remotely"));
    }

    /** On a tablet Delete account asks in a dialog whose buttons read and work: Cancel keeps the account, Confirm deletes it and signs out. */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp-port")
    public void onATabletDeleteAccountAsksAndEachButtonWorks() {
        FragmentActivity activity = StandInAccount.startAtRoot();
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), activity.findViewById(R.id.sidePanelMiniProfileFl));
        StandInAccount.waitFor(activity, "More", () -> activity.findViewById(R.id.nd_more_toolbar) != null);
        ((Toolbar) activity.findViewById(R.id.nd_more_toolbar)).getMenu().performIdentifierAction(net.pellania.resources.R.id.nd_more_edit_profile, 0);
        StandInAccount.waitForText(activity, "Delete account");
        // The button lies below the fold: the user scrolls down to it.
        ViewGroup scroll = activity.findViewById(R.id.nd_person_edit_sv);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight() - scroll.getHeight());
        Screen.idle();

        tapInDeleteDialog(activity, R.id.cancelButton);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(server.state().isFired(me));
        tapInDeleteDialog(activity, R.id.confirmButton);
        StandInAccount.waitFor(activity, "the account deleted", () -> server.state().isFired(me));
        // The deleted account is signed out: the login flow shows, here and not in the next test.
        StandInAccount.waitForScreen(activity, ConfirmAccessFragment.class);
    }

    /** Taps Delete account where it is drawn, then this button of the dialog that asks, whose texts have room. */
    private static void tapInDeleteDialog(FragmentActivity activity, int button) {
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), activity.findViewById(R.id.deleteAccountButton));
        StandInAccount.settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View v : Screen.views(dialog)) {
            if (v instanceof TextView) assertTrue(((TextView) v).getText() + "", v.getWidth() > 0 && ((TextView) v).getLineCount() <= 3);
        }
        Screen.tapWhereDrawn(dialog, dialog.findViewById(button));
        StandInAccount.settle();
    }

    /** More, then its menu's "edit profile". */
    private static FragmentActivity profileEditor() {
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        Toolbar toolbar = activity.findViewById(R.id.nd_more_toolbar);
        toolbar.getMenu().performIdentifierAction(net.pellania.resources.R.id.nd_more_edit_profile, 0);
        StandInAccount.waitForScreen(activity, PersonEditFragmentNd.class);
        return activity;
    }

    /** The user picks a messenger by its name and types its id; the server keeps both, and the editor opened again shows them. */
    @Test
    public void messengerKept() {
        FragmentActivity activity = profileEditor();
        activity.findViewById(R.id.nd_person_edit_messenger_id_emoji_ll).performClick();
        StandInAccount.settle();
        Windows.click("Telegram"); // each messenger is listed by its name
        StandInAccount.settle();
        ((TextView) activity.findViewById(R.id.nd_person_edit_messenger_et)).setText("@ann_b");
        activity.findViewById(R.id.nd_toolbar_person_edit_btn_apply).performClick();
        StandInAccount.waitFor(activity, "the editor to close", () -> !(ContactsTest.shown(activity) instanceof PersonEditFragmentNd));

        FragmentActivity again = profileEditor();
        assertEquals("@ann_b", ((TextView) again.findViewById(R.id.nd_person_edit_messenger_et)).getText().toString());
        again.findViewById(R.id.nd_person_edit_messenger_id_emoji_ll).performClick();
        StandInAccount.settle();
        assertTrue(shownView(R.id.currentMessengerTelegram).isShown());
    }

    /** The view with this id in the topmost window that has it. */
    private static android.view.View shownView(int id) {
        java.util.List<android.view.View> roots = Windows.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.view.View v = roots.get(i).findViewById(id);
            if (v != null) return v;
        }
        throw new AssertionError("no window shows the view");
    }
}
