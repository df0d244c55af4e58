/*
 * Keeps the values of one form, split into plain field values and table-cell values, and lets
 * callers read, edit, remove and copy them. The constructor fills both maps from
 * FormData.fd_fields. A table field itself is stored in the plain map, where its rows list gives
 * the row order. Each of its columns is stored in the table map, keyed by column id and then by
 * row id. getUpdatedFormData rebuilds an fd_fields list from the current maps. Catalog dependency
 * queries go to a per-form CatalogDependencyCalculator, and each one returns a neutral value when
 * the form has none.
 */
package net.pellania.androidclient.helpers;

import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.pellania.androidclient.CatalogDependencyCalculatorHolder;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attachment;
import net.pellania.androidclient.data.Catalog;
import net.pellania.androidclient.data.CatalogCondition;
import net.pellania.androidclient.data.CatalogDependency;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.IAttachment;
import net.pellania.androidclient.data.Row;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormDataPackHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.utils.ResourceUtils;
import net.pellania.common.Consumer;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;
import net.pellania.resources.R;

/**
 * <h2>Данные значений формы</h2>
 *
 * <p>Класс хранит значения формы в полях {@link #mTableFieldsMap} и {@link #mNonTableFieldsMap},
 * для этого поступившее поле {@link FormData#fd_fields} разбирается на значения полей таблиц и остальных полей.
 *
 */
public class FormDataCalculator {
    private static final String TAG = "FormDataCalculator";
    /**
     * Task id passed to FieldData.getAttachments when table cell attachments are read; new forms
     * get 0.
     */
    private final long mTaskId;
    /**
     * The maps below hold the same FieldData objects as this list at construction. In-place edits
     * show up here too, but added or removed entries do not, which is why getUpdatedFormData
     * builds a fresh list.
     */
    private final FormData mFormData; //Это данные - свойства формы fd_fields
    /**
     * The table field's own entry, the one that holds its rows list, lives in mNonTableFieldsMap.
     * Only the per-column cells are kept here.
     */
    protected final LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> mTableFieldsMap = new LinkedHashMap<>(); // key1 - идентификатор колоки, key2 - идентификатор строки, value - FieldData по каждой ячейке
    protected final LinkedHashMap<Integer, FieldData> mNonTableFieldsMap = new LinkedHashMap<>(); // key - идентификатор поля не таблицы, value - FieldData по каждому полю

    /**
     * Null for a standalone form. It is read only by getAllData, where its entries replace this
     * form's entries that have the same field id.
     */
    public final FormDataCalculator rootFormDataCalculator;
    protected final FormFieldCalculator mFormFieldCalculator;
    /**
     * May be null when the holder has nothing for this form id, so every dependency method below
     * checks it first.
     */
    private final CatalogDependencyCalculator dependencyCalculator;

    /**
     * Builds an empty FormData with the form's id and a FormFieldCalculator made with the false
     * flag, then uses the overload below.
     */
    public static FormDataCalculator createForNewForm(Form form, FormDataCalculatorFactory formDataCalculatorFactory) {
        return createForNewForm(new FormData(form.id), new FormFieldCalculator(form, false), formDataCalculatorFactory);
    }
    /**
     * Creates the calculator through the factory with task id 0 and no root calculator.
     */
    public static FormDataCalculator createForNewForm(FormData formData, FormFieldCalculator ffc, FormDataCalculatorFactory formDataCalculatorFactory) {
        return formDataCalculatorFactory.create(0, formData, ffc, null);
    }

    /**
     * cdHolder must not be null, because it is asked for the dependency calculator before the
     * fields are split. taskFormData may be null, and then both maps start empty.
     */
    public FormDataCalculator(long taskId, FormData taskFormData, FormFieldCalculator formFieldCalculator, FormDataCalculator rootFormDataCalculator, CatalogDependencyCalculatorHolder cdHolder) {
        this.mTaskId = taskId;
        this.mFormData = taskFormData;
        this.rootFormDataCalculator = rootFormDataCalculator;
        this.mFormFieldCalculator = formFieldCalculator;
        dependencyCalculator = cdHolder.getCatalogDependencyCalculator(formFieldCalculator.getFormId());

        List<FieldData> fdFields = this.mFormData == null ? null : this.mFormData.fd_fields;

        if (taskFormData != null && !Utils.Collections.isEmpty(fdFields)) {
            for (FieldData fieldData : fdFields) {
                final int fdFieldId = fieldData.id;

                // A non-null rowId marks a table cell. Each cell goes into the column's row map,
                // which is created the first time that column id is seen.
                if (fieldData.rowId != null) { // Для таблиц
                    // Табличное значение вытесняет нетабличное значение с тем же идентификатором поля
                    if(mNonTableFieldsMap.get(fdFieldId) != null) {
                        mNonTableFieldsMap.remove(fdFieldId);
                    }

                    LinkedHashMap<Integer, FieldData> rowsMap = mTableFieldsMap.get(fdFieldId);
                    if (rowsMap == null) {
                        rowsMap = new LinkedHashMap<>();
                        mTableFieldsMap.put(fdFieldId, rowsMap);
                    }
                    rowsMap.put(fieldData.rowId, fieldData);
                } else {
                    mNonTableFieldsMap.put(fdFieldId, fieldData);
                }
            }
        }
    }

    /**
     * A null rowId selects the plain map. Any other value looks up a single cell of the table
     * column fieldId.
     */
    public FieldData getFieldData(int fieldId, Integer rowId) {
        return rowId == null
               ? getNonTableFieldData(fieldId)
               : getTableFieldData(fieldId, rowId);
    }

    /**
     * Returns field id → list of values: one element for a plain field, and the cells of a table
     * column in row-map order. If there is a root calculator, its data is added last and replaces
     * entries with the same field id, so root values win.
     */
    public Map<Integer, List<FieldData>> getAllData() {

        Map<Integer, List<FieldData>> allData = new HashMap<>();

        // taken from this form only
        for (FieldData fieldData : mNonTableFieldsMap.values()) {
            List<FieldData> rows = new ArrayList<>();
            rows.add(fieldData);
            allData.put(fieldData.id, rows);
        }
        // taken from this form only
        for (LinkedHashMap<Integer, FieldData> fieldInfo : mTableFieldsMap.values()) {
            // fieldId ends as the id of the last cell. A column with no cells, or with cells whose
            // id is 0, keeps 0 and is left out of the result.
            int fieldId = 0;
            List<FieldData> rows = new ArrayList<>();
            for (FieldData fieldData : fieldInfo.values()) {
                rows.add(fieldData);
                fieldId = fieldData.id;
            }
            if (fieldId != 0)
                allData.put(fieldId, rows);
        }

        // taken from the root form if any
        if (rootFormDataCalculator != null)
            allData.putAll(rootFormDataCalculator.getAllData());

        return allData;
    }
    /**
     * Unlike getAllData, this ignores table cells and the root calculator. It returns a new map
     * that still holds the stored FieldData objects.
     */
    public Map<Integer, FieldData> getAllNonTableData() {

        Map<Integer, FieldData> allData = new HashMap<>();
        // taken from this form only
        for (FieldData fieldData : mNonTableFieldsMap.values())
            allData.put(fieldData.id, fieldData);
        return allData;
    }

    public FieldData getNonTableFieldData(int fieldId) {
        return mNonTableFieldsMap.get(fieldId);
    }

    // получить данные поля таблицы
    // по идентификатору поля и идентификатору строки
    private FieldData getTableFieldData(int fieldId, Integer rowId) {
        // Returns null when the column has no cells at all, and also when that row has no cell.
        if (mTableFieldsMap.get(fieldId) == null)
            return null;

        return mTableFieldsMap.get(fieldId).get(rowId);
    }

    public FormFieldCalculator getFormFieldCalculator() {
        return mFormFieldCalculator;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public FormData getTaskFormData() {
        return mFormData;
    }

    /**
     * Returns null when there is no original FormData, even if values were added since
     * construction. Otherwise the new FormData keeps the original _parent and id.
     */
    public FormData getUpdatedFormData() {
        FormData originalTaskFormData = getTaskFormData();
        if (originalTaskFormData == null) {
            return null;
        }

        FormData formData = new FormData();
        formData._parent = originalTaskFormData._parent;
        formData.id = originalTaskFormData.id;
        formData.fd_fields = new ArrayList<>();

        // The list gets plain values first, then table cells column by column. The elements are
        // the stored objects themselves, not copies.
        iterateOverAllFields(fd -> formData.fd_fields.add(fd));
        return formData;
    }

    /**
     * Collects one row of a table as column id → cell. Columns with no cell for that row are
     * skipped, and a null rowId gives an empty map.
     */
    public LinkedHashMap<Integer, FieldData> getTableRowFields(int tableId, Integer rowId) {
        LinkedHashMap<Integer, FieldData> result = new LinkedHashMap<>();

        if (rowId == null)
            return result;

        // The templates returned are the table's columns, so each one is looked up in the table
        // map under its own id.
        List<FormField> tableRows = mFormFieldCalculator.getTemplatesByTableId(tableId); // в мп возвращается список не самих строк, а колонок
        for (FormField formField : tableRows) { //проходим по всем колонкам
            LinkedHashMap<Integer, FieldData> fields = mTableFieldsMap.get(formField.id);
            if (fields == null) {
                continue;
            }
            FieldData fieldData = fields.get(rowId);
            if (fieldData == null) {
                continue;
            }
            result.put(fieldData.id, fieldData);
        }

        return result;
    }

    /**
     * Returns null if the id is not a table column. Otherwise it returns one pair per row of the
     * parent table, in the order of the table's rows list, as cell and row id. The cell is null
     * for rows that have no value in this column.
     */
    @SuppressWarnings("unused")
    public List<Pair<FieldData, Integer>> getColumnDataOrdered(int columnFieldId) {
        FormField fieldTemplate = getFormFieldCalculator().getFieldTemplate(columnFieldId);
        if (fieldTemplate == null || !getFormFieldCalculator().isTableColumn(fieldTemplate))
            return null;

        int tableId = fieldTemplate.parentId;
        FieldData tableFd = getNonTableFieldData(tableId);
        // A table with no stored entry or no rows list gives an empty list rather than null.
        List<Row> rows = tableFd == null ? null : tableFd.rows;
        if (rows == null)
            return new ArrayList<>();

        List<Pair<FieldData, Integer>> result = new ArrayList<>(rows.size());
        for (Row row : rows)
            result.add(new Pair<>(getFieldData(columnFieldId, row.id), row.id));

        return result;
    }


    /**
     * Returns null when the cell does not exist. Otherwise the cell's attachments are resolved
     * with this calculator's task id.
     */
    @SuppressWarnings("unused")
    public List<? extends IAttachment> getTableCellAttachments(int columnId, int rowId) {
        FieldData fieldData = getTableFieldData(columnId, rowId);
        return fieldData == null ? null : fieldData.getAttachments(mTaskId);
    }

    /**
     * Fields with no template count as visible. Otherwise the result comes from walking up the
     * parentId chain, where each ancestor's condition can hide the field.
     */
    public boolean isVisible(int fieldId) {
        FormField field = mFormFieldCalculator.getFieldTemplate(fieldId);
        if (field == null)
            return true;

        // получаем родительское поле, либо само поле, если у него задано условие видимости
        FormField parentField = field.parentId != null
                ? mFormFieldCalculator.getFieldTemplate(field.parentId)
                : (field.typeId == 8 && field.condVisFieldId != -1 ? field : null);

        // A field with no parent and no condition of its own, or whose parentId has no template,
        // is visible.
        if (parentField == null)
            return true;

        // A non-table type-8 parent with a condition is visible only when the condition field's
        // plain values contain condVisProjectId. For example, a condition value list [5, 9] with
        // condVisProjectId 9 is visible. The walk stops here and does not check further ancestors.
        if (parentField.typeId == 8 && !parentField.isATable) {
            if (parentField.condVisFieldId != -1) {
                FormField condVisField = mFormFieldCalculator.getFieldTemplate(parentField.condVisFieldId);
                FieldData condVisValue = condVisField != null ? getNonTableFieldData(condVisField.id) : null;
                return condVisValue != null
                        && condVisValue.values != null
                        && condVisValue.values.contains(parentField.condVisProjectId);
            } else {
                // A type-8 parent without a condition passes the decision up to its own parent.
                return isVisible(parentField.id);
            }
        } else if (parentField.typeId == 32) {
            // Under a type-32 parent, a child with no choiceId is always hidden. A child with a
            // choiceId is shown only when the parent's selected values match it and the parent
            // itself is visible.
            if (field.choiceId == null) {
                return false;
            } else {
                FieldData condVisValue = getNonTableFieldData(parentField.id);
                // choiceId == 0: поле видно, когда ничего не выбрано (или выбрано только значение 0)
                boolean selected =
                    field.choiceId.intValue() == 0
                    ? condVisValue == null || Utils.Collections.isEmpty(condVisValue.values) || (condVisValue.values.size() == 1 && condVisValue.values.get(0).equals(field.choiceId))
                    : condVisValue != null && !Utils.Collections.isEmpty(condVisValue.values) && condVisValue.values.contains(field.choiceId);

                // Example for choiceId 0: no selection, an empty list, or exactly [0] counts as
                // selected, but [0, 3] does not. For choiceId 3, any list that contains 3 counts.
                return selected && isVisible(parentField.id);
            }
        }

        // Any other parent type, including a table, has no condition of its own, so only its
        // ancestors decide.
        return isVisible(parentField.id);
    }

    /**
     * Scans the list directly and returns the first entry that matches both the id and the rowId.
     * Objects.equals lets a null rowId match only plain values.
     */
    public static FieldData getDataForFieldId(int fieldId, Integer rowId, FormData formData) {
        if (formData == null || formData.fd_fields == null)
            return null;

        for (FieldData fieldData : formData.fd_fields) {
            if (fieldData != null && fieldData.id == fieldId && Objects.equals(fieldData.rowId, rowId)) {
                return fieldData;
            }
        }

        return null;
    }

    /**
     * Removing a missing value does nothing. For a table cell, only that row's entry in the column
     * is removed, and the table's rows list stays the same.
     */
    public void removeFieldData(int fieldId, Integer rowId) {
        if (rowId == null) {
            mNonTableFieldsMap.remove(fieldId);
        } else {
            LinkedHashMap<Integer, FieldData> rowsMap = mTableFieldsMap.get(fieldId);
            if (rowsMap == null || rowsMap.isEmpty()) {
                return;
            }

            rowsMap.remove(rowId);
        }
    }

    /**
     * Drops the given row keys from the table-map entry stored under tableId. Nothing happens when
     * the list is empty or that entry is missing or empty.
     */
    public void removeTableData(int tableId, List<Integer> rowIds) {
        if (rowIds.isEmpty()) {
            return;
        }

        LinkedHashMap<Integer, FieldData> rowsMap = mTableFieldsMap.get(tableId);
        if (rowsMap == null || rowsMap.isEmpty()) {
            return;
        }

        for (Integer rowId : rowIds) {
            rowsMap.remove(rowId);
        }
    }

    /**
     * Writes newData's value into the existing FieldData through FormFieldHelper, or stores
     * newData itself when there is no value yet. When no value exists, newData must not be null,
     * because putFieldData sets its id.
     */
    public void updateFieldData(int fieldId, Integer rowId, FieldData newData, boolean makeACopy) {
        FieldData currentData = getFieldData(fieldId, rowId);
        if (currentData != null) {
            // The copy replaces the stored object, so the FieldData that was shared with the
            // original FormData or other holders is no longer changed.
            if (makeACopy) {
                currentData = new FieldData(currentData);
                putFieldData(fieldId, rowId, currentData);
            }
            // A value of a different inner type is only logged. By then any copy has already been
            // stored, and the dependency calculator is not notified.
            if (newData != null && currentData._innerType != newData._innerType) {
                _L.e(TAG, "updateFieldData, currentData and newData have different innerType. fieldId: %s, rowId: %s, currentDate: %s, newData: %s, currentInnerType: %s newDataInnerType: %s",
                    fieldId, rowId, FormFieldHelper.getData(currentData), FormFieldHelper.getData(newData), currentData._innerType, newData._innerType);
                return;
            }
            FormFieldHelper.setData(currentData, FormFieldHelper.getData(newData));
        } else {
            putFieldData(fieldId, rowId, newData);
        }
        // Runs after every successful write, so dependency results read afterwards reflect this
        // field.
        if (dependencyCalculator != null) {
            dependencyCalculator.onFieldDataChanged(fieldId);
        }
    }

    /**
     * Overwrites newData.id with fieldId. A cell's rowId field is left as the caller set it, and
     * rowId is used only as the map key.
     */
    private void putFieldData(int fieldId, Integer rowId, FieldData newData) {
        newData.id = fieldId;
        if (rowId == null) {
            mNonTableFieldsMap.put(fieldId, newData);
        } else {
            LinkedHashMap<Integer, FieldData> tableFieldDataMap = mTableFieldsMap.get(fieldId);
            if (tableFieldDataMap == null) {
                tableFieldDataMap = new LinkedHashMap<>();
                mTableFieldsMap.put(fieldId, tableFieldDataMap);
            }
            tableFieldDataMap.put(rowId, newData);
        }
    }

    public boolean isDeletedFormField(FormField formField) {
        return mFormFieldCalculator.isDeletedFormField(formField);
    }

    /**
     * Walks templates in sorted order and returns the first that is not deleted, supports editing
     * and is not hidden, or -1 if none qualifies.
     */
    public int findFirstEditableFormFieldId() {
        for (FormField formField : mFormFieldCalculator.getSortedTemplates()) {
            if (isDeletedFormField(formField)) {
                continue;
            }

            if (FormDataPackHelper.isSupportedFormFieldForEditing(formField) && !mFormFieldCalculator.isHidden(formField.id)) {
                return formField.id;
            }
        }

        return -1;
    }

    //Пробежаться по всем полям: обычным и полям таблиц
    public void iterateOverAllFields(Consumer<FieldData> onEach) {
        // Plain values come first, then table cells grouped by column, each in insertion order.
        // getUpdatedFormData depends on this order.
        for (FieldData fieldData : mNonTableFieldsMap.values()) {
            onEach.accept(fieldData);
        }
        for (LinkedHashMap<Integer, FieldData> rowsMap : mTableFieldsMap.values()) {
            for (FieldData fieldData : rowsMap.values()) {
                onEach.accept(fieldData);
            }
        }
    }

    /**
     * Without a dependency calculator, the set queries return empty sets: Kotlin's immutable
     * emptySet here and in the other Set methods. The calculator gets this object so it can read
     * the current values.
     */
    public Set<CatalogItem> itemsToAdd() {
        if (dependencyCalculator == null) {
            return kotlin.collections.SetsKt.emptySet();
        }
        return dependencyCalculator.itemsToAdd(this);
    }

    /**
     * Unlike the other empty results, this fallback is a new mutable HashSet.
     */
    @SuppressWarnings("WeakerAccess")
    public HashSet<CatalogItem> excludedItems() {
        if (dependencyCalculator == null) {
            return new HashSet<>();
        }
        return dependencyCalculator.excludedItems(this);
    }

    @SuppressWarnings("unused")
    public Set<CatalogItem> demandedItems() {
        if (dependencyCalculator == null) {
            return kotlin.collections.SetsKt.emptySet();
        }
        return dependencyCalculator.demandedItems(this);
    }

    public Set<CatalogItem> autoAddedItems() {
        if (dependencyCalculator == null) {
            return kotlin.collections.SetsKt.emptySet();
        }
        return dependencyCalculator.autoAddedItems(this);
    }

    public LinkedHashMap<Integer, Set<CatalogItem>> itemsThatAutoAdd() {
        if (dependencyCalculator == null) {
            return new LinkedHashMap<>();
        }
        return dependencyCalculator.itemsThatAutoAdd(this);
    }

    public LinkedHashMap<Integer, Set<CatalogItem>> itemsThatDemands() {
        if (dependencyCalculator == null) {
            return new LinkedHashMap<>();
        }
        return dependencyCalculator.itemsThatDemands(this);
    }

    @SuppressWarnings("unused")
    public Set<CatalogItem> errorItems() {
        if (dependencyCalculator == null) {
            return kotlin.collections.SetsKt.emptySet();
        }
        return dependencyCalculator.errorItems(this);
    }

    public Set<CatalogItem> disallowedItems() {
        if (dependencyCalculator == null) {
            return kotlin.collections.SetsKt.emptySet();
        }
        return dependencyCalculator.disallowedItems(this);
    }

    /**
     * The condition, active-item and dependency queries return null, not an empty map, when the
     * form has no dependency calculator, so callers must check for null.
     */
    public LinkedHashMap<Integer, CatalogCondition> calculateConditions() {
        if (dependencyCalculator == null) {
            return null;
        }
        return dependencyCalculator.calculateConditions(this);
    }

    public LinkedHashMap<Integer, CatalogCondition> calculateInactiveConditions() {
        if (dependencyCalculator == null) {
            return null;
        }
        return dependencyCalculator.calculateInactiveConditions(this);
    }

    public LinkedHashMap<Integer, LinkedHashMap<Integer, Set<CatalogItem>>> activeItems() {
        if (dependencyCalculator == null) {
            return null;
        }
        return dependencyCalculator.activeItems(this);
    }

    public LinkedHashMap<Integer, LinkedHashMap<Integer, Set<CatalogItem>>> activeDependencies(Set<CatalogItem> auxilaryItems) {
        if (dependencyCalculator == null) {
            return null;
        }
        return dependencyCalculator.activeDependencies(this, auxilaryItems);
    }

    public CatalogDependency getCatalogDependency() {
        if (dependencyCalculator == null) {
            return null;
        }
        return dependencyCalculator.getCatalogDependency();
    }

    /**
     * The id getters fall back to -1, except getDependencyCatalogId, which falls back to 0.
     */
    public int getItemFieldId() {
        if (dependencyCalculator == null) {
            return -1;
        }
        return dependencyCalculator.getItemFieldId();
    }
    public int getItemCatalogId() {
        if (dependencyCalculator == null) {
            return -1;
        }
        return dependencyCalculator.getItemCatalogId();
    }

    public int getParentTableId() {
        if (dependencyCalculator == null) {
            return -1;
        }
        return dependencyCalculator.getParentTableId();
    }

    public int getDependencyCatalogId() {
        if (dependencyCalculator == null) {
            return 0;
        }
        return dependencyCalculator.getDependencyCatalogId();
    }

    /**
     * True only when a dependency calculator exists and returns a dependency object.
     */
    public boolean isDependencyActive() {
        return getCatalogDependency() != null;
    }

    public boolean isDependentField(int fieldId) {
        if (dependencyCalculator == null) {
            return false;
        }
        return dependencyCalculator.isDependentField(fieldId);
    }

    /**
     * Returns null when the field has no template or no stored data. A plain field gives its own
     * catalogItems list, not a copy. A table column gives a new list that merges every row's items
     * in row-map order.
     */
    public List<CatalogItem> getCatalogFieldSelectedItems(int fieldId) {
        FormField formField = mFormFieldCalculator.getFieldById(fieldId);
        if (formField == null) {
            return null;
        }
        if (mNonTableFieldsMap.get(fieldId) != null) {
            return mNonTableFieldsMap.get(fieldId).catalogItems;
        }

        if (mTableFieldsMap.get(fieldId) != null) {

            List<CatalogItem> result = new ArrayList<>();
            LinkedHashMap<Integer, FieldData> rowsMap = mTableFieldsMap.get(fieldId);
            for (Integer rowId : rowsMap.keySet()) {
                FieldData fieldData = rowsMap.get(rowId);
                // Cells with null catalogItems are skipped, so rows with no selection add nothing.
                if (fieldData.id == fieldId && fieldData.catalogItems != null)
                    result.addAll(fieldData.catalogItems);
            }

            return result;
        }

        return null;
    }

    /**
     * As a side effect, this stamps each stored item's catalogId with the catalogId of its field's
     * template before collecting it. Fields whose template is unknown keep their catalogId. Plain
     * fields are collected first, then table cells.
     */
    public List<CatalogItem> getAllNotEmptyCatalogFieldItems() {
        List<CatalogItem> result = new ArrayList<>();
        for (FieldData fieldsData : mNonTableFieldsMap.values()) {
            FormField formField = mFormFieldCalculator.getFieldById(fieldsData.id);
            if (fieldsData.catalogItems == null)
                continue;

            for (CatalogItem item : fieldsData.catalogItems) {
                if (formField != null)
                    item.catalogId = formField.catalogId;
            }
            result.addAll(fieldsData.catalogItems);
        }
        for (LinkedHashMap<Integer, FieldData> rowsMap : mTableFieldsMap.values()) {
            for (Integer rowId : rowsMap.keySet()) {
                FieldData fieldData = rowsMap.get(rowId);
                if (fieldData == null)
                    continue;
                FormField formField = mFormFieldCalculator.getFieldById(fieldData.id);
                if (fieldData.catalogItems == null)
                    continue;

                for (CatalogItem item : fieldData.catalogItems) {
                    if (formField != null)
                        item.catalogId = formField.catalogId;
                }
                result.addAll(fieldData.catalogItems);
            }
        }

        return result;
    }

    /**
     * Returns row id → (column id → cell) for the table templateId, in the order of the table's
     * rows list. Missing cells are filled with the column's default data, which is not stored.
     * Returns null when the table has no entry or no rows list.
     */
    public LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> getAllTableFieldData(int templateId) {
        FieldData fieldData = mNonTableFieldsMap.get(templateId);
        if (fieldData == null || fieldData.rows == null)
            return null;

        List<FormField> formFields = getFormFieldCalculator().findSubFields(templateId);
        LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> result = new LinkedHashMap<>();
        for (int row = 0; row < fieldData.rows.size(); row++) {
            Row rowData = fieldData.rows.get(row);
            for (FormField formField : formFields) {
                FieldData fieldDataTemp = getFieldData(formField.id, rowData.id);
                if (fieldDataTemp == null)
                    fieldDataTemp = formField.getDefaultData();

                addTableRowFieldData(result, rowData.id, fieldDataTemp);
            }
        }

        return result;
    }

    /**
     * Creates the inner column map the first time a row id is seen, then adds or replaces the cell
     * under its field id.
     */
    private void addTableRowFieldData(LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> result, int rowId, FieldData fieldData) {
        if(result.get(rowId) != null)
            result.get(rowId).put(fieldData.id, fieldData);
        else {
            LinkedHashMap<Integer, FieldData> tableFields = new LinkedHashMap<>();
            tableFields.put(fieldData.id, fieldData);
            result.put(rowId, tableFields);
        }
    }

    /**
     * Deletes rows from a table and renumbers the rest from 0 in their current order. Returns
     * false when the list is empty, the table has no rows, or no listed id matches a row.
     */
    public Boolean removeTableFieldData(int tableId, List<Integer> rowsIds) {
        if (rowsIds.isEmpty()) {
            return false;
        }

        FieldData tableFieldData = mNonTableFieldsMap.get(tableId);
        if (tableFieldData == null || tableFieldData.rows == null) {
            return false;
        }

        // Maps each old row id to its new id, or to null when the row is deleted. Example: rows
        // [0, 1, 2, 3] with [1] removed give 0→0, 1→null, 2→1, 3→2.
        LinkedHashMap<Integer, Integer> oldNewRowIdsMap = new LinkedHashMap<>();

        int rowId = 0;
        ArrayList<Row> newRows = new ArrayList<>();
        for (Row row : tableFieldData.rows) {
            if (rowsIds.contains(row.id)) {
                // Помещаем в мап старрых ид как ключ, новый ид равно null (будет удалено в итоге)
                oldNewRowIdsMap.put(row.id, null);
                continue;
            }

            newRows.add(row);
            // Помещаем в мап старрых ид как ключ, новый ид как иначение
            oldNewRowIdsMap.put(row.id, rowId++);
        }

        // No row matched, so the data is left untouched.
        if (newRows.size() == tableFieldData.rows.size()) {
            return false;
        }

        // The new Row objects carry only the renumbered id and the remapped dependency parent id.
        // A parent row that was deleted maps to null.
        ArrayList<Row> resultRows = new ArrayList<>();
        for (Row row : newRows) {
            Row resultRow = new Row();
            resultRow.id = oldNewRowIdsMap.get(row.id);
            if (row._dependencyParentRowId != null) {
                resultRow._dependencyParentRowId = oldNewRowIdsMap.get(row._dependencyParentRowId);
            }
            resultRows.add(resultRow);
        }

        LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> dataWithNewRowIds = new LinkedHashMap<>();

        // Rebuilds every column of the table under the new row ids. Cells of deleted rows are
        // dropped.
        List<FormField> tableChilds = getFormFieldCalculator().findSubFields(tableId);

        for (FormField tableChild : tableChilds) {
            LinkedHashMap<Integer, FieldData> childData = mTableFieldsMap.get(tableChild.id);

            LinkedHashMap<Integer, FieldData> fieldDataRowIdDataMap = new LinkedHashMap<>();
            if (childData != null) {

                for (int oldRowId : childData.keySet()) {

                    FieldData fieldData = childData.get(oldRowId);
                    Integer newRowId = oldNewRowIdsMap.get(oldRowId);
                    if (newRowId == null) {
                        continue;
                    }

                    // Stored cells are copied, so the old maps are not changed before
                    // updateTableData replaces them. A null cell becomes the column default.
                    FieldData newFieldData = fieldData == null ? tableChild.getDefaultData() : new FieldData(fieldData);
                    newFieldData.rowId = newRowId;
                    fieldDataRowIdDataMap.put(newRowId, newFieldData);
                }
            } else {
                // данных колонки нет: заполняем оставшиеся строки значениями по умолчанию
                for (Integer rowId1 : oldNewRowIdsMap.values()) {
                    // A column with no stored data gets a default cell for each remaining row,
                    // while deleted rows, which map to null, are skipped.
                    if (rowId1 == null) {
                        continue;
                    }

                    FieldData fieldData = tableChild.getDefaultData();
                    fieldData.rowId = rowId1;

                    fieldDataRowIdDataMap.put(rowId1, fieldData);
                }
            }

            dataWithNewRowIds.put(tableChild.id, fieldDataRowIdDataMap);
        }

        // Swaps in the new rows list and column maps together, so row ids and cell keys stay in
        // step.
        updateTableData(tableId, resultRows, dataWithNewRowIds);

        return true;
    }

    /**
     * The table entry is replaced with a new FieldData that holds only its id and newRows. Columns
     * present in data replace their whole row map, and columns absent from it keep their old
     * cells.
     */
    public void updateTableData(int tableId, List<Row> newRows, LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> data) {

        mNonTableFieldsMap.put(tableId, new FieldData(tableId, newRows));

        for (int columnId : data.keySet()) {
            LinkedHashMap<Integer, FieldData> fieldDataRowIdDataMap = data.get(columnId);

            mTableFieldsMap.put(columnId, fieldDataRowIdDataMap);
        }
    }

    /**
     * Copies only between fields of the same kind. Plain to plain copies one value. Table column
     * to table column copies each source row into the same row id. Mixing a table column with a
     * plain field copies nothing.
     */
    public void copy(FormField sourceField, FormDataCalculator sourceFormDataCalculator, FormField destinationField, AccountKey accountKey, CacheController cacheController, AccountController accountController) {
        boolean isSourceFieldInTable = FormHelper.isTableChild(sourceField.parentId, sourceFormDataCalculator.getFormFieldCalculator());
        boolean isDestinationFieldInTable = FormHelper.isTableChild(destinationField.parentId, getFormFieldCalculator());

        if (!isSourceFieldInTable && !isDestinationFieldInTable) { //поле не табличное, копируем обычное значение
            FieldData sourceData = sourceFormDataCalculator.getFieldData(sourceField.id, null);
            copyValue(sourceField, sourceData, destinationField, null, accountKey, cacheController, accountController);
        } else if (isSourceFieldInTable && isDestinationFieldInTable) {
            // The source table's own entry supplies the row list. Without it there is nothing to
            // copy.
            FieldData sourceData = sourceFormDataCalculator.getFieldData(sourceField.parentId, null);
            if (sourceData == null) {
                return;
            }

            if (sourceData.rows != null) {
                for (Row row : sourceData.rows) {
                    FieldData valueData = sourceFormDataCalculator.getFieldData(sourceField.id, row.id);
                    copyValue(sourceField, valueData, destinationField, row.id, accountKey, cacheController, accountController);
                }
            }
        }
    }

    /**
     * Writes one source value into destinationField at rowId, converting it when the destination
     * is type 0. rowId must be null for a plain destination and the target row id for a table
     * column.
     */
    public void copyValue(FormField sourceField, FieldData sourceData, FormField destinationField, Integer rowId, AccountKey accountKey, CacheController cacheController, AccountController accountController) {
        boolean isDestinationFieldInTable = FormHelper.isTableChild(destinationField.parentId, mFormFieldCalculator);

        // Makes sure the destination table has an entry and a row for rowId before the cell is
        // written. An empty row list is created when the table has no data yet.
        if (isDestinationFieldInTable) { //если текущее поле - табличное, то добавляем новую строку

            FormField parentField = mFormFieldCalculator.getFieldById(destinationField.parentId);
            FieldData parentFieldData = getFieldData(parentField.id, null);

            if (parentFieldData == null) {
                parentFieldData = new FieldData(parentField.id, new ArrayList<Row>());
                putFieldData(parentField.id, null, parentFieldData);
            }

            // The check looks for a Row whose id equals rowId. Rows are appended
            // only for filled source values, then sorted by id so row order follows the source row
            // ids.
            if (!Utils.Collections.any(parentFieldData.rows, r -> Objects.equals(r.id, rowId)) && sourceData != null && sourceData.isFilled()) { //проверяем: если исходное поле не пустое и строки еще нет в таблице, добавляем новую строку
                parentFieldData.rows.add(new Row(rowId));
                Collections.sort(parentFieldData.rows, (lhs, rhs) -> Integer.compare(lhs.id, rhs.id));
            }
        }

        //копируем строки таблицы
        if (destinationField.isATable) {
            // A table-to-table copy leaves the rows alone here, and the typeId checks below still
            // run.
            if (sourceField.isATable) {
                return;
            }

            if (sourceData == null || sourceData.rows == null || sourceData.rows.isEmpty()) {
                return;
            }

            // The destination gets a new list holding the same Row objects as the source. Empty or
            // missing source rows leave the destination rows as they are.
            mNonTableFieldsMap.put(destinationField.id, new FieldData(destinationField.id, new ArrayList<Row>(sourceData.rows)));
        }

        // Builds the text in steps, where later steps may replace earlier ones: catalog or
        // formatted value, then the multiline rule, then attachment names, then the yes/no value.
        if (destinationField.typeId == 0) { //текстовое поле: копируем значение в виде строки
            String value;

            // For type 26, only the first selected catalog item is turned into text, with its
            // column values joined by ", ".
            if (sourceField.typeId == 26 && sourceData != null && !Utils.Collections.isEmpty(sourceData.catalogItems)) {
                Catalog catalog = cacheController.getCatalog(sourceField.catalogId);

                String[] values;
                if (catalog == null) {
                    _L.w(TAG, "CatalogNotFound, copyValue, from.formId - %s, to.formId - %s, from.fieldId - %s to.fieldId - %s",
                        sourceField.formId, destinationField.formId, sourceField.id, destinationField.id);
                    // Without the catalog in cache, the item's raw values are used unsorted, and
                    // hidden columns are not removed.
                    values = sourceData.catalogItems.get(0).getValues();
                } else {
                    values = FormFieldHelper.getSortedCatalogItemColumnValues(sourceData.catalogItems.get(0),
                            FormFieldHelper.getHiddenColumnPositions(catalog.getSettings(), catalog.workflowColumnIds), catalog.getSettings());
                }
                value = Utils.Arrays.joinToStringNonNull(values, ", ");
            }else {
                value = sourceField.getFormattedValue(sourceData, accountKey, cacheController, accountController);
            }

            // Multiline text copied into a single-line field uses the raw text with each newline
            // turned into a space, replacing the formatted value. Missing text gives "".
            if (sourceField.typeId == 0 && sourceField.multiline && !destinationField.multiline) {
                if (sourceData != null && sourceData.text != null) {
                    value = sourceData.text.replaceAll("\n", " ");
                } else {
                    value = "";
                }
            }

            // Each attachment name is added straight onto the end of the value, with no separator
            // between names.
            if (sourceField.typeId == 22 && sourceData != null && sourceData.attachments != null) {
                for (Attachment attachment : sourceData.attachments) {
                    if (attachment.name != null) {
                        value = value + attachment.name;
                    }
                }
            }

            // The stored bit becomes the localized yes or no string, whatever was built before.
            if (sourceField.typeId == 19) {
                value = ResourceUtils.string(FormFieldHelper.getBitValue(sourceData) ? R.string.yes : R.string.no);
            }

            // The text always replaces the destination value, even when it is empty.
            FieldData destinationData = new FieldData(destinationField.id, value);
            destinationData.rowId = rowId;

            putFieldData(destinationField.id, rowId, destinationData);
        } else if (destinationField.typeId == sourceField.typeId) {

            // Java matches case labels wherever they appear. So 32 and 22 reach their own blocks,
            // and only 26 runs on into default.
            switch (sourceField.typeId) {

                case 26: // каталог: копируем только при совпадении каталогов

                    if (sourceField.catalogId != destinationField.catalogId) {
                        return;
                    }

                    if (sourceData == null || sourceData.catalogItems == null || sourceData.catalogItems.isEmpty()) {
                        return;
                    }

                    // This changes the source items in place before default stores a copy of the
                    // source FieldData.
                    for (CatalogItem item : sourceData.catalogItems) {
                        item.catalogId = destinationField.catalogId;
                    }

                // A null source removes the destination value. Otherwise a FieldData copy is
                // stored, and putFieldData sets its id to the destination's id.
                default:
                    if (sourceData == null) {
                        removeFieldData(destinationField.id, rowId);
                    } else {
                        FieldData data = new FieldData(sourceData);

                        putFieldData(destinationField.id, rowId, data);
                    }

                    break;

                case 32: // оставляем только значения, которые есть в целевом поле

                    // Any missing or empty source values or enum list on either side returns early
                    // and leaves the destination unchanged.
                    if (sourceData == null || sourceData.values == null || sourceData.values.isEmpty() || sourceField.enumValues == null || sourceField.enumValues.isEmpty() || destinationField.enumValues == null || destinationField.enumValues.isEmpty()) {
                        return;
                    }

                    // Keeps the source values that the destination also offers, in source order.
                    // Example: source [1, 4, 7] with destination enum values {1, 7} stores [1, 7].
                    ArrayList<Integer> destinationValues = new ArrayList<>(destinationField.enumValues.size());
                    for (int value : sourceData.values) {
                        if (Utils.Collections.any(destinationField.enumValues, ev -> ev.value == value)) {
                            destinationValues.add(value);
                        }
                    }

                    FieldData data = new FieldData(destinationField.id, destinationValues);
                    data.rowId = rowId;

                    putFieldData(destinationField.id, rowId, data);

                    break;
                case 22:
                    // A missing source value stores an empty attachment list. Otherwise the new
                    // FieldData gets the source's own list object.
                    ArrayList<Attachment> attachments = sourceData == null || sourceData.attachments == null ? new ArrayList<>() : sourceData.attachments;
                    data = new FieldData(destinationField.id, attachments, '0');
                    data.rowId = rowId;

                    putFieldData(destinationField.id, rowId, data);
                    break;
            }
        }
    }
}
