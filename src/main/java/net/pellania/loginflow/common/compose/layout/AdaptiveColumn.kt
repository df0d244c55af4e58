package net.pellania.loginflow.common.compose.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import net.pellania.view_compose.res_utils.maxContentWidth

/**
 * Takes the height left in the parent column and keeps its content no wider than a phone screen,
 * centred, so the page looks the same on a tablet.
 */
@Composable
fun ColumnScope.AdaptiveColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier
            .weight(1f)
            .widthIn(max = maxContentWidth)
            .fillMaxWidth()
            .align(Alignment.CenterHorizontally),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}
