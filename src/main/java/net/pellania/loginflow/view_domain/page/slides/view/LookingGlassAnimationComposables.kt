/*
 * Holds a composable lambda that draws LookingGlass filling all the space its parent allows.
 */
package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object LookingGlassAnimationComposables {
    internal val fullSizeLookingGlass: @Composable (() -> Unit) = {
        LookingGlass(Modifier.fillMaxSize())
    }
}
