/*
 * Turns a knowledge-base content block into a table. Its tableRow children are the rows and each
 * row's children are the cells, whose inner blocks become paragraph text joined into one
 * Spannable.
 */
package net.pellania.androidclient.knowledge_base.present.content.table

import android.text.Spannable
import android.view.ViewGroup
import net.pellania.androidclient.knowledge_base.present.content.ContentEntry
import net.pellania.androidclient.knowledge_base.present.content.spans.plus
import net.pellania.contract.data.knowledge_base.content.KbContentBlockDto
import net.pellania.resources.R

open class TableContentBlock(
    val content: KbContentBlockDto,
    private val mapAsParagraph: (KbContentBlockDto) -> ContentEntry.Paragraph,
) : KbTableEntry<Spannable> {

    /**
     * Children that are not tableRow are dropped. A null content list on the block or on any row
     * throws.
     */
    private val wholeTableContent =
        content.content!!.filter { dto -> dto.type == "tableRow" }
        .map { dto -> dto.content!! }
        .toTypedArray()

    /**
     * Must stay declared below wholeTableContent, which it reads during construction. Every entry
     * is WRAP_CONTENT because getColumnWidth returns nothing else.
     */
    private val columnWidths = Array(wholeTableContent.size) { rowIndex ->
        IntArray(this[rowIndex].size) { colIndex ->
            getColumnWidth(rowIndex, colIndex)
        }
    }

    operator fun get(rowIndex: Int): List<KbContentBlockDto> {
        return wholeTableContent[rowIndex]
    }

    override fun getColumnWidths(): Array<IntArray> {
        return columnWidths
    }

    override fun getRowCount(): Int {
        return content.content?.count { dto -> dto.type == "tableRow" } ?: 0
    }

    override fun getContent(row: Int, column: Int): Spannable {
        // Joins the cell's paragraphs with the spans plus operator; a cell with no inner blocks
        // makes reduce throw.
        return this[row][column].content!!.map(mapAsParagraph).map { it.text }.toTypedArray().reduce { acc, s -> acc + s }
    }

    override fun getCellColor(row: Int, column: Int): Int {
        // A missing cell, a missing format or an unknown format all fall back to transparent.
        val dataFormat = wholeTableContent[row].getOrNull(column)?.attributes?.dataFormat ?: return R.color.transparent
        return when(dataFormat) {
            "table-cell-highlight-red" -> R.color.red_cell
            "table-cell-highlight-green" -> R.color.green_cell
            "table-cell-highlight-yellow" -> R.color.yellow_cell
            "table-cell-highlight-blue" -> R.color.blue_cell
            else -> R.color.transparent
        }
    }

    override fun getColumnWidth(row: Int, column: Int): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }
}
