/*
 * Wraps a Material 3 ModalBottomSheet so it fills nearly the whole screen height, with the
 * caller's content stacked from the top and centered horizontally. The caller owns both the
 * visibility flag and the SheetState. The sheet never reads the flag and only sets it to false on
 * dismiss, so showing or hiding it is up to the caller.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import net.pellania.view_compose.compose.bottomSheetRoundedCorners

@Composable
fun ZenvirenFullScreenSheet(
    modifier: Modifier = Modifier,
    visibilityState: MutableState<Boolean>,
    sheetState: SheetState,
    content: @Composable ColumnScope.() -> Unit
) {
    // Swipe, scrim tap or back all go through onDismissRequest. The empty dragHandle lambda draws
    // no handle, and the container and column share the theme background so no seam shows.
    ModalBottomSheet(
        onDismissRequest = { visibilityState.value = false },
        sheetState = sheetState,
        shape = bottomSheetRoundedCorners,
        containerColor = MaterialTheme.colorScheme.background,
        dragHandle = {}
    ) {
        // The caller's modifier comes first in the chain, ahead of these size settings.
        // fillMaxHeight(0.97f) takes 97% of the height the sheet offers, so 800dp of space gives a
        // 776dp column.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .fillMaxHeight(0.97f)
                .background(MaterialTheme.colorScheme.background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            content()
        }
    }
}
