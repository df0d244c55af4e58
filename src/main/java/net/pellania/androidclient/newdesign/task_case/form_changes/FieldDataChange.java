/*
 * Builds the ordered list of field changes that one note made to a task's form, for display.
 * getFormChanges takes new values from the chosen note, then walks that note and every note before
 * it in the list to fill in each change's previous value and to record the latest row list of each
 * table field. sortFormChanges orders the changes by the form's field order and, inside runs of
 * table-row fields, by row id. putTableRowHeaders then inserts a header entry before each table
 * row, so the sort must run before the header pass.
 */
package net.pellania.androidclient.newdesign.task_case.form_changes;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.Form;
import net.pellania.androidclient.data.FormData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.data.Row;
import net.pellania.androidclient.helpers.FormFieldCalculator;
import net.pellania.androidclient.helpers.INote;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.Utils;

public class FieldDataChange {
    private static final String TAG = "FieldDataChange";

    /**
     * Set only by create; row-header entries leave it null.
     */
    @Nullable public FieldData fieldData;
    /**
     * Value of the same field and row from the last earlier note in the list that carries it;
     * stays null when no earlier note has it, and always for type 22 fields.
     */
    @Nullable public FieldData oldFieldData;

    /**
     * Field definition; set by create, null on row headers.
     */
    @Nullable public FormField formField;

    /**
     * 1-based position of the row in its table's row list; set only by createRowHeader, so field
     * entries keep 0.
     */
    public int rowNum;
    /**
     * Form field id of the table the header belongs to, which is the parentId of that row's
     * fields.
     */
    public int tableId;

    private FieldDataChange() {

    }


    /**
     * Headers are told apart only by rowNum, which create never sets.
     */
    public boolean isTableRowHeader() {
        return rowNum > 0;
    }

    @NonNull
    private static FieldDataChange create(FormField formField, FieldData fieldData) {
        FieldDataChange fieldDataChange = new FieldDataChange();
        fieldDataChange.formField = formField;
        fieldDataChange.fieldData = fieldData;
        return fieldDataChange;
    }

    @NonNull
    private static FieldDataChange createRowHeader(int rowNum, int tableId) {
        FieldDataChange fieldDataChange = new FieldDataChange();
        fieldDataChange.rowNum = rowNum;
        fieldDataChange.tableId = tableId;
        return fieldDataChange;
    }

    /**
     * Returns an empty list when the note is not among comments, has no form changes or no fields,
     * or its form is not cached. Old values are looked up only in notes that precede noteId in the
     * comments list, so the list's order decides which value counts as previous.
     */
    @NonNull
    public static List<FieldDataChange> getFormChanges(CacheController cc, long noteId, List<? extends INote> comments) {

        List<? extends INote> processingComments = null;
        FormData formData = null;

        for (int i = 0; i < comments.size(); i++) {
            INote comment = comments.get(i);
            if (comment.getNoteId() == noteId) {
                // Keeps the notes up to and including the selected one; notes after it never
                // affect the result.
                processingComments = comments.subList(0, i + 1);
                formData = comment.getFormChanges();
                break;
            }
        }

        if (processingComments == null || formData == null || Utils.Collections.isEmpty(formData.fd_fields))
            return Collections.emptyList();

        Form form = cc.getForm(formData.id, false);

        if (form == null) {
            _L.w(TAG, "Form is null, formId: %d", formData.id);
            return Collections.emptyList();
        }

        List<FieldDataChange> fieldDataChanges = new ArrayList<>();

        // These maps let the second pass find a change by field id, or by field id and row id for
        // table-row fields, without scanning the list.
        SparseArray<FieldDataChange> fieldChanges = new SparseArray<>();
        SparseArray<SparseArray<FieldDataChange>> rowFieldsChanges = new SparseArray<>();

        // Table field id to its row list; a later note overwrites an earlier one, so the selected
        // note's rows win when it carries that table.
        SparseArray<List<Row>> tableRowsFieldChanges = new SparseArray<>();

        for (FieldData fieldData : formData.fd_fields) {
            // formField may be null here; such entries are skipped, since the sort and header
            // passes below read formField.parentId without a null check.
            FormField formField = form.getFormFieldById(fieldData.id, true);

            if (formField == null)
                continue;

            FieldDataChange fieldDataChange = FieldDataChange.create(formField, fieldData);

            if (fieldData.rowId == null) {
                fieldChanges.append(fieldData.id, fieldDataChange);
            } else {
                // Fetches the inner map, or a new empty one for the first row of this field, and
                // stores it back so a new map is kept.
                SparseArray<FieldDataChange> rowFields = rowFieldsChanges.get(fieldData.id, new SparseArray<>());
                rowFields.put(fieldData.rowId, fieldDataChange);
                rowFieldsChanges.put(fieldData.id, rowFields);
            }

            fieldDataChanges.add(fieldDataChange);
        }

        // Runs in list order, so when several earlier notes hold the same field the last one
        // assigned to oldFieldData wins.
        for (int i = 0; i < processingComments.size(); i++) {
            INote comment = processingComments.get(i);
            if (comment.getFormChanges() != null) {
                for (FieldData fieldData : comment.getFormChanges().fd_fields) {
                    FormField formField = form.getFormFieldById(fieldData.id, true);

                    if (formField == null)
                        continue;

                    // Table rows are recorded for every note including the selected one, because
                    // this happens before the last-note skip; type 22 entries leave the loop here
                    // and never get an old value.
                    switch (formField.typeId) {
                        case 8:
                            if (formField.isATable) {
                                tableRowsFieldChanges.put(fieldData.id, fieldData.rows);
                            }
                            break;
                        case 22:
                            continue;
                    }

                    // The selected note supplies new values, not old ones, so its entries stop
                    // after the table-row recording.
                    if (i == processingComments.size() - 1)
                        continue;

                    if (fieldData.rowId == null) {
                        FieldDataChange change = fieldChanges.get(fieldData.id);
                        if (change == null)
                            continue;

                        change.oldFieldData = fieldData;
                    } else {
                        SparseArray<FieldDataChange> rowFields = rowFieldsChanges.get(fieldData.id);
                        if (rowFields == null)
                            continue;

                        FieldDataChange change = rowFields.get(fieldData.rowId);
                        if (change == null)
                            continue;

                        change.oldFieldData = fieldData;
                    }
                }
            }
        }

        // Sorting must come before the header pass, which relies on fields of one row being
        // adjacent.
        sortFormChanges(fieldDataChanges, new FormFieldCalculator(form));

        putTableRowHeaders(fieldDataChanges, tableRowsFieldChanges);

        return fieldDataChanges;
    }

    private static void sortFormChanges(List<FieldDataChange> fieldDataChanges, FormFieldCalculator formFieldCalculator) {
        // Orders all changes by the form's field order as FormFieldCalculator decides; the row
        // sorts below are stable too, so fields within one row keep this order.
        Collections.sort(fieldDataChanges, (o1, o2) -> formFieldCalculator.compare(o1.formField, o2.formField));

        // Orders by rowId with a null id before any id; the sorts below only touch entries whose
        // rowId is set.
        final Comparator<FieldDataChange> rowComparator = new Comparator<FieldDataChange>() {
            @Override
            public int compare(FieldDataChange o1, FieldDataChange o2) {
                return compare(o1.fieldData.rowId, o2.fieldData.rowId);
            }

            int compare(@Nullable Integer rowId1, @Nullable Integer rowId2) {
                if (rowId1 == null && rowId2 == null)
                    return 0;
                if (rowId1 == null)
                    return -1;
                if (rowId2 == null)
                    return 1;

                return Integer.compare(rowId1, rowId2);
            }
        };

        // Within each run of table-row fields sharing the same parent, order them by row id
        int lastParentId = -1;
        int parentIdStartPos = -1;

        // Example: after the first sort, [A, row 5 of table 10, row 3 of table 10, B] opens a run
        // at 1; at B the run [1, 3) is sorted to row 3, row 5.
        for (int i = 0; i < fieldDataChanges.size(); i++) {
            FieldDataChange fieldDataChange = fieldDataChanges.get(i);

            if (lastParentId == -1) {
                if (fieldDataChange.formField.parentId != null && fieldDataChange.fieldData.rowId != null) {
                    lastParentId = fieldDataChange.formField.parentId;
                    parentIdStartPos = i;
                }
            } else {
                if (fieldDataChange.formField.parentId != null && fieldDataChange.fieldData.rowId != null) {
                    if (fieldDataChange.formField.parentId.equals(lastParentId)) {
                        // A run that reaches the end of the list has no following entry to close
                        // it, so it is sorted here.
                        if (i == fieldDataChanges.size() - 1) {
                            Collections.sort(fieldDataChanges.subList(parentIdStartPos, fieldDataChanges.size()), rowComparator);
                        }
                    } else {
                        // A different table starts a new run at i, so the finished run
                        // [parentIdStartPos, i) is sorted first.
                        Collections.sort(fieldDataChanges.subList(parentIdStartPos, i), rowComparator);

                        lastParentId = fieldDataChange.formField.parentId;
                        parentIdStartPos = i;
                    }
                } else {
                    // An entry outside any table row ends the run, and the sentinel -1 restarts
                    // the search.
                    Collections.sort(fieldDataChanges.subList(parentIdStartPos, i), rowComparator);

                    lastParentId = -1;
                    parentIdStartPos = -1;
                }
            }
        }
    }

    /**
     * Inserts one header entry before the first field of each table row, numbered from the row
     * lists gathered in getFormChanges.
     */
    private static void putTableRowHeaders(List<FieldDataChange> fieldDataChanges, SparseArray<List<Row>> tableRowsFieldChanges) {
        for (int i = 0; i < fieldDataChanges.size(); i++) {
            FieldDataChange fieldDataChange = fieldDataChanges.get(i);

            // Only table-row fields get headers; because headers go in before the current entry
            // and i then skips past it, the entries read here and at i - 1 are never headers.
            if (fieldDataChange.formField.parentId == null || fieldDataChange.fieldData.rowId == null)
                continue;

            // A field in the same row and table as the previous entry continues that row, so it
            // gets no new header.
            if (i != 0 && fieldDataChanges.get(i - 1).fieldData.rowId != null) {
                if (fieldDataChange.fieldData.rowId.equals(fieldDataChanges.get(i - 1).fieldData.rowId) && fieldDataChange.formField.parentId.equals(fieldDataChanges.get(i - 1).formField.parentId))
                    continue;
            }

            List<Row> rows = tableRowsFieldChanges.get(fieldDataChange.formField.parentId);

            // Without the table's row list no row number can be given, so no header is added.
            if (rows == null) {
                _L.w(TAG, "putTableRowHeaders. Rows is null. Id: %s. Name: %s. Deleted: %s.", fieldDataChange.formField.id, fieldDataChange.formField.name, fieldDataChange.formField.deleted);
                continue;
            }

            int tableRowsCounter = 0;

            // rowNum is the 1-based index of the row in the table's list: for rows [7, 9, 4] and
            // rowId 9 it is 2, and it stays 0 when the id is absent.
            for (int j = 0; j < rows.size(); j++) {
                if (rows.get(j).id.equals(fieldDataChange.fieldData.rowId)) {
                    tableRowsCounter = j + 1;
                    break;
                }
            }

            // The post-increment moves i onto the shifted current entry and the loop's own
            // increment then moves past it, so neither the header nor this entry is visited again.
            fieldDataChanges.add(i++, FieldDataChange.createRowHeader(tableRowsCounter, fieldDataChange.formField.parentId));
        }
    }
}
