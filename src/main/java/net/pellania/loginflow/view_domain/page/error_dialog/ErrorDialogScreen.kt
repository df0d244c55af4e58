/*
 * Shows an error as a modal bottom sheet with a bold title, an optional HTML-rendered description
 * and a close button. The sheet is composed only after a short delay sets a local flag. Both a
 * swipe or outside tap and the button go through one dismiss lambda, which animates the sheet away
 * before telling the caller.
 */
package net.pellania.loginflow.view_domain.page.error_dialog

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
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
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.pellania.common.TextProvider
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.HtmlClickableText
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.ZenvirenSmallColumn
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.bottomSheetRoundedCorners
import net.pellania.view_compose.res_utils.adaptFooterPadding
import net.pellania.view_compose.res_utils.adaptSiblingsPadding
import net.pellania.view_compose.utils.text

/**
 * Renders the sheet with sample title and description strings; the empty lambda means dismissing
 * does nothing in the preview.
 */
@Composable
private fun ErrorDialogScreenPreview() {

    val title = "Имя пользователя или пароль неправильные. Попробуйте снова."
    val description = "Если Вы уверенны в правильности вводимых данных, попробуйте выполнить вход с помощью Google аккаунта или войти по QR-коду"

    ZenvirenAppTheme(false) {
        ErrorDialogScreen(TextProvider.Str(title), TextProvider.Str(description)) {}
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ErrorDialogScreen(title: TextProvider, description: TextProvider, onDismissRequest: () -> Unit) {

    // Starts false, so nothing is drawn on the first frames; remember keeps it true for as long as
    // this composable stays in composition.
    var state by remember { mutableStateOf(false) }

    // Skipping the partially expanded state makes the sheet open straight to full height and hide
    // straight to hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val coroutineScope = rememberCoroutineScope()

    // Show the sheet only after a short delay
    LaunchedEffect(key1 = "OpenErrorDialogScreen", block = {
        delay(100)
        state = true
    })

    // hide() suspends until the closing animation finishes, so onDismissRequest runs only after
    // the sheet has left the screen. It runs on the remembered scope rather than a LaunchedEffect
    // because it starts from callbacks.
    val dismiss = {
        coroutineScope.launch {
            sheetState.hide()
            onDismissRequest()
        }
    }

    // The sheet is only created once the delayed effect has flipped the flag.
    if (state) {
        ModalBottomSheet(
            onDismissRequest = { dismiss() },
            sheetState = sheetState,
            shape = bottomSheetRoundedCorners,
            containerColor = MaterialTheme.colorScheme.background,
            dragHandle = {}
        ) {
            ZenvirenSmallColumn {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = text(title),
                    style = TextStyle(fontSize = 20.sp, textAlign = TextAlign.Start),
                    fontWeight = FontWeight.Bold
                )

                ColumnSpacer(space = adaptSiblingsPadding)

                // When the resolved description is blank, no text is drawn, but the spacers on
                // both sides are still composed.
                text(description).let {
                    if (it.isNotBlank()) {
                        HtmlClickableText(
                            text = it,
                            style = TextStyle(
                                color = MaterialTheme.colorScheme.onBackground,
                                fontSize = 20.sp
                            ),
                            modifier = Modifier.fillMaxWidth()
                        )
                    }
                }

                ColumnSpacer(space = adaptSiblingsPadding)

                // The button uses the same dismiss path as a swipe, so the caller is notified the
                // same way either way.
                PrimaryActionButton(text = stringResource(id = R.string.close2), onClick = { dismiss() })

                // Footer padding below the button gives the sheet's content room at the bottom.
                ColumnSpacer(space = adaptFooterPadding)
            }
        }
    }
}
