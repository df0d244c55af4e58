package net.pellania.androidclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment;
import net.pellania.androidclient.newdesign.contacts.base.ContactsFragment;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An admin invites a colleague (More, Add people) and a partner (More, Partners) by e-mail; what the form refuses. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class InvitePeopleTest {

    private static StandInServer server;
    /**
     * This is the id returned by this test's sign-in, passed to orgIdOf. The colleague test
     * expects the same organisation id here and the partner test expects a different one.
     */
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
        // Runs before each test, so me always holds the id from the current test's sign-in rather
        // than an earlier one.
        me = StandInAccount.signedIn(server, "ann@invite.test");
    }

    @Test
    public void colleagueInvitedByEmail() throws Exception {
        FragmentActivity activity = addPeopleForm();
        // The other tab offers a link to join the organisation, by its name.
        Screen.click(activity, ResourceUtils.string(net.pellania.resources.R.string.nd_person_singular_not_one));
        // The description is the resource text with "Acme" filled into its placeholder, so the
        // wait passes only once the organisation's name has arrived from the server.
        StandInAccount.waitForText(activity, String.format(
            ResourceUtils.string(net.pellania.resources.R.string.add_teammates_link_description), "Acme"));
        // Back to the single-person tab, where the e-mail, first-name and last-name fields and the
        // add button are.
        Screen.click(activity, ResourceUtils.string(net.pellania.resources.R.string.nd_person_one));

        fill(activity, "carl@invite.test", "Carl", "Berg");
        activity.findViewById(R.id.addTeammateAddButton).performClick();

        // lastLinkSentTo stays null until the server has sent a link to that address, so this wait
        // marks the invitation as sent.
        StandInAccount.waitFor(activity, "the invitation on the server",
            () -> server.state().lastLinkSentTo("carl@invite.test") != null);
        int carl = server.state().personIdOf("carl@invite.test");
        // A colleague joins the inviter's organisation, so both ids must map to the same
        // organisation id.
        assertEquals(server.state().orgIdOf(me), server.state().orgIdOf(carl));
        // The server keeps the typed first and last names joined by one space: "Carl" and "Berg"
        // give "Carl Berg".
        assertEquals("Carl Berg", server.state().personName(carl));
        StandInAccount.waitFor(activity, "the invite-sent toast",
            () -> ResourceUtils.string(net.pellania.resources.R.string.invite_sent).equals(ShadowToast.getTextOfLatestToast()));

        // The share sheet names the address the invitation went to.
        StandInAccount.waitFor(activity, "the share sheet",
            () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.emailSentToTv) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(ResourceUtils.string(net.pellania.resources.R.string.share_link_dialog_email_sent_to) + " carl@invite.test.",
            ((TextView) sheet.findViewById(R.id.emailSentToTv)).getText().toString());
        // Its share button has its word, and shares the link of Carl's invitation: opened, the server answers with it.
        assertTrue(Screen.textsOf(sheet.getWindow().getDecorView()).contains(ResourceUtils.string(net.pellania.resources.R.string.share)));
        sheet.findViewById(R.id.shareLinkButton).performClick();
        // The share button starts an activity whose intent wraps another under EXTRA_INTENT, and
        // that inner intent carries the link as EXTRA_TEXT.
        Intent shared = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        // Opening the shared URL reads the server's JSON answer. The try-with-resources block
        // closes the stream even if the assertion fails.
        try (InputStream page = new URL(shared.getStringExtra(Intent.EXTRA_TEXT)).openStream()) {
            String invitation = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            // The personId in the answer must be Carl's id, so the shared link belongs to this
            // invitation and not to another.
            assertEquals(carl, JsonParser.parseString(invitation).getAsJsonObject().get("personId").getAsInt());
        }
    }

    /** The share sheet's title names the invited colleague as typed, a percent sign too. */
    @Test
    public void theShareSheetNamesAColleagueWithAPercentSign() {
        FragmentActivity activity = addPeopleForm();
        fill(activity, "dora@invite.test", "Dora", "100% Berg");
        activity.findViewById(R.id.addTeammateAddButton).performClick();

        StandInAccount.waitFor(activity, "the share sheet",
            () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.accountCreatedTv) != null);
        // The name goes in as the resource's argument exactly as typed, so the expected title
        // keeps "100%" literally.
        assertEquals(ResourceUtils.string(net.pellania.resources.R.string.share_link_dialog_title, "Dora 100% Berg"),
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.accountCreatedTv)).getText().toString());
    }

    @Test
    public void partnerInvitedByEmail() {
        // Partners are added from the More tab's Partners option, then the plus button on the
        // contacts screen, which opens the same AddPeopleParentFragment as Add people.
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_partners).performClick();
        StandInAccount.waitForScreen(activity, ContactsFragment.class);
        ContactsTest.shown(activity).requireView().findViewById(R.id.nd_toolbar_root_btn_plus).performClick();
        StandInAccount.waitForScreen(activity, AddPeopleParentFragment.class);
        // The fragment can be on screen before its form is laid out, so the test waits for the
        // e-mail field before typing.
        StandInAccount.waitFor(activity, "the e-mail field", () -> activity.findViewById(R.id.addTeammateEmail) != null);
        fill(activity, "dan@partner.test", "Dan", "Ross");
        activity.findViewById(R.id.addTeammateAddButton).performClick();

        // The stand-in makes the partner organisation (named after the person) with Dan in it.
        StandInAccount.waitFor(activity, "the partner on the server", () -> server.state().personIdOf("dan@partner.test") != 0);
        int dan = server.state().personIdOf("dan@partner.test");
        // Unlike a colleague, a partner ends up in an organisation other than the inviter's.
        assertNotEquals(server.state().orgIdOf(me), server.state().orgIdOf(dan));
        assertEquals("Dan Ross", server.state().personName(dan));
        StandInAccount.waitFor(activity, "the invite-sent toast",
            () -> ResourceUtils.string(net.pellania.resources.R.string.invite_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The form's rules, as AddTeammatePresenter applies them before it sends anything. */
    @Test
    public void invalidEmailOrMissingFirstNameIsRefused() {
        FragmentActivity activity = addPeopleForm();

        // An address with no @ is refused with the address, ": " and the must-contain-@ resource
        // text, for example "carl.invite.test: <resource>".
        fill(activity, "carl.invite.test", "Carl", "Berg");
        activity.findViewById(R.id.addTeammateAddButton).performClick();
        assertEquals("carl.invite.test: " + ResourceUtils.string(net.pellania.resources.R.string.nd_email_must_contain_at),
            latestDialogMessage());

        // An address with an @ but a domain without a dot is refused as well, with the fixed
        // English text rather than a resource string.
        fill(activity, "yuki@kitestudio", "Yuki", "Sato");
        activity.findViewById(R.id.addTeammateAddButton).performClick();
        assertEquals("yuki@kitestudio: Invalid email format", latestDialogMessage());

        // The e-mail is valid this time, so only the empty first name triggers the refusal.
        fill(activity, "carl@invite.test", "", "Berg");
        activity.findViewById(R.id.addTeammateAddButton).performClick();
        assertEquals(ResourceUtils.string(net.pellania.resources.R.string.add_teammate_empty_name), latestDialogMessage());

        // Settling lets any request started by the taps reach the server. A result of 0 then shows
        // that none of the three attempts created Carl, including the one with a valid address.
        StandInAccount.settle();
        assertEquals(0, server.state().personIdOf("carl@invite.test"));
    }

    /** An e-mail of blanks only (a space typed in the field) is refused like an empty one; nothing is sent. */
    @Test
    public void anEmailOfBlanksIsRefused() {
        FragmentActivity activity = addPeopleForm();

        fill(activity, "   ", "Carl", "Berg");
        activity.findViewById(R.id.addTeammateAddButton).performClick();
        // Blanks get the general invalid-format resource, not the must-contain-@ message used for
        // carl.invite.test.
        assertEquals(ResourceUtils.string(net.pellania.resources.R.string.nd_invalid_email_format), latestDialogMessage());
    }

    /** Several people: "disable the link" asks first; the dialog reads, its Cancel keeps the link, its Disable ends it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theInvitationLinkIsKeptOrDisabledByLabelledButtons() {
        keepThenDisableTheLink();
    }

    /** The same in the dark theme: the dialog is dark with light words, the red Disable among them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDisableTheLinkDialogReadsInTheDarkTheme() {
        // Dark mode is set before keepThenDisableTheLink opens the activity, so the form and its
        // dialog are drawn in the night theme.
        P.getAppComponentStatic().pm().setDarkMode(AppCompatDelegate.MODE_NIGHT_YES);
        keepThenDisableTheLink();
    }

    /**
     * Shared by the light and dark tests, which run in native graphics mode so the dialog's pixels
     * are really drawn. The order matters: Cancel must leave the link in place before Disable
     * removes it.
     */
    private static void keepThenDisableTheLink() {
        FragmentActivity activity = addPeopleForm();
        Screen.click(activity, ResourceUtils.string(net.pellania.resources.R.string.nd_person_singular_not_one));
        TextView disable = activity.findViewById(R.id.add_people_teammates_clear_link_description_tv);
        StandInAccount.waitFor(activity, "the link", () -> activity.findViewById(R.id.add_people_teammates_link_button).isShown());
        // If the description is hidden, a tap on the link button brings it up, and the next wait
        // checks that it did.
        if (!disable.isShown()) activity.findViewById(R.id.add_people_teammates_link_button).performClick();
        // A non-null movement method is the sign that the description's clickable words are wired
        // up; tapDisableTheLink needs them.
        StandInAccount.waitFor(activity, "the link", () -> disable.isShown() && disable.getMovementMethod() != null);

        tapDisableTheLink(disable);
        tapInReadableDialog(ResourceUtils.string(net.pellania.resources.R.string.buttonCancel));
        // After Cancel, the description must still be shown with its clickable words, so the link
        // survived.
        StandInAccount.waitFor(activity, "the kept link", () -> disable.isShown() && disable.getMovementMethod() != null);
        tapDisableTheLink(disable);
        tapInReadableDialog(ResourceUtils.string(net.pellania.resources.R.string.nd_dialog_disable_disable_btn_text));
        // After Disable, the description with its link is no longer shown.
        StandInAccount.waitFor(activity, "the link disabled", () -> !disable.isShown());
    }

    /** Each word of the dialog shown last reads (4.5:1) on the colour drawn most under it; then a tap where the button is drawn. */
    private static void tapInReadableDialog(String button) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The whole decor view is drawn into a bitmap of its own size, so pixels can be read at
        // window coordinates below.
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(drawn));
        for (View view : Screen.views(root)) {
            // Views that are not TextViews, and TextViews with no text, have no words to check.
            if (!(view instanceof TextView) || ((TextView) view).length() == 0) continue;
            int[] at = new int[2];
            // The bitmap covers the decor view from the window's origin, so window coordinates
            // index it directly.
            view.getLocationInWindow(at);
            Map<Integer, Integer> counts = new HashMap<>();
            // Every pixel in the view's rectangle is tallied by colour. Glyphs cover only part of
            // a label, so the background colour usually has the largest count: in a 100×40 label,
            // 4000 pixels, of which 3500 background, the background wins.
            for (int x = at[0]; x < at[0] + view.getWidth(); x++)
                for (int y = at[1]; y < at[1] + view.getHeight(); y++) counts.merge(drawn.getPixel(x, y), 1, Integer::sum);
            // The colour with the largest count is taken as the colour under the text.
            int under = Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
            assertTrue(((TextView) view).getText() + " on " + Integer.toHexString(under),
                ColorUtils.calculateContrast(((TextView) view).getCurrentTextColor(), under | 0xFF000000) >= 4.5);
        }
        // The tap goes to where the button's label is drawn in the dialog, rather than calling the
        // button's click handler.
        Screen.tapWhereDrawn(root, button);
        // Settling lets the dialog's choice act before the caller checks the link's state.
        StandInAccount.settle();
    }

    /** The words "disable the link" at the end of the link's description, as a tap on them acts. */
    private static void tapDisableTheLink(TextView description) {
        Spanned text = (Spanned) description.getText();
        // Calls onClick of the first clickable span, as a tap on those words would. The caller has
        // already waited for the span to be set up; with no span, index 0 would throw.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(description);
        StandInAccount.settle();
    }

    private static FragmentActivity addPeopleForm() {
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        activity.findViewById(R.id.nd_options_add_people).performClick();
        // Add people is reached from the More tab, and the form is ready only once both the
        // fragment and its e-mail field exist.
        StandInAccount.waitForScreen(activity, AddPeopleParentFragment.class);
        StandInAccount.waitFor(activity, "the e-mail field", () -> activity.findViewById(R.id.addTeammateEmail) != null);
        return activity;
    }

    /**
     * Each call overwrites all three fields, so a later attempt in the same test does not inherit
     * earlier text.
     */
    private static void fill(FragmentActivity activity, String email, String firstName, String lastName) {
        ((TextView) activity.findViewById(R.id.addTeammateEmail)).setText(email);
        ((TextView) activity.findViewById(R.id.addTeammateFirstName)).setText(firstName);
        ((TextView) activity.findViewById(R.id.addTeammateLastName)).setText(lastName);
    }

    private static String latestDialogMessage() {
        // Settling first lets the add button's checks run, so the dialog read here is the one from
        // the last tap.
        StandInAccount.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null dialog means the form showed no refusal, and the test fails here.
        assertNotNull(dialog);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Dismissing the dialog clears the screen before the next attempt in the same test.
        dialog.dismiss();
        return message;
    }
}
