package net.pellania.loginflow.view_domain.page.slides.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object `ComposableSingletons$LookingGlassAnimationKt1` {
    /**
     * This holds a single shared composable lambda that fills all available space with
     * LookingGlass.
     */
    internal val `lambda-1`: @Composable (() -> Unit) = {
        LookingGlass(Modifier.fillMaxSize())
    }
}
