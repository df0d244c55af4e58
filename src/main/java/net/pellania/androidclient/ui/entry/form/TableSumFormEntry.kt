/*
 * A table totals row that hands its cells to a ViewHolderTableRow.Action. It adds one leading
 * title cell, then one cell per sub-field of the parent table, showing the total label and
 * formatted sum where a sum exists. Errors keyed by sub-field id flag their cells, highlight the
 * row and are joined as its error text.
 */
package net.pellania.androidclient.ui.entry.form

import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper
import net.pellania.androidclient.ui.view.viewholder.ViewHolderTableRow
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class TableSumFormEntry(
    val parentTableId: Int,
    isLast: Boolean,
    adapter: FormTaskAdapter,
    private val sumRowData: Map<Int, Double>,
    private val sumRowErrors: Map<Int, String>
) : TableRowEntry(parentTableId, isLast, adapter) {

    override fun forEachCell(action: ViewHolderTableRow.Action?) {
        // With no action, nothing is drawn.
        if (action == null) {
            return
        }
        val rowTitle = ResourceUtils.string(R.string.form_table_total)
        var posInRow = 0
        val subFields = adapter.formDataCalculator.formFieldCalculator.findSubFields(parentTableId)
        for (subField in subFields) {
            // The extra leading cell, with type -1 and empty text, is added once before the first
            // sub-field and shifts every later position by one. With 3 sub-fields the cells sit at
            // 0 to 3, while the size passed stays 3.
            if (posInRow == 0) {
                action.doAction(
                    subFields.size, posInRow, subField.id, rowId,
                    -1, false, "", null, -1,
                    true, true, false
                )
                posInRow++
            }

            // A sub-field with no sum gets an empty cell.
            val doubleValue = sumRowData[subField.id]
            var text = ""
            if (doubleValue != null) {
                text = rowTitle + ": " + FormFieldHelper.formatDoubleValue(doubleValue)
            }

            action.doAction(
                subFields.size, posInRow, subField.id, rowId,
                subField.typeId, false, text, null, 0,
                false, false,
                sumRowErrors.containsKey(subField.id)
            )
            posInRow++
        }
    }

    /**
     * The row is highlighted when any sum error exists, though its background is never tinted.
     */
    override fun shouldBeHighlighted() = sumRowErrors.isNotEmpty()

    override fun canHighlightBackground() = false

    override fun getErrorText() = sumRowErrors.values.joinToString("\n")

    override fun showDivider() = false
}
