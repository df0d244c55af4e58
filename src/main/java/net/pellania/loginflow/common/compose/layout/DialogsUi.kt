/*
 * Renders one entry from a keyed map of pending error dialogs held in state, choosing the plain
 * screen or the retry screen by the destination's type. Closing either screen removes that key
 * from the map and then runs the caller's onClose.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import net.pellania.common.textRes
import net.pellania.loginflow.view_domain.UiError
import net.pellania.loginflow.view_domain.page.error_dialog.ErrorDialogScreen
import net.pellania.loginflow.view_domain.page.error_dialog.ErrorWithRetryDialogScreen

@Composable
fun UiError.DialogDestination.ToCompose(
    key: String,
    dialogsState: MutableState<Map<String, UiError.DialogDestination>>,
    onRetry: () -> Unit,
    onClose: () -> Unit
) {
    // The map is copied into a new LinkedHashMap and written back rather than changed in place, so
    // the state receives a new value and its readers recompose. The copy keeps the order of the
    // other dialogs. If the key is already gone, the map is unchanged but onClose still runs.
    val onDismiss = {
        val newMap = LinkedHashMap(dialogsState.value)
        newMap.remove(key)
        dialogsState.value = newMap

        onClose()
    }

    when (this) {
        is UiError.DialogDestination.Error -> {
            ErrorDialog(this, onDismiss)
        }
        is UiError.DialogDestination.ErrorWithRetry -> {
            ErrorWithRetryDialog(
                retry = this,
                onRetry = onRetry,
                onClose = onDismiss
            )
        }
    }
}

@Composable
private fun ErrorDialog(
    e: UiError.DialogDestination.Error,
    onClose: () -> Unit
) {
    // A null title falls back to textRes built from an empty string, so the screen always gets a
    // title object.
    val title = e.title ?: textRes("")

    ErrorDialogScreen(title, e.description, onClose)
}

@Composable
private fun ErrorWithRetryDialog(
    retry: UiError.DialogDestination.ErrorWithRetry,
    onRetry: () -> Unit,
    onClose: () -> Unit
) {
    val title = retry.title ?: textRes("")
    val description = retry.description
    // Retry also dismisses: onRetry runs first, then onClose drops this dialog's key and calls the
    // outer close handler.
    val onClickRetry = {
        onRetry()
        onClose()
    }

    ErrorWithRetryDialogScreen(title, description, onClickRetry, onClose)
}
