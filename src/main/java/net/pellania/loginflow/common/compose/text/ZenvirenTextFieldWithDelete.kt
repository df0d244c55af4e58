package net.pellania.loginflow.common.compose.text

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.pellania.loginflow.common.compose.image.DeletingTrailingIcon

/**
 * Текстовое поле со встроенной иконкой удаления текста.
 * Иконка видна только если в поле что-то ввели.
 */
@Composable
fun ZenvirenTextFieldWithDelete(
    inputValue: MutableState<String>,
    placeHolder: String,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp,
    isSingleLine: Boolean = false,
    isReadOnly: Boolean = false,
    autoFocus: Boolean = false,
    errorText: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    transformation: VisualTransformation = VisualTransformation.None,
    requester: FocusRequester? = null,
    onFocusChange: ((Boolean) -> Unit)? = null,
    onChange: ((String) -> Unit)? = null,
    onSubmit: ((String) -> Unit)? = null
) {
    // Visibility is read from inputValue, so text set from outside or cleared by the delete icon
    // shows or hides the icon as well.
    val deleteButtonVisible = inputValue.value.isNotEmpty()

    // The delete icon goes in the leadingIcon slot, so it appears at the start of the field, not
    // the end.
    ZenvirenTextField(
        inputValue = inputValue,
        placeHolder = placeHolder,
        topPadding = topPadding,
        bottomPadding = bottomPadding,
        visualTransformation = transformation,
        keyboardOptions = keyboardOptions,
        readOnly = isReadOnly,
        autoFocus = autoFocus,
        focusRequester = requester,
        leadingIcon = {
            if (deleteButtonVisible) {
                // Clearing writes inputValue directly, so the field's own onChange is not called;
                // the caller's onChange gets the empty string here, and deleteButtonVisible
                // follows the cleared inputValue.
                DeletingTrailingIcon(onClick = { inputValue.value = ""; onChange?.invoke(inputValue.value) })
            }
        },
        errorText = errorText,
        onFocusChange = onFocusChange,
        onKeyboardAction = onSubmit,
        onTextChange = { text ->
            onChange?.invoke(text)
        }
    )
}
