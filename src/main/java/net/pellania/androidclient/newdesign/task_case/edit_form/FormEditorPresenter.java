/*
 * Declares what an edit-form presenter must do. It opens an editor for each kind of field value,
 * such as catalog items, text, dates and times, contacts, files, table rows, choice lists and form
 * links. It takes back the result when an editor or table row finishes, and it says whether a
 * given field may be edited.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;

/**
 * Implementations must also provide the methods inherited from
 * FormEditor.FormChangeByScriptCallback.
 */
public interface FormEditorPresenter extends FormEditor.FormChangeByScriptCallback {

    void startEditProject(int fieldId, String title, boolean isMultiple, ArrayList<Integer> selectedItemIdList);

    /**
     * excludedItems here is a set of Integer ids, while startEditTableRow takes a set of
     * CatalogItem objects.
     */
    void startEditCatalogItem(int fieldId, String title, ArrayList<CatalogItem> items,
                              String[] haveToHaveParents, HashSet<Integer> excludedItems);

    void startEditingPhoneCountryCode();

    void startEditingPhoneExtension();

    void startEditTextMultiline(String title, String text, int fieldId, String scriptReturnEventName);

    void startEditTextInline();

    void startEditTime(Calendar timeValue);

    void startEditDate(Calendar dateValue);

    void startEditDueDateWithTime(Calendar timeValue, int minutesBefore, int fieldId);

    void startEditContact(String value);

    void startEditFilesField(EditFormActionType actionType);

    void startEditTableRow(int parentFieldId, Integer rowId, Integer chosenFieldId, Object parcelableObject,
                           FormData lastChangesFormData, HashMap<Integer, String[]> catalogFilters, HashSet<CatalogItem> excludedItems);

    void startEditRadioButton(List<EnumValue> values, Set<Integer> selectedIds, boolean isMultiple, String dialogTitle);

    void startEditFormLink(EditedFieldInfo field, int formId, int parentId, int taskId, int siblingTaskId);

    void onEditingFormFieldFinished(int requestCode, FieldData fieldData, boolean pinToAllForms, boolean editInline);

    void onEditingTableRowFinished(Integer parentFieldId, Integer fieldId, boolean hasInvalidFields);

    boolean isEditingAllowed(FormField formField);

    void onRemovingTableRowFinished(Integer parentFieldId);

    void onEditingTableColumnFinished(Integer parentFieldId);
}
