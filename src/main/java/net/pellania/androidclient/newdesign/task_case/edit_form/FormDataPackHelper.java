/*
 * Packs edit-form state into Android Intent extras and Bundles under fixed string keys, reads it
 * back, and decides which form fields the editor supports or edits inline.
 * packEditFormViewArguments fills one Bundle, and the unpack methods read those values back. When
 * the Bundle is null, each unpack method falls back to a default such as -1, 0 or null. FormData
 * travels as a JSON string produced with the CacheController and is rebuilt with an AccountKey on
 * the way back. Results go the other way as Intent extras: added or removed row flags, an
 * invalid-input flag, an applied flag and scroll state.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class FormDataPackHelper {

    private static final String TAG = "FormDataPackHelper";

    /**
     * Codes of the rating fields; isRatingFormField matches a field's code against these three
     * exactly, and such fields are refused for editing.
     */
    private static final String NOT_VISIBLE_FIELD_CODE_RATING = "Rating";
    private static final String NOT_VISIBLE_FIELD_CODE_RATING_COMMENT = "Rating Comment";
    private static final String NOT_VISIBLE_FIELD_CODE_RATING_DATE = "Rating Date";



    /**
     * Keys for scroll and expansion state returned as Intent extras; expanded title ids can also
     * be saved in a Bundle.
     */
    private static final String FIRST_VISIBLE_ITEM_ADAPTER_POSITION = "FIRST_VISIBLE_ITEM_ADAPTER_POSITION";
    private static final String SCROLL_OFFSET = "SCROLL_OFFSET";
    private static final String EXPANDED_TITLES_IDS = "EXPANDED_TITLES_IDS";

    /**
     * Keys under which FormData is stored as a JSON string; the Intent overloads also use the same
     * key for the nested Bundle that holds that string.
     */
    private static final String TABLE_ROW_DATA = "TABLE_ROW_DATA";
    private static final String ALL_CHANGES_DATA = "ALL_CHANGES_DATA";

    /**
     * Keys of the Bundle written by packEditFormViewArguments; most have a matching unpack method
     * below.
     */
    private static final String TASK_ID = "TASK_ID";
    private static final String PARENT_TASK_ID = "PARENT_TASK_ID";
    private static final String IS_CREATING = "IS_CREATING";
    private static final String HIGHLIGHT_EMPTY_REQUIRED_FIELDS = "HIGHLIGHT_EMPTY_REQUIRED_FIELDS";
    private static final String FORM_ID = "FORM_ID";
    private static final String FIELD_ID = "FIELD_ID";
    private static final String ROW_ID = "ROW_ID";
    private static final String ACTION_TYPE = "ACTION_TYPE";
    private static final String CATALOG_FILTERS = "CATALOG_FILTERS";
    private static final String EXCLUDED_ITEMS  = "EXCLUDED_ITEMS";
    private static final String TITLE_TEXT = "TITLE_TEXT";
    private static final String SUB_TITLE_TEXT = "SUB_TITLE_TEXT";
    private static final String IS_DRAFT_CLEARED = "IS_DRAFT_CLEARED";

    /**
     * Result flags put on the returned Intent; each reader treats a missing flag or a null Intent
     * as false.
     */
    private static final String TABLE_ROW_HAS_INVALID_INPUT_FIELDS = "TABLE_ROW_HAS_INVALID_INPUT_FIELDS";
    private static final String TABLE_ROW_IS_ADDED = "TABLE_ROW_IS_ADDED";
    private static final String TABLE_ROW_IS_REMOVED = "TABLE_ROW_IS_REMOVED";
    private static final String IS_EDITING_FORM_APPLIED = "IS_EDITING_FORM_APPLIED";

    /**
     * Expects a non-null field and, unlike isSupportedFormFieldForEditing, does no null or rating
     * check. Type 0 counts as inline only when it is not multiline, so a multiline field of that
     * type returns false. Every type listed here also appears in the supported list.
     */
    public static boolean fieldShouldBeEditedInline(FormField field) {

        boolean shouldBeEditedInline = field.typeId == 22 ||
                field.typeId == 0 && !field.multiline ||
                field.typeId == 24 ||
                field.typeId == 20 ||
                field.typeId == 3 ||
                field.typeId == 2;

        return shouldBeEditedInline;
    }

    public static boolean isSupportedFormFieldForEditing(FormField field) {
        if (field == null) {
            _L.d(TAG, "isSupportedFormFieldForEditing, form field == null");
            return false;
        }

        // Rating fields are rejected before the type check, so they are refused even when their
        // typeId is in the list below.
        if (isRatingFormField(field)) {
            _L.d(TAG, "isSupportedFormFieldForEditing, not supported ratingFormField");
            return false;
        }

        boolean isSupportedFormField = field.typeId == 0 ||
                field.typeId == 1 ||
                field.typeId == 2 ||
                field.typeId == 3 ||
                field.typeId == 5 ||
                field.typeId == 6 ||
                field.typeId == 7 ||
                field.typeId == 10 ||
                field.typeId == 17 ||
                field.typeId == 22 ||
                field.typeId == 24 ||
                field.typeId == 26 ||
                field.typeId == 19 ||
                field.typeId == 20 ||
                field.typeId == 32 ||
                field.typeId == 33;

        if (!isSupportedFormField) {
            _L.d(TAG, "isSupportedFormFieldForEditing, not supported typeId: %s", field.typeId);
        }

        return isSupportedFormField;
    }

    public static boolean isRatingFormField(FormField formField) {
        // A null field or null code counts as not a rating field; equals makes the match exact and
        // case-sensitive.
        if (formField == null || formField.code == null) {
            return false;
        }

        boolean isRatingFormField = formField.code.equals(NOT_VISIBLE_FIELD_CODE_RATING) ||
                formField.code.equals(NOT_VISIBLE_FIELD_CODE_RATING_COMMENT) ||
                formField.code.equals(NOT_VISIBLE_FIELD_CODE_RATING_DATE);

        return isRatingFormField;
    }

    /**
     * A null Intent yields 0, while an Intent without the extra yields -1.
     */
    public static int unpackFirstVisibleItemAdapterPosition(Intent intent) {
        if (intent == null) {
            return 0;
        }

        return intent.getIntExtra(FIRST_VISIBLE_ITEM_ADAPTER_POSITION, -1);
    }

    static void packFirstVisibleItemPosition(Intent intent, int firstVisibleItemPosition) {
        intent.putExtra(FIRST_VISIBLE_ITEM_ADAPTER_POSITION, firstVisibleItemPosition);
    }

    public static int unpackFirstVisibleItemTopOffset(Intent intent) {
        if (intent == null) {
            return 0;
        }

        return intent.getIntExtra(SCROLL_OFFSET, 0);
    }

    static void packFirstVisibleItemTopOffset(Intent intent, int offset) {
        intent.putExtra(SCROLL_OFFSET, offset);
    }

    /**
     * The Intent and Bundle variants read the same key; both return null when the container or the
     * list is absent.
     */
    public static ArrayList<Integer> unpackExpandedTitleIds(Intent intent) {
        if (intent == null) {
            return null;
        }

        return intent.getIntegerArrayListExtra(EXPANDED_TITLES_IDS);
    }

    public static ArrayList<Integer> unpackExpandedTitleIds(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        return bundle.getIntegerArrayList(EXPANDED_TITLES_IDS);
    }

    static void packExpandedTitleIds(Intent intent, ArrayList<Integer> ids) {
        intent.putExtra(EXPANDED_TITLES_IDS, ids);
    }

    static void packExpandedTitleIds(Bundle bundle, ArrayList<Integer> ids) {
        bundle.putIntegerArrayList(EXPANDED_TITLES_IDS, ids);
    }

    /**
     * Fills one Bundle with everything the edit-form view needs. A null rowId is stored as -1,
     * which calculateRowId turns back into null, and firstVisibleItemOffset goes under the
     * scroll-offset key read by unpackScrollOffset. Both FormData arguments are written as JSON
     * strings straight into this Bundle, not nested, so they must be read with the Bundle
     * overloads of the unpack methods. A null FormData stores a null string, which unpacks as
     * null. Broadcaster stores the recipient uid under its own key.
     */
    public static void packEditFormViewArguments(Bundle editFormBroadcastExtra,
                                                 long taskId,
                                                 long parentTaskId,
                                                 int formId,
                                                 int fieldId,
                                                 Integer rowId,
                                                 EditFormActionType actionType,
                                                 int firstVisibleItemOffset,
                                                 ArrayList<Integer> expandedTitleIds,
                                                 FormData tableRowFormData,
                                                 FormData allChangesFormData,
                                                 String titleText,
                                                 String subTitleText,
                                                 String parentViewUid,
                                                 boolean isCreating,
                                                 boolean highlightEmptyRequiredFields,
                                                 HashMap<Integer, String[]> catalogFilters,
                                                 HashSet<Integer> excludedItems,
                                                 CacheController cacheController) {

        editFormBroadcastExtra.putLong(TASK_ID, taskId);
        editFormBroadcastExtra.putLong(PARENT_TASK_ID, parentTaskId);
        editFormBroadcastExtra.putInt(FORM_ID, formId);
        editFormBroadcastExtra.putInt(FIELD_ID, fieldId);
        editFormBroadcastExtra.putInt(ROW_ID, rowId == null ? -1 : rowId);
        editFormBroadcastExtra.putSerializable(ACTION_TYPE, actionType);
        editFormBroadcastExtra.putInt(SCROLL_OFFSET, firstVisibleItemOffset);
        packExpandedTitleIds(editFormBroadcastExtra, expandedTitleIds);
        packTableRowFormData(editFormBroadcastExtra, tableRowFormData, cacheController);
        packAllChangesFormData(editFormBroadcastExtra, allChangesFormData, cacheController);
        editFormBroadcastExtra.putString(TITLE_TEXT, titleText);
        editFormBroadcastExtra.putString(SUB_TITLE_TEXT, subTitleText);
        Broadcaster.packRecipientUid(editFormBroadcastExtra, parentViewUid);
        editFormBroadcastExtra.putBoolean(IS_CREATING, isCreating);
        editFormBroadcastExtra.putBoolean(HIGHLIGHT_EMPTY_REQUIRED_FIELDS, highlightEmptyRequiredFields);
        editFormBroadcastExtra.putSerializable(CATALOG_FILTERS, catalogFilters);
        editFormBroadcastExtra.putSerializable(EXCLUDED_ITEMS, excludedItems);
    }

    /**
     * Returns -1 both for a null Bundle and for a missing FORM_ID.
     */
    static int unpackFormId(Bundle bundle) {
        if (bundle == null) {
            return -1;
        }

        return bundle.getInt(FORM_ID, -1);
    }

    static HashMap<Integer, String[]> unpackCatalogFilters(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        // The unchecked cast expects the HashMap<Integer, String[]> stored by
        // packEditFormViewArguments; a missing key gives null.
        @SuppressWarnings({"unchecked"})
        HashMap<Integer, String[]> catalogFilters = (HashMap<Integer, String[]>) bundle.getSerializable(CATALOG_FILTERS);

        return catalogFilters;
    }

    static HashSet<Integer> unpackExcludedItems(Bundle bundle)
    {
        if (bundle == null) {
            return null;
        }

        @SuppressWarnings({"unchecked"})
        HashSet<Integer> excludedItems = (HashSet<Integer>) bundle.getSerializable(EXCLUDED_ITEMS);

        return excludedItems;
    }

    /**
     * The all-changes and table-row helpers differ only in their key; each routes to the shared
     * packFormData or unpackFormData pair.
     */
    static void packAllChangesFormData(Intent intent, FormData allChangedFormData, CacheController cacheController) {
        packFormData(intent, allChangedFormData, cacheController, ALL_CHANGES_DATA);
    }

    static void packAllChangesFormData(Bundle bundle, FormData allChangedFormData, CacheController cacheController) {
        packFormData(bundle, allChangedFormData, cacheController, ALL_CHANGES_DATA);
    }

    static FormData unpackAllChangesFormData(Intent intent, AccountKey accountKey, CacheController cacheController) {
        return unpackFormData(intent, accountKey, cacheController, ALL_CHANGES_DATA);
    }

    static FormData unpackAllChangesFormData(Bundle bundle, AccountKey accountKey, CacheController cacheController) {
        return unpackFormData(bundle, accountKey, cacheController, ALL_CHANGES_DATA);
    }

    static void packTableRowFormData(Intent intent, FormData tableRowFormData, CacheController cacheController) {
        packFormData(intent, tableRowFormData, cacheController, TABLE_ROW_DATA);
    }

    static void packTableRowFormData(Bundle bundle, FormData tableRowFormData, CacheController cacheController) {
        packFormData(bundle, tableRowFormData, cacheController, TABLE_ROW_DATA);
    }

    static FormData unpackTableRowFormData(Intent intent, AccountKey accountKey, CacheController cacheController) {
        return unpackFormData(intent, accountKey, cacheController, TABLE_ROW_DATA);
    }

    static FormData unpackTableRowFormData(Bundle bundle, AccountKey accountKey, CacheController cacheController) {
        return unpackFormData(bundle, accountKey, cacheController, TABLE_ROW_DATA);
    }

    /**
     * Serialises through FormData.getJsonString with the CacheController; a null formData writes a
     * null string under the key.
     */
    private static void packFormData(Bundle bundle, FormData formData, CacheController cacheController, String key) {
        String formDataJsonString = formData == null ? null : formData.getJsonString(cacheController);
        bundle.putString(key, formDataJsonString);
    }

    /**
     * Wraps the string in a new Bundle stored as an extra under the same key, so the Intent holds
     * key, then Bundle, then key, then JSON string; unpackFormData for an Intent unwraps it in the
     * same two steps.
     */
    private static void packFormData(Intent intent, FormData formData, CacheController cacheController, String key) {
        Bundle bundle = new Bundle();

        packFormData(bundle, formData, cacheController, key);

        intent.putExtra(key, bundle);
    }

    private static FormData unpackFormData(Bundle bundle, AccountKey accountKey, CacheController cacheController, String key) {
        if (bundle == null) {
            return null;
        }

        FormData formData = null;

        try {
            String jsonString = bundle.getString(key);
            if (jsonString != null) {
                // The FormData is only created when a string is present; an IOException during
                // readJson discards it, so no partly read object is returned.
                formData = new FormData();
                formData.readJson(jsonString, accountKey, cacheController);
            }
        }
        catch (IOException e) {
            // A read failure returns null, so callers see the same result as when no data was
            // packed.
            formData = null;
            _L.e(TAG,
                    e,
                    "unpackTableRowData, unable to read table row's FormData. Message: %s",
                    e.getMessage());
        }

        return formData;
    }

    private static FormData unpackFormData(Intent intent, AccountKey accountKey, CacheController cacheController, String key) {
        if (intent == null) {
            return null;
        }

        // A missing nested Bundle yields null here, which the Bundle overload turns into a null
        // result.
        Bundle bundle = intent.getBundleExtra(key);

        return unpackFormData(bundle, accountKey, cacheController, key);
    }

    /**
     * Overwrites FORM_ID and TITLE_TEXT in the given Bundle and leaves its other values in place.
     */
    static void repackFormData(Bundle bundle, int formId, String titleText) {
        bundle = bundle != null ? bundle : new Bundle();

        bundle.putInt(FORM_ID, formId);
        bundle.putString(TITLE_TEXT, titleText);
    }

    static Integer calculateRowId(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        int rowId = bundle.getInt(ROW_ID);

        // -1 marks a new row that has no id yet
        return rowId != -1 ? rowId : null;
    }

    /**
     * For a new row (no row id), FIELD_ID itself is taken as the table's id. For an existing row,
     * FIELD_ID is a cell field and the table is that field's parent. Example: ROW_ID -1 with
     * FIELD_ID 12 gives 12. ROW_ID 5 with FIELD_ID 40, whose template has parentId 12, also gives
     * 12. A missing template or parentId gives null.
     */
    static Integer calculateTableId(Bundle bundle, FormFieldCalculator formFieldCalculator) {
        if (bundle == null) {
            return null;
        }

        if (calculateRowId(bundle) == null) {
            return bundle.getInt(FIELD_ID);
        }

        FormField field = formFieldCalculator.getFieldTemplate(bundle.getInt(FIELD_ID));

        if (field != null && field.parentId != null) {
            return field.parentId;
        }

        return null;
    }

    static boolean isTableRowAdded(Intent intent) {
        return intent != null && intent.getBooleanExtra(TABLE_ROW_IS_ADDED, false);
    }

    static boolean isTableRowRemoved(Intent intent) {
        return intent != null && intent.getBooleanExtra(TABLE_ROW_IS_REMOVED, false);
    }

    /**
     * A row counts as added when the argument Bundle carried no row id, that is ROW_ID -1 or a
     * null Bundle; isTableRowAdded reads this flag back.
     */
    static void packExtraResults(Intent intent, Bundle bundle, boolean isFieldRemoved) {
        intent.putExtra(TABLE_ROW_IS_ADDED, calculateRowId(bundle) == null);
        intent.putExtra(TABLE_ROW_IS_REMOVED, isFieldRemoved);
    }

    public static boolean isCreatingForm(Bundle bundle) {
        return bundle != null && bundle.getBoolean(IS_CREATING);
    }

    static boolean emptyRequiredShouldBeHighlighted(Bundle bundle) {
        return bundle != null && bundle.getBoolean(HIGHLIGHT_EMPTY_REQUIRED_FIELDS);
    }

    /**
     * True only when the Bundle marks creation and holds no readable table-row FormData.
     */
    static boolean isCreatingFormNotTableRow(Bundle bundle, AccountKey accountKey, CacheController cacheController) {
        return isCreatingForm(bundle) && !isEditingTableRow(bundle, accountKey, cacheController);
    }

    /**
     * Decodes the table-row JSON in full just to test for it; an absent string or a read error
     * both yield false.
     */
    static boolean isEditingTableRow(Bundle bundle, AccountKey accountKey, CacheController cacheController) {
        return bundle != null && unpackTableRowFormData(bundle, accountKey, cacheController) != null;
    }

    /**
     * These readers return 0 or null for a null Bundle, the same values Bundle returns for a
     * missing key.
     */
    static long unpackTaskId(Bundle bundle) {
        if (bundle == null) {
            return 0L;
        }

        return bundle.getLong(TASK_ID);
    }

    static long unpackParentTaskId(Bundle bundle) {
        if (bundle == null) {
            return 0L;
        }

        return bundle.getLong(PARENT_TASK_ID);
    }

    static int unpackFormFieldId(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }

        return bundle.getInt(FIELD_ID);
    }

    static int unpackScrollOffset(Bundle bundle) {
        if (bundle == null) {
            return 0;
        }

        return bundle.getInt(SCROLL_OFFSET);
    }

    static String unpackTitleText(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        return bundle.getString(TITLE_TEXT);
    }

    static String unpackSubTitleText(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        return bundle.getString(SUB_TITLE_TEXT);
    }

    /**
     * A null Bundle yields EDIT_FORM_ACTION_START_EDIT, but a Bundle without ACTION_TYPE yields
     * null.
     */
    static EditFormActionType unpackActionType(Bundle bundle) {
        if (bundle == null) {
            return EditFormActionType.EDIT_FORM_ACTION_START_EDIT;
        }

        return (EditFormActionType) bundle.getSerializable(ACTION_TYPE);
    }

    static void packRowHasFieldsWithInvalidInput(Intent intent, boolean rowHasInvalidFields) {
        intent.putExtra(TABLE_ROW_HAS_INVALID_INPUT_FIELDS, rowHasInvalidFields);
    }

    static boolean tableRowHasInvalidInputFields(Intent intent) {
        return intent != null && intent.getBooleanExtra(TABLE_ROW_HAS_INVALID_INPUT_FIELDS, false);
    }

    /**
     * Pairs with isDraftCleared, which reads false for a null Bundle or an absent flag.
     */
    static void packIsDraftCleared(Bundle bundle, boolean isDraftCleared) {
        bundle.putBoolean(IS_DRAFT_CLEARED, isDraftCleared);
    }

    static boolean isDraftCleared(Bundle extras) {
        return extras != null && extras.getBoolean(IS_DRAFT_CLEARED);
    }

    /**
     * Read back by isFormEditingResultApplied, where an absent flag or a null Intent means not
     * applied.
     */
    public static void packIsResultApplied(Intent intent, boolean isResultApplied) {
        intent.putExtra(IS_EDITING_FORM_APPLIED, isResultApplied);
    }

    public static boolean isFormEditingResultApplied(Intent intent) {
        return intent != null && intent.getBooleanExtra(IS_EDITING_FORM_APPLIED, false);
    }
}
