/*
 * Lays an error layer over screen content: every UiError from the flow is turned into either a
 * snackbar or a dialog drawn above that content. Events reach onUiEvent through Subscribe. A
 * SnackBar event has its text resolved and is shown through the SnackbarHostState in a coroutine.
 * A DialogDestination event is stored in a map state under a new numeric string key. Each
 * recomposition renders every entry in that map via ToCompose, which is handed the map state
 * together with onRetry and onClose.
 */
package net.pellania.loginflow.common.compose.layout

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zenviren.resources.colorBlueGray900
import com.zenviren.resources.colorWhiteBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import net.pellania.common.text
import net.pellania.loginflow.view_domain.UiError
import net.pellania.resources.R
import net.pellania.view_compose.compose.Subscribe
import net.pellania.view_compose.insets.keyboardPadding

/** A reaction to a dialog's button. */
internal typealias UiActionWithWhiteList = () -> Unit

/**
 * Слой ошибок:
 * - SnackBar
 * - Диалоги
 */
@Composable
internal fun ErrorsSurface(
    errors: Flow<UiError>,
    onClose: UiActionWithWhiteList = {},
    onRetry: UiActionWithWhiteList = {},
    content: @Composable () -> Unit
) {
    val scope = rememberCoroutineScope()
    // Holds the dialogs currently shown, keyed by string id; it is only ever replaced with a new
    // map, never changed in place.
    val dialogsHost = remember { mutableStateOf<Map<String, UiError.DialogDestination>>(emptyMap()) }
    val idForDialog = remember { mutableIntStateOf(0) }
    val snackHost = remember { SnackbarHostState() }

    // Remembered without keys, so the lambda is built once and reads the current counter and map
    // each time it runs.
    val showDialog = remember {
        { dialog: UiError.DialogDestination ->
            val key = idForDialog.intValue.toString()
            // Keys come from an ever-growing counter: the first dialog gets "0" and the next "1",
            // so two equal dialogs still get separate entries.
            idForDialog.intValue++
            val dialogs = dialogsHost.value.toMutableMap()
            dialogs[key] = dialog
            // A copied map is assigned because changing the held map in place would not tell the
            // state readers, and the dialog loop would not recompose.
            dialogsHost.value = dialogs
        }
    }

    val context = LocalContext.current

    // Rebuilt only when the context or the coroutine scope changes, so the text lookup uses the
    // current context.
    val onUiEvent =
        remember(context, scope) {
            { effect: UiError ->
                when (effect) {
                    is UiError.DialogDestination -> {
                        showDialog(effect)
                    }

                    is UiError.SnackBar -> {
                        // The text is resolved here, before launching, using the context captured
                        // by this lambda.
                        val text = effect.title.text(context)
                        scope.launch {
                            // showSnackbar suspends until the snackbar is dismissed or times out,
                            // and SnackbarHostState shows one at a time, so later errors wait
                            // their turn.
                            snackHost.showSnackbar(
                                message = text,
                                withDismissAction = true,
                                duration = SnackbarDuration.Short
                            )
                        }
                    }
                }
            }
        }

    //Подписываемся на события ошибок
    errors.Subscribe(onEffect = { onUiEvent(it) })

    // Children are drawn in order, so the snackbar sits above the content and the dialogs above
    // both.
    Box {
        //Контент экрана
        content()

        //Слот для SnackBar
        SnackbarHost(
            hostState = snackHost,
            modifier = Modifier.align(Alignment.BottomStart).keyboardPadding(),
            snackbar = { data: SnackbarData ->
                Snackbar(
                    modifier = Modifier.padding(horizontal = 16.dp),
                    containerColor = colorBlueGray900,
                    contentColor = colorWhiteBase,
                    dismissActionContentColor = colorWhiteBase,
                    dismissAction = if (data.visuals.withDismissAction) {
                        {
                            // Dismissing ends the pending showSnackbar call.
                            IconButton(onClick = { data.dismiss() }) {
                                Icon(imageVector = Icons.Filled.Close, contentDescription = "Dismiss")
                            }
                        }
                    } else {
                        null
                    }
                ) {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_info_t),
                        contentDescription = "Info icon",
                        tint = colorWhiteBase,
                        modifier = Modifier.size(20.dp).align(Alignment.CenterStart)
                    )
                    // The 28dp start padding leaves an 8dp gap after the 20dp icon.
                    Text(
                        text = data.visuals.message,
                        modifier = Modifier.padding(start = 28.dp)
                    )
                }
            }
        )

        //Контейнер для диалогов
        for ((key, data) in dialogsHost.value) {
            // Each dialog receives its own key and the shared map state, alongside the onRetry and
            // onClose callbacks.
            data.ToCompose(
                key = key,
                dialogsState = dialogsHost,
                onRetry = onRetry,
                onClose = onClose
            )
        }
    }
}
