/*
 * Builds the view for a knowledge-base table block. It takes the per-row width arrays and sizes a
 * template TextView for the auto-width columns against the available width. It then has
 * JTableAdapter fill a TableLayout using that TextView and the column width bounds, and measures
 * the result with no size limit. A table wider than the available width is returned inside a
 * HorizontalScrollView; a narrower one is returned bare.
 */
package net.pellania.androidclient.knowledge_base.present.content.table

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import net.pellania.androidclient.knowledge_base.present.content.ContentEntry
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.ui.view.LinkClickHandlerBase
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

object SpaceTable {

    /**
     * Public entry point that delegates unchanged; width is the available width in pixels, and the
     * measured table width is compared against it.
     */
    fun createTableView(
        accountKey: AccountKey,
        ac: AccountController,
        from: ContentEntry.Table,
        context: Context,
        width: Int,
        handler: LinkClickHandlerBase
    ): ViewGroup {
        return createTableWhenViewIsReady(accountKey, ac, from, context, width, handler)
    }

    private fun createTableWhenViewIsReady(
        accountKey: AccountKey,
        ac: AccountController,
        from: ContentEntry.Table,
        context: Context,
        width: Int,
        handler: LinkClickHandlerBase
    ): ViewGroup {
        val columnWidths = from.table.getColumnWidths()
        // Widths equal to WRAP_CONTENT mark columns sized automatically
        val widestColumnLine = columnWidths.maxBy { columnLine -> columnLine.size }
        val columnWidth = widestColumnLine
            .filterNot { columnWidth -> columnWidth == ViewGroup.LayoutParams.WRAP_CONTENT }

        // Sum of the explicit widths, or 0 when every column is auto-sized, because reduce would
        // throw on an empty list.
        val totalTableColumnWidth =
            if (columnWidth.isEmpty()) 0
            else columnWidth.reduce { acc, cW -> acc + cW }
        val colWidthEqualToAuto = widestColumnLine.count { cW -> cW == ViewGroup.LayoutParams.WRAP_CONTENT }

        val textView = TextView(context)
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val IN_SP = 14f
        textView.textSize = IN_SP

        val TABLE_MIN_COLUMN_WIDTH = ResourceUtils.dimension(R.dimen.table_min_width)
        // Columns are capped at 60% of the available width, for example 648 px when width is 1080.
        val TABLE_MAX_COLUMN_WIDTH = (width * 0.6).toInt()
        val allowedScreenWidth = width
        // All columns are auto-sized and their minimums fit, so the width is split evenly. For
        // example, width 1080 with 3 columns and a 200 px minimum gives 600 < 1080, so each column
        // gets 1080 / 3 = 360; integer division drops any remainder.
        if (totalTableColumnWidth == 0 && colWidthEqualToAuto != 0 && colWidthEqualToAuto * TABLE_MIN_COLUMN_WIDTH < allowedScreenWidth) {
            // ширину таблицы выставляем сами исходя из ширины заданной разметки
            val ratio = allowedScreenWidth / colWidthEqualToAuto
            textView.layoutParams = ViewGroup.LayoutParams(
                ratio,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else if (colWidthEqualToAuto != 0 && colWidthEqualToAuto * TABLE_MIN_COLUMN_WIDTH + totalTableColumnWidth <= allowedScreenWidth) {
            // занимаем свободные места в ширину
            val ratio = (allowedScreenWidth - totalTableColumnWidth) / colWidthEqualToAuto
            textView.layoutParams = ViewGroup.LayoutParams(
                ratio,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            // Не влезет, пусть сам выставляет ширину, и скроллится
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        val tableLayout = TableLayout(context)
        tableLayout.layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tableLayout.dividerDrawable = ResourcesCompat.getDrawable(context.resources, R.drawable.divider_2dp_height_gray, null)
        tableLayout.showDividers = TableLayout.SHOW_DIVIDER_MIDDLE or TableLayout.SHOW_DIVIDER_BEGINNING or TableLayout.SHOW_DIVIDER_END

        val jTableAdapter = JTableAdapter(
            accountKey,
            ac,
            from,
            widestColumnLine,
            textView,
            TABLE_MIN_COLUMN_WIDTH,
            TABLE_MAX_COLUMN_WIDTH
        )
        // fillTableView receives the layout and the link click handler and returns the view that
        // is measured and returned below.
        val filledTableView = jTableAdapter.fillTableView(tableLayout, handler)

        // UNSPECIFIED sets no limit on either side, so measuredWidth is the table's natural width
        // rather than one clipped to the screen.
        filledTableView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )

        val widthMeasured = filledTableView.measuredWidth
        val deltaWidth = if (widthMeasured > allowedScreenWidth) widthMeasured else null
        // An overflowing table goes into a full-width HorizontalScrollView with its scrollbar and
        // overscroll effect turned off.
        return if (deltaWidth != null) {
            val horizontalScrollView = HorizontalScrollView(context)
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            horizontalScrollView.layoutParams = params
            horizontalScrollView.addView(filledTableView)
            horizontalScrollView.isHorizontalScrollBarEnabled = false
            horizontalScrollView.overScrollMode = View.OVER_SCROLL_NEVER

            horizontalScrollView
        } else {
            filledTableView
        }
    }
}
