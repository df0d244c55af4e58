/*
 * Adds two view helpers: a scroll-position check for a RecyclerView and a cursor tint for an
 * EditText. The cursor tint reaches into TextView internals by reflection, so it depends on
 * private field names that the platform can rename or block.
 */
package com.zenviren.pyrusservicedesk.utils

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.os.Build
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * True when there is no adapter, no layout manager or no children; otherwise the last visible
 * position is compared with the last index. For example, with 10 items and position 9 visible, it
 * returns true.
 */
internal fun RecyclerView.isAtEnd(): Boolean =
    adapter == null || layoutManager == null || childCount == 0 ||
            (layoutManager as LinearLayoutManager)
                .findLastVisibleItemPosition() == adapter!!
        .itemCount - 1

/**
 * Tints the cursor drawable via reflection on TextView internals; does nothing on API 30 and above.
 */
@SuppressLint("PrivateApi", "SoonBlockedPrivateApi")
internal fun EditText.setCursorColor(@ColorInt color: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return

    // Any reflection or lookup failure is swallowed, and the cursor keeps its default look.
    try {
        var field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
        field.isAccessible = true
        val drawableResId = field.getInt(this)

        field = TextView::class.java.getDeclaredField("mEditor")
        field.isAccessible = true
        val editor = field[this]

        val drawable = ContextCompat.getDrawable(context, drawableResId)
        drawable!!.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        // Both array slots hold the same tinted drawable, which is written into the editor's
        // cursor field in place of its own drawables.
        val drawables = arrayOf(drawable, drawable)

        field = editor.javaClass.getDeclaredField("mCursorDrawable")
        field.isAccessible = true
        field[editor] = drawables
    } catch (ignored: Exception) {
    }
}
