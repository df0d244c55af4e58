/*
 * Draws a full-width Material 3 button at adaptButtonHeight, with commonRoundedCorners and a
 * surfaceVariant container. Clicks reach onClick only through the callback returned by
 * intervalCLick. While isLoading is true, the label is swapped for a 24dp white spinner. Otherwise
 * it shows a centered, semi-bold, single-line label that ends in an ellipsis when it is too long.
 */
package net.pellania.view_compose.component

import net.pellania.view_compose.res_utils.adaptButtonHeight

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.commonRoundedCorners
import net.pellania.view_compose.utils.intervalCLick

@Composable
private fun SecondaryActionButtonPreview() = ZenvirenAppTheme {

}

@Composable
fun SecondaryActionButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    isLoading: Boolean = false,
    onClick: () -> Unit
) {
    // This shadows the parameter, so the caller's modifiers come first in the chain, and full
    // width and adaptButtonHeight are added after them.
    val modifier = modifier
        .fillMaxWidth()
        .height(adaptButtonHeight)
    // Button gets this wrapped callback, not onClick itself.
    val interval = intervalCLick(onClick)
    val shape = commonRoundedCorners
    val contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)

    val colors = ButtonDefaults.buttonColors(
        containerColor = MaterialTheme.colorScheme.surfaceVariant
    )

    Button(
        onClick = interval,
        modifier = modifier,
        enabled = enabled,
        shape = shape,
        colors = colors,
        contentPadding = contentPadding,
    ) {
        // The two checks are opposites, so the content is always either the spinner or the label,
        // never both. Loading does not disable the button, because only enabled does that.
        if (isLoading) {
            SpinningProgressBar(
                Modifier.size(24.dp),
                Color.White
            )
        }
        if (isLoading.not()) {
            Text(
                text = text,
                color = if (enabled) MaterialTheme.colorScheme.primary
                else MaterialTheme.colorScheme.onSurfaceVariant,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
