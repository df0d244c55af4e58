/*
 * Supplies a WindowInsets with zero top and bottom insets, created again on each read from
 * composable code.
 */
package net.pellania.view_compose.component

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

object ZenvirenAppBarDefaults {

    val zeroInsets: WindowInsets
        @Composable
        get() {
            return WindowInsets(top = 0f.dp, bottom = 0f.dp)
        }

}
