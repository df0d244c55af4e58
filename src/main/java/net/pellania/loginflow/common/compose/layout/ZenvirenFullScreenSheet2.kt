/*
 * Shows caller content in a modal bottom sheet that opens fully expanded, has no drag handle, and
 * scrolls vertically. A local flag keeps the sheet out of composition until a short delay has
 * passed. When the user dismisses it, the sheet first animates closed, and only then is the
 * caller's callback invoked.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.pellania.view_compose.compose.bottomSheetRoundedCorners
import net.pellania.view_compose.res_utils.adaptSpace24

@Composable
fun ZenvirenFullScreenSheet2(
    paddingVertical: Dp = adaptSpace24,
    paddingHorizontal: Dp = 24.dp,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // This is remembered across recompositions and is never reset to false here, so once shown,
    // the sheet stays composed until the caller removes this composable.
    var isSheetOpen by remember { mutableStateOf(false) }
    // With skipPartiallyExpanded set to true, the sheet goes straight to full height and skips the
    // half-expanded stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()

    // The sheet is shown shortly after first composition
    LaunchedEffect("Open ZenvirenFullScreenSheet2") {
        // The effect key is a constant, so this delay runs once each time the composable enters
        // composition, not on recompositions.
        delay(100)
        isSheetOpen = true
    }

    if (isSheetOpen) {
        ModalBottomSheet(
            onDismissRequest = {
                coroutineScope.launch {
                    // hide() suspends until the hide animation ends, so the caller is notified
                    // only after the sheet is off screen.
                    sheetState.hide()
                    onDismissRequest()
                }
            },
            modifier = Modifier.padding(top = adaptSpace24),
            sheetState = sheetState,
            shape = bottomSheetRoundedCorners,
            containerColor = MaterialTheme.colorScheme.background,
            dragHandle = {}
        ) {
            val scrollState = rememberScrollState()
            // Padding comes before verticalScroll, so it stays fixed while the content scrolls
            // inside it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(MaterialTheme.colorScheme.background)
                    .padding(
                        horizontal = paddingHorizontal,
                        vertical = paddingVertical
                    )
                    .verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Caller content runs in ColumnScope, stacked from the top and centred
                // horizontally.
                content()
            }
        }
    }
}
