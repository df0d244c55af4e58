/*
 * Interface that script execution uses to read form state: form, task and step identity, field
 * definitions found by code or id, field values including table cells and ordered columns, linked
 * fields of a table row, persons, the task creation date, and catalog rows with their headers and
 * column values. Implementations supply the data.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

import android.util.Pair;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Person;

public interface FormDataProvider {

    int getFormId();
    long getTaskId();

    int getCurrentStep();

    FormField getFormField(String code);

    FormField getFormFieldById(int fieldId);

    FieldData getFieldData(FormField field);

    Person getPerson(int person_id);

    LinkedHashMap<Integer, FieldData> getTableFieldData(FormField fd);

    List<Pair<FieldData, Integer>> getColumnDataOrdered(FormField tableColumnField);

    /**
     * Uses the androidx Pair, while getColumnDataOrdered uses android.util.Pair. Entries are keyed
     * by String.
     */
    HashMap<String, androidx.core.util.Pair<FormField, FieldData>> getLinkFields(int tableId, long rowId);

    Calendar getCreateTaskDate();

    String[] getCatalogHeaders(int catalogRef);
    String[] getCatalogItemColumnValues(CatalogItem catalogItem);

    /**
     * Получить строку справочника по идентификатору справочника и идентификатору строки
     * @param catalogRef идентификатор справочника
     * @param rowRef     идентификатор строки
     * @return ссылка на строку
     */
    CatalogItem getCatalogItem(int catalogRef, int rowRef);

}
