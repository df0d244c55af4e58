package net.pellania.view_compose.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import net.pellania.view_compose.insets.keyboardPadding
import net.pellania.view_compose.res_utils.adaptFooterPadding
import net.pellania.view_compose.res_utils.maxContentWidth

/**
 * Full-screen page: the top bar, then the content in the height left over (so Fill() and weights
 * share it), scrolling when it is taller, then the bottom bar pinned to the bottom, above the
 * keyboard while it is open. The modifier applies to the whole page, so a horizontal padding given
 * here also holds for both bars.
 */
@Composable
fun ColumnScaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .keyboardPadding()
            .then(modifier),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        topBar()
        Column(
            modifier = Modifier
                .weight(1f)
                .widthIn(max = maxContentWidth)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content
        )
        Column(
            modifier = Modifier.widthIn(max = maxContentWidth).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            bottomBar()
            ColumnSpacer(adaptFooterPadding)
        }
    }
}
