/*
 * Extension functions that fetch colors, dimensions, drawables, strings and plurals from Android
 * resources through a View, Fragment, Activity, ViewHolder or Context, and convert dp to pixels.
 * Each one reaches the holder's context or resources and forwards to the framework or AndroidX
 * compat call, keeping no state of its own.
 */
package com.zenviren.resources

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.PluralsRes
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * Resolves the color through the fragment's view context, so it returns Color.BLACK instead of
 * throwing while the fragment has no view.
 */
@ColorInt
fun Fragment.getColor(@ColorRes colorRes: Int): Int {
    return if (view != null) {
        ContextCompat.getColor(view!!.context, colorRes)
    } else Color.BLACK
}

/**
 * Resolves through the item view's context, with black as the fallback branch.
 */
@ColorInt
fun RecyclerView.ViewHolder.getColor(@ColorRes colorRes: Int): Int {
    return if (itemView.context != null) {
        ContextCompat.getColor(itemView.context, colorRes)
    } else Color.BLACK
}

/**
 * getDimension returns pixels already scaled for the display as a Float, so callers round it
 * themselves if they need an Int.
 */
@Px
fun View.dimension(@DimenRes dimension: Int): Float {
    return context.resources.getDimension(dimension)
}

@Px
fun Fragment.dimension(@DimenRes dimension: Int): Float {
    return resources.getDimension(dimension)
}

@Px
fun Activity.dimension(@DimenRes dimension: Int): Float {
    return resources.getDimension(dimension)
}

@Px
fun RecyclerView.ViewHolder.dimension(@DimenRes dimension: Int): Float {
    return itemView.context.resources.getDimension(dimension)
}

/**
 * The null theme means theme attributes inside the drawable are not resolved, and the result is
 * nullable.
 */
fun View.drawable(@DrawableRes drawableInt: Int): Drawable? {
    return ResourcesCompat.getDrawable(this.resources, drawableInt, null)
}

fun RecyclerView.ViewHolder.drawable(@DrawableRes drawableInt: Int): Drawable? {
    return ResourcesCompat.getDrawable(this.itemView.resources, drawableInt, null)
}

fun Context.string(@StringRes stringRes: Int): String {
    return this.getString(stringRes)
}

/**
 * requireContext throws IllegalStateException when the fragment is not attached, so this is only
 * safe to call between attach and detach.
 */
fun Fragment.string(@StringRes stringRes: Int): String {
    return this.requireContext().getString(stringRes)
}

/**
 * The arguments are spread into the resource's format string.
 */
fun Context.string(@StringRes stringRes: Int, vararg arguments: Any): String {
    return this.getString(stringRes, *arguments)
}

fun Fragment.string(@StringRes stringRes: Int, vararg arguments: Any): String {
    return this.requireContext().getString(stringRes, *arguments)
}

/**
 * Uses the system display density, not a context's, so 8dp at density 2.0 gives 16.0.
 */
fun dpToPx(dp: Float): Float {
    return dp * Resources.getSystem().displayMetrics.density
}

/**
 * The product is truncated toward zero, so 3dp at density 1.5 gives 4.5 and returns 4.
 */
fun dpToPx(@Px dp: Int): Int {
    return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * The quantity only picks the plural form; it reaches the text only if it is also passed among
 * args.
 */
fun View.getQuantityString(@PluralsRes resId: Int, quantity: Int, vararg args: Any): String {
    return resources.getQuantityString(resId, quantity, *args)
}

fun Context.getQuantityString(@PluralsRes resId: Int, quantity: Int, vararg args: Any): String {
    return resources.getQuantityString(resId, quantity, *args)
}
