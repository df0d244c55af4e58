/*
 * Renders the access-code screen inside a column: a lock animation, an optional chip, a subtitle
 * naming where the code went, the digit field, an error line and a footer chosen by the model
 * state. AccessCodeContent reads AccessCodeView.Model and turns user edits and resend taps into
 * intents passed to onMessage. WaitingForCode draws the borderless digit field and reports only
 * digits. ResendBlock keeps a once-a-second countdown derived from the send timestamp.
 * getCodeDestinationText builds the bolded subtitle with hideEmail and highlightDestination. Data
 * flows one way: the model drives what is drawn, and only user actions go back out.
 */
package net.pellania.loginflow.view_domain.page.access_code.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.coroutines.delay

import net.pellania.common.TextProvider
import net.pellania.loginflow.common.compose.button.ZenvirenTextButton
import net.pellania.loginflow.common.compose.other.ZenvirenChip
import net.pellania.loginflow.common.compose.text.ZenvirenHint
import net.pellania.loginflow.common.compose.text.ZenvirenSubtitle
import net.pellania.loginflow.common.compose.text.makeAutoFocusable
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeFeature
import net.pellania.loginflow.view_domain.page.access_code.domain.AccessCodeView
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.SpinningProgressBar
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.isSmallPhone
import net.pellania.view_compose.res_utils.adaptSoft
import net.pellania.view_compose.res_utils.adaptSpace12
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.res_utils.adaptSpace48
import net.pellania.view_compose.utils.text

import org.apache.commons.lang.time.DurationFormatUtils

@Composable
fun ColumnScope.AccessCodeContent(
    model: AccessCodeView.Model,
    onMessage: (AccessCodeView.Intent) -> Unit
) {
    // The remembered holder is reused across recompositions, and its value is overwritten from the
    // model on each pass, so LockAnimation receives one State object whose value tracks whether
    // the model is Success.
    val successState = remember { mutableStateOf(false)}
    successState.value = (model.state is AccessCodeView.Model.State.Success)

    // The animation is composed only when isSmallPhone returns false.
    if (!isSmallPhone()) {
        LockAnimation(
            started = successState
        )
    }

    // The chip appears only when ffHistoryMessage is non-null.
    model.ffHistoryMessage?.let {ffHistoryMessage ->
        ZenvirenChip(
            text = ffHistoryMessage.text()
        )
    }

    ColumnSpacer(space = adaptSpace48)

    ZenvirenSubtitle(
        text = getCodeDestinationText(model.codeDestination),
    )

    ColumnSpacer(space = adaptSpace12)

    // The trailing lambda receives the digits-only text from WaitingForCode and wraps it in
    // CodeChanged.
    WaitingForCode(
        code = model.code,
        state = model.state
    ) {
        onMessage(AccessCodeView.Intent.CodeChanged(it))
    }

    if (model.state is AccessCodeView.Model.State.Error) {
        Text(
            text = model.state.errorText.text(),
            style = TextStyle(
                color = MaterialTheme.colorScheme.error,
                textAlign = TextAlign.Center,
                fontSize = 16.sp,
            )
        )
    }

    // The when is exhaustive over the four states: Error and Default show the resend block with
    // their own resend state, Loading shows a checking hint, and Success shows a spinner.
    when (val modelState = model.state) {
        is AccessCodeView.Model.State.Error -> {
            ResendBlock(state = modelState.resend ){
                onMessage(AccessCodeView.Intent.ResendCode)
            }
        }
        is AccessCodeView.Model.State.Default -> {
            ResendBlock(state = modelState.resend ){
                onMessage(AccessCodeView.Intent.ResendCode)
            }
        }
        AccessCodeView.Model.State.Loading -> {
            ZenvirenHint(
                text = stringResource(R.string.checking),
                padding = adaptSpace16,
            )
        }
        AccessCodeView.Model.State.Success -> {
            ColumnSpacer(space = adaptSpace16)
            SpinningProgressBar(modifier = Modifier.size(24.dp))
        }
    }

}

/**
 * A phone number is shown as given, while an email is masked first; either way it is appended to
 * the title and set in bold.
 */
@Composable
private fun getCodeDestinationText(destination: AccessCodeView.Model.CodeDestination): androidx.compose.ui.text.AnnotatedString {
    val title = stringResource(R.string.al_request_code_title)
    return when (destination) {
        is AccessCodeView.Model.CodeDestination.Sms -> {
            highlightDestination(
                text = title,
                destination = destination.phone
            )
        }
        is AccessCodeView.Model.CodeDestination.Email -> {
            highlightDestination(
                text = title,
                destination = hideEmail(destination.email)
            )
        }
    }
}

@Composable
private fun ResendBlock(state: AccessCodeView.Model.ResendState, onMessage: (AccessCodeFeature.Message) -> Unit) {
    // The value is seeded once from the first state and is 0 for Loading, which makes
    // calcRemainingText return null. Because remember has no key, later sendDate changes are
    // picked up at the check below.
    val sendDateState = remember { mutableLongStateOf((state as? AccessCodeView.Model.ResendState.SendDate)?.sendDate ?: 0L) }
    val remainingTimeState = remember { mutableStateOf(calcRemainingText(sendDateState.longValue)) }

    // Refresh the countdown text once a second
    LaunchedEffect(key1 = "timer") {
        delay(1000L)
        while (true) {
            remainingTimeState.value = calcRemainingText(sendDateState.longValue)
            delay(1000L)
        }
    }

    when (state) {
        is AccessCodeView.Model.ResendState.SendDate -> {
            // When the model delivers a new sendDate, both states are resynced and the text is
            // recomputed at once, rather than waiting up to a second for the next tick.
            if (sendDateState.longValue != state.sendDate) {
                sendDateState.longValue = state.sendDate
                remainingTimeState.value = calcRemainingText(state.sendDate)
            }
            val remainingText = remainingTimeState.value
            // A null text means the countdown has expired, so the resend button replaces the hint.
            if (remainingText == null) {
                ZenvirenTextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = adaptSpace12),
                    text = stringResource(id = R.string.al_request_code_resend),
                    onClick = { onMessage(AccessCodeFeature.Message.ResendCode) },
                )
            } else {
                ZenvirenHint(
                    text = remainingText.text(),
                    padding = adaptSpace16,
                )
            }
        }
        // While a resend is loading, only a spinner is shown. The timer keeps ticking on the
        // stored date.
        AccessCodeView.Model.ResendState.Loading -> {
            SpinningProgressBar(modifier = Modifier.size(24.dp))
        }
    }
}

/**
 * The delta is in milliseconds. For example, a sendDate 90,000 ms ahead formats as "01:30" with
 * padding on. At zero or below it returns null, which unlocks the resend button.
 */
private fun calcRemainingText(sendDate: Long): TextProvider? {
    val delta = sendDate - System.currentTimeMillis()
    return if (delta > 0) {
        TextProvider.Format(
            id = R.string.send_again_in,
            DurationFormatUtils.formatDuration(delta, "mm:ss", true)
        )
    } else {
        null
    }
}

@Composable
private fun WaitingForCode(
    code: String,
    state: AccessCodeView.Model.State,
    onCodeChange: (String) -> Unit,
) {
    // The handles, the selection and every decoration below are transparent, so only the
    // transformed digits are visible.
    val customTextSelectionColors = TextSelectionColors(
        handleColor = Color.Transparent,
        backgroundColor = Color.Transparent
    )
    
    val transparentIndicatorColor = Color.Transparent
        
    val customTextFieldColors = TextFieldDefaults.colors(
        focusedContainerColor = transparentIndicatorColor,
        unfocusedContainerColor = transparentIndicatorColor,
        disabledContainerColor = transparentIndicatorColor,
        cursorColor = transparentIndicatorColor,
        errorCursorColor = transparentIndicatorColor,
        selectionColors = customTextSelectionColors,
        focusedIndicatorColor = transparentIndicatorColor,
        unfocusedIndicatorColor = transparentIndicatorColor,
        focusedTrailingIconColor = transparentIndicatorColor,
        unfocusedTrailingIconColor = transparentIndicatorColor,
        disabledTrailingIconColor = transparentIndicatorColor,
        errorTrailingIconColor = transparentIndicatorColor,
        focusedLabelColor = transparentIndicatorColor,
        unfocusedLabelColor = transparentIndicatorColor,
        disabledLabelColor = transparentIndicatorColor,
        errorLabelColor = transparentIndicatorColor,
        disabledPlaceholderColor = transparentIndicatorColor,
    )
    
    val enabled = true
    // Editing and auto-focus are allowed only in Default or Error. Loading and Success make the
    // field read-only while it stays enabled.
    val onDefaultOrError = state is AccessCodeView.Model.State.Default || state is AccessCodeView.Model.State.Error

    // The colour pair goes to AccessCodeTransformation as color1 and color2, and unfocusedColor is
    // also the base text colour.
    val (focusedColor, unfocusedColor) = when (state) {
        is AccessCodeView.Model.State.Default -> MaterialTheme.colorScheme.onBackground to MaterialTheme.colorScheme.secondaryContainer
        AccessCodeView.Model.State.Loading -> MaterialTheme.colorScheme.primary to MaterialTheme.colorScheme.primary
        is AccessCodeView.Model.State.Error -> MaterialTheme.colorScheme.error to MaterialTheme.colorScheme.error
        AccessCodeView.Model.State.Success -> MaterialTheme.colorScheme.primary to MaterialTheme.colorScheme.primary
    }

    val textState = remember { mutableStateOf(code) }

    val focusRequester = remember { FocusRequester() }

    TextField(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .focusRequester(focusRequester)
            .let {
                if (onDefaultOrError) {
                    it.makeAutoFocusable("access code", focusRequester)
                } else {
                    it
                }
            },
        value = TextFieldValue(
            text = code,
            selection = TextRange(code.length)
        ),
        enabled = enabled,
        readOnly = !onDefaultOrError,
        onValueChange = {
            onCodeChange(it.text.filter { c -> c.isDigit() })
        },
        colors = customTextFieldColors,
        textStyle = TextStyle(
            color = unfocusedColor,
            textAlign = TextAlign.Center,
            fontSize = with(LocalDensity.current) { adaptSoft(64.dp).toSp() }
        ),
        visualTransformation = AccessCodeTransformation(code, textState, color1 = focusedColor, color2 = unfocusedColor),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword
        ),
        isError = false,
        singleLine = true,
    )

}

private fun hideEmail(email: String): String {
    val split = email.split("@")
    if (split.size < 2) {
        return email
    }

    // Keep at most the first three characters of the local part
    val hidden =
        split[0].take(3) + (if (split[0].length > 3) {
            "****"
        } else {
            ""
        })

    return "$hidden@${split[1]}"
}

/**
 * The bold range starts at text.length, which is the joining space, and runs to the end. For
 * example, a 12-character title and a 4-character destination give a 17-character string bolded
 * from 12 to 17.
 */
fun highlightDestination(text: String, destination: String): AnnotatedString {
    val textToDisplay = "$text $destination"
    val spanStyle = SpanStyle(
        fontWeight = FontWeight.Bold
    )
    return AnnotatedString(
        text = textToDisplay,
        spanStyles = listOf(
            AnnotatedString.Range(
                item = spanStyle,
                start = text.length,
                end = text.length + destination.length + 1
            )
        )
    )
}

/**
 * The two annotations render the same themed preview both with and without a system UI frame.
 */
@Preview(showSystemUi = true)
@Preview
@Composable
private fun AccessCodeScreenPreview() {
    ZenvirenAppTheme {
    }
}
