/*
 * Shows a full-screen loading state: an animation driven by the model's loading progress, centred
 * on screen, with a hint placed below it. When the model carries an error, a modal bottom sheet
 * appears with the error text and Retry and Back buttons. The screen keeps no state of its own: it
 * draws from the model and reports user actions through onMessage as LoadCacheFeature messages.
 */
package net.pellania.androidclient.core_features.cache.load

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import kotlinx.coroutines.launch
import net.pellania.common.TextProvider
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.ZenvirenSmallColumn
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.bottomSheetRoundedCorners
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.res_utils.adaptSpace24
import net.pellania.view_compose.utils.text

@Preview
@Composable
private fun LoadCacheScreenPreview() {
    ZenvirenAppTheme {
    }
}


@Composable
internal fun LoadCacheScreen(
    model: LoadCacheScreenModel,
    onMessage: (LoadCacheFeature.Message) -> Unit
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {
        // The text is positioned relative to the animation, so both need references in the same
        // ConstraintLayout.
        val (icon, text) = createRefs()

        ZenvirenLoadAnimation(
            modifier = Modifier.constrainAs(icon) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                end.linkTo(parent.end)
                bottom.linkTo(parent.bottom)
            },
            progress = model.loadingProgress
        )

        Text(
            text = stringResource(id = R.string.loading_hint),
            modifier = Modifier.constrainAs(text) {
                // The hint has no bottom constraint, so it always sits 32dp below the animation's
                // bottom edge, wherever the animation ends up.
                top.linkTo(icon.bottom, 32.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            style = TextStyle(
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = 16.sp,
            )
        )

        // The sheet exists only while model.error is non-null, so it leaves the screen when the
        // model clears the error rather than through any local flag.
        model.error?.let { error ->
            ErrorDialog(
                errorText = error.text,
                onRetry = { onMessage(LoadCacheFeature.Message.RetryClick) },
                onBack = { onMessage(LoadCacheFeature.Message.BackClick) }
            )
        }
    }
}


@Composable
private fun ErrorDialog(
    errorText: TextProvider,
    onRetry: () -> Unit,
    onBack: () -> Unit,
) {
    // hide() is a suspend function, so the click and dismiss callbacks need a coroutine scope that
    // belongs to this composition.
    val coroutineScope = rememberCoroutineScope()
    // With skipPartiallyExpanded set, the sheet opens straight to full height, with no half-open
    // state.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Hide the sheet first, then report going back
    val dismiss = {
        coroutineScope.launch {
            state.hide()
            // If the sheet leaves the composition before hide finishes, the scope is cancelled and
            // this call never runs.
            onBack()
        }
    }

    // A swipe down or a tap outside goes through the same dismiss path as the Back button, so both
    // send BackClick. The empty dragHandle lambda removes the handle.
    ModalBottomSheet(
        onDismissRequest = { dismiss() },
        sheetState = state,
        shape = bottomSheetRoundedCorners,
        containerColor = MaterialTheme.colorScheme.background,
        dragHandle = {}
    ) {
        ZenvirenSmallColumn {
            Text(
                text = stringResource(id = R.string.connection_error),
                modifier = Modifier.fillMaxWidth(),
                fontWeight = FontWeight.Bold,
                style = TextStyle(
                    fontSize = 20.sp,
                    textAlign = TextAlign.Start,
                )
            )

            ColumnSpacer(adaptSpace16)

            Text(
                text = text(errorText),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(fontSize = 20.sp)
            )

            ColumnSpacer(adaptSpace24)

            // Retry does not hide the sheet itself. The sheet stays visible until the model drops
            // the error.
            PrimaryActionButton(
                text = stringResource(id = R.string.retry),
                onClick = { onRetry() }
            )

            ColumnSpacer(adaptSpace16)

            SecondaryActionButton(
                text = stringResource(id = R.string.back),
                onClick = { dismiss() }
            )
        }
    }
}
