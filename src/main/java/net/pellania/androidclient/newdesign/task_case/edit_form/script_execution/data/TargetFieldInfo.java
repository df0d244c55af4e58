/*
 * Identifies where a script result applies by table id and row id. A value of -1 means no table,
 * and -2 marks an empty key.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data;

public class TargetFieldInfo {
    public final int tableId;
    public final int rowId;

    public static TargetFieldInfo createEmptyKey()
    {
        return new TargetFieldInfo(-2, -2);
    }

    public boolean isEmptyKey() {
        // One part at -2 is enough, so (5, -2) also counts as empty.
        return tableId == -2 || rowId == -2;
    }

    public TargetFieldInfo(int tableId, int rowId) {
        this.tableId = tableId;
        this.rowId = rowId;
    }

    public TargetFieldInfo() {
        this.tableId = -1;
        this.rowId = -1;
    }

    public boolean isTableField()
    {
        // Only -1 means non-table, so the empty key (-2, -2) counts as a table field.
        return this.tableId != -1;

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TargetFieldInfo that = (TargetFieldInfo) o;
        return tableId == that.tableId && rowId == that.rowId;
    }

    @Override
    public int hashCode() {
        // Example: (3, 5) hashes to 31*3+5 = 98.
        int result = tableId;
        result = 31 * result + rowId;
        return result;
    }

    @Override
    public String toString() {
        return "tableId=" + tableId + ", rowId=" + rowId;
    }
}
