/*
 * Reads the incoming size limits from an outer BoxWithConstraints and hands them to the content on
 * each call, while the inner Column repeats the styling of ZenvirenColumn.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import net.pellania.view_compose.insets.keyboardPadding

/**
 * Same layout as ZenvirenColumn, but content also receives the constraints measured by the
 * surrounding BoxWithConstraints, letting children size themselves against the space actually
 * available.
 */
@Composable
fun ZenvirenColumnWithConstraints(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.(constraints: Constraints) -> Unit
) {
    // BoxWithConstraints gets no modifier, so its constraints come straight from the parent: they
    // are measured before the caller's modifier and keyboardPadding apply, and do not shrink by
    // the space those take.
    BoxWithConstraints {
        // The outer constraints are reached through the labelled receiver, since the Column's own
        // scope does not expose any constraints.
        Column(
            modifier = modifier
                .keyboardPadding()
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = { content(this@BoxWithConstraints.constraints) }
        )
    }
}
