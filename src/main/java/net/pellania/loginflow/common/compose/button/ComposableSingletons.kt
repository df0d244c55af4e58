/*
 * Keeps a composable lambda that draws an enabled DisabledNextButton with placeholder text and an
 * empty click handler.
 */
package net.pellania.loginflow.common.compose.button

import androidx.compose.runtime.Composable

internal object ComposableSingletons {
    internal object DisabledNextButtonSample {
        internal val sample: @Composable () -> Unit = { DisabledNextButton(enabled = true, text = "Text", onClick = { }) }
    }
}
