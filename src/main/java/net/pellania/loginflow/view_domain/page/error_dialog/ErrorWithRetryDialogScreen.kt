/*
 * Shows an error as a modal bottom sheet with a title, an optional HTML description, a retry
 * button and a close button. The sheet is composed only after a short delay once this screen
 * enters composition. Both the sheet's own dismiss request and the close button go through one
 * path: it animates the sheet closed, then calls onDismissRequest. Retry only forwards to onRetry
 * and leaves the sheet open.
 */
package net.pellania.loginflow.view_domain.page.error_dialog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.pellania.common.TextProvider
import net.pellania.resources.R
import net.pellania.view_compose.component.HtmlClickableText
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.ZenvirenSmallColumn
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.bottomSheetRoundedCorners
import net.pellania.view_compose.res_utils.adaptFooterPadding
import net.pellania.view_compose.res_utils.adaptSiblingsPadding
import net.pellania.view_compose.utils.text

/**
 * Renders the sheet with literal texts and no-op callbacks.
 */
@Preview
@Composable
private fun ErrorDialogScreenPreview() {
    ZenvirenAppTheme {
        ErrorWithRetryDialogScreen(
            title = TextProvider.Value("Some title"),
            description = TextProvider.Value("Some description"),
            onRetry = {},
            onDismissRequest = {}
        )
    }
}

@Composable
fun ErrorWithRetryDialogScreen(
    title: TextProvider,
    description: TextProvider,
    onRetry: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Starts false, so the sheet is not composed until the delayed effect below sets it to true.
    var isSheetOpen by remember { mutableStateOf(false) }
    // The positional true is skipPartiallyExpanded, so the sheet opens fully expanded with no
    // half-open state.
    val sheetState = rememberModalBottomSheetState(true)
    val coroutineScope = rememberCoroutineScope()

    // The constant key means the effect runs once when this screen enters composition and is not
    // restarted by recomposition.
    LaunchedEffect("OpenErrorDialogScreen") {
        delay(100)
        isSheetOpen = true
    }

    // hide() suspends until the closing animation ends, so onDismissRequest runs only after the
    // sheet is hidden.
    val dismiss = {
        coroutineScope
            .launch {
                sheetState.hide()
                onDismissRequest()
            }
    }

    if (isSheetOpen) {
        ModalBottomSheet(
            onDismissRequest = { dismiss() },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.background,
            shape = bottomSheetRoundedCorners,
            dragHandle = {},
        ) {
            ZenvirenSmallColumn() {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = title.text(),
                    style = TextStyle(
                        fontSize = 20.sp,
                        textAlign = TextAlign.Start,
                    ),
                    fontWeight = FontWeight.Bold
                )

                ColumnSpacer(adaptSiblingsPadding)

                val descriptionText = description.text()
                // A blank description drops the text, but the spacers on either side still render,
                // so they stack back to back.
                if (descriptionText.isNotBlank()) {
                    HtmlClickableText(
                        descriptionText,
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = MaterialTheme.colorScheme.onBackground,
                            fontSize = 20.sp,
                        )
                    )
                }

                ColumnSpacer(adaptSiblingsPadding)

                // The sheet stays open on retry; closing it after a retry is left to the caller.
                PrimaryActionButton(
                    text = stringResource(R.string.retry),
                    onClick = { onRetry() }
                )

                ColumnSpacer(adaptSiblingsPadding)

                // Takes the same animated path as a swipe or outside tap, so every close ends in
                // one onDismissRequest call.
                SecondaryActionButton(
                    text = stringResource(R.string.close2),
                    onClick = { dismiss() },
                )

                ColumnSpacer(adaptFooterPadding)
            }
        }
    }

}
