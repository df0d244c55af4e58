/*
 * Keeps a user's unsaved edits to a form as a diff: a list of field entries, keyed by field id and
 * optional row id, that differ from the original data. The original calculator supplies field
 * templates and baseline values. getUpdatedDataCalculator lazily builds a second calculator over
 * the original data merged with the diff, and each editing method updates both the diff and that
 * calculator so they stay in step. Table methods append or remove rows and insert dependent rows
 * for catalog items chosen in a table's model field. The diff can be written into a Bundle as JSON
 * and read back, and swapping the original calculator or clearing local data drops the merged
 * calculator so the next call rebuilds it.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form;

import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.DependencyChildState;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Row;
import net.pellania.androidclient.factory.FormDataCalculatorFactory;
import net.pellania.androidclient.helpers.DataMergeHelper;
import net.pellania.androidclient.helpers.FormDataCalculator;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Utils;
import net.pellania.common.core.account.AccountKey;

public class FormDataDiff
{
    private static final String TAG = "FormDataDiff";

    /**
     * Baseline data and field templates; replaced only through updateOriginalDataCalculator.
     */
    private FormDataCalculator mOriginalDataCalculator;
    /**
     * Cached merge of original data and diff; null means getUpdatedDataCalculator rebuilds it on
     * its next call, which is why updateOriginalDataCalculator and clearLocalData set it to null.
     */
    private FormDataCalculator mUpdatedDataCalculator;
    /**
     * The diff itself; the constructor guarantees a non-null fd_fields list, and applyTableRowData
     * and restoreState may replace the whole object.
     */
    private FormData mNewFormData;

    /**
     * Bundle key under which packFormData stores the diff as a JSON string and unpackFormData
     * reads it back.
     */
    private final static String FORM_DATA_DIFF_STATE_VALUE = "FORM_DATA_DIFF_STATE_VALUE";

    private final FormDataCalculatorFactory formDataCalculatorFactory;

    /**
     * A passed formData is used as the diff object itself rather than a copy, so later edits
     * change the caller's object; a null one is replaced by an empty FormData carrying the
     * original form's id.
     */
    public FormDataDiff(FormDataCalculator originalCalculator, FormData formData,FormDataCalculatorFactory formDataCalculatorFactory)
    {
        this.formDataCalculatorFactory = formDataCalculatorFactory;
        _L.d(TAG, "FormDataDiff constructor - %s", formData);

        mOriginalDataCalculator = originalCalculator;
        mNewFormData = formData == null ? new FormData(mOriginalDataCalculator.getFormFieldCalculator().getFormId())
                                        : formData;

        // Giving fd_fields an empty list here lets the rest of the class add to and iterate it
        // without null checks.
        if(mNewFormData.fd_fields == null)
        {
            _L.d(TAG, "fb_fields == null");
            mNewFormData.fd_fields = new ArrayList<>();
        }
    }

    /**
     * True as soon as the diff holds any entry, even one whose value later matches the original
     * again.
     */
    boolean hasLocalChanges()
    {
        return !Utils.Collections.isEmpty(mNewFormData.fd_fields);
    }

    /**
     * Compares only field ids, so a changed cell in any row of a table field counts for that
     * field's id.
     */
    boolean hasChanges(Collection<FormField> fields)
    {
        Set<Integer> intersectionIds = getIntersectionIds(fields);
        return !intersectionIds.isEmpty();
    }

    /**
     * When the other FormData is null or has no entries, the answer is simply whether the diff is
     * non-empty. Otherwise different entry counts mean a difference, and equal counts fall through
     * to an entry-by-entry value check. Example: both hold two entries and only the second differs
     * in value, so the loop returns true on that entry.
     */
    boolean changesDifferFrom(FormData original)
    {
        if(original == null || Utils.Collections.isEmpty(original.fd_fields))
            return !Utils.Collections.isEmpty(mNewFormData.fd_fields);

        if(mNewFormData.fd_fields.size() != original.fd_fields.size())
            return true;

        // Field templates for the comparison come from a calculator built on the original
        // calculator's form.
        FormFieldCalculator formFieldCalculator = new FormFieldCalculator(mOriginalDataCalculator.getFormFieldCalculator().getForm());

        for(FieldData fieldData : original.fd_fields)
        {
            FormField formField = formFieldCalculator.getFieldTemplate(fieldData.id);
            FieldData localData = FormDataCalculator.getDataForFieldId(fieldData.id, fieldData.rowId, mNewFormData);
            // Each original entry is compared with the diff entry of the same id, looked up with
            // the same row id.
            if(!FormFieldHelper.dataEqualsCurrent(formField.typeId, fieldData, localData))
                return true;
        }

        return false;
    }

    /**
     * Returns the live diff object; callers that add to or remove from its fd_fields change the
     * diff directly, as appendNewRowToTable and removeDataForTableRow do.
     */
    FormData getLocalChanges()
    {
        return mNewFormData;
    }

    /**
     * Builds a new FormData with the diff's id holding the diff entries whose field ids appear
     * among the given fields, in diff order; the entries themselves are shared with the diff.
     */
    FormData getChanges(Collection<FormField> fields)
    {
        Set<Integer> intersectionIds = getIntersectionIds(fields);

        FormData result = new FormData(mNewFormData.id);
        // The capacity is only a hint: several row entries of one table subfield share an id, so
        // more entries than ids can be added.
        result.fd_fields = new ArrayList<>(intersectionIds.size());

        for(FieldData fieldData : mNewFormData.fd_fields)
        {
            if(intersectionIds.contains(fieldData.id))
                result.fd_fields.add(fieldData);
        }

        return result;
    }

    /**
     * Appends a row with no dependency parent.
     */
    Integer appendNewRowToTable(Integer tableId)
    {
        return appendNewRowToTable(tableId, null);
    }

    /**
     * Row list starts from the merged view (original plus diff) so rows added or removed earlier
     * are kept, then the new row is appended to a copy of that list. The diff's table entry
     * receives the full row list, whether it is updated in place or added as a new entry, and the
     * merged calculator is updated last. Returns the new row's id.
     */
    Integer appendNewRowToTable(Integer tableId, Integer dependencyParentRowId)
    {
        FieldData mergedTableFieldData = getUpdatedDataCalculator().getNonTableFieldData(tableId);

        ArrayList<Row> tableRows = mergedTableFieldData == null || mergedTableFieldData.rows == null
                                   ? new ArrayList<>()
                                   : new ArrayList<>(mergedTableFieldData.rows);

        FieldData localTableFieldData = new FieldData(tableId, tableRows);

        // The new id is one more than the id of the last row in list order, not of the largest id.
        // Example: rows with ids 0, 1 and 4 give 5; an empty table gives 0.
        int newRowId = tableRows.isEmpty() ? 0 : tableRows.get(tableRows.size() - 1).id + 1;
        Row newRow = new Row(newRowId);
        newRow._dependencyParentRowId = dependencyParentRowId;
        localTableFieldData.rows.add(newRow);

        // A null row id selects the table-level entry holding the row list, not a cell inside a
        // row.
        FieldData currentDiffTableFieldData = FormDataCalculator.getDataForFieldId(tableId, null, mNewFormData);

        boolean fieldAlreadyExists = currentDiffTableFieldData != null;

        if(fieldAlreadyExists)
            FormFieldHelper.setData(currentDiffTableFieldData, FormFieldHelper.getData(localTableFieldData));
        else
            getLocalChanges().fd_fields.add(localTableFieldData);

        // The last flag is true only when this call added a new diff entry for the table.
        getUpdatedDataCalculator().updateFieldData(tableId, null, localTableFieldData, !fieldAlreadyExists);

        return newRowId;
    }

    /**
     * НЕ ПРИМЕНЯЕТ ИЗМЕНЕНИЯ!
     * <p>
     * Прорабатывает все поля таблицы на предмет наличия ссылки на строку родительской таблицы, удаленной пользователем
     * @param rowId - идентификатор строки-родителя
     * @return - успех или неуспех операции
     */
    Boolean removeDependenciesFromTableRow(int tableId, int rowId, boolean withSelfRemove)
    {
        // Collects the rows whose dependency parent is rowId, plus the row itself when
        // withSelfRemove is set. Example: rows 0, 1 (parent 0) and 2 (parent 0) with rowId 0
        // collect [1, 2], or [0, 1, 2] with withSelfRemove. Returns false without touching
        // anything when dependencies are inactive or the table has no data.
        if(!getUpdatedDataCalculator().isDependencyActive())
            return false;

        FieldData tableData = getUpdatedDataCalculator().getFieldData(tableId, null);
        if(tableData == null)
            return false;

        List<Integer> removedDependentRows = new ArrayList<>();
        for(Row row : tableData.rows)
        {
            if((row._dependencyParentRowId != null && rowId == row._dependencyParentRowId) || (withSelfRemove && row.id == rowId))
                removedDependentRows.add(row.id);
        }

        // The diff is only rewritten after the merged calculator has accepted the removal; on
        // failure it stays as it was.
        if(!getUpdatedDataCalculator().removeTableFieldData(tableId, removedDependentRows))
            return false;

        // The table's subfields identify which diff entries are cells of this table.
        List<FormField> tableFields = getUpdatedDataCalculator().getFormFieldCalculator().findSubFields(tableId);

        // Rebuilds the diff list in order: the table entry takes the calculator's current rows,
        // and cell entries of this table that sit in a removed row are dropped; every other entry
        // is kept.
        if(getLocalChanges().fd_fields != null)
        {
            ArrayList<FieldData> newFieldsData = new ArrayList<>();
            for(FieldData fd : getLocalChanges().fd_fields)
            {
                if(fd.id == tableId)
                {
                    FieldData updatedTableData = getUpdatedDataCalculator().getFieldData(tableId, null);
                    // The row list is shared by reference with the merged calculator's data, not
                    // copied.
                    fd.rows = updatedTableData.rows;
                }

                if(fd.rowId != null && Utils.Collections.any(tableFields, f -> f.id == fd.id) && removedDependentRows.contains(fd.rowId))
                    continue;

                newFieldsData.add(fd);
            }
            getLocalChanges().fd_fields = newFieldsData;
        }
        return true;
    }

    /**
     * Removes every row that has a dependency parent, acting on the merged calculator only and
     * leaving the diff unchanged; the result is the calculator's success flag.
     */
    Boolean removeDependenciesFromTable(int tableId)
    {
        _L.d(TAG, "removeDependenciesFromTable, tableId - %d", tableId);
        if(!getUpdatedDataCalculator().isDependencyActive())
            return false;

        FieldData tableData = getUpdatedDataCalculator().getFieldData(tableId, null);
        if(tableData == null)
            return false;

        List<Integer> removedDependentRows = new ArrayList<>();
        for(Row row : tableData.rows)
        {
            if(row._dependencyParentRowId != null)
                removedDependentRows.add(row.id);
        }

        return getUpdatedDataCalculator().removeTableFieldData(tableId, removedDependentRows);
    }

    /**
     * НЕ ПРИМЕНЯЕТ ИЗМЕНЕНИЯ!
     *
     * @return возвращает признак успеха или неуспеха операции
     */
    Boolean addDependencies()
    {
        // Rebuilds the whole parent table in the merged calculator: dependent rows are first
        // stripped, then remaining rows are renumbered in order and after each row whose model
        // field holds catalog items, one child row per auto-added or demanded item is inserted
        // with that row as its parent. Example: rows A and B where A's item has two dependents
        // become A=0, children 1 and 2, B=3. The diff is not changed.
        if(!getUpdatedDataCalculator().isDependencyActive())
            return false;

        int tableId = getUpdatedDataCalculator().getParentTableId();

        // Its result is ignored, so the rebuild continues even when no rows were removed.
        removeDependenciesFromTable(tableId);

        _L.d(TAG, "addDependenciesForTable, receive dependency items to add");
        int modelFieldId = getUpdatedDataCalculator().getItemFieldId();
        // Both maps are keyed by catalog item id and give the items to add for that item; with
        // both empty nothing is rebuilt and the call returns false.
        LinkedHashMap<Integer, Set<CatalogItem>> dependencyItemsToAutoAdd = getUpdatedDataCalculator().itemsThatAutoAdd();
        LinkedHashMap<Integer, Set<CatalogItem>> dependencyItemsToDemands = getUpdatedDataCalculator().itemsThatDemands();
        if(dependencyItemsToAutoAdd.size() == 0 && dependencyItemsToDemands.size() == 0)
        {
            _L.d(TAG, "addDependenciesForTable, empty dependencies to add");
            return false;
        }

        FieldData fieldData = getUpdatedDataCalculator().getFieldData(tableId, null);
        if(fieldData == null)
            return false;

        // Read here as row id to field id to data, while the rebuilt map below is keyed field id
        // first, then row id.
        LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> tableData = getUpdatedDataCalculator().getAllTableFieldData(tableId);
        if(tableData == null)
            return false;

        List<Row> newTableRows = new ArrayList<>();
        LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> newTableData = new LinkedHashMap<>();
        List<FormField> tableFields = getUpdatedDataCalculator().getFormFieldCalculator().findSubFields(tableId);
        // Pre-creating an inner map per subfield is required because addTableFieldData drops data
        // for fields without one.
        fillTableFieldData(newTableData, tableFields);

        int rowOffset = 0;
        for(int iRow = 0; iRow < fieldData.rows.size(); iRow++)
        {
            Integer tableRowId = fieldData.rows.get(iRow).id;
            LinkedHashMap<Integer, FieldData> rowFieldValues = tableData.get(tableRowId);

            // rowOffset counts child rows inserted so far, so each original row shifts down by
            // that many ids.
            int rowId = iRow + rowOffset;
            Row row = new Row(rowId);

            FieldData modelFieldData = null;
            for(FormField tableField : tableFields)
            {
                FieldData fd = rowFieldValues.get(tableField.id);
                FieldData newRowFieldData;

                // A new FieldData is built so setting its rowId below does not change the entry
                // held by the current table data; cells with no data get the field's default.
                if(fd != null)
                    newRowFieldData = new FieldData(fd);
                else
                    newRowFieldData = tableField.getDefaultData();

                newRowFieldData.rowId = rowId;
                addTableFieldData(newTableData, rowId, newRowFieldData);

                if(newRowFieldData.id == modelFieldId)
                    modelFieldData = newRowFieldData;
            }

            newTableRows.add(row);

            if(modelFieldData != null && modelFieldData.catalogItems != null && !modelFieldData.catalogItems.isEmpty())
            {
                /* TODO: на данный момент единственно доступное поле для мультивыбора - модель из таблицы
                 *  Поэтому заложено поведение, что если модель выбрана с несколькими пунктами каталога, то считаем,что изменение для всех из них применяется к одной модели,
                 *  соответственно дочерние зависимые пункты добавляем только от 1 элемента.
                 * */
                CatalogItem catalogItem = modelFieldData.catalogItems.get(0);
                // Child items are gathered auto-added first, then demanded, which fixes the order
                // of the inserted rows.
                List<CatalogItem> dependencyItems = new ArrayList<>();

                //ищем подходящие элементы и добавляем их зависимые
                Set<CatalogItem> autoAddItems = dependencyItemsToAutoAdd.get(catalogItem.id);
                if(autoAddItems != null)
                    for(CatalogItem ci : autoAddItems)
                    {
                        // The catalog item objects from the dependency maps are updated in place
                        // with their parent and state before being used as row values.
                        ci.__dependencyParent = SetsKt.setOf(catalogItem);
                        ci.__dependencyState = DependencyChildState.AutoAdded;
                        dependencyItems.add(ci);
                    }

                Set<CatalogItem> demandItems = dependencyItemsToDemands.get(catalogItem.id);
                if(demandItems != null)
                    for(CatalogItem ci : demandItems)
                    {
                        ci.__dependencyParent = SetsKt.setOf(catalogItem);
                        ci.__dependencyState = DependencyChildState.Demanded;
                        dependencyItems.add(ci);
                    }

                // Captured before the loop so every child of this row points to its new id, while
                // rowId keeps advancing for each child.
                int parentRowId = rowId;
                for(CatalogItem ci : dependencyItems)
                {
                    rowOffset++;
                    rowId = iRow + rowOffset;
                    Row rowCreation = new Row(rowId);
                    for(FormField tableField : tableFields)
                    {
                        FieldData newRowFieldData;

                        if(tableField.id == modelFieldId)
                            newRowFieldData = FieldData.createCatalogFieldData(modelFieldId, CollectionsKt.arrayListOf(ci));
                        else
                            newRowFieldData = tableField.getDefaultData();

                        newRowFieldData.rowId = rowId;

                        addTableFieldData(newTableData, rowId, newRowFieldData);
                    }

                    rowCreation._dependencyParentRowId = parentRowId;
                    newTableRows.add(rowCreation);
                }
            }
        }

        _L.d(TAG, "addDependenciesForTable, adding dependencies finished. new size - %d", newTableRows.size());
        // Replaces both the row list and all cell data of the table in the merged calculator.
        applyNewTableData(tableId, newTableRows, newTableData);

        return true;
    }

    /**
     * Acts on one row: existing dependents of the row are removed first, the row's model value is
     * read from the merged calculator, and for its first catalog item each auto-added or demanded
     * item gets a new row appended with the row as parent, filled from rowFields with the model
     * cell replaced. Returns true once the model field is found in rowFields, even if no dependent
     * items matched.
     */
    Boolean addDependenciesForTableRow(int tableId, int rowIndex, FormData rowFields)
    {
        Boolean answer = false;

        // rowIndex is used as a row id here; the row itself is kept, only its dependents are
        // removed.
        removeDependenciesFromTableRow(tableId, rowIndex, false);

        if(!getUpdatedDataCalculator().isDependencyActive())
            return answer;

        int modelFieldId = getUpdatedDataCalculator().getItemFieldId();
        FieldData catalogFieldData = getUpdatedDataCalculator().getFieldData(modelFieldId, rowIndex);

        if(catalogFieldData == null || catalogFieldData.catalogItems == null)
            return answer;

        if(catalogFieldData.catalogItems.isEmpty())
            return answer;

        LinkedHashMap<Integer, Set<CatalogItem>> dependencyItemsToAutoAdd = getUpdatedDataCalculator().itemsThatAutoAdd();
        LinkedHashMap<Integer, Set<CatalogItem>> dependencyItemsToDemands = getUpdatedDataCalculator().itemsThatDemands();
        if(dependencyItemsToAutoAdd.size() == 0 && dependencyItemsToDemands.size() == 0)
            return answer;

        // The size acts as a not-found marker: with three entries and the model field at index 1
        // the index becomes 1, and without it the value stays 3 and the call returns false.
        int catrgoryId = rowFields.fd_fields.size();
        for(int i = 0; i < rowFields.fd_fields.size(); i++)
        {
            FieldData fieldData = rowFields.fd_fields.get(i);
            if(fieldData.id == modelFieldId)
            {
                catrgoryId = i;
                break;
            }
        }

        if(catrgoryId == rowFields.fd_fields.size())
            return false;

        CatalogItem catalogItem = catalogFieldData.catalogItems.get(0);

        Set<CatalogItem> autoAddItems = dependencyItemsToAutoAdd.get(catalogItem.id);
        if(autoAddItems != null)
            for(CatalogItem ci : autoAddItems)
            {
                ci.__dependencyParent = SetsKt.setOf(catalogItem);
                ci.__dependencyState = DependencyChildState.AutoAdded;
                // Adds the row to both the diff and the merged calculator, with rowIndex as its
                // dependency parent.
                int rowId = appendNewRowToTable(tableId, rowIndex);
                FormData tableRowFields = new FormData(rowFields, true);
                tableRowFields.fd_fields.get(catrgoryId).catalogItems = CollectionsKt.arrayListOf(ci);
                // Moves the copied cells into the new row, pushing them into the merged calculator
                // and merging them into the diff.
                applyTableRowData(rowId, tableRowFields);
            }

        Set<CatalogItem> demandItems = dependencyItemsToDemands.get(catalogItem.id);
        if(demandItems != null)
            for(CatalogItem ci : demandItems)
            {
                ci.__dependencyParent = SetsKt.setOf(catalogItem);
                ci.__dependencyState = DependencyChildState.Demanded;
                int rowId = appendNewRowToTable(tableId, rowIndex);
                FormData tableRowFields = new FormData(rowFields, true);
                tableRowFields.fd_fields.get(catrgoryId).catalogItems = CollectionsKt.arrayListOf(ci);
                applyTableRowData(rowId, tableRowFields);
            }

        answer = true;

        return answer;
    }

    /**
     * Gives each subfield an empty row map so later puts for it are accepted.
     */
    private void fillTableFieldData(LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> tableData, List<FormField> tableFields)
    {
        for(FormField fd : tableFields)
        {
            tableData.put(fd.id, new LinkedHashMap<>());
        }
    }

    /**
     * Data for a field id that fillTableFieldData did not register is silently skipped.
     */
    private void addTableFieldData(LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> tableData, int rowIndex, FieldData fieldData)
    {
        if(tableData.get(fieldData.id) != null)
            tableData.get(fieldData.id).put(rowIndex, fieldData);
    }

    private void applyNewTableData(int tableId, List<Row> rows, LinkedHashMap<Integer, LinkedHashMap<Integer, FieldData>> tableData)
    {
        getUpdatedDataCalculator().updateTableData(tableId, rows, tableData);
    }

    /**
     * Prefers the diff entry for the field and row, falling back to the original calculator rather
     * than the merged one when the diff has none. A diff entry of inner type 6 is not returned
     * itself: a new instance is built by filesFieldDataInstance from the original table-level data
     * of the field and given the diff entry's attachment list.
     */
    FieldData getCurrentFieldData(int fieldId, Integer rowId)
    {
        FieldData currentValue = FormDataCalculator.getDataForFieldId(fieldId, rowId, mNewFormData);
        if(currentValue == null)
        {
            _L.d(TAG, "getCurrentFieldData, updated FieldData is null (the new value equals the original value), applying the original fieldData");
            currentValue = mOriginalDataCalculator.getFieldData(fieldId, rowId);
        }
        else if(currentValue._innerType == 6)
        {
            ArrayList<Attach> currentAttaches = currentValue._attaches;
            currentValue = FormFieldHelper.filesFieldDataInstance(22, fieldId, null, mOriginalDataCalculator.getNonTableFieldData(fieldId));
            currentValue._attaches = currentAttaches;
        }
        else
            _L.d(TAG, "getCurrentFieldData, applying the updated fieldData");

        return currentValue;
    }

    /**
     * Built on first use from a new FormData made from the original task data, or an empty one,
     * merged with the diff using the form's templates. Because the result is cached, diff changes
     * reach it only through the explicit update calls in this class or by resetting the field to
     * null.
     */
    FormDataCalculator getUpdatedDataCalculator()
    {
        if(mUpdatedDataCalculator == null)
        {
            FormData originalFormData = mOriginalDataCalculator.getTaskFormData();

            if(originalFormData == null)
                originalFormData = new FormData();
            else
                originalFormData = new FormData(originalFormData);

            FormData localChanges = mNewFormData;
            mUpdatedDataCalculator = formDataCalculatorFactory.create(mOriginalDataCalculator.getTaskId(),
                                                                      DataMergeHelper.getMergedFormData(originalFormData, localChanges, mOriginalDataCalculator.getFormFieldCalculator().getForm()),
                                                                      mOriginalDataCalculator.getFormFieldCalculator(), mOriginalDataCalculator.rootFormDataCalculator);
        }

        return mUpdatedDataCalculator;
    }

    FormDataCalculator getOriginalDataCalculator()
    {
        return mOriginalDataCalculator;
    }

    /**
     * Nothing is written when the diff has no field list.
     */
    void saveState(Bundle stateBundle, CacheController cacheController)
    {
        packFormData(stateBundle, mNewFormData, cacheController);
    }

    /**
     * A missing key or a read error leaves the current diff in place; only successfully read data
     * replaces it.
     */
    void restoreState(Bundle savedInstanceState, AccountKey accountKey, CacheController cacheController)
    {
        FormData savedData = unpackFormData(savedInstanceState, accountKey, cacheController);
        if(savedData != null)
            mNewFormData = savedData;
    }

    /**
     * Returns silently on a null bundle or a diff without a field list; an empty list is still
     * written as JSON.
     */
    static void packFormData(Bundle bundle, FormData formData, CacheController cacheController)
    {
        if(bundle == null)
            return;

        if(formData == null || formData.fd_fields == null)
            return;

        String savedData = formData.getJsonString(cacheController);
        bundle.putString(FORM_DATA_DIFF_STATE_VALUE, savedData);
    }

    /**
     * Returns null for a null bundle, a missing key, or JSON that fails with IOException, logging
     * the last two cases.
     */
    static FormData unpackFormData(Bundle bundle, AccountKey accountKey, CacheController cacheController)
    {
        if(bundle == null)
            return null;

        try
        {
            String formDataJson = bundle.getString(FORM_DATA_DIFF_STATE_VALUE);
            if(formDataJson != null)
            {
                FormData formData = new FormData();
                formData.readJson(formDataJson, accountKey, cacheController);
                return formData;
            }
            else
            {
                _L.w(TAG, "restoreState, saved data string is null");
                return null;
            }
        }
        catch(IOException e)
        {
            _L.e(TAG, e, "restoreState, unable to restore FormData state. Message: %s", e.getMessage());
            return null;
        }
    }

    /**
     * Edits a field outside any table row.
     */
    boolean applyFieldDataChange(Object data, int fieldId)
    {
        return applyFieldDataChange(data, fieldId, null);
    }

    /**
     * Compares the new value with the original first: a match reverts the field by dropping its
     * diff entry and pushing the original back into the merged calculator. A different value
     * creates or updates the diff entry and pushes it. Returns false when the template is unknown,
     * when a type 10 field meets SLA policies, or when nothing changed. Example: original "a";
     * setting "b" adds an entry (true), "b" again changes nothing (false), "a" removes the entry
     * (true).
     */
    boolean applyFieldDataChange(Object data, int fieldId, Integer rowId)
    {
        FormField editedField = mOriginalDataCalculator.getFormFieldCalculator().getFieldTemplate(fieldId);

        if(editedField == null)
        {
            _L.e(TAG, "applyFieldDataChange, change can't be applied."
                        + " Template with id %s doesn't belong to form %s", fieldId, mOriginalDataCalculator.getFormFieldCalculator().getFormId());
            return false;
        }
        else if(editedField.typeId == 10 && getOriginalDataCalculator().getFormFieldCalculator().hasSlaPolicies())
            return false;

        boolean modificationDone = true;

        // Знак "+" из телефонного номера не сохраняется
        if(editedField.typeId == 20)
            data = data == null ? null : data.toString().replaceAll("\\+", "");

        FieldData originalData = mOriginalDataCalculator.getFieldData(editedField.id, rowId);
        FieldData thisFieldDiffedData = FormDataCalculator.getDataForFieldId(editedField.id, rowId, mNewFormData);

        if(FormFieldHelper.dataEqualsCurrent(editedField.typeId, data, originalData))
        {
            if(thisFieldDiffedData != null)
            {
                mNewFormData.fd_fields.remove(thisFieldDiffedData);
                // The flag reports whether the diff list still holds the original data object
                // after the entry was removed.
                getUpdatedDataCalculator().updateFieldData(editedField.id, rowId, originalData, mNewFormData.fd_fields.contains(originalData));
            }
            else
                modificationDone = false;
        }
        else
        {
            if(thisFieldDiffedData == null)
            {
                thisFieldDiffedData = FormFieldHelper.fieldDataInstance(editedField.typeId, editedField.id, rowId, data);
                mNewFormData.fd_fields.add(thisFieldDiffedData);
            }
            else if(FormFieldHelper.dataEqualsCurrent(editedField.typeId, data, thisFieldDiffedData))
                modificationDone = false;
            else
                FormFieldHelper.setData(thisFieldDiffedData, data);

            if(modificationDone)
            {
                // The flag reports whether the changed entry is in the diff list when the merged
                // calculator is updated.
                boolean updatingUpdated = mNewFormData.fd_fields.contains(thisFieldDiffedData);
                getUpdatedDataCalculator().updateFieldData(editedField.id, rowId, thisFieldDiffedData, updatingUpdated);
            }
        }

        return modificationDone;
    }

    /**
     * Removes the row whose id equals rowIndex from the table's row list in the diff, seeding that
     * list from the original data on the table's first change, then clears every cell of that row
     * from both the merged calculator and the diff. Returns false only when no table entry exists
     * in the diff and the original has no data or no rows.
     */
    boolean removeDataForTableRow(int tableId, int rowIndex)
    {
        //Берем текущие данные таблицы
        FieldData tableData = FormDataCalculator.getDataForFieldId(tableId, null, getLocalChanges());

        boolean tableExistsInLocalChanges = tableData != null;

        if(!tableExistsInLocalChanges)
            //Если в локальных данных таблицы нет, значит удаление строки будет первым изменением данной таблицы, значит берем оригинальные данные
            //и добавляем в локальные изменения
            tableData = mOriginalDataCalculator.getNonTableFieldData(tableId);

        if(!tableExistsInLocalChanges && (tableData == null || tableData.rows == null))
        {
            _L.w(TAG, "finishEditTableRowWithRemove, error while removing table row. Original table data to remove row from can't be null, and rows list can'talso be null."
                             + " Table fieldData is null: %s, rows list is null: true", tableData == null);
            return false;
        }
        else if(!tableExistsInLocalChanges)
        {
            // Copying the row list means the removal below leaves the original calculator's list
            // untouched.
            tableData = new FieldData(tableData.id, new ArrayList<>(tableData.rows));
            getLocalChanges().fd_fields.add(tableData);
        }

        {
            // Only the first row with a matching id is removed; if none matches, the row list
            // stays as it is and the cell cleanup still runs.
            Row editedRow;
            {
                Row currentRow = null;
                for(Row row : tableData.rows)
                {
                    if(row.id == rowIndex)
                    {
                        currentRow = row;
                        break;
                    }
                }
                editedRow = currentRow;
            }

            if(editedRow != null)
                //Удаляем саму "строку" таблицы
                tableData.rows.remove(editedRow);
        }

        // The last flag is true only when the table entry was added to the diff during this call.
        getUpdatedDataCalculator().updateFieldData(tableId, null, tableData, !tableExistsInLocalChanges);

        //Зануляем данные всех полей в отредактированной строке таблицы
        for(FormField tableField : getUpdatedDataCalculator().getFormFieldCalculator().findSubFields(tableId))
        {
            getUpdatedDataCalculator().removeFieldData(tableField.id, rowIndex);
            FieldData cellDiff = FormDataCalculator.getDataForFieldId(tableField.id, rowIndex, getLocalChanges());
            if(cellDiff != null)
                getLocalChanges().fd_fields.remove(cellDiff);
        }

        return true;
    }

    /**
     * Each entry's rowId is overwritten before it is pushed, so both the merged calculator and the
     * merged diff store it under the new row; the entries of the passed FormData are modified in
     * place. The diff object is then replaced by the merge of the old diff and the passed data.
     */
    void applyTableRowData(int rowIndex, FormData formData)
    {
        Utils.Collections.forEach(formData.fd_fields, fieldData -> {
            fieldData.rowId = rowIndex;
            getUpdatedDataCalculator().updateFieldData(fieldData.id, fieldData.rowId, fieldData, true);
        });
        mNewFormData = DataMergeHelper.getMergedFormData(getLocalChanges(), formData, mOriginalDataCalculator.getFormFieldCalculator().getForm());
    }

    /**
     * Ids present both in the diff and among the given fields; row ids are ignored, so several
     * cells of one table subfield yield a single id.
     */
    private Set<Integer> getIntersectionIds(Collection<FormField> toCompare)
    {
        Set<Integer> thisIds = new HashSet<>(mNewFormData.fd_fields.size());
        Set<Integer> otherIds = new HashSet<>(toCompare.size());

        for(FieldData fieldData : mNewFormData.fd_fields)
            thisIds.add(fieldData.id);

        for(FormField formField : toCompare)
            otherIds.add(formField.id);

        Set<Integer> result = new HashSet<>(thisIds);
        result.retainAll(otherIds);
        return result;
    }

    /**
     * Swaps the baseline and drops the cached merged calculator so it is rebuilt against the new
     * baseline on next use. With clearNonBelongingDiff set, diff entries whose field is missing
     * from the new form or marked deleted are dropped, keeping the order of the rest.
     */
    public void updateOriginalDataCalculator(FormDataCalculator updatedCalculator, boolean clearNonBelongingDiff)
    {
        mOriginalDataCalculator = updatedCalculator;
        mUpdatedDataCalculator = null;
        if(clearNonBelongingDiff && mNewFormData.fd_fields != null)
        {
            ArrayList<FieldData> formFields = mNewFormData.fd_fields;
            ArrayList<FieldData> validatedNewFormFields = new ArrayList<>();
            for(FieldData fd : formFields)
            {
                FormField formField = updatedCalculator.getFormFieldCalculator().getFieldById(fd.id);
                if(formField != null && !formField.deleted)
                    validatedNewFormFields.add(fd);
            }
            mNewFormData.fd_fields = validatedNewFormFields;
        }
    }

    /**
     * The list is emptied in place, so anyone holding it through getLocalChanges sees it empty;
     * the merged calculator is dropped so it is rebuilt from the original data alone.
     */
    public void clearLocalData()
    {
        if(mNewFormData.fd_fields != null)
            mNewFormData.fd_fields.clear();
        mUpdatedDataCalculator = null;
    }

    private void logCurrentState()
    {
    }

}
