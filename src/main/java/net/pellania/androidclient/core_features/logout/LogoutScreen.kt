/*
 * Draws the logout screen as a 48 dp circular progress indicator in a full-screen box, using the
 * theme's color scheme, with a preview.
 */
package net.pellania.androidclient.core_features.logout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import net.pellania.view_compose.compose.ZenvirenAppTheme

/**
 * The preview wraps the screen in ZenvirenAppTheme so MaterialTheme colors resolve as they do in
 * the app.
 */
@Preview
@Composable
private fun LogoutScreenScreenPreview() {
    ZenvirenAppTheme {
        LogoutScreen()
    }
}

@Composable
fun LogoutScreen() {
    //todo спинер по центру?
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The box aligns content to TopStart, but the spinner's own align(Alignment.Center)
        // overrides that and centres it.
        CircularProgressIndicator(
            modifier = Modifier
                .size(48.dp)
                .align(Alignment.Center),
            color = MaterialTheme.colorScheme.onPrimary,
            strokeWidth = 4.dp,
            trackColor = MaterialTheme.colorScheme.secondary
        )
    }
}
