/*
 * Renders a full-width, semibold, 24-unit title in the theme's onBackground colour. Its size and
 * letter spacing are given in dp and converted to sp through the current density, so the system
 * font scale does not enlarge them.
 */
package net.pellania.loginflow.common.compose.text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun SmallZenvirenTitle(
    modifier: Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1
) {

    // Converting dp to sp divides by the font scale, so at a font scale of 1.3 the result is about
    // 18.5sp, which still draws at 24dp.
    val style = TextStyle(
        fontSize = with(LocalDensity.current) { 24.dp.toSp() },
        fontWeight = FontWeight.SemiBold,
        letterSpacing = with(LocalDensity.current) { 0.18.dp.toSp() },
        textAlign = textAlign,
    )

    Text(
        text = text,
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.onBackground,
        maxLines = maxLines,
        minLines = minLines,
        style = style
    )
}
