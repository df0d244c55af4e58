/*
 * Wraps a centered, semibold 16sp label in DisabledButton, passing the enabled flag and click
 * handler through unchanged. The same flag picks the label color: onPrimary when enabled,
 * onSurfaceVariant otherwise. The label defaults to the al_next string resource, which is looked
 * up during composition because stringResource is itself composable.
 */
package net.pellania.loginflow.common.compose.button

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp

import net.pellania.resources.R
import net.pellania.view_compose.compose.ZenvirenAppTheme

/**
 * Passes false, so the preview shows the disabled onSurfaceVariant label.
 */
@Preview
@Composable
private fun DisabledNextButtonPreview() {
    ZenvirenAppTheme {
        DisabledNextButton(false, onClick = {})
    }
}

@Composable
fun DisabledNextButton(
    enabled: Boolean,
    text: String = stringResource(R.string.al_next),
    onClick: () -> Unit
){
    DisabledButton(enabled = enabled, onClick = onClick) {
        Text(
            text = text,
            color = if (enabled) {
                MaterialTheme.colorScheme.onPrimary
            } else {
                MaterialTheme.colorScheme.onSurfaceVariant
            },
            style = TextStyle(
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center
            )
        )
    }
}
