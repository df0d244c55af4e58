package net.pellania.view_compose.compose

import androidx.compose.ui.graphics.Color

/**
 * Colors for the list loading animation item, supplied by the theme rather than hard-coded in the
 * drawing code.
 */
class ColorPalette(
    /** bg for list of animateItem */
    val listAnimationItemBg: Color,
    /** stroke of animateItem */
    val listAnimationItemStroke: Color,
    /** out stroke (stroke at bg) of animateItem */
    val listAnimationItemOutStroke: Color,
    /** lines inside middle of animateItem */
    val listAnimationItemLines: Color,
)
