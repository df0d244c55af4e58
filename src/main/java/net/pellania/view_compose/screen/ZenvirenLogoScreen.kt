/*
 * Draws a full-screen area in the theme's background colour with a single 103 dp logo image
 * centred in it.
 */
package net.pellania.view_compose.screen

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import net.pellania.resources.R

@Composable
fun ZenvirenLogoScreen() {

    // Padding comes after background, so the colour still fills the whole screen while the
    // centring area loses 8 dp at the bottom, lifting the logo 4 dp above true centre.
    Box (
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(bottom = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_zenviren_logo),
            contentDescription = "Zenviren logo",
            modifier = Modifier.size(103.dp)
        )
    }
}
