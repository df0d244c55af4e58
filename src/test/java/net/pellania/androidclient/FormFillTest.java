package net.pellania.androidclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.List;

import net.pellania.androidclient.device.Browser;
import net.pellania.androidclient.dialogs.PaymentNotificationBottomSheet;
import net.pellania.androidclient.newdesign.EditRadioButtonFieldFragmentNd;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.calendar.FormCalendarFragment;
import net.pellania.androidclient.newdesign.canned_response.CannedResponseFragment;
import net.pellania.androidclient.newdesign.dashboard.choose_filters.DashboardFiltersFragment;
import net.pellania.androidclient.newdesign.dashboard.main.DashboardFragment;
import net.pellania.androidclient.newdesign.form_list.FormsListFragmentNd;
import net.pellania.androidclient.newdesign.search.SearchFragmentNd;
import net.pellania.androidclient.newdesign.select_form_link.SelectFormLinkFragment;
import net.pellania.androidclient.newdesign.task.main.TaskFragmentNd;
import net.pellania.androidclient.newdesign.task_list.view.TaskListFragment;
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormFragmentNd;
import net.pellania.androidclient.ui.fragment.root.RootFragment;
import net.pellania.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

/**
 * From the main screen a user opens the form list (More, Forms), picks a form, chooses a catalog item, types a number,
 * and the form's script computes the total; the form is sent as a new task that the stand-in stores. The organisation
 * is not frozen, so the payment check before the form opens lets it through. The form's linked-form field finds the
 * linked form's tasks on the server, a task of the form offers the form's canned replies, and the form's menu in the
 * list opens its screens. An edit of a form task's fields keeps the fields it leaves, and a picture put in a files field
 * is stored and shown on the form's task, filling its card.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = Browser.class)
public class FormFillTest {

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
    public void aFilledFormIsSentAsANewTask() throws Exception {
        int me = setUp("ann@forms.test");
        FragmentActivity activity = openPurchaseOrder();

        fillSupplierAndQuantity(activity);
        // The script (Total = the supplier's price x Quantity) fills the total.
        StandInAccount.waitFor(activity, "the computed total", () -> "7.50".equals(input(activity, "Total").getText().toString()));
        Screen.click(activity, "Comment *");
        input(activity, "Comment *").setText("For the new office");
        StandInAccount.settle();
        activity.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the task on the server", () -> !server.state().taskIdsOf(me).isEmpty());
        long taskId = server.state().taskIdsOf(me).get(0);
        String form = server.state().taskForm(taskId).toString();
        assertTrue(form, form.contains("For the new office"));
        assertTrue(form, form.contains("7.5"));
        assertTrue(form, form.contains("\"Id\":" + ACME + ",\"Values\":[\"Acme\",\"2.5\"]"));
    }

    @Test
    public void aRequiredFieldLeftEmptyIsRefused() throws Exception {
        int me = setUp("bob@forms.test");
        FragmentActivity activity = openPurchaseOrder();

        fillSupplierAndQuantity(activity);
        activity.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply).performClick();
        StandInAccount.settle();

        TextView error = row(activity, "Comment *").findViewById(R.id.ff_empty_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(net.pellania.resources.R.string.nd_form_field_required_empty), error.getText().toString());
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        Thread.sleep(1000);
        assertTrue(server.state().taskIdsOf(me).isEmpty());
    }

    private static final int ACME = 501;

    /** A form's validation by script stops the sending: its message is shown and no task is made. */
    @Test
    public void aScriptsValidationStopsTheSending() throws Exception {
        int me = setUp("cid@forms.test", TOTAL + "\nform.onChange([\"Quantity\"]).validate(\"Quantity\", function (state) {\n"
            + "    return state.changes[0].value > 10 ? { errorMessage: \"At most 10 at a time\" } : null;\n"
            + "});");
        FragmentActivity activity = openPurchaseOrder();

        Screen.click(activity, "Quantity");
        input(activity, "Quantity").setText("12");
        StandInAccount.settle();
        Screen.click(activity, "Comment *");
        input(activity, "Comment *").setText("For the new office");
        StandInAccount.settle();
        activity.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply).performClick();
        StandInAccount.settle();

        StandInAccount.waitFor(activity, "the script's message", () -> "At most 10 at a time".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1000);
        assertTrue(server.state().taskIdsOf(me).isEmpty());
    }

    /** The form's script reads the quantities of the earlier orders (the form's register on the server) into the comment. */
    @Test
    public void aScriptSumsTheQuantitiesOfEarlierOrders() throws Exception {
        int me = setUp("oli@forms.test", "form.onChange([\"Quantity\"]).setValueAsync(\"Comment\", function (state) {\n"
            + "    return form.fetchSelfRegister([], [\"Quantity\"]).then(function (register) {\n"
            + "        var before = 0;\n"
            + "        register.tasks.forEach(function (task) { before += task.fields[0].value; });\n"
            + "        return \"Ordered before: \" + before;\n"
            + "    });\n"
            + "});");
        String quantity = "[{\"__type\":\"FormFieldNumeric:#Pellania.BackEnd.Forms\",\"FieldId\":2,\"Value\":%d}]";
        server.state().createFormTask(me, 900, "Paper", me, JsonParser.parseString(String.format(quantity, 3)).getAsJsonArray());
        server.state().createFormTask(me, 900, "Toner", me, JsonParser.parseString(String.format(quantity, 4)).getAsJsonArray());
        FragmentActivity activity = openPurchaseOrder();

        Screen.click(activity, "Quantity");
        input(activity, "Quantity").setText("2");
        StandInAccount.settle();

        StandInAccount.waitFor(activity, "the script's comment", () -> input(activity, "Comment *").getText().toString().startsWith("Ordered before"));
        assertEquals("Ordered before: 7", input(activity, "Comment *").getText().toString());
    }

    /**
     * The organisation is frozen while the user is in the app: after the inbox is pulled to refresh (the sync brings
     * the frozen profile), picking a form shows the payment notice instead of the form.
     */
    @Test
    public void aFrozenOrganisationsFormDoesNotOpen() throws Exception {
        int me = setUp("dan@forms.test");
        FragmentActivity activity = StandInAccount.startAtRoot();
        server.state().setOrganizationFrozen(me, true);
        ((TaskListFragment) StandInAccount.shownTab(activity)).onRefresh(null);
        AccountController ac = DiExtensionsKt.appComponent(activity).ac();
        StandInAccount.waitFor(activity, "the frozen profile", () -> ac.getUserProfile(ac.getCurrentAccountKey()).isFrozen());

        StandInAccount.openTab(activity, R.id.nd_tab_more);
        StandInAccount.waitFor(activity, "More", () -> activity.findViewById(R.id.nd_options_forms) != null);
        activity.findViewById(R.id.nd_options_forms).performClick();
        StandInAccount.waitForScreen(activity, FormsListFragmentNd.class);
        StandInAccount.waitForText(activity, "Purchase order");
        Screen.click(activity, "Purchase order");
        StandInAccount.settle();

        StandInAccount.waitFor(activity, "the payment notice",
            () -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PaymentNotificationBottomSheet));
        assertEquals(FormsListFragmentNd.class.getName(), StartProgram.shownFragment(activity));
    }

    /**
     * The field Contract finds the stored tasks of the form it links (a word that finds none shows that nothing was
     * found), and takes the one picked.
     */
    @Test
    public void aLinkedFormFieldFindsTheLinkedFormsTasks() throws Exception {
        int me = setUp("eve@forms.test");
        server.state().createFormTask(me, contracts, "Acme 2025", me);
        FragmentActivity activity = openPurchaseOrder();

        Screen.click(activity, "Contract");
        StandInAccount.waitForScreen(activity, SelectFormLinkFragment.class);
        StandInAccount.waitForText(activity, "Supplier contract: Acme 2025");
        View search = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView();
        Screen.type(search, 0, "Zenith");
        StandInAccount.waitForText(activity, activity.getString(net.pellania.resources.R.string.nd_search_no_results_text));
        Screen.type(search, 0, "Acme");
        StandInAccount.waitForText(activity, "Supplier contract: Acme 2025");
        Screen.click(activity, "Supplier contract: Acme 2025");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Supplier contract: Acme 2025");
    }

    /** The field Contract's picker stops its progress once the linked form's tasks are shown. */
    @Test
    public void aLinkedFormFieldsPickerStopsItsProgressOnceFound() throws Exception {
        int me = setUp("fay@forms.test");
        server.state().createFormTask(me, contracts, "Acme 2025", me);
        FragmentActivity activity = openPurchaseOrder();

        Screen.click(activity, "Contract");
        StandInAccount.waitForScreen(activity, SelectFormLinkFragment.class);
        StandInAccount.waitForText(activity, "Supplier contract: Acme 2025");
        Thread.sleep(1000); // past the search box's pause before a search
        StandInAccount.settle();
        assertFalse(activity.findViewById(R.id.progressBar).isShown());
    }

    /** Forms whose projects carry a folder path show in their folders: Safety holds Cranes and a form, Cranes its form. */
    @Test
    public void theFormListOpensItsFolders() throws Exception {
        setUp("gil@forms.test");
        server.state().setFormFolder(server.state().addSimpleForm("Crane check", null), "Safety", "Cranes");
        server.state().setFormFolder(server.state().addSimpleForm("Fire drill", null), "Safety");
        server.state().setFormFolder(server.state().addSimpleForm("Vendor review", null), "Purchasing");
        FragmentActivity activity = openFormList();
        StandInAccount.waitForText(activity, "Safety");
        assertTrue(Screen.texts(activity).contains("Purchasing"));
        assertFalse(Screen.texts(activity).contains("Fire drill"));

        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Safety");
        StandInAccount.waitForText(activity, "Cranes");
        assertTrue(Screen.texts(activity).contains("Fire drill"));
        assertFalse(Screen.texts(activity).contains("Purchase order"));
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Cranes");
        StandInAccount.waitForText(activity, "Crane check");
    }

    /** A field whose catalog links to another field's catalog (LinkColumns) offers only the items of the picked parent. */
    @Test
    public void aDependentCatalogFieldOffersThePickedParentsItems() throws Exception {
        setUp("hal@forms.test");
        server.state().addCatalog(80, JsonParser.parseString("{\"Name\":\"Countries\",\"Columns\":[\"Country\"],\"Items\":["
            + "{\"Id\":801,\"Values\":[\"Norway\"],\"CatalogId\":80},{\"Id\":802,\"Values\":[\"France\"],\"CatalogId\":80}]}").getAsJsonObject());
        server.state().addCatalog(81, JsonParser.parseString("{\"Name\":\"Cities\",\"Columns\":[\"City\"],\"LinkColumns\":[{\"CatalogId\":80,"
            + "\"Name\":\"Country\"}],\"Items\":[{\"Id\":811,\"Values\":[\"Oslo\"],\"CatalogId\":81,\"LinkIds\":[801]},"
            + "{\"Id\":812,\"Values\":[\"Paris\"],\"CatalogId\":81,\"LinkIds\":[802]}]}").getAsJsonObject());
        String field = "{\"__type\":\"CatalogFormField:#Pellania.Services.JsonClasses\",\"TypeId\":26,";
        server.state().addSimpleForm("Office move", JsonParser.parseString("[" + field + "\"Id\":1,\"Name\":\"Country\",\"Index\":1,\"CatalogId\":80},"
            + field + "\"Id\":2,\"Name\":\"City\",\"Index\":2,\"CatalogId\":81}]").getAsJsonArray());
        FragmentActivity activity = openFormList();
        StandInAccount.waitForText(activity, "Office move"); // no member of it: it comes with the server's list, after the cached one
        Screen.click(activity, "Office move");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "City");

        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Country");
        StandInAccount.waitForText(activity, "France");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Norway");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Norway");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "City");
        StandInAccount.waitForText(activity, "Oslo");
        assertFalse(Screen.texts(activity).contains("Paris"));
    }

    /** A one-choice field's value tapped twice in quick succession (before its page closes) is chosen and shown on the form. */
    @Test
    public void aOneChoiceValueTappedTwiceIsChosen() throws Exception {
        setUp("ivy@forms.test");
        server.state().addSimpleForm("Repair", JsonParser.parseString("[{\"__type\":\"RadioButtonFormField:#Pellania.Services.JsonClasses\","
            + "\"TypeId\":32,\"Id\":1,\"Name\":\"Urgency\",\"Index\":1,"
            + "\"EnumValues\":[{\"Name\":\"Low\",\"Value\":1},{\"Name\":\"High\",\"Value\":2}]}]").getAsJsonArray());
        FragmentActivity activity = openFormList();
        StandInAccount.waitForText(activity, "Repair");
        Screen.click(activity, "Repair");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Urgency");

        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Urgency");
        StandInAccount.waitForScreen(activity, EditRadioButtonFieldFragmentNd.class);
        StandInAccount.waitForText(activity, "High");
        View high = Screen.views(activity.getWindow().getDecorView()).stream()
            .filter(view -> view instanceof TextView && "High".equals(((TextView) view).getText().toString())).findFirst().orElseThrow();
        while (!high.isClickable()) high = (View) high.getParent();
        high.performClick();
        high.performClick();
        StandInAccount.settle();

        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "High");
    }

    /** A catalog whose link column points to itself (departments under departments): the picked item stays in its field. */
    @Test
    public void aCatalogLinkedToItselfKeepsThePickedItem() throws Exception {
        setUp("ida@forms.test");
        server.state().addCatalog(82, JsonParser.parseString("{\"Name\":\"Departments\",\"Columns\":[\"Department\"],"
            + "\"LinkColumns\":[{\"CatalogId\":82,\"Name\":\"Part of\"}],\"Items\":[{\"Id\":821,\"Values\":[\"Head office\"],"
            + "\"CatalogId\":82},{\"Id\":822,\"Values\":[\"Sales\"],\"CatalogId\":82,\"LinkIds\":[821]}]}").getAsJsonObject());
        server.state().addSimpleForm("Team move", JsonParser.parseString("[{\"__type\":\"CatalogFormField:#Pellania.Services.JsonClasses\","
            + "\"TypeId\":26,\"Id\":1,\"Name\":\"Department\",\"Index\":1,\"CatalogId\":82}]").getAsJsonArray());
        FragmentActivity activity = openFormList();
        StandInAccount.waitForText(activity, "Team move");
        Screen.click(activity, "Team move");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Department");

        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Department");
        StandInAccount.waitForText(activity, "Head office");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Sales");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Sales");
        assertFalse(Screen.texts(activity).contains("Head office"));
    }

    /** A catalog grouped by country and region, both countries having a region "North": each country, opened by a tap, shows its own. */
    @Test
    public void aGroupedCatalogShowsASameNamedGroupUnderEachParent() throws Exception {
        setUp("jon@forms.test");
        String column = "{\"Visible\":true,\"GroupBy\":";
        server.state().addCatalog(83, JsonParser.parseString("{\"Name\":\"Places\",\"Columns\":[\"Country\",\"Region\",\"City\"],"
            + "\"AdditionalCatalogData\":{\"Settings\":[" + column + "true,\"ColumnOriginalPos\":0,\"SortOrder\":0}," + column + "true,"
            + "\"ColumnOriginalPos\":1,\"SortOrder\":1}," + column + "false,\"ColumnOriginalPos\":2,\"SortOrder\":2}]},\"Items\":["
            + "{\"Id\":831,\"Values\":[\"Norway\",\"North\",\"Tromso\"],\"CatalogId\":83},"
            + "{\"Id\":832,\"Values\":[\"Sweden\",\"North\",\"Kiruna\"],\"CatalogId\":83}]}").getAsJsonObject());
        server.state().addSimpleForm("Trip", JsonParser.parseString("[{\"__type\":\"CatalogFormField:#Pellania.Services.JsonClasses\","
            + "\"TypeId\":26,\"Id\":1,\"Name\":\"Place\",\"Index\":1,\"CatalogId\":83}]").getAsJsonArray());
        FragmentActivity activity = openFormList();
        StandInAccount.waitForText(activity, "Trip");
        Screen.click(activity, "Trip");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Place");

        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Place");
        StandInAccount.waitForText(activity, "Sweden");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Norway");
        StandInAccount.waitForText(activity, "Tromso");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Sweden");
        StandInAccount.waitForText(activity, "Kiruna");
    }

    /** A task of the form offers the form's own canned replies, not another form's. */
    @Test
    public void aFormsTaskOffersItsOwnCannedReplies() throws Exception {
        int me = setUp("fay@forms.test");
        server.state().addReplyTemplates(900, "Delivery", List.of("It ships tomorrow"));
        server.state().addReplyTemplates(contracts, "Renewal", List.of("The contract is renewed"));
        FragmentActivity activity = openCannedReplies(me);
        assertFalse(Screen.texts(activity).toString(), Screen.texts(activity).contains("Renewal (1)"));
    }

    /** Canned replies grouped three deep: each group, opened by a tap, is indented further than its parent. */
    @Test
    public void nestedCannedReplyGroupsIndentEachLevelFurther() throws Exception {
        int me = setUp("gus@forms.test");
        int delivery = server.state().addReplyTemplates(900, "Delivery", List.of("It ships tomorrow"));
        int abroad = server.state().addReplyTemplateSubgroup(900, delivery, "Abroad", List.of("Customs take a week"));
        server.state().addReplyTemplateSubgroup(900, abroad, "Norway", List.of("Sent by ferry"));
        FragmentActivity activity = openCannedReplies(me);

        openGroups(activity, "Delivery (1)", "Abroad (1)", "Norway (1)");
        assertTrue(left(activity, "Delivery (1)") < left(activity, "Abroad (1)"));
        assertTrue(left(activity, "Abroad (1)") < left(activity, "Norway (1)"));
    }

    /** A canned reply whose field tag lacks its closing brace goes into the comment as it is written. */
    @Test
    public void aCannedReplyWithAnUnclosedTagGoesIntoTheComment() throws Exception {
        int me = setUp("hal@forms.test");
        server.state().addReplyTemplates(900, "Delivery", List.of("Your total is ${Total, see the invoice"));
        FragmentActivity activity = openCannedReplies(me);

        openGroups(activity, "Delivery (1)", "Your total is ${Total, see the invoice");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Your total is ${Total, see the invoice");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        EditText comment = activity.findViewById(R.id.nd_task_et);
        StandInAccount.waitFor(activity, "the reply in the comment", () -> comment.getText().length() > 0);
        assertEquals("Your total is ${Total, see the invoice", comment.getText().toString());
    }

    /** A canned reply naming a note field with a button puts the button's name, as its link, into the comment. */
    @Test
    public void aCannedReplyNamingAButtonFieldPutsItsLink() throws Exception {
        int me = setUp("kim@forms.test");
        purchaseOrder.getAsJsonArray("Fields").add(JsonParser.parseString("{\"__type\":\"NoteFormField:#Pellania.Services.JsonClasses\","
            + "\"Id\":7,\"Name\":\"Guide\",\"TypeId\":18,\"Index\":7,\"Button\":{\"Name\":\"Read the guide\",\"Action\":0,\"CustomUrl\":\"example.com/guide\"}}"));
        server.state().addReplyTemplates(900, "Delivery", List.of("See ${Guide}"));
        FragmentActivity activity = openCannedReplies(me);

        openGroups(activity, "Delivery (1)", "See ${Guide}");
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "See ${Guide}");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        EditText comment = activity.findViewById(R.id.nd_task_et);
        StandInAccount.waitFor(activity, "the reply in the comment", () -> comment.getText().length() > 0);
        assertTrue(comment.getText().toString(), comment.getText().toString().startsWith("See Read the guide"));
        assertEquals("https://example.com/guide", comment.getText().getSpans(0, comment.length(), URLSpan.class)[0].getURL());
    }

    /** Two groups offer the same reply: each group, opened by a tap, lists it. */
    @Test
    public void aReplyOfTwoGroupsShowsUnderEach() throws Exception {
        int me = setUp("ida@forms.test");
        String reply = "Thank you, we are on it";
        server.state().addReplyTemplates(900, "Delivery", List.of(reply));
        server.state().addReplyTemplates(900, "Billing", List.of(reply));
        FragmentActivity activity = openCannedReplies(me);

        openGroups(activity, "Delivery (1)", reply);
        Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Billing (1)");
        StandInAccount.waitFor(activity, "the reply under Billing",
            () -> Screen.texts(activity).lastIndexOf(reply) > Screen.texts(activity).indexOf("Billing (1)"));
        StandInAccount.settle();
        List<String> texts = Screen.texts(activity);
        int billing = texts.indexOf("Billing (1)");
        assertTrue(texts.toString(), texts.subList(0, billing).contains(reply) && texts.subList(billing, texts.size()).contains(reply));
    }

    /** A search among the replies, then the field cleared: the group opened before lists its reply again. */
    @Test
    public void aClearedSearchShowsTheOpenGroupsReplyAgain() throws Exception {
        int me = setUp("joy@forms.test");
        server.state().addReplyTemplates(900, "Delivery", List.of("It ships tomorrow"));
        FragmentActivity activity = openCannedReplies(me);

        openGroups(activity, "Delivery (1)", "It ships tomorrow");
        View sheet = activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainerView).requireView();
        Screen.type(sheet, 0, "tomorrow");
        StandInAccount.waitFor(activity, "the search's result", () -> !Screen.texts(activity).contains("Delivery (1)"));
        Screen.type(sheet, 0, "");
        StandInAccount.waitForText(activity, "Delivery (1)");
        StandInAccount.settle();
        assertTrue(Screen.texts(activity).toString(), Screen.texts(activity).contains("It ships tomorrow"));
    }

    /** A form task "Paper for the office" opened from the inbox, then its canned replies, which list "Delivery (1)". */
    private static FragmentActivity openCannedReplies(int me) {
        server.state().createFormTask(me, 900, "Paper for the office", me);
        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.waitForText(activity, "Purchase order: Paper for the office");
        Screen.click(activity, "Purchase order: Paper for the office");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);

        StandInAccount.waitFor(activity, "the canned replies button", () -> cannedRepliesButton(activity) != null);
        cannedRepliesButton(activity).performClick();
        StandInAccount.waitForScreen(activity, CannedResponseFragment.class);
        StandInAccount.waitForText(activity, "Delivery (1)");
        return activity;
    }

    /**
     * Taps down the nested groups (their texts, then the text to show) until the last shows, each tap on the deepest
     * group shown. A slow run draws the list anew from its start list, all groups closed (the screen's loading state,
     * rendered, asks for the replies again), so a group may need its tap again.
     */
    private static void openGroups(FragmentActivity activity, String... texts) {
        String last = texts[texts.length - 1];
        StandInAccount.tapUntil(activity, "\"" + last + "\"", () -> Screen.texts(activity).contains(last), again -> {
            List<String> shown = Screen.texts(activity);
            String group = texts[0];
            for (int i = 1; i < texts.length - 1; i++) {
                if (shown.contains(texts[i])) group = texts[i];
            }
            Screen.tapWhereDrawn(activity.getWindow().getDecorView(), group);
        });
    }

    /** Where the text starts on the window. */
    private static int left(FragmentActivity activity, String text) {
        int[] at = new int[2];
        KbScreens.textWith(activity, text).getLocationInWindow(at);
        return at[0];
    }

    /**
     * A form's menu in the form list names its four options and each opens its screen: the form, the tasks of the form,
     * its calendar, whose day lists the form's tasks only, and its dashboard, which shows the form and how many tasks
     * it has made in the last 30 days (its default filter); with the filter "Current week", how many of them were made
     * this week.
     */
    @Test
    public void aFormsMenuOpensItsScreens() throws Exception {
        int me = setUp("gus@forms.test");
        long paper = server.state().createFormTask(me, 900, "Paper", me);
        server.state().createFormTask(me, 900, "Toner", me);
        server.state().createFormTask(me, 900, "Pens", me, 10);
        server.state().createFormTask(me, 900, "Ink", me, 40);
        long contract = server.state().createFormTask(me, contracts, "Acme 2026", me);
        long plain = server.state().createTask(me, "Water the plants", me);
        long today = LocalDate.now().atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli();
        for (long task : new long[]{paper, contract, plain}) server.state().setDueDate(me, task, today);
        FragmentActivity activity = openFormList();

        openFormMenu(activity);
        assertEquals(List.of("Purchase order", "Fill in form", "Dashboard", "Tasks", "Calendar"), Windows.texts());
        Windows.click("Fill in form");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        backToFormList(activity);
        openFormMenu(activity);
        Windows.click("Tasks");
        StandInAccount.waitForScreen(activity, SearchFragmentNd.class);
        backToFormList(activity);
        openFormMenu(activity);
        Windows.click("Calendar");
        StandInAccount.waitForScreen(activity, FormCalendarFragment.class);
        // Today lists the form's task, not another form's task or a task with no form due the same day.
        StandInAccount.waitForText(activity, "Purchase order: Paper");
        StandInAccount.settle();
        assertFalse(Screen.texts(activity).toString(), Screen.texts(activity).contains("Supplier contract: Acme 2026"));
        assertFalse(Screen.texts(activity).toString(), Screen.texts(activity).contains("Water the plants"));
        backToFormList(activity);
        openFormMenu(activity);
        Windows.click("Dashboard");
        StandInAccount.waitForScreen(activity, DashboardFragment.class);

        StandInAccount.waitFor(activity, "the dashboard page", () -> dashboardPage(activity).contains("<h1>Purchase order</h1>"));
        // Paper, Toner and Pens: Ink, made 40 days ago, is older than the default's last 30 days.
        assertTrue(dashboardPage(activity), dashboardPage(activity).contains("Tasks: 3"));

        activity.findViewById(R.id.fragment_dashboard_toolbar).findViewById(R.id.nd_toolbar_root_btn_filter).performClick();
        StandInAccount.waitForScreen(activity, DashboardFiltersFragment.class);
        StandInAccount.waitForText(activity, activity.getString(net.pellania.resources.R.string.current_week));
        Screen.click(activity, activity.getString(net.pellania.resources.R.string.current_week));
        activity.findViewById(R.id.fragment_dashboard_filters_toolbar).findViewById(R.id.nd_toolbar_root_btn_apply).performClick();
        StandInAccount.waitForScreen(activity, DashboardFragment.class);
        StandInAccount.waitFor(activity, "the week's count", () -> dashboardPage(activity).contains("Tasks: 2"));
    }

    /** The participants field of a form's new task suggests each colleague once: from the sync and the server's search alike. */
    @Test
    public void aFormsParticipantsSuggestEachColleagueOnce() throws Exception {
        int me = setUp("hal@forms.test");
        server.state().activate(server.state().invite(me, "bob@forms.test", "Bob", "Stone"), StandInAccount.PASSWORD);
        FragmentActivity activity = openPurchaseOrder();

        // The local suggestions replace the list; the server's, which come after, are added to it (those it shows left out).
        boolean[] added = {false};
        ((RecyclerView) activity.findViewById(R.id.nd_fragment_edit_form_participants_rv)).getAdapter()
            .registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeInserted(int start, int count) {
                    added[0] = true;
                }
            });
        Screen.tap(activity.findViewById(R.id.nd_task_new_participants_et));
        StandInAccount.waitFor(activity, "the server's suggestions", () -> added[0]);
        assertEquals(Screen.texts(activity).toString(), 1, Screen.texts(activity).stream().filter("Bob Stone"::equals).count());
    }

    /** In the dark theme a new form's participants field reads on the screen behind it: its hint, then a typed name. */
    @Test
    public void aFormsParticipantsFieldReadsInTheDarkTheme() throws Exception {
        setUp("ivy@forms.test");
        P.getAppComponentStatic().pm().setDarkMode(AppCompatDelegate.MODE_NIGHT_YES);
        FragmentActivity activity = openPurchaseOrder();
        TextView field = activity.findViewById(R.id.nd_task_new_participants_et);
        View behind = field;
        while (!(behind.getBackground() instanceof ColorDrawable)) behind = (View) behind.getParent();
        int background = ((ColorDrawable) behind.getBackground()).getColor();
        assertTrue(ColorUtils.calculateContrast(field.getCurrentHintTextColor(), background) >= 4);
        field.setText("Bob");
        Screen.idle();
        assertTrue(ColorUtils.calculateContrast(field.getCurrentTextColor(), background) >= 4);
    }

    /** The phone field's country prefix finds Norway among every country by a part of its name and takes its +47. */
    @Test
    public void aPhoneFieldsCountryPrefixFindsNorway() throws Exception {
        setUp("jon@forms.test");
        FragmentActivity activity = openPurchaseOrder();
        RecyclerView rows = activity.findViewById(R.id.nd_fragment_edit_form_rv);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        StandInAccount.waitFor(activity, "the phone field", () -> activity.findViewById(R.id.nd_form_field_phone_country_drop_down_view) != null);
        View prefix = activity.findViewById(R.id.nd_form_field_phone_country_drop_down_view);
        EditText phone = ((View) prefix.getParent()).findViewById(R.id.nd_text_input_layout_et);
        Screen.tap(prefix);
        StandInAccount.waitFor(activity, "the countries", () -> Windows.texts().contains("\uD83C\uDDEB\uD83C\uDDF7   France +33"));
        Windows.type(0, "Norw");
        StandInAccount.settle();
        Windows.click("\uD83C\uDDF3\uD83C\uDDF4   Norway +47");
        StandInAccount.waitFor(activity, "+47 in the phone field", () -> "+47".equals(phone.getText().toString()));
    }

    /** A form's number shows whole on its task and in Edit form, and an edit to it is stored and shown. */
    @Test
    public void aFormsNumberShowsWholeAndItsEditIsStored() throws Exception {
        int me = setUp("jon@forms.test");
        long taskId = server.state().createFormTask(me, 900, "Chairs", me, JsonParser.parseString(
            "[{\"__type\":\"FormFieldNumDecimal:#Pellania.BackEnd.Forms\",\"FieldId\":2,\"Value\":1480}]").getAsJsonArray());
        FragmentActivity activity = StandInAccount.openFromInbox("jon@forms.test", me, "Purchase order: Chairs");
        StandInAccount.waitForText(activity, "Contract"); // the form is drawn
        ((RecyclerView) activity.findViewById(R.id.nd_comments_rv)).scrollToPosition(0); // up to the form's first fields
        StandInAccount.waitForText(activity, "1,480");

        Screen.click(activity, "1,480"); // Edit form
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Quantity");
        assertEquals("1480", input(activity, "Quantity").getText().toString().replace(",", ""));
        input(activity, "Quantity").setText("1512");
        StandInAccount.settle();
        activity.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the edit on the server", () -> server.state().taskForm(taskId).toString().contains("1512"));
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        ((RecyclerView) activity.findViewById(R.id.nd_comments_rv)).scrollToPosition(0);
        StandInAccount.waitForText(activity, "1,512");
    }

    /** A signature drawn in a form's Signature field is uploaded with the form: the server holds its picture. */
    @Test
    public void aDrawnSignatureIsUploadedWithTheForm() throws Exception {
        int me = setUp("kit@forms.test");
        addInspection(me, "{\"__type\":\"FilesFormField:#Pellania.Services.JsonClasses\",\"Id\":1,\"Name\":\"Received by\",\"Code\":\"Signature\",\"TypeId\":22,\"Index\":1}");
        FragmentActivity activity = openFormList();
        StandInAccount.waitForText(activity, "Inspection");
        Screen.click(activity, "Inspection");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Add signature");

        Screen.click(activity, "Add signature");
        StandInAccount.waitForText(activity, "Save");
        View pad = activity.findViewById(R.id.fragmentAddSignatureDrawingView);
        Screen.drag(pad, pad.getWidth() * 0.2f, pad.getHeight() * 0.5f, pad.getWidth() * 0.8f, pad.getHeight() * 0.4f);
        Screen.click(activity, "Save");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.settle();
        activity.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the signature on the server",
            () -> !server.state().taskIdsOf(me).isEmpty() && server.state().formFiles(server.state().taskIdsOf(me).get(0)).size() == 1);
        byte[] png = server.state().formFiles(server.state().taskIdsOf(me).get(0)).values().iterator().next();
        assertTrue(png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G');
    }

    /** Two signature fields, each drawn and saved in turn: each field shows, and the server holds, a picture of its own. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoSignaturesKeepTheirOwnDrawings() throws Exception {
        int me = setUp("ned@forms.test");
        String field = "{\"__type\":\"FilesFormField:#Pellania.Services.JsonClasses\",\"Code\":\"Signature\",\"TypeId\":22,";
        addInspection(me, field + "\"Id\":1,\"Name\":\"Released by\",\"Index\":1}," + field + "\"Id\":2,\"Name\":\"Checked by\",\"Index\":2}");
        FragmentActivity activity = openFormList();
        StandInAccount.waitForText(activity, "Inspection");
        Screen.click(activity, "Inspection");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Add signature");
        for (int n = 0; n < 2; n++) {
            List<View> adds = new java.util.ArrayList<>();
            for (View view : Screen.views(activity.getWindow().getDecorView())) {
                if (view instanceof TextView && ((TextView) view).getText().toString().equals("Add signature")) adds.add(view);
            }
            Screen.tapWhereDrawn(activity.getWindow().getDecorView(), adds.get(n));
            StandInAccount.waitForText(activity, "Save");
            View pad = activity.findViewById(R.id.fragmentAddSignatureDrawingView);
            Screen.drag(pad, pad.getWidth() * 0.2f, pad.getHeight() * (0.2f + 0.6f * n), pad.getWidth() * 0.8f, pad.getHeight() * 0.5f);
            Screen.tapWhereDrawn(activity.getWindow().getDecorView(), "Save");
            StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
            StandInAccount.settle();
        }
        List<android.graphics.Bitmap> shown = new java.util.ArrayList<>();
        StandInAccount.waitFor(activity, "both signatures drawn", () -> { // each image is loaded in the background
            shown.clear();
            for (View view : Screen.views(activity.getWindow().getDecorView())) {
                if (view.getId() == R.id.nd_attachment_image && ((ImageView) view).getDrawable() != null) {
                    shown.add(((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap());
                }
            }
            return shown.size() == 2;
        });
        assertFalse(shown.get(0).sameAs(shown.get(1)));
        activity.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the signatures on the server",
            () -> !server.state().taskIdsOf(me).isEmpty() && server.state().formFiles(server.state().taskIdsOf(me).get(0)).size() == 2);
        List<byte[]> pngs = new java.util.ArrayList<>(server.state().formFiles(server.state().taskIdsOf(me).get(0)).values());
        assertFalse(java.util.Arrays.equals(pngs.get(0), pngs.get(1)));
    }

    /** A form's participants split into two steps (Milo, then Greta): the form's line counts one other person and two steps. */
    @Test
    public void aFormsSplitParticipantsLineCountsThePeopleAndTheSteps() throws Exception {
        int me = setUp("lea@forms.test");
        server.state().activate(server.state().invite(me, "milo@forms.test", "Milo", "Varga"), StandInAccount.PASSWORD);
        server.state().activate(server.state().invite(me, "greta@forms.test", "Greta", "Moss"), StandInAccount.PASSWORD);
        server.state().addSimpleForm("Site visit", null); // no workflow: the form asks for its participants
        FragmentActivity activity = openFormList();
        StandInAccount.waitForText(activity, "Site visit");
        Screen.click(activity, "Site visit");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        Screen.tap(activity.findViewById(R.id.nd_task_new_participants_et));
        StandInAccount.waitForText(activity, "Milo Varga");
        Screen.click(activity, "Milo Varga");
        StandInAccount.settle();

        activity.findViewById(R.id.nd_task_new_participants_split).performClick();
        StandInAccount.waitForText(activity, "Approval step: 2");
        List<View> adds = new java.util.ArrayList<>();
        for (View view : Screen.views(activity.findViewById(R.id.nd_multistep_recycler))) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals("Add participant")) adds.add(view);
        }
        View add = adds.get(adds.size() - 1); // step 2's
        while (!add.isClickable()) add = (View) add.getParent();
        add.performClick();
        StandInAccount.waitForText(activity, "Greta Moss");
        Screen.click(activity, "Greta Moss");
        activity.findViewById(R.id.nd_add_participants_apply_btn).performClick();
        StandInAccount.waitForText(activity, "Greta Moss ");
        activity.findViewById(net.pellania.resources.R.id.nd_split_into_steps_done).performClick();

        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        TextView count = activity.findViewById(R.id.nd_task_new_multistep_count);
        StandInAccount.waitFor(activity, "the form's participants line", () -> count.isShown());
        assertEquals("1 other(s), 2 step(s)", count.getText().toString());
    }

    /** Two of a form task's three fields edited from the task: the third keeps its value on the server and on the task. */
    @Test
    public void aFormEditOfTwoFieldsKeepsTheThird() throws Exception {
        int me = setUp("joy@forms.test");
        String type = "{\"__type\":\"TextFormField:#Pellania.Services.JsonClasses\",\"TypeId\":0,";
        addInspection(me, type + "\"Id\":1,\"Name\":\"Site\",\"Index\":1}," + type + "\"Id\":2,\"Name\":\"Finding\",\"Index\":2},"
            + type + "\"Id\":3,\"Name\":\"Inspector remark\",\"Index\":3}");
        String value = "{\"__type\":\"FormFieldString:#Pellania.BackEnd.Forms\",\"FieldId\":%d,\"Text\":\"%s\"}";
        long taskId = server.state().createFormTask(me, 700, "Boiler room", me, JsonParser.parseString("[" + String.format(value, 1, "North wing")
            + "," + String.format(value, 2, "Rust") + "," + String.format(value, 3, "Check again in May") + "]").getAsJsonArray());
        FragmentActivity activity = StandInAccount.startAtRoot();
        StandInAccount.waitForText(activity, "Inspection: Boiler room");
        Screen.click(activity, "Inspection: Boiler room");
        StandInAccount.waitForText(activity, "Rust");

        Screen.clickOnTop(activity, "Rust");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Site");
        for (String[] edit : new String[][] {{"Site", "South wing"}, {"Finding", "Leak"}}) {
            Screen.tap(input(activity, edit[0]));
            input(activity, edit[0]).setText(edit[1]);
            StandInAccount.settle();
        }
        activity.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the edit on the server", () -> server.state().taskForm(taskId).toString().contains("Leak"));
        String form = server.state().taskForm(taskId).toString();
        assertTrue(form, form.contains("South wing") && form.contains("Check again in May"));
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        StandInAccount.waitFor(activity, "the fields on the task", () -> Screen.texts(activity).containsAll(List.of("Leak", "Check again in May")));
    }

    /** A picture put in a new form's files field reaches the server with its bytes, and the form's task shows it. */
    @Test
    public void aPictureInAFormsFilesFieldIsStoredAndShown() throws Exception {
        int me = setUp("kim@forms.test");
        // Ann has let the app read her files (the files tab checks the permission as it opens).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
        addInspection(me, "{\"__type\":\"FilesFormField:#Pellania.Services.JsonClasses\",\"Id\":1,\"Name\":\"Photos\",\"TypeId\":22,\"Index\":1}");
        FragmentActivity activity = openFormList();
        Screen.click(activity, "Inspection");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Photos");

        Screen.tap(activity.findViewById(R.id.ff_files_attach_btn));
        StandInAccount.settle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(activity.getFilesDir(), "boiler.png");
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        Files.write(file.toPath(), png);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        StandInAccount.settle();
        activity.findViewById(R.id.nd_toolbar_task_edit_subject_btn_apply).performClick();

        StandInAccount.waitFor(activity, "the picture on the server",
            () -> !server.state().taskIdsOf(me).isEmpty() && server.state().formFiles(server.state().taskIdsOf(me).get(0)).containsKey("boiler.png"));
        assertArrayEquals(png, server.state().formFiles(server.state().taskIdsOf(me).get(0)).get("boiler.png"));
        // Back from the form list to the inbox, where the form's task opens.
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitForScreen(activity, RootFragment.class);
        activity.findViewById(R.id.nd_tab_inbox).performClick();
        StandInAccount.waitForText(activity, "Inspection");
        Screen.click(activity, "Inspection");
        StandInAccount.waitForScreen(activity, TaskFragmentNd.class);
        StandInAccount.waitForText(activity, "boiler.png");
        // Its picture fills its square card.
        View card = activity.findViewById(R.id.nd_fc_card), picture = card.findViewById(R.id.nd_fc_picture);
        assertEquals(card.getWidth() + "x" + card.getHeight(), picture.getWidth() + "x" + picture.getHeight());
    }

    /** The form "Inspection" with these fields (FormFieldDto objects), its workflow's first step to the admin, who manages it. */
    private static void addInspection(int me, String fields) {
        server.state().addForm(700, JsonParser.parseString("{\"Template\":{\"Id\":700,\"Name\":\"Inspection\",\"ObjectVersion\":1,"
            + "\"Deleted\":false,\"DeletedFields\":[],\"Fields\":[" + fields + "]},\"Project\":{\"Id\":700,\"Name\":\"Inspection\","
            + "\"ObjectVersion\":1,\"DefaultApprovalIdsBySteps\":[[" + me + "]],\"ManagerIds\":[" + me + "],\"MemberIds\":[]}}").getAsJsonObject());
    }

    /** The dashboard's page as the server sent it, once it is shown; else empty. */
    private static String dashboardPage(FragmentActivity activity) {
        WebView page = activity.findViewById(R.id.fragment_dashboard_web_view);
        return page != null && page.isShown() ? ((Browser) Shadow.extract(page)).page() : "";
    }

    /** The menu button of the form list's row "Purchase order". */
    private static void openFormMenu(FragmentActivity activity) {
        RecyclerView forms = activity.findViewById(R.id.nd_forms_list_recycler_view);
        for (int i = 0; i < forms.getChildCount(); i++) {
            TextView name = forms.getChildAt(i).findViewById(R.id.nd_item_text);
            if (name != null && name.getText().toString().equals("Purchase order")) forms.getChildAt(i).findViewById(R.id.nd_item_options).performClick();
        }
        StandInAccount.settle();
    }

    private static void backToFormList(FragmentActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
        StandInAccount.waitForScreen(activity, FormsListFragmentNd.class);
    }

    private static View cannedRepliesButton(FragmentActivity activity) {
        for (int id : new int[]{R.id.nd_task_canned_response, R.id.nd_task_canned_response_left}) {
            View button = activity.findViewById(id);
            if (button != null && button.isShown()) return button;
        }
        return null;
    }

    /** The form's script: Total = the chosen supplier's price x Quantity. */
    private static final String TOTAL = "form.onChange([\"Supplier\", \"Quantity\"]).setValue(\"Total\", function (state) {\n"
        + "    var supplier = state.changes[0];\n"
        + "    var price = supplier.columns ? Number(supplier.columns.Price) : 0;\n"
        + "    return price * (state.changes[1].value || 0);\n"
        + "});";

    private static int setUp(String email) throws Exception {
        return setUp(email, TOTAL);
    }

    /** A new organisation whose admin made the form "Purchase order" with a catalog of suppliers and this script. */
    private static int setUp(String email, String script) throws Exception {
        server.state().reset();
        int me = StandInAccount.signUp(server, email);
        int suppliers = 77;
        server.state().addCatalog(suppliers, JsonParser.parseString("{\"Name\":\"Suppliers\",\"Columns\":[\"Name\",\"Price\"],"
            + "\"Items\":[{\"Id\":" + ACME + ",\"Values\":[\"Acme\",\"2.5\"],\"CatalogId\":77,\"SortOrder\":0},"
            + "{\"Id\":502,\"Values\":[\"Zenith\",\"4\"],\"CatalogId\":77,\"SortOrder\":1}],\"ObjectVersion\":1}").getAsJsonObject());
        contracts = server.state().addSimpleForm("Supplier contract", null);
        String type = ":#Pellania.Services.JsonClasses";
        JsonObject template = JsonParser.parseString("{\"Id\":900,\"Name\":\"Purchase order\",\"ObjectVersion\":1,"
            + "\"Deleted\":false,\"CanAttachFiles\":true,\"DeletedFields\":[],\"HelpDeskSettings\":{\"EnableCannedResponses\":true},\"Fields\":["
            + "{\"__type\":\"CatalogFormField" + type + "\",\"Id\":1,\"Name\":\"Supplier\",\"TypeId\":26,\"Index\":1,\"CatalogId\":" + suppliers + "},"
            + "{\"__type\":\"NumberFormField" + type + "\",\"Id\":2,\"Name\":\"Quantity\",\"TypeId\":2,\"Index\":2},"
            + "{\"__type\":\"MoneyFormField" + type + "\",\"Id\":3,\"Name\":\"Total\",\"TypeId\":3,\"Index\":3},"
            + "{\"__type\":\"TextFormField" + type + "\",\"Id\":4,\"Name\":\"Comment\",\"TypeId\":0,\"Index\":4,\"IsRequired\":true},"
            + "{\"__type\":\"FormLinkFormField" + type + "\",\"Id\":5,\"Name\":\"Contract\",\"TypeId\":33,\"Index\":5,\"FormId\":" + contracts + "},"
            + "{\"__type\":\"PhoneFormField" + type + "\",\"Id\":6,\"Name\":\"Phone\",\"TypeId\":20,\"Index\":6}]}")
            .getAsJsonObject();
        template.addProperty("UserScript", script);
        purchaseOrder = template;
        // The form's workflow: its first step goes to the admin.
        JsonObject project = JsonParser.parseString("{\"Id\":900,\"Name\":\"Purchase order\",\"ObjectVersion\":1,"
            + "\"DefaultApprovalIdsBySteps\":[[" + me + "]],\"ManagerIds\":[" + me + "],\"MemberIds\":[]}").getAsJsonObject();
        JsonObject form = new JsonObject();
        form.add("Template", template);
        form.add("Project", project);
        server.state().addForm(900, form);
        StandInAccount.storeSignedIn(email, me);
        return me;
    }

    /** The form "Supplier contract" that the field Contract links. */
    private static long contracts;

    /** The template of "Purchase order", as the stand-in serves it. */
    private static JsonObject purchaseOrder;

    /** From the main screen to the form list (More, Forms). */
    private static FragmentActivity openFormList() {
        FragmentActivity activity = StandInAccount.startAtTab(R.id.nd_tab_more);
        StandInAccount.waitFor(activity, "More", () -> activity.findViewById(R.id.nd_options_forms) != null);
        activity.findViewById(R.id.nd_options_forms).performClick();
        StandInAccount.waitForScreen(activity, FormsListFragmentNd.class);
        StandInAccount.waitForText(activity, "Purchase order");
        return activity;
    }

    private static FragmentActivity openPurchaseOrder() {
        FragmentActivity activity = openFormList();
        Screen.click(activity, "Purchase order");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Comment *");
        return activity;
    }

    /** Types 3 into Quantity, then picks Acme (price 2.5) from the catalog for Supplier. */
    private static void fillSupplierAndQuantity(FragmentActivity activity) {
        Screen.click(activity, "Quantity");
        input(activity, "Quantity").setText("3");
        StandInAccount.settle();
        Screen.click(activity, "Supplier");
        StandInAccount.waitForText(activity, "Zenith");
        // The form came with its catalog: the first tap opens the picker without an error.
        assertNotEquals(activity.getString(net.pellania.resources.R.string.nd_unable_to_edit_field), ShadowToast.getTextOfLatestToast());
        Screen.click(activity, "Acme");
        StandInAccount.waitForScreen(activity, EditFormFragmentNd.class);
        StandInAccount.waitForText(activity, "Acme | 2.5");
    }

    private static EditText input(FragmentActivity activity, String title) {
        return row(activity, title).findViewById(R.id.nd_text_input_layout_et);
    }

    /** The form's row whose title is this. */
    private static View row(FragmentActivity activity, String title) {
        RecyclerView rows = activity.findViewById(R.id.nd_fragment_edit_form_rv);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView titleView = rows.getChildAt(i).findViewById(R.id.ff_text_title_tv);
            if (titleView != null && titleView.getText().toString().equals(title)) return rows.getChildAt(i);
        }
        throw new AssertionError("no field " + title + " in " + Screen.texts(activity));
    }
}
