/*
 * Renders an outlined phone-number field that keeps only digits in the caller's state and shows a
 * country name code as a prefix. The code is looked up from the current digits through
 * CountryCodeProvider. The digits, the provider and a saved limiter string are passed to
 * PhoneNumberTransformation, which controls how the number is displayed.
 */
package net.pellania.loginflow.common.compose.text

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import net.pellania.common.phone_code.CountryCodeProvider
import net.pellania.view_compose.compose.LocalTextFieldTheme
import net.pellania.view_compose.compose.commonRoundedCorners

/**
 * The caller's state is both read and overwritten with its digits, and onChange only ever receives
 * digit strings.
 */
@Composable
fun PhoneTextField(
    state: MutableState<String>,
    placeHolder: String,
    error: String?,
    requester: FocusRequester? = null,
    onChange: (String) -> Unit
) {
    val context = LocalContext.current
    // The provider is remembered across recompositions but not saved, so it is rebuilt after
    // process or configuration recreation.
    val phoneProvider = remember { CountryCodeProvider(context) }
    // On first composition the state is cleaned before the lookup, so "+1 (555)" becomes "1555"
    // and the flag matches the stored digits.
    val currentCodeFlag = rememberSaveable {
        mutableStateOf(
            phoneProvider
                .getCountryFromPhone(
                    phoneNumber = state.value
                        .filter { it.isDigit() }
                        .also { state.value = it }
                ).nameCode
        )
    }
    // The limiter starts empty, survives recreation, and is shared with PhoneNumberTransformation.
    val limiter = rememberSaveable {
        mutableStateOf("")
    }
    // Each edit is filtered to digits before the flag is recomputed and onChange runs. A blank
    // name code is padded to five spaces before " +", which keeps the prefix width stable.
    OutlinedTextField(
        modifier = Modifier
            .fillMaxWidth()
            .let { baseMod ->
                if (requester != null) {
                    // The focus requester is attached only when one is given.
                    baseMod.focusRequester(requester)
                } else {
                    baseMod
                }
            },
        value = state.value,
        onValueChange = {
            state.value = it.filter { ch ->
                ch.isDigit()
            }
            currentCodeFlag.value = phoneProvider
                .getCountryFromPhone(state.value)
                .nameCode
            onChange(state.value)
        },
        isError = error != null,
        placeholder = {
            Text(placeHolder, fontSize = 18.sp, maxLines = 1)
        },
        prefix = {
            val flag = currentCodeFlag.value
                .ifBlank { "     " } + " +"
            Text(
                flag,
                maxLines = 1,
                style = TextStyle(
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 18.sp
                )
            )
        },
        supportingText = {
            if (error != null) {
                // This shows under the same condition that sets isError, so the message and the
                // error styling appear together.
                Text(
                    error,
                    style = TextStyle(
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Start
                    )
                )
            }
        },
        visualTransformation = PhoneNumberTransformation(
            phoneProvider,
            state,
            limiter
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword
        ),
        maxLines = 1,
        shape = commonRoundedCorners,
        colors = LocalTextFieldTheme.current,
        textStyle = TextStyle(
            fontSize = 18.sp
        )
    )
}
