/*
 * Wraps the shared checkbox path data as a composable vector path, filled with the color given at
 * construction.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.Path

class CheckBoxPath(private val solidStrokeColor : SolidColor) {

    @Composable
    operator fun invoke() =
        Path(
            pathData = UserCard.checkBox,
            fill = solidStrokeColor
        )
}
