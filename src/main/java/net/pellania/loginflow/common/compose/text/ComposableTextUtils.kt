/*
 * Requests focus for the element and shows the software keyboard, but only after the element has
 * been laid out. onGloballyPositioned sets a remembered flag, and that recomposes into a
 * LaunchedEffect that makes the request.
 */
package net.pellania.loginflow.common.compose.text

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

fun Modifier.makeAutoFocusable(key: String, focusRequester: FocusRequester? = null) = composed {
    // Without a caller-supplied requester, one is remembered so it survives recomposition.
    val localFocusRequester = focusRequester ?: remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val positionComposed = remember { mutableStateOf(false) }

    // Focus can only be requested once the node has been laid out
    if (positionComposed.value) {
        // Keyed on key, the request runs again only when key changes, not on every recomposition.
        LaunchedEffect(key) {
            localFocusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    focusRequester(localFocusRequester)
        .onGloballyPositioned {
            positionComposed.value = true
        }
}
