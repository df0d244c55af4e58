/*
 * Merges a partial FormData of changes into a cached FormData, using the form's field definitions
 * to tell table columns apart from plain fields. getMergedFormData handles the trivial cases
 * first. prepareFields then splits each side into plain fields keyed by id, table cells keyed by
 * column id and then row id, and the row-id list of each table. Plain fields are overwritten by
 * id, and each table column is reconciled against the row lists of its parent table. The non-null
 * results are flattened back into fd_fields. The target is changed in place and returned, except
 * when it is null.
 */
package net.pellania.androidclient.helpers;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.Attach;
import net.pellania.androidclient.data.AttachmentEx;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Row;
import net.pellania.common.Utils;

public final class DataMergeHelper {

    private static final String TAG = "DataMergeHelper";

    /**
     * Checks whether the formData contains any changes
     */
    public static boolean formDataHasChanges(FormData formData) {
        // A FormData with a null or empty field list counts as unchanged, so getMergedFormData
        // then returns the target untouched.
        return formData != null && !Utils.Collections.isEmpty(formData.fd_fields);

    }

    /**
     * Merges FormData changes into formData.
     * If formData to update is null, a copy of FormData changes will be returned.
     * If formData to update has null or empty fields, the fields of formData changes are put into it.
     * If both formData to update and formData changes contains an instance of any
     * property, then all the inner values from formData changes will replace the values in formData.
     * If form is null, then formData to update will be returned without merging.
     * If form.fields are null, then formData to update will be returned without merging.
     * @return Merged FormData
     */
    public static FormData getMergedFormData(FormData formDataToUpdate, FormData formDataChanges, Form form) {
        if (!formDataHasChanges(formDataChanges)) {
            return formDataToUpdate;
        }
        if (formDataToUpdate == null) {
            return new FormData(formDataChanges);
        }
        if (formDataToUpdate.fd_fields == null) {
            // The list is copied so the target does not share the changes' list object, though the
            // FieldData elements inside are the same instances.
            formDataToUpdate.fd_fields = new ArrayList<>(formDataChanges.fd_fields);
            return formDataToUpdate;
        }

        if (formDataToUpdate.fd_fields.size() == 0) {
            // An empty target needs no reconciliation, so the changes are appended to the existing
            // list in their own order.
            formDataToUpdate.fd_fields.addAll(formDataChanges.fd_fields);
            return formDataToUpdate;
        }

        if (form == null) {
            _L.w(TAG, "getMergedFormData, form with id %s is missing from cache!", formDataToUpdate.id);
            //If form is null, then formData to update will be returned without merging.
            return formDataToUpdate;
        }

        LinkedHashMap<Integer, FormField> formFields = form.fields;
        if (formFields == null) {
            _L.w(TAG, "getMergedFormData, form with id %s in cache doesn't have form fields!", formDataToUpdate.id);
            //If form.fields are null, then formData to update will be returned without merging.
            return formDataToUpdate;
        }

        // Each side gets three SparseArrays: plain fields by id, table cells by column id then row
        // id, and row-id lists by table field id. SparseArray iteration visits keys in ascending
        // order, so the rebuilt fd_fields is sorted by id rather than kept in its original order.
        SparseArray<FieldData> nonTableFieldDataToUpdate = new SparseArray<>();
        SparseArray<FieldData> nonTableFieldDataChanges = new SparseArray<>();

        SparseArray<SparseArray<FieldData>> tableFieldDataToUpdate = new SparseArray<>();
        SparseArray<SparseArray<FieldData>> tableFieldDataChanges = new SparseArray<>();

        SparseArray<ArrayList<Integer>> tableRowIdsToUpdate = new SparseArray<>();
        SparseArray<ArrayList<Integer>> tableRowIdsChanges = new SparseArray<>();


        // Both sides must be bucketed before any merging, because table merging compares the row
        // lists collected from each side.
        prepareFields(formDataToUpdate.fd_fields, nonTableFieldDataToUpdate, tableFieldDataToUpdate, tableRowIdsToUpdate);
        prepareFields(formDataChanges.fd_fields, nonTableFieldDataChanges, tableFieldDataChanges, tableRowIdsChanges);

        // Plain fields, including table fields with their rows, are overwritten first. Table cells
        // are then reconciled column by column.
        mergeNonTableFields(nonTableFieldDataToUpdate, nonTableFieldDataChanges);
        mergeTableFields(form.id, tableFieldDataToUpdate, tableFieldDataChanges, formFields, tableRowIdsToUpdate, tableRowIdsChanges);

        final ArrayList<FieldData> mergedFieldData = new ArrayList<>(nonTableFieldDataToUpdate.size());
        for (int i = 0; i < nonTableFieldDataToUpdate.size(); i++) {
            FieldData fieldData = nonTableFieldDataToUpdate.valueAt(i);
            if (fieldData != null) {
                mergedFieldData.add(fieldData);
            }
        }

        // Table cells come after all plain fields, grouped by column id and then by row id, both
        // ascending.
        for (int i = 0; i < tableFieldDataToUpdate.size(); i++) {
            SparseArray<FieldData> tablePart = tableFieldDataToUpdate.valueAt(i);
            for (int j = 0; j < tablePart.size(); j++) {
                FieldData fieldData = tablePart.valueAt(j);
                // Null cells come from added rows for which the changes carried no cell, and they
                // are dropped here.
                if (fieldData != null) {
                    mergedFieldData.add(fieldData);
                }
            }
        }

        formDataToUpdate.fd_fields = mergedFieldData;

        return formDataToUpdate;
    }

    private static void prepareFields(List<FieldData> sourceFieldData,
                                      SparseArray<FieldData> nonTableFieldData,
                                      SparseArray<SparseArray<FieldData>> tableFieldData,
                                      SparseArray<ArrayList<Integer>> tableRowIds) {
        for (FieldData fieldData : sourceFieldData) {
            if (fieldData == null) {
                continue;
            }
            if (fieldData.rowId == null) {
                // Not a table cell; if it is a table, remember the ids of its rows
                if (fieldData.rows != null) {
                    // A table field with rows [1, 2, 5] stores [1, 2, 5] under its own id. These
                    // lists later decide which rows were deleted or added.
                    ArrayList<Integer> rowIds = new ArrayList<>(fieldData.rows.size());
                    for (Row row : fieldData.rows) {
                        rowIds.add(row.id);
                    }

                    tableRowIds.put(fieldData.id, rowIds);
                }

                // The table field itself also lands in the plain bucket, so its row list is
                // replaced as a whole by mergeNonTableFields. A later entry with the same id
                // overwrites an earlier one.
                nonTableFieldData.put(fieldData.id, fieldData);
            } else {
                // Cells are grouped by their field id, which is the column id, and then by row id.
                // A repeated (column, row) pair keeps the last entry.
                SparseArray<FieldData> tablePart = tableFieldData.get(fieldData.id);
                if (tablePart == null) {
                    tablePart = new SparseArray<>();
                    tablePart.put(fieldData.rowId, fieldData);
                    tableFieldData.put(fieldData.id, tablePart);
                } else {
                    tablePart.put(fieldData.rowId, fieldData);
                }
            }
        }
    }

    private static void mergeNonTableFields(SparseArray<FieldData> fieldDataToUpdate, SparseArray<FieldData> fieldDataChanges) {
        // When the changes hold no plain fields, the method returns and leaves the target bucket
        // unchanged.
        if (fieldDataToUpdate == null || fieldDataChanges == null || fieldDataChanges.size() == 0) {
            return;
        }
        mergeFields(fieldDataToUpdate, fieldDataChanges);
    }

    private static void mergeFieldsInATableColumn(SparseArray<FieldData> fieldDataToUpdate, SparseArray<FieldData> fieldDataChanges,
                                        ArrayList<Integer> tableRowIdsToUpdate, ArrayList<Integer> tableRowIdsChanges) {
        // Check for deleted rows from a table
        if (tableRowIdsToUpdate != null && tableRowIdsChanges != null) {
            // Target rows [1, 2, 3] and changed rows [2, 3, 4] give deleted [1], whose cell in
            // this column is removed. Rows are treated as deleted only when both sides list the
            // table's rows.
            ArrayList<Integer> deletedRows = new ArrayList<>(tableRowIdsToUpdate);
            deletedRows.removeAll(tableRowIdsChanges);
            for (Integer rowId : deletedRows) {
                fieldDataToUpdate.remove(rowId);
            }
        }

        // check for added rows to a table
        if (tableRowIdsChanges != null && fieldDataChanges != null) {
            // Added rows are those found only in the changes, here [4]. If the target has no row
            // list, every changed row counts as added.
            ArrayList<Integer> addedRows = new ArrayList<>(tableRowIdsChanges);
            if (tableRowIdsToUpdate != null) {
                addedRows.removeAll(tableRowIdsToUpdate);
            }
            for (Integer rowId : addedRows) {
                // The cell is moved over and removed from the changes so mergeFields does not copy
                // it a second time. If the changes have no cell for that row, null is stored.
                fieldDataToUpdate.put(rowId, fieldDataChanges.get(rowId));
                fieldDataChanges.remove(rowId);
            }
        }

        // Rows present on both sides are then overwritten cell by cell with the changed values.
        mergeFields(fieldDataToUpdate, fieldDataChanges);
    }

    private static void mergeFields(SparseArray<FieldData> fieldDataToUpdate, SparseArray<FieldData> fieldDataChanges) {
        if (fieldDataChanges == null) {
            return;
        }
        for (int i = 0; i < fieldDataChanges.size(); i++) {
            // Keys come from the changes only, so entries that exist only in the target are kept
            // as they are.
            int fieldDataKey = fieldDataChanges.keyAt(i);
            FieldData fieldDataChanged = fieldDataChanges.get(fieldDataKey);
            if (fieldDataChanged == null) {
                continue;
            }

            // When both sides are attachment fields, the new attachments are added to a copy of
            // the cached field; without new attachments the cached field is left as it is.
            FieldData fieldDataCached = fieldDataToUpdate.get(fieldDataKey);
            if (fieldDataCached != null && fieldDataCached._innerType == 6 && fieldDataChanged._innerType == 6) {
                ArrayList<AttachmentEx> attaches = null;
                if (fieldDataChanged.att != null) {
                    // The list is copied while its monitor is held, so code that also locks on it
                    // cannot modify it mid-copy. An empty list counts as having no new
                    // attachments.
                    synchronized (fieldDataChanged.att) {
                        if (!fieldDataChanged.att.isEmpty()) {
                            attaches = new ArrayList<>(fieldDataChanged.att);
                        }
                    }
                }
                final ArrayList<Attach> uiAdded = fieldDataChanged._attaches;
                if (attaches == null && (uiAdded == null || uiAdded.isEmpty())) {
                    continue;
                }
                // The clone starts from the cached field, so the cached values win over the
                // changed ones for everything except att and _attaches.
                final FieldData clone = new FieldData(fieldDataCached);
                // New att entries are appended after the cached ones. In this branch _attaches is
                // taken from the changes even when it is null or empty.
                if (attaches != null) {
                    if (clone.att == null) {
                        clone.att = new ArrayList<>(attaches);
                    } else {
                        clone.att.addAll(attaches);
                    }
                    clone._attaches = uiAdded;
                } else if (!uiAdded.isEmpty()) {
                    clone._attaches = uiAdded;
                }
                fieldDataChanged = clone;
            }
            // Any other field, or a change with _innerType 6 that has no cached counterpart of the
            // same type, replaces the target entry outright.
            fieldDataToUpdate.put(fieldDataKey, fieldDataChanged);
        }
    }

    private static void mergeTableFields(long formId, SparseArray<SparseArray<FieldData>> tableFieldDataToUpdate, SparseArray<SparseArray<FieldData>> tableFieldDataChanges,
                                         LinkedHashMap<Integer, FormField> formFields,
                                         SparseArray<ArrayList<Integer>> tableRowIdsToUpdate, SparseArray<ArrayList<Integer>> tableRowIdsChanges) {
        // The union of column ids from both sides is used, so columns that exist only in the
        // changes are visited too.
        HashSet<Integer> tableColumnIds = new HashSet<>();

        addColumnIds(tableColumnIds, tableFieldDataToUpdate);
        addColumnIds(tableColumnIds, tableFieldDataChanges);

        // Merge every table column found in either tableFieldDataToUpdate or tableFieldDataChanges
        for (Integer columnId : tableColumnIds) {
            SparseArray<FieldData> columnDataToUpdate = tableFieldDataToUpdate.get(columnId);
            // A change-only column gets an empty map in the target so added rows have a place to
            // go. The map is created before the form checks, so a skipped column leaves at most an
            // empty entry.
            if (columnDataToUpdate == null) {
                columnDataToUpdate = new SparseArray<>();
                tableFieldDataToUpdate.put(columnId, columnDataToUpdate);
            }


            FormField formField = formFields.get(columnId);

            // Columns that are unknown to the form, or that have no parent table, are skipped. The
            // target's cells for them stay, and the changes' cells for them are dropped.
            if (formField == null) {
                _L.w(TAG,"mergeTableFields, formId: %s, column with id = %s has been removed from the table", formId, columnId);
                continue;
            }

            if (formField.parentId == null) {
                _L.w(TAG, "mergeTableFields, parentId is null formId: %s, fieldId: %s", formId, formField.id);
                continue;
            }

            // Row lists are keyed by the table's own field id, so the column's parentId is used to
            // find them. Either list is null if that side lacked the table field.
            ArrayList<Integer> tableRowIdsToUpd = tableRowIdsToUpdate.get(formField.parentId);
            ArrayList<Integer> tableRowIdsChg = tableRowIdsChanges.get(formField.parentId);

            mergeFieldsInATableColumn(columnDataToUpdate, tableFieldDataChanges.get(columnId), tableRowIdsToUpd, tableRowIdsChg);
        }
    }

    /**
     * Collects each outer key, which is a column id, from the given table map.
     */
    private static void addColumnIds(Set<Integer> columnIds, SparseArray<SparseArray<FieldData>> keysSource) {
        for (int i = 0; i < keysSource.size(); i++) {
            int key = keysSource.keyAt(i);
            columnIds.add(key);
        }
    }
}
