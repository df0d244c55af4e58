/*
 * Runs form scripts end to end. start wraps a user script with WrappingTransformer using the app's
 * assets and gives it to a JsFramework, with catalog data from Catalogs and field data from
 * Fields. Each run reports through the finished callback into results, and awaitResult drains the
 * main looper until one arrives. Fields reads values from the shared data map, which a test fills
 * before calling onFormFieldChanged, and maps catalog rows 11 and 12 back to the two CatalogItems.
 * The framework is finished after each test.
 */
package net.pellania.androidclient.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Single;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Person;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.FormDataProvider;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.WrappingTransformer;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.CatalogSTO;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.RegisterSTO;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptCatalogItem;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptRepository;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptUser;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.UserScriptResult;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8.FetchRegisterOptionsSTO;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8.JsFramework;
import net.pellania.contract.data.FormFilterDto;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Form scripts as the form editor runs them (the user script wrapped by WrappingTransformer in the app's asset
 * UserScriptWrapper.js, run by the j2v8 JsFramework on the J2V8 stand-in), over a form with a catalog field (Supplier,
 * catalog 7), a number (Quantity) and a money field (Total): the branches that FormFillTest's form doesn't take.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FormScriptTest {
    /**
     * Field ids 1 to 3 are what getFormFieldById looks up; the field helper gives type 26, and
     * only it, catalog 7.
     */
    private final FormField supplier = field(1, "Supplier", 26);
    private final FormField quantity = field(2, "Quantity", 2);
    private final FormField total = field(3, "Total", 3);
    private final Map<FormField, FieldData> data = new HashMap<>();
    /**
     * Same ids, 11 and 12, and same catalog 7 as the rows in Catalogs, so a row the script picks
     * can be mapped back to one of these two objects.
     */
    private final CatalogItem acme = new CatalogItem(11, "Acme\t2.5", 7);
    private final CatalogItem zenith = new CatalogItem(12, "Zenith\t4", 7);
    /**
     * Filled by the execution-finished callback; awaitResult takes from the front, so results are
     * consumed in the order the runs finished.
     */
    private final List<UserScriptResult> results = new ArrayList<>();
    private JsFramework framework;

    @After
    public void finish() {
        // Guarded because a test can fail before start has assigned the framework.
        if (framework != null) framework.finish();
    }

    /** An async method set to run on load asks the app for a catalog (form.getCatalog) and sets the item it picks. */
    @Test
    public void anAsyncMethodPicksACatalogItemOnLoad() {
        // The true after the field list makes this a method run on load. Only Zenith's price, the
        // string "4", compares greater than 3 in JavaScript; Acme's "2.5" does not. So the filter
        // keeps Zenith and the method returns item_id 12.
        start("form.onChange([\"Quantity\"], true).setValueAsync(\"Supplier\", function (state) {\n"
                + "    return form.getCatalog(7).then(function (items) {\n"
                + "        var big = items.filter(function (item) { return item.columns.Price > 3; })[0];\n"
                + "        return { item_id: big.item_id };\n"
                + "    });\n"
                + "});");

        framework.evaluateOnLoadMethods();

        // awaitResult waits until the promise chain has resolved; the first data entry must target
        // Supplier and hold a list with the CatalogItem for row 12.
        UserScriptResult.Data computed = awaitResult().getData()[0];
        assertSame(supplier, computed.getFormField());
        assertEquals(Collections.singletonList(zenith), computed.getCalculatedValue());
    }

    /** A method that throws changes nothing, and the script's next run still computes. */
    @Test
    public void aFailingMethodChangesNothingAndTheScriptRunsOn() {
        // The result is twice the changed Quantity unless it exceeds 100, in which case the method
        // throws.
        start("form.onChange([\"Quantity\"]).setValue(\"Total\", function (state) {\n"
                + "    if (state.changes[0].value > 100) throw new Error(\"too many\");\n"
                + "    return state.changes[0].value * 2;\n"
                + "});");
        // 500 is over 100, so this change makes the method throw.
        data.put(quantity, new FieldData(quantity.id, 500.0));
        framework.onFormFieldChanged(quantity);
        UserScriptResult failed = awaitResult();
        // The throwing run still reports a result, but with neither an error nor data, so Total is
        // not written.
        assertNull(failed.getError());
        assertNull(failed.getData());

        // 4 is under the limit: 4 * 2 = 8, showing the earlier throw left the script able to run.
        data.put(quantity, new FieldData(quantity.id, 4.0));
        framework.onFormFieldChanged(quantity);
        assertEquals(8.0, (Double) awaitResult().getData()[0].getCalculatedValue(), 0);
    }

    private void start(String userScript) {
        String wrapped = new WrappingTransformer(RuntimeEnvironment.getApplication().getAssets()).apply(userScript);
        // Checked here so a failed wrap stops the test before JsFramework is built.
        assertNotNull(wrapped);
        // Form id 5 matches what Fields.getFormId reports.
        framework = new JsFramework(wrapped, 5, new Catalogs(), ScriptUser.EMPTY, new Fields(), true);
        // Every finished run appends its result to the list awaitResult reads.
        framework.setOnExecutionFinishedCallback(results::add);
    }

    /**
     * Polls for up to ten seconds: each pass runs the main looper's pending tasks, where the
     * script's async steps may be posted, then sleeps 20 ms. With nothing by then the assertion
     * fails with "no script result"; otherwise it removes and returns the oldest result, so the
     * next call waits for the next run.
     */
    private UserScriptResult awaitResult() {
        long end = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("no script result", !results.isEmpty());
        return results.remove(0);
    }

    private static FormField field(int id, String name, int typeId) {
        FormField f = new FormField();
        f.id = id;
        f.name = name;
        f.typeId = typeId;
        // Only the catalog type gets a catalog id, always 7, matching Catalogs and getCatalogItem.
        if (typeId == 26) f.catalogId = 7;
        return f;
    }

    /** The form's fields and values as the editor gives them to scripts. */
    private class Fields implements FormDataProvider {
        /**
         * Fixed order Supplier, Quantity, Total; the name and id lookups below scan it and return
         * null when nothing matches.
         */
        private final List<FormField> fields = Arrays.asList(supplier, quantity, total);

        @Override public int getFormId() { return 5; }
        @Override public long getTaskId() { return 0; }
        @Override public int getCurrentStep() { return 1; }

        @Override
        public FormField getFormField(String code) {
            for (FormField f : fields) if (f.name.equals(code)) return f;
            return null;
        }

        @Override
        public FormField getFormFieldById(int fieldId) {
            for (FormField f : fields) if (f.id == fieldId) return f;
            return null;
        }

        /**
         * Reads the test's shared map, so the value put before onFormFieldChanged is what the
         * script gets in state.changes.
         */
        @Override public FieldData getFieldData(FormField field) { return data.get(field); }
        @Override public Person getPerson(int personId) { return null; }
        @Override public LinkedHashMap<Integer, FieldData> getTableFieldData(FormField fd) { return new LinkedHashMap<>(); }
        @Override public List<Pair<FieldData, Integer>> getColumnDataOrdered(FormField tableColumnField) { return null; }

        @Override
        public HashMap<String, androidx.core.util.Pair<FormField, FieldData>> getLinkFields(int tableId, long rowId) {
            return new HashMap<>();
        }

        @Override public Calendar getCreateTaskDate() { return null; }
        /**
         * Header order matches the column values below: name first, then price.
         */
        @Override public String[] getCatalogHeaders(int catalogRef) { return new String[]{"Name", "Price"}; }

        @Override
        public String[] getCatalogItemColumnValues(CatalogItem item) {
            // Compared by identity: only these two exact instances have column values; any other
            // item gets null.
            return item == acme ? new String[]{"Acme", "2.5"} : item == zenith ? new String[]{"Zenith", "4"} : null;
        }

        @Override
        public CatalogItem getCatalogItem(int catalogRef, int rowRef) {
            // Only rows 11 and 12 of catalog 7 resolve; this is how the item_id 12 returned by the
            // script becomes zenith.
            return catalogRef != 7 ? null : rowRef == 11 ? acme : rowRef == 12 ? zenith : null;
        }
    }

    /** Catalog 7 as the app's repository hands it to scripts. */
    private static class Catalogs implements ScriptRepository {
        /**
         * The same two rows as acme and zenith, with prices held as strings.
         */
        private final CatalogSTO catalog = new CatalogSTO(7, "Suppliers", Arrays.asList(
                new ScriptCatalogItem(11, Map.of("Name", "Acme", "Price", "2.5")),
                new ScriptCatalogItem(12, Map.of("Name", "Zenith", "Price", "4"))));

        /**
         * Both lookups return catalog 7 whatever id or name is asked for.
         */
        @Override public Single<CatalogSTO> getCatalog(int catalogId) { return Single.just(catalog); }
        @Override public Single<CatalogSTO> getCatalog(String catalogName) { return Single.just(catalog); }
        /**
         * Form templates and registers aren't used by these scripts; asking for one fails the
         * Single.
         */
        @Override public Single<Form> getFormTemplate(int formId) { return Single.error(new UnsupportedOperationException()); }

        @Override
        public Single<RegisterSTO> getRegister(int formId, List<FormFilterDto> filters, List<String> names, Form template,
                                               FetchRegisterOptionsSTO options) {
            return Single.error(new UnsupportedOperationException());
        }
    }
}
