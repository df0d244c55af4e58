/*
 * Picks the drawable from whether the Material colour scheme is light, then draws it at adaptSoft
 * of a 56 dp base.
 */
package net.pellania.view_compose.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import net.pellania.resources.R
import net.pellania.view_compose.compose.isLight
import net.pellania.view_compose.res_utils.adaptSoft

/**
 * The app's logo, in the variant that suits the current theme; its size follows the device type.
 */
@Composable
fun Logo(modifier: Modifier = Modifier) {
    // The colour scheme is read during composition, so switching the theme recomposes this and
    // swaps the drawable.
    val logo = if (MaterialTheme.colorScheme.isLight) {
        R.drawable.ic_zenviren_logo_light_theme
    } else {
        R.drawable.ic_zenviren_logo_dark_theme
    }
    // The caller's modifier comes first and the adapted size is appended after it.
    Image(
        painter = painterResource(id = logo),
        contentDescription = "Zenviren logo",
        modifier = modifier.size(adaptSoft(56.dp))
    )
}
