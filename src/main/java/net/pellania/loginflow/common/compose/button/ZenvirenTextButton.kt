/*
 * Shows centered 18sp text in the theme's primary color as a tappable link, and routes the handler
 * through intervalCLick before clickable receives it.
 */
package net.pellania.loginflow.common.compose.button

import androidx.compose.foundation.clickable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import net.pellania.view_compose.utils.intervalCLick

@Composable
fun ZenvirenTextButton(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
) {
    // There is no enabled flag here, so the text can be clicked whenever it is shown.
    Text(
        text = text,
        modifier = modifier.clickable(onClick = intervalCLick(onClick)),
        style = TextStyle(
            color = MaterialTheme.colorScheme.primary,
            fontSize = 18.sp,
            textAlign = TextAlign.Center,
        ),
    )
}
