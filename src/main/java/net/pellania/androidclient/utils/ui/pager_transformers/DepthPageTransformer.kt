package net.pellania.androidclient.utils.ui.pager_transformers

import android.view.View

import androidx.viewpager2.widget.ViewPager2

import kotlin.math.abs

class DepthPageTransformer : ViewPager2.PageTransformer {

    override fun transformPage(view: View, position: Float) {
        val pageWidth: Int = view.width

        // Position is measured in page widths from the visible page, e.g. 0.5 means half a page
        // off to the right.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.alpha = 0f
        } else if (position <= 0) { // [-1,0]
            // Use the default slide transition when moving to the left page
            view.alpha = 1f
            // These resets are needed because views are recycled and may still carry the values
            // set by the (0,1] branch.
            view.translationX = 0f
            view.translationZ = 0f
            view.scaleX = 1f
            view.scaleY = 1f
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.alpha = 1 - position

            // Counteract the default slide transition
            view.translationX = pageWidth * -position
            // Move it behind the page that slides over it
            view.translationZ = -1f

            // Scale the page down (between MIN_SCALE and 1)
            val scaleFactor: Float = (MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position)))
            // At position 0.5 the factor is 0.75 + 0.25 * 0.5 = 0.875.
            view.scaleX = scaleFactor
            view.scaleY = scaleFactor
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.alpha = 0f
        }
    }
}

/**
 * Smallest scale a page reaches when fully off to the right, at position 1.
 */
internal const val MIN_SCALE = 0.75f
