/*
 * Draws four fixed user pictures as Compose vector paths, each a case of a sealed interface so
 * callers can hold or switch over a closed set of icons. Every case emits path data from
 * UserIconVector through Path calls, and every stroke uses the palette's listAnimationItemStroke
 * color at width 2. Some paths also get a fixed fill color. Paths paint in call order, so later
 * ones cover earlier ones where they overlap.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.Path
import net.pellania.view_compose.compose.localColorPalette

sealed interface UserIcon {

    /**
     * Path calls add nodes to the enclosing vector composition rather than painting directly, so
     * this emits the icon only inside vector image content.
     */
    @Composable
    fun Draw()

    data object YellowLady: UserIcon {

        @Composable
        override fun Draw() {
            // Built once and shared by all four paths. The other cases build an equal brush for
            // each path, which gives the same color.
            val brush = SolidColor(localColorPalette.current.listAnimationItemStroke)
            Path(
                pathData = UserIconVector.user1_1,
                stroke = brush,
                strokeLineWidth = 2f,
            )
            Path(
                pathData = UserIconVector.user1_2,
                stroke = brush,
                strokeLineWidth = 2f,
            )
            Path(
                pathData = UserIconVector.user1_3,
                stroke = brush,
                strokeLineWidth = 2f,
            )
            // Emitted last, so its fill covers any earlier strokes it overlaps.
            Path(
                pathData = UserIconVector.user1_4,
                stroke = brush,
                strokeLineWidth = 2f,
                fill = SolidColor(Color(0xFFE2BE48))
            )
        }
    }

    data object SlimLady: UserIcon {

        @Composable
        override fun Draw() {
            // No path in this case has a fill, so all three show as outlines only.
            Path(
                pathData = UserIconVector.user2_1,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
            Path(
                pathData = UserIconVector.user2_2,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
            Path(
                pathData = UserIconVector.user2_3,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
        }
    }

    data object CatMan: UserIcon {

        @Composable
        override fun Draw() {
            Path(
                pathData = UserIconVector.user3_1,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
            Path(
                pathData = UserIconVector.user3_2,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
            // The only filled path in this case. The path after it is stroked on top of this fill.
            Path(
                pathData = UserIconVector.user3_3,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
                fill = SolidColor(Color(0xFFB3E8E8))
            )
            Path(
                pathData = UserIconVector.user3_4,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
        }
    }

    data object HandsomeGuy: UserIcon {

        @Composable
        override fun Draw() {
            // Filled and unstroked, and emitted first so the three stroked paths after it stay
            // visible over the fill.
            Path(
                pathData = UserIconVector.user4_4,
                fill = SolidColor(Color(0xFFB3E8E8))
            )
            // Stroke width is in the vector's viewport units, so it scales with the icon's
            // rendered size.
            Path(
                pathData = UserIconVector.user4_1,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
            Path(
                pathData = UserIconVector.user4_2,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
            Path(
                pathData = UserIconVector.user4_3,
                stroke = SolidColor(localColorPalette.current.listAnimationItemStroke),
                strokeLineWidth = 2f,
            )
        }
    }
}
