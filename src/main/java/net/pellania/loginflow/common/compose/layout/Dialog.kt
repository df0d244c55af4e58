/*
 * Shows a modal bottom sheet with an optional bold title, an optional description and one close
 * button, all driven by a visibility flag that the caller owns. Swiping the sheet down, tapping
 * outside it and pressing the button all end by setting that flag to false. The caller then stops
 * composing this function. The caller's coroutine scope is needed only so the button can run the
 * suspending hide animation.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.ZenvirenSmallColumn
import net.pellania.view_compose.compose.bottomSheetRoundedCorners

@ExperimentalMaterial3Api
@Composable
fun BottomSheetDialog(scope: CoroutineScope, visibility: MutableState<Boolean>, title: String?,
                      description: String) {
    // Passing true skips the partly expanded state, so the sheet opens fully and hides as a whole.
    val sheetState = rememberModalBottomSheetState(true)
    // Drags and taps outside the sheet reach onDismissRequest, which only clears the flag and
    // leaves the closing animation to the sheet itself.
    ModalBottomSheet(
        onDismissRequest = {
            visibility.value = false
        },
        sheetState = sheetState,
        shape = bottomSheetRoundedCorners,
        containerColor = MaterialTheme.colorScheme.background,
        dragHandle = { BottomSheetDefaults.DragHandle() }
    ) {
        ZenvirenSmallColumn {
            // A null or empty title draws nothing, so its 16 dp bottom gap vanishes as well.
            if (!title.isNullOrEmpty()) {
                Text(text = title,
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .fillMaxWidth(),
                    fontWeight = FontWeight.Bold,
                    style = TextStyle(
                        fontSize = 20.sp,
                        textAlign = TextAlign.Start
                    )
                )
            }
            // An empty description is skipped the same way, but the close button below is drawn
            // even when both texts are missing.
            if (description.isNotEmpty()) {
                Text(text = description,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    style = TextStyle(
                        fontSize = 20.sp
                    )
                )
            }
            val close = stringResource(net.pellania.resources.R.string.close2)
            // The click starts the hide animation in the caller's scope and clears the flag
            // straight away, without waiting for the animation to end.
            PrimaryActionButton(
                text = close,
                onClick = {
                    scope.launch { sheetState.hide() }
                    visibility.value = false
                })
        }
    }
}
