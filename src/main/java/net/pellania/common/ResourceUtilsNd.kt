/*
 * Resource lookups that take the context as an argument or receiver on each call.
 */
package net.pellania.common

import android.content.Context
import androidx.annotation.ColorRes

object ResourceUtilsNd {
    fun dimensionPixelSize(resId: Int, context: Context) = with(context.resources){
        getDimensionPixelSize(resId)
    }

    @JvmStatic
    fun getColor(@ColorRes colorRes: Int, context: Context): Int {
        return context.getColor(colorRes)
    }

    /**
     * Reads the isTablet boolean resource through this context.
     */
    fun Context.isTablet() = resources.getBoolean(R.bool.isTablet)
}
