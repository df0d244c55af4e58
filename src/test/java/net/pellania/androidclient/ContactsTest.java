package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import net.pellania.androidclient.newdesign.PersonEditFragmentNd;
import net.pellania.androidclient.newdesign.PersonInfoFragmentNd;
import net.pellania.androidclient.newdesign.add_partners.AddPartnersFragment;
import net.pellania.androidclient.newdesign.add_partners_to_org.AddPartnersToOrgFragment;
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment;
import net.pellania.androidclient.newdesign.contacts.base.ContactsFragment;
import net.pellania.androidclient.newdesign.contacts.roles.view.fragments.EditRoleFragment;
import net.pellania.androidclient.newdesign.contacts.roles.view.fragments.EditRoleNameFragment;
import net.pellania.androidclient.newdesign.contacts.roles.view.fragments.RolesFragment;
import net.pellania.androidclient.newdesign.new_modal_task.presentation.NewTaskFragmentRoot;
import net.pellania.androidclient.newdesign.search.SearchFragmentNd;
import net.pellania.androidclient.ui.activity.DeepLinkActivity;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.androidclient.utils.ResourceUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * From the More tab a user sees the coworkers, opens a person card, adds, renames and removes a role; the roles rules;
 * sets up a partner organisation, renames it, hands it over and removes a partner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ContactsTest {

    private static StandInServer server;
    private int me;
    private int colleague;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Ann (the admin who signed the organisation up) and Bob, a member she invited. */
    @Before
    public void organisation() {
        server.state().reset();
        me = StandInAccount.signUp(server, "ann@people.test");
        colleague = server.state().invite(me, "bob@people.test", "Bob", "Stone");
        server.state().activate(colleague, StandInAccount.PASSWORD);
    }

    @Test
    public void coworkersListedAndACardOpens() throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab("ann@people.test", me, R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_coworkers).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        StandInAccount.waitForText(activity, "Bob Stone");
        assertTrue(Screen.texts(activity).contains("Ann Lee"));

        Screen.click(activity, "Bob Stone");
        StandInAccount.waitForScreen(activity, PersonInfoFragmentNd.class);
        Fragment card = shown(activity);
        StandInAccount.waitFor(activity, "the card's e-mail",
            () -> "bob@people.test".equals(text(card, R.id.nd_person_info_email_tv)));
        assertEquals("Bob Stone", text(card, R.id.nd_person_info_person_name_tv));
        assertFalse(Screen.texts(activity).contains(ResourceUtils.string(net.pellania.resources.R.string.kb_no_access)));
    }

    /** Bob, a member who is no admin, opens his own card from Teammates: its menu offers Edit, which opens his profile editor. */
    @Test
    public void aMembersOwnCardOffersEdit() throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab("bob@people.test", colleague, R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_coworkers).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.click(activity, "Bob Stone");
        StandInAccount.waitForScreen(activity, PersonInfoFragmentNd.class);
        Fragment card = shown(activity);
        StandInAccount.waitFor(activity, "Bob's card", () -> "bob@people.test".equals(text(card, R.id.nd_person_info_email_tv)));

        card.requireView().findViewById(R.id.nd_toolbar_person_info_btn_more).performClick();
        StandInAccount.settle();
        assertTrue(activity.findViewById(R.id.edit_ll).isShown());
        activity.findViewById(R.id.edit_ll).performClick();
        StandInAccount.waitForScreen(activity, PersonEditFragmentNd.class);
    }

    /** A colleague on vacation (set on the web) shows it on the card: its first day and its days. */
    @Test
    public void aColleagueOnVacationShowsItOnTheCard() throws Exception {
        server.state().setVacation(colleague, 14, java.time.LocalDate.of(2026, 7, 1).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli());
        FragmentActivity activity = StandInAccount.startAtTab("ann@people.test", me, R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_coworkers).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Bob Stone");
        StandInAccount.waitForScreen(activity, PersonInfoFragmentNd.class);
        StandInAccount.waitForText(activity, "14 days of vacation");
        assertTrue(shown(activity).requireView().findViewById(R.id.nd_person_info_nd_vacation_ll).isShown());
        assertTrue(Screen.texts(activity).contains("1 July 2026"));
    }

    /** Without departments, the org chart shows the organisation and one group for the people with no department. */
    @Test
    public void orgChartGroupsPeopleWithoutADepartment() throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab("ann@people.test", me, R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_orgstructure).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        String noDepartment = ResourceUtils.string(net.pellania.resources.R.string.no_department) + " (2)";
        StandInAccount.waitForText(activity, noDepartment);
        assertTrue(Screen.texts(activity).contains("Acme"));
        assertFalse(Screen.texts(activity).contains("Bob Stone"));

        Screen.click(activity, noDepartment);
        StandInAccount.waitForText(activity, "Bob Stone");
        assertTrue(Screen.texts(activity).contains("Ann Lee"));
    }

    /** The org chart lists the organisation's departments (its department catalog) with their heads and people. */
    @Test
    public void orgChartListsDepartmentsWithTheirPeople() throws Exception {
        int sales = server.state().addDepartment(server.state().orgIdOf(me), "Sales", me);
        server.state().setDepartment(colleague, sales);
        FragmentActivity activity = StandInAccount.startAtTab("ann@people.test", me, R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_orgstructure).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        StandInAccount.waitForText(activity, "Sales (1)");
        assertTrue(Screen.texts(activity).contains(ResourceUtils.string(net.pellania.resources.R.string.no_department) + " (1)"));
        assertTrue("Sales's head", Screen.texts(activity).contains("Ann Lee"));

        Screen.click(activity, "Sales (1)");
        StandInAccount.waitForText(activity, "Bob Stone");
    }

    @Test
    public void roleAddedRenamedThenRemoved() throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab("ann@people.test", me, R.id.nd_tab_more);
        // With Bob added the role shows on the list, and its card renames it.
        addRoleWithBob(activity, "Night shift");
        // The list shows each role with its member count.
        StandInAccount.waitForText(activity, "Night shift (1)");
        Screen.click(activity, "Night shift (1)");
        StandInAccount.waitForScreen(activity, PersonInfoFragmentNd.class);
        // The role's card lists its member and offers its tasks and a new task.
        StandInAccount.waitForText(activity, "Bob Stone");
        assertEquals("Show tasks", text(shown(activity), R.id.roleInfoShowTasksButton));
        assertEquals("New task", text(shown(activity), R.id.roleInfoNewTaskButton));
        shown(activity).requireView().findViewById(R.id.nd_toolbar_person_info_btn_more).performClick();
        StandInAccount.settle();
        activity.findViewById(R.id.edit_ll).performClick();
        StandInAccount.waitForScreen(activity, EditRoleNameFragment.class);
        Fragment rename = shown(activity);
        TextView input = rename.requireView().findViewById(R.id.editRoleNameET);
        assertEquals("Night shift", input.getText().toString());
        input.setText("Day shift");
        rename.requireView().findViewById(R.id.nd_toolbar_person_edit_btn_apply).performClick();
        StandInAccount.waitFor(activity, "the renamed role on the server",
            () -> server.state().roleNamesOf(me).equals(java.util.List.of("Day shift")));
        StandInAccount.waitFor(activity, "the rename screen to close", () -> !(shown(activity) instanceof EditRoleNameFragment));

        // The card's menu removes the role from the organisation: it leaves the roles list.
        shown(activity).requireView().findViewById(R.id.nd_toolbar_person_info_btn_more).performClick();
        StandInAccount.settle();
        activity.findViewById(R.id.remove_from_org_ll).performClick();
        StandInAccount.settle();
        // The confirmation, titled as its button: "Remove from organization".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandInAccount.waitFor(activity, "the role gone on the server", () -> server.state().roleNamesOf(me).isEmpty());
        // Back from the card and the list, then Teammates: Bob's card shows no chip for the removed role.
        shown(activity).requireView().findViewById(R.id.nd_toolbar_person_info_btn_back).performClick();
        Fragment card = bobsCardFromTheRolesList(activity);
        assertNull(card.requireView().findViewById(R.id.cRole));
        // Back to More, then Roles again (the list reloads its roles when opened).
        card.requireView().findViewById(R.id.nd_toolbar_person_info_btn_back).performClick();
        StandInAccount.waitFor(activity, "the card to close", () -> !(shown(activity) instanceof PersonInfoFragmentNd));
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitFor(activity, "Teammates to close", () -> !(shown(activity) instanceof ContactsFragment));
        openRoles(activity);
        assertFalse(Screen.texts(activity).contains("Day shift (1)"));
    }

    /** A member's card shows their role on a chip, its name whole; the chip opens the role's card with the role's buttons alone. */
    @Test
    public void membersRoleChipOpensTheRolesCard() throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab("ann@people.test", me, R.id.nd_tab_more);
        addRoleWithBob(activity, "Bindery workshop");
        Fragment card = bobsCardFromTheRolesList(activity);
        StandInAccount.waitFor(activity, "Bob's role chip", () -> card.requireView().findViewById(R.id.cRole) != null);
        assertEquals("Bindery workshop", text(card, R.id.cRole));

        // The role's card: one row of buttons, the role's; the person's rows stay hidden.
        card.requireView().findViewById(R.id.cRole).performClick();
        StandInAccount.waitFor(activity, "the role's card", () -> shown(activity) != card
            && shown(activity).requireView().findViewById(R.id.roleInfoShowTasksButton) != null);
        android.view.View role = shown(activity).requireView();
        assertTrue(role.findViewById(R.id.roleInfoShowTasksButton).isShown());
        assertTrue(role.findViewById(R.id.roleInfoNewTaskButton).isShown());
        assertFalse(role.findViewById(R.id.nd_person_info_new_task_tv).isShown());
        assertFalse(role.findViewById(R.id.nd_person_info_open_task_tv).isShown());
        assertFalse(role.findViewById(R.id.nd_person_info_contacts_tv).isShown());
        role.findViewById(R.id.roleInfoShowTasksButton).performClick();
        StandInAccount.waitForScreen(activity, SearchFragmentNd.class);
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitFor(activity, "the role's card again", () -> shown(activity) instanceof PersonInfoFragmentNd);
        shown(activity).requireView().findViewById(R.id.roleInfoNewTaskButton).performClick();
        StandInAccount.waitForScreen(activity, NewTaskFragmentRoot.class);
    }

    /** A role blocked from its menu on the roles list leaves its former member's card: no chip for it. */
    @Test
    public void blockedRoleLeavesItsMembersCard() throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab("ann@people.test", me, R.id.nd_tab_more);
        addRoleWithBob(activity, "Night shift");
        StandInAccount.waitForText(activity, "Night shift (1)");
        // The role's menu, Block role; its tasks go to Ann.
        for (android.view.View menu : Screen.views(shown(activity).requireView())) {
            if (menu.getId() == R.id.contacts_person_menu && menu.isShown()) menu.performClick();
        }
        StandInAccount.settle();
        Screen.clickInDialog("Block role");
        StandInAccount.waitForScreen(activity, EditRoleFragment.class);
        StandInAccount.waitForText(activity, "Ann Lee");
        Screen.click(activity, "Ann Lee");
        shown(activity).requireView().findViewById(R.id.fragmentEditRoleActionButton).performClick();
        StandInAccount.waitFor(activity, "the role gone on the server", () -> server.state().roleNamesOf(me).isEmpty());
        assertNull(bobsCardFromTheRolesList(activity).requireView().findViewById(R.id.cRole));
    }

    /**
     * On a zenviren.com account (the one that offers partner organisations): Partners, plus, Several people, Add
     * partner, New organization, then two people added, each screen tapped where it draws its words; the two go in as
     * the new organisation's admins, and Partners lists it as a company of two.
     */
    @Test
    public void partnerOrganisationSetUpWithTwoPeople() throws Exception {
        FragmentActivity activity = partnersOnTheSite();
        tap(activity, shown(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_plus));
        StandInAccount.waitForScreen(activity, AddPeopleParentFragment.class);
        Screen.click(activity, ResourceUtils.string(net.pellania.resources.R.string.nd_person_singular_not_one));
        Screen.click(activity, ResourceUtils.string(net.pellania.resources.R.string.add_partner));
        StandInAccount.waitForScreen(activity, AddPartnersFragment.class);
        tap(activity, ResourceUtils.string(net.pellania.resources.R.string.new_organization));
        Screen.type(shown(activity).requireView(), 0, "Kite Studio");
        tap(activity, ResourceUtils.string(net.pellania.resources.R.string.next));
        StandInAccount.waitForScreen(activity, AddPartnersToOrgFragment.class);
        tap(activity, ResourceUtils.string(net.pellania.resources.R.string.add_partner));
        addPerson(activity, "yuki@kite.test Yuki Sato");
        tap(activity, ResourceUtils.string(net.pellania.resources.R.string.add_person_with_plus));
        addPerson(activity, "leo@kite.test Leo Park");
        tap(activity, ResourceUtils.string(net.pellania.resources.R.string.create_a_new_organization));

        StandInAccount.waitFor(activity, "the organisation on the server", () -> server.state().personIdOf("leo@kite.test") != 0);
        for (String email : java.util.List.of("yuki@kite.test", "leo@kite.test")) {
            assertEquals("Kite Studio", server.state().orgName(server.state().personIdOf(email)));
            assertTrue(email, server.state().isAdmin(server.state().personIdOf(email)));
        }
        // The finished set-up goes back to the More tab.
        StandInAccount.waitForScreen(activity, RootFragment.class);
        activity.findViewById(R.id.nd_options_partners).performClick();
        StandInAccount.waitForText(activity, "Kite Studio (2)");
    }

    /**
     * A partner organisation that Ann set up: its row's menu renames it (not Ann's) and hands it over, after which its
     * people are partners of their own; one removed from the partners stays removed.
     */
    @Test
    public void partnerOrganisationRenamedHandedOverAndRemoved() throws Exception {
        int yuki = server.state().addPartnerOrganization(me, "Kite Studio", "yuki@kite.test Yuki Sato", "leo@kite.test Leo Park");
        FragmentActivity activity = partnersOnTheSite();
        StandInAccount.waitForText(activity, "Kite Studio (2)");
        tap(activity, shown(activity).requireView().findViewById(R.id.contacts_company_options_view));
        Windows.click(ResourceUtils.string(net.pellania.resources.R.string.edit_org_name));
        Windows.type(0, "Kite Works");
        Windows.click(ResourceUtils.string(net.pellania.resources.R.string.save));
        StandInAccount.waitForText(activity, "Kite Works (2)");
        assertEquals("Kite Works", server.state().orgName(yuki));
        assertEquals("Acme", server.state().orgName(me));

        tap(activity, shown(activity).requireView().findViewById(R.id.contacts_company_options_view));
        String transfer = ResourceUtils.string(net.pellania.resources.R.string.transfer_control);
        Windows.click(transfer);
        assertEquals(java.util.List.of(ResourceUtils.string(net.pellania.resources.R.string.transfer_control_description, "Kite Works"),
            ResourceUtils.string(net.pellania.resources.R.string.cancel), transfer), Windows.texts());
        Windows.click(transfer);
        StandInAccount.waitForText(activity, "Yuki Sato");

        tap(activity, shown(activity).requireView().findViewById(R.id.contacts_partner_menu));
        Windows.click(ResourceUtils.string(net.pellania.resources.R.string.remove_from_partners));
        Windows.click(ResourceUtils.string(net.pellania.resources.R.string.delete));
        StandInAccount.waitFor(activity, "the partnership ended", () -> server.state().partnerOrgNamesOf(me).isEmpty());
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitFor(activity, "Partners to close", () -> !(shown(activity) instanceof ContactsFragment));
        activity.findViewById(R.id.nd_options_partners).performClick();
        StandInAccount.waitForText(activity, ResourceUtils.string(net.pellania.resources.R.string.nd_search_no_results_text));
        assertFalse(Screen.texts(activity).contains("Yuki Sato"));
    }

    /** A partner organisation's menu, Add people: the screen lists the organisation's people, and still does once the activity is made anew (as on a turn). */
    @Test
    public void partnerOrganisationsPeopleStayListedWhenTheScreenTurns() throws Exception {
        server.state().addPartnerOrganization(me, "Kite Studio", "yuki@kite.test Yuki Sato", "leo@kite.test Leo Park");
        StandInAccount.storeSignedIn("ann@people.test", me, "zenviren.com");
        ActivityController<DeepLinkActivity> app = Robolectric.buildActivity(DeepLinkActivity.class, StartProgram.launcherIntent()).setup();
        FragmentActivity activity = app.get();
        StandInAccount.waitForScreen(activity, RootFragment.class);
        StandInAccount.openTab(activity, R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_partners).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        StandInAccount.waitForText(activity, "Kite Studio (2)");
        tap(activity, shown(activity).requireView().findViewById(R.id.contacts_company_options_view));
        Windows.click(ResourceUtils.string(net.pellania.resources.R.string.add_peoples));
        StandInAccount.waitForScreen(activity, AddPartnersToOrgFragment.class);
        StandInAccount.waitForText(activity, "Yuki Sato");

        app.recreate();
        FragmentActivity turned = app.get();
        StandInAccount.waitForScreen(turned, AddPartnersToOrgFragment.class);
        StandInAccount.waitForText(turned, "Yuki Sato");
        assertTrue(Screen.texts(turned).contains("Leo Park"));
    }

    /** Partners, search: a person of another organisation, found by the e-mail, gets the request that the row's add sends. */
    @Test
    public void aPersonOfAnotherOrganisationGetsTheFriendshipRequest() throws Exception {
        int zoe = server.state().signUp("zoe@far.test", StandInAccount.PASSWORD, "Zoe", "Park", "Far Away");
        FragmentActivity activity = partnersOnTheSite();
        tap(activity, shown(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_search));
        Thread.sleep(1000); // a user types after the search's reload of the partners, whose end shows them all
        StandInAccount.settle();
        Screen.type(shown(activity).requireView(), 0, "zoe@far.test");
        StandInAccount.waitForText(activity, "Far Away");
        tap(activity, shown(activity).requireView().findViewById(R.id.contacts_partner_add));
        StandInAccount.waitFor(activity, "the request on the server", () -> !server.state().taskIdsOf(zoe).isEmpty());
        assertEquals("Ann Lee", server.state().taskSubject(server.state().taskIdsOf(zoe).get(0)));
    }

    /** Ann signed in on zenviren.com, More, Partners. */
    private FragmentActivity partnersOnTheSite() throws Exception {
        StandInAccount.storeSignedIn("ann@people.test", me, "zenviren.com");
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_partners).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        return activity;
    }

    /** On the add-person form ("e-mail First Last"), Add; back on the partner organisation's people with the person. */
    private static void addPerson(FragmentActivity activity, String person) {
        String[] words = person.split(" ");
        StandInAccount.waitForScreen(activity, AddPeopleParentFragment.class);
        StandInAccount.waitFor(activity, "the e-mail field", () -> shown(activity).requireView().findViewById(R.id.addTeammateEmail) != null);
        android.view.View form = shown(activity).requireView();
        ((TextView) form.findViewById(R.id.addTeammateEmail)).setText(words[0]);
        ((TextView) form.findViewById(R.id.addTeammateFirstName)).setText(words[1]);
        ((TextView) form.findViewById(R.id.addTeammateLastName)).setText(words[2]);
        tap(activity, form.findViewById(R.id.addTeammateAddButton));
        StandInAccount.waitForScreen(activity, AddPartnersToOrgFragment.class);
        StandInAccount.waitForText(activity, words[1] + " " + words[2]);
    }

    /** A finger on the middle of the text shown last (on top) with these words, where the window draws it. */
    private static void tap(FragmentActivity activity, String text) {
        android.view.View found = null;
        for (android.view.View view : Screen.views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) found = view;
        }
        assertTrue("no \"" + text + "\" shown in " + Screen.texts(activity), found != null);
        tap(activity, found);
    }

    /** A finger on the middle of the view where the window draws it: whatever lies on top there takes it. */
    private static void tap(FragmentActivity activity, android.view.View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Screen.tap(activity.getWindow().getDecorView(), at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
        StandInAccount.settle();
    }

    /** From the open roles list: back to More, Teammates, Bob's card once it shows his e-mail. */
    private static Fragment bobsCardFromTheRolesList(FragmentActivity activity) {
        StandInAccount.waitForScreen(activity, RolesFragment.class);
        shown(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_back).performClick();
        StandInAccount.waitFor(activity, "the roles list to close", () -> !(shown(activity) instanceof RolesFragment));
        activity.findViewById(R.id.nd_options_coworkers).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.click(activity, "Bob Stone");
        StandInAccount.waitForScreen(activity, PersonInfoFragmentNd.class);
        Fragment card = shown(activity);
        StandInAccount.waitFor(activity, "Bob's card", () -> "bob@people.test".equals(text(card, R.id.nd_person_info_email_tv)));
        return card;
    }

    /** A blank role name cannot be applied; the name is taken once it has text. */
    @Test
    public void blankRoleNameCannotBeApplied() throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab("ann@people.test", me, R.id.nd_tab_more);
        openRoles(activity);
        shown(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_plus).performClick();
        StandInAccount.waitForScreen(activity, EditRoleNameFragment.class);
        android.view.View screen = shown(activity).requireView();
        TextView input = screen.findViewById(R.id.editRoleNameET);
        android.view.View apply = screen.findViewById(R.id.nd_toolbar_person_edit_btn_apply);
        assertFalse(apply.isEnabled());
        input.setText("   ");
        assertFalse(apply.isEnabled());
        input.setText(" Night shift ");
        assertTrue(apply.isEnabled());
    }

    /** Only a user with the right to manage roles gets the plus on the roles screen. */
    @Test
    public void memberWithoutRoleRightsCannotAddRoles() throws Exception {
        FragmentActivity activity = StandInAccount.startAtTab("bob@people.test", colleague, R.id.nd_tab_more);
        openRoles(activity);
        assertEquals(android.view.View.GONE,
            shown(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_plus).getVisibility());
    }

    /** More, Roles, plus: a role of the name, then Bob added to it; back on the roles list. */
    private void addRoleWithBob(FragmentActivity activity, String role) {
        openRoles(activity);
        shown(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_plus).performClick();
        StandInAccount.waitForScreen(activity, EditRoleNameFragment.class);
        Fragment name = shown(activity);
        ((TextView) name.requireView().findViewById(R.id.editRoleNameET)).setText(role);
        name.requireView().findViewById(R.id.nd_toolbar_person_edit_btn_apply).performClick();
        StandInAccount.waitFor(activity, "the role on the server",
            () -> server.state().roleNamesOf(me).contains(role));

        // The new role opens for adding members.
        StandInAccount.waitForScreen(activity, EditRoleFragment.class);
        StandInAccount.waitForText(activity, "Bob Stone");
        Screen.click(activity, "Bob Stone");
        shown(activity).requireView().findViewById(R.id.fragmentEditRoleActionButton).performClick();
        StandInAccount.waitForScreen(activity, RolesFragment.class);
    }

    /** More, Roles: waits until the roles have loaded, as a user sees the list before tapping on. */
    private static void openRoles(FragmentActivity activity) {
        activity.findViewById(R.id.nd_options_roles).performClick();
        StandInAccount.waitForScreen(activity, RolesFragment.class);
        android.view.View progress = shown(activity).requireView().findViewById(R.id.fragmentRoleProgressBar);
        StandInAccount.waitFor(activity, "the roles to load", () -> progress.getVisibility() != android.view.View.VISIBLE);
        // A person looks at the list for a moment; a roles answer still on its way (the sync's) would close a new-role
        // screen opened before it lands (the screen closes on any roles answer).
        long until = System.currentTimeMillis() + 1500;
        StandInAccount.waitFor(activity, "a moment", () -> System.currentTimeMillis() > until);
    }

    static Fragment shown(FragmentActivity activity) {
        Screen.idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }
}
