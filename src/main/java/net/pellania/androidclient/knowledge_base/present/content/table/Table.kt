/*
 * Describes a table whose cells are paragraphs, with a color and a width for each cell and a
 * two-level array of column widths.
 */
package net.pellania.androidclient.knowledge_base.present.content.table

import net.pellania.androidclient.knowledge_base.present.content.ContentEntry

interface Table {
    val rowCount: Int
    fun getContent(row: Int, column: Int): ContentEntry.Paragraph
    fun getCellColor(row: Int, column: Int): Int
    val columnWidths: Array<IntArray>
    fun getColumnWidth(row: Int, column: Int): Int
}
