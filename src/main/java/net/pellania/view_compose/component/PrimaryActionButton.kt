/*
 * Defines a full-width primary button and a preview that shows it inside the app theme. The
 * caller's modifier gets full width and the adaptButtonHeight height added, and the click handler
 * is wrapped by intervalCLick before Button receives it. While isLoading is true,
 * SpinningProgressBar replaces the label. The enabled flag is passed on separately, so a loading
 * button stays clickable unless the caller also disables it.
 */
package net.pellania.view_compose.component

import net.pellania.view_compose.res_utils.adaptButtonHeight

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.commonRoundedCorners
import net.pellania.view_compose.utils.intervalCLick

/**
 * Renders the button with a fixed label and an empty click handler inside ZenvirenAppTheme, so the
 * theme's colour scheme applies.
 */
@Preview
@Composable
private fun PrimaryActionButtonPreview() {
    ZenvirenAppTheme {
       PrimaryActionButton(
            text = "Log in",
            onClick = {}
        )
    }
}

@Composable
fun PrimaryActionButton(
    modifier: Modifier = Modifier,
    text: String,
    isLoading: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    // When disabled, the container colour switches from primary to inversePrimary.
    Button(
        onClick = onClick.intervalCLick(),
        modifier = modifier
            .fillMaxWidth()
            .height(adaptButtonHeight),
        enabled = enabled,
        shape = commonRoundedCorners,
        colors = ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            disabledContainerColor = MaterialTheme.colorScheme.inversePrimary
        ),
        contentPadding = PaddingValues(
            horizontal = 8.dp,
            vertical = 4.dp
        )
    ) {
        // These two checks exclude each other, so only the spinner or only the label is drawn. The
        // spinner is always 24dp and white, whatever the theme.
        if (isLoading)
            SpinningProgressBar(Modifier.size(24.dp), Color.White)

        if (!isLoading)
            // The label is cut to one line with an ellipsis, so long text cannot grow the
            // fixed-height button.
            Text(
                text = text,
                color = MaterialTheme.colorScheme.onPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            )
    }
}
