/*
 * Caps a bottom sheet's width on wide screens. When the display is wider than maxWidthDp converted
 * to pixels, the sheet's layout width is set to that cap; otherwise the sheet is left unchanged.
 */
package net.pellania.androidclient.utils

import android.content.Context
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

private const val DEFAULT_BS_MAX_WIDTH_DP = 640

fun setMaxWidthForBottomSheetDialog(bottomSheet: View, maxWidthDp: Int = DEFAULT_BS_MAX_WIDTH_DP) {
    // A zero or negative cap turns the limit off.
    if (maxWidthDp <= 0) return
    val wm = bottomSheet.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val metrics = DisplayMetrics()
    wm.defaultDisplay.getMetrics(metrics)

    val maxWidthPx = ResourceUtils.dpToPx(maxWidthDp)
    val params = bottomSheet.layoutParams
    if (metrics.widthPixels > maxWidthPx) {
        params.width = maxWidthPx
    }
    bottomSheet.layoutParams = params
}
