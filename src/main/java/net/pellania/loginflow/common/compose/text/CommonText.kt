/*
 * Shared text composables for titles, subtitles and hints, each wrapping Material3 Text with a
 * fixed color from MaterialTheme.colorScheme and a fixed style. The title converts its dp sizes to
 * sp through LocalDensity, so the user's font scale does not change it, while subtitles and hints
 * use plain sp that do scale.
 */
package net.pellania.loginflow.common.compose.text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * fillMaxWidth is chained after the caller's modifier, so the title always fills the width.
 * Dp.toSp divides by fontScale: at fontScale 1.3, 29.dp gives about 22.3sp, which still renders
 * 29dp tall.
 */
@Composable
fun ZenvirenTitle(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Center,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1
) = Text(
    modifier = modifier.fillMaxWidth(),
    text = text,
    maxLines = maxLines,
    minLines = minLines,
    color = MaterialTheme.colorScheme.onBackground,
    style = TextStyle(
        fontSize = with(LocalDensity.current) { 29.dp.toSp() },
        fontWeight = FontWeight.SemiBold,
        textAlign = textAlign,
        letterSpacing = with(LocalDensity.current) { 0.18.dp.toSp() },
        lineHeight = with(LocalDensity.current) { 32.dp.toSp() }
    ),
)

/**
 * The padding is applied only above the text, and the text always fills the width.
 */
@Composable
fun ZenvirenSubtitle(
    text: AnnotatedString,
    padding: Dp = 0.dp,
    textAlign: TextAlign = TextAlign.Center
) = Text(
    modifier = Modifier
        .padding(top = padding)
        .fillMaxWidth(),
    text = text,
    color = MaterialTheme.colorScheme.onSurface,
    style = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        textAlign = textAlign
    ),
)

/**
 * Wraps the plain string in an AnnotatedString and delegates, so it keeps the same top padding and
 * full-width layout.
 */
@Composable
fun ZenvirenSubtitle(
    text: String,
    padding: Dp = 0.dp,
    textAlign: TextAlign = TextAlign.Center
) = ZenvirenSubtitle(
    text = AnnotatedString(text),
    padding = padding,
    textAlign = textAlign
)

/**
 * The caller's modifier is used as given, so this overload adds neither width filling nor padding.
 */
@Composable
fun ZenvirenSubtitle(
    modifier: Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Center
) = Text(
    modifier = modifier,
    text = text,
    color = MaterialTheme.colorScheme.onSurface,
    style = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        textAlign = textAlign
    ),
)

/**
 * Without fillMaxWidth the hint is only as wide as its content, so centring shows only between
 * wrapped lines.
 */
@Composable
fun ZenvirenHint(
    text: String,
    padding: Dp = 0.dp,
) = Text(
    modifier = Modifier.padding(top = padding),
    text = text,
    color = MaterialTheme.colorScheme.inverseOnSurface,
    style = TextStyle(
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        textAlign = TextAlign.Center
    ),
)
