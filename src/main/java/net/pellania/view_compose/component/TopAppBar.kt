/*
 * Builds the app's top bars on the Material3 TopAppBar: a plain bar with caller-supplied actions,
 * one with a trailing close button, and one with a leading back button. All three take their
 * colors from transparentColors, so the bar draws no background, and the title and icons set
 * onSurface themselves instead of inheriting a color from the bar. A title appears only when one
 * is passed.
 */
package net.pellania.view_compose.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import net.pellania.view_compose.compose.ZenvirenAppTheme

/**
 * With a null title the title slot stays empty, and the close button still sits at the end of the
 * bar.
 */
@Composable
fun CloseTopBar(
    title: String? = null,
    insets: WindowInsets = TopAppBarDefaults.windowInsets,
    onClose: () -> Unit
) {
    // Action icons take actionIconContentColor, which is transparent here, so the close icon sets
    // its own tint.
    val colors = transparentColors()
    TopAppBar(
        title = { title?.let { TitleText(title = it) } },
        actions = {
            IconButton(
                onClick = onClose,
                content = { Icon(Icons.Outlined.Close, "Close", tint = MaterialTheme.colorScheme.onSurface) }
            )
        },
        windowInsets = insets,
        colors = colors,
    )
}

@Composable
@Preview
private fun CloseTopBarPreview() {
    ZenvirenAppTheme {
        // The trailing lambda is onClose, left empty so the preview's button does nothing.
        CloseTopBar {

        }
    }
}

/**
 * Actions are passed through unchanged, so any icon in them needs an explicit tint; otherwise it
 * inherits the transparent action color.
 */
@Composable
fun ZenvirenTopAppBar(
    modifier: Modifier = Modifier,
    title: String? = null,
    insets: WindowInsets = TopAppBarDefaults.windowInsets,
    actions: @Composable RowScope.() -> Unit = {}
) {
    val colors = transparentColors()
    TopAppBar(
        title = { title?.let { TitleText(title = it) } },
        modifier = modifier,
        actions = actions,
        windowInsets = insets,
        colors = colors
    )
}

/**
 * Both container colors are transparent, so the bar keeps the same see-through look after content
 * scrolls under it.
 */
private fun transparentColors(): TopAppBarColors {
    return TopAppBarColors(
        containerColor = Color.Transparent,
        scrolledContainerColor = Color.Transparent,
        navigationIconContentColor = Color.Transparent,
        titleContentColor = Color.Transparent,
        actionIconContentColor = Color.Transparent
    )
}

@Composable
@Preview
private fun BackTopBarPreview() {
    ZenvirenAppTheme {
        BackTopBar {

        }
    }
}

/**
 * Unlike the other bars, this one has no insets parameter and always uses the TopAppBar default
 * insets.
 */
@Composable
fun BackTopBar(
    title: String? = null,
    onBack: () -> Unit
) {
    val colors = transparentColors()
    TopAppBar(
        title = { title?.let { TitleText(title = it) } },
        navigationIcon = {
            IconButton(
                onClick = onBack,
                content = { Icon(Icons.AutoMirrored.Outlined.ArrowBack, "Back", tint = MaterialTheme.colorScheme.onSurface) }
            )
        },
        colors = colors
    )
}

/**
 * Title is held to one line and cut with an ellipsis, and its color is set here because the bar's
 * title color is transparent.
 */
@Composable
private fun TitleText(title: String) {
    Text(
        title,
        color = MaterialTheme.colorScheme.onSurface,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle(
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Start,
        )
    )
}
