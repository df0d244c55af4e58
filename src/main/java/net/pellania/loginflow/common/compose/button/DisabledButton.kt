/*
 * Wraps a Material 3 button in a full-width, 48dp-high, rounded style. The container uses the
 * primary color when enabled and inversePrimary when disabled. The caller's click handler is
 * passed through intervalCLick before the button receives it.
 */
package net.pellania.loginflow.common.compose.button

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.pellania.view_compose.compose.commonRoundedCorners
import net.pellania.view_compose.utils.intervalCLick

@Composable
fun DisabledButton(enabled: Boolean, onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Button(
        onClick = onClick.intervalCLick(),
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 8.dp)
            .height(48.dp),
        enabled = enabled,
        shape = commonRoundedCorners,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            disabledContainerColor = MaterialTheme.colorScheme.inversePrimary
        ),
        content = content
    )
}
