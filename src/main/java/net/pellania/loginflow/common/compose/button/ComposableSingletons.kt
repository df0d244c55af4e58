package net.pellania.loginflow.common.compose.button

import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    internal object DisabledNextButtonKt1 {
        /**
         * Fixed preview content with placeholder text and a no-op click.
         */
        internal val lambda1: @Composable () -> Unit = { DisabledNextButton(enabled = true, text = "Text", onClick = { }) }
    }
}
