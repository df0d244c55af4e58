/*
 * Describes a table row by row: per-row column width arrays, the row count, and each cell's
 * content, color and width.
 */
package net.pellania.androidclient.knowledge_base.present.content.table

interface KbTableEntry<C: CharSequence> {
    fun getColumnWidths(): Array<IntArray>
    fun getRowCount(): Int
    fun getContent(row: Int, column: Int): C
    fun getCellColor(row: Int, column: Int): Int

    /** Column width. */
    fun getColumnWidth(row: Int, column: Int): Int
}
