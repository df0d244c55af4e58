/*
 * Gives screens a shared full-size column with the theme background, content stacked from the top
 * and centred horizontally, with keyboardPadding applied ahead of sizing.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import net.pellania.view_compose.insets.keyboardPadding

@Composable
fun ZenvirenColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's modifier comes first, so fillMaxSize and background sit after keyboardPadding
    // in the chain and fill only the space it leaves.
    Column(
        modifier = modifier
            .keyboardPadding()
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}
