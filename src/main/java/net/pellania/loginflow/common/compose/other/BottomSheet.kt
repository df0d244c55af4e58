/*
 * Shows a modal bottom sheet whose height follows its content, with caller-set padding that
 * defaults to 24dp on each side. It matches the full-screen sheet in dismissal, shape and colors.
 * It also never reads visibilityState and only clears it on dismiss, while sheetState is passed
 * through unchanged.
 */
package net.pellania.loginflow.common.compose.other

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import net.pellania.view_compose.compose.bottomSheetRoundedCorners

/**
 * paddingVertical sets the top and bottom insets, and paddingHorizontal sets the start and end
 * insets.
 */
@Composable
fun BottomSheet(
    visibilityState: MutableState<Boolean>,
    sheetState: SheetState,
    paddingVertical: Dp = 24.dp,
    paddingHorizontal: Dp = 24.dp,
    content: @Composable ColumnScope.() -> Unit
) {
    // Because dragHandle is an empty lambda, no handle is drawn. Swipe, scrim tap or back still
    // end in onDismissRequest, which sets the flag to false.
    ModalBottomSheet(
        onDismissRequest = { visibilityState.value = false },
        sheetState = sheetState,
        shape = bottomSheetRoundedCorners,
        containerColor = MaterialTheme.colorScheme.background,
        dragHandle = {}
    ) {
        // This column takes no caller modifier, and wrapContentHeight sizes it to its children.
        // Padding comes after background, so the padded band keeps the background color around the
        // content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colorScheme.background)
                .padding(horizontal = paddingHorizontal, vertical = paddingVertical),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            content()
        }
    }
}
