/*
 * Wraps a Material 3 outlined text field around a caller-owned MutableState<String>, so the field
 * reads its text from that state and writes accepted edits back into it. Padding, a focus
 * callback, optional auto-focus and an optional external FocusRequester are chained onto one
 * modifier. Keyboard actions are built from the same state and the caller's action callback. A
 * non-empty error text turns on error styling and appears below the field.
 */
package net.pellania.loginflow.common.compose.text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.commonRoundedCorners
import net.pellania.view_compose.compose.localTextFieldTheme
import net.pellania.view_compose.compose.splitKeyboardAction

@Composable
private fun ZenvirenTextFieldPreview() {
  val textState = remember {
    mutableStateOf<String>("Some text")
  }
  ZenvirenAppTheme {
    ZenvirenTextField(
      inputValue = textState,
      placeHolder = "",
      errorText = "Some error"
    )
  }
}

@Composable
fun ZenvirenTextField(
  inputValue: MutableState<String>,
  placeHolder: String,
  topPadding: Dp = 0.dp,
  bottomPadding: Dp = 0.dp,
  horizontalPadding: Dp = 0.dp,
  visualTransformation: VisualTransformation = VisualTransformation.None,
  keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
  readOnly: Boolean = false,
  autoFocus: Boolean = false,
  enabled: Boolean = true,
  focusRequester: FocusRequester? = null,
  errorText: String? = null,
  leadingIcon: (@Composable (() -> Unit))? = null,
  trailingIcon: (@Composable (() -> Unit))? = null,
  onFocusChange: ((Boolean) -> Unit)? = null,
  onKeyboardAction: ((String) -> Unit)? = null,
  onTextChange: ((String) -> Unit)? = null,
) {
  val baseModifier = Modifier.fillMaxWidth()
    .padding(
      start = horizontalPadding,
      end = horizontalPadding,
      top = topPadding,
      bottom = bottomPadding
    )

  // The focus callback is always attached, while auto-focus and the requester are added only when
  // asked for; hasFocus is true whenever this field or any child holds focus.
  val modifier = baseModifier.onFocusChanged {
    onFocusChange?.invoke(it.hasFocus)
  }.let {
    if (autoFocus) {
      it.makeAutoFocusable(placeHolder)
    } else {
      it
    }
  }.let {
    if (focusRequester != null) {
      it.focusRequester(focusRequester)
    } else {
      it
    }
  }


  // Reading the state here, during composition, means any change to inputValue, including one made
  // outside this field, recomposes it.
  val value = inputValue.value
  val textStyle = TextStyle(
    color = MaterialTheme.colorScheme.onBackground,
    fontSize = 18.sp
  )
  val keyboardAction = splitKeyboardAction(
    state = inputValue,
    onDone = onKeyboardAction
  )
  // A null or empty errorText leaves the field in normal styling.
  val isError = !errorText.isNullOrEmpty()
  val colors = localTextFieldTheme.current

  // The supporting slot always renders a Text, empty when there is no error, so that space is
  // present with or without an error message.
  OutlinedTextField(
    value = value,

    onValueChange = {
      if (!readOnly) {
        // In read-only mode edits are dropped, so neither the state nor onTextChange sees them;
        // otherwise the state is set first, so the callback and the state agree.
        inputValue.value = it
        onTextChange?.invoke(it)
      }

    },


    modifier = modifier,

    enabled = enabled,
    readOnly = readOnly,
    textStyle = textStyle,
    placeholder = {
      Text(text = placeHolder)
    },
    leadingIcon = leadingIcon,
    trailingIcon = trailingIcon,
    supportingText = {
      Text(
        text = errorText ?: "",
        style = TextStyle(
          color = MaterialTheme.colorScheme.error,
          textAlign = TextAlign.Start
        ),
        maxLines = 2
      )
    },
    isError = isError,

    visualTransformation = visualTransformation,
    keyboardOptions = keyboardOptions,
    keyboardActions = keyboardAction,

    singleLine = true,
    shape = commonRoundedCorners,

    colors = colors
  )
}
