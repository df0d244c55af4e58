/*
 * Builds ContentEntry values from knowledge-base content. reduce joins a group of paragraphs into
 * one, and merge wraps a Table so that it can be shown as a ContentEntry.Table.
 */
package net.pellania.androidclient.knowledge_base.present.content

import android.text.Spannable
import net.pellania.androidclient.knowledge_base.present.content.spans.plus
import net.pellania.androidclient.knowledge_base.present.content.table.KbTableEntry
import net.pellania.androidclient.knowledge_base.present.content.table.Table

fun Array<ContentEntry.Paragraph>.reduce(): ContentEntry.Paragraph {
    if (this.isEmpty())
        throw UnsupportedOperationException("Empty array can't be reduced.")
    var result: ContentEntry.Paragraph = this[0]
    // Texts are folded left to right with the spans plus, so [a, b, c] gives (a+b)+c. A
    // single-element array returns that element unchanged, while longer arrays build a new
    // Paragraph whose second argument is null.
    for (i in 1..this.lastIndex) {
        result = ContentEntry.Paragraph(result.text + this[i].text, null)
    }
    return result
}

fun Table.merge(): ContentEntry.Table {
    val table = this
    // The adapter copies nothing. Each query is passed to the table when it is asked, and a cell's
    // paragraph is reduced to its text.
    return ContentEntry.Table(object : KbTableEntry<Spannable> {
        override fun getColumnWidths() = table.columnWidths
        override fun getRowCount() = table.rowCount
        override fun getContent(row: Int, column: Int) = table.getContent(row, column).text
        override fun getCellColor(row: Int, column: Int) = table.getCellColor(row, column)
        override fun getColumnWidth(row: Int, column: Int) = table.getColumnWidth(row, column)
    })
}
