/*
 * Draws PasswordFeature.State and reports user actions to intentHandler as PasswordFeature.Message
 * values. Loading, the Next button's enabled state and the password error all come from the state.
 * Both back paths send BackClick, and both the Next button and the password keyboard action send
 * NextClick. The password text and its visibility flag live in remembered state local to this
 * composition. Only text changes are reported, as PasswordChanged; the show/hide choice is never
 * sent to the feature.
 */
package net.pellania.loginflow.view_domain.page.password.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import net.pellania.loginflow.common.compose.button.ZenvirenTextButton
import net.pellania.loginflow.common.compose.image.ShowPasswordTrailingIcon
import net.pellania.loginflow.common.compose.text.ZenvirenTextField
import net.pellania.loginflow.view_domain.page.password.domain.PasswordFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Fill
import net.pellania.view_compose.component.Logo
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSpace12
import net.pellania.view_compose.res_utils.adaptSpace24
import net.pellania.view_compose.res_utils.adaptSpace8
import net.pellania.view_compose.utils.text

/**
 * The password step of signing in: the email it is for (shown, not editable), the password with
 * its show/hide toggle and the server's error under it, a way to get a log-in code by email
 * instead, and Next.
 */
@Composable
fun PasswordScreen(
    state: PasswordFeature.State,
    intentHandler: (PasswordFeature.Message) -> Unit,
) {
    // System back is caught while the screen is composed and sent as the same BackClick the top
    // bar uses.
    BackHandler { intentHandler(PasswordFeature.Message.BackClick) }

    // Next shows its loading state while state.isLoading is true and accepts taps only when
    // state.nextEnabled is true.
    ColumnScaffold(
        modifier = Modifier.padding(horizontal = 16.dp),
        topBar = {
            BackTopBar(onBack = { intentHandler(PasswordFeature.Message.BackClick) })
        },
        bottomBar = {
            PrimaryActionButton(
                text = stringResource(R.string.al_next),
                isLoading = state.isLoading,
                enabled = state.nextEnabled,
                onClick = { intentHandler(PasswordFeature.Message.NextClick) }
            )
        }
    ) {
        Logo()
        ColumnSpacer(adaptHeadPadding)

        // Seeded once; the field keeps what is typed and reports each edit.
        val email = remember { mutableStateOf(state.emailLp) }
        // enabled = false together with readOnly = true shows the email without allowing edits. No
        // change callback is given, so nothing is reported from this field.
        ZenvirenTextField(
            inputValue = email,
            placeHolder = stringResource(R.string.nd_email),
            enabled = false,
            readOnly = true,
        )
        ColumnSpacer(adaptSpace8)

        // Read from state.passwordLp only on the first composition. After that the field keeps its
        // own text, and later changes to passwordLp do not reach it.
        val password = remember { mutableStateOf(state.passwordLp) }
        // Starts hidden. The trailing icon reads and flips this same state. It is plain remember,
        // so it resets to hidden whenever the screen leaves composition.
        val passwordVisible = remember { mutableStateOf(false) }
        // While hidden, PasswordVisualTransformation masks only what is drawn. PasswordChanged
        // still carries the real typed text. autoFocus puts the cursor here when the screen opens.
        ZenvirenTextField(
            inputValue = password,
            placeHolder = stringResource(R.string.al_type_password),
            autoFocus = true,
            visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            errorText = state.passwordError?.text(),
            trailingIcon = { ShowPasswordTrailingIcon(passwordVisible) },
            onKeyboardAction = { intentHandler(PasswordFeature.Message.NextClick) },
            onTextChange = { intentHandler(PasswordFeature.Message.PasswordChanged(it)) },
        )

        // A full-width text button with 12 of space above and below. It only sends
        // AccessCodeClick, and the feature decides where that leads.
        ZenvirenTextButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = adaptSpace12, bottom = adaptSpace12),
            text = stringResource(R.string.send_a_log_in_code_to_email),
            onClick = { intentHandler(PasswordFeature.Message.AccessCodeClick) },
        )
        Fill()
        ColumnSpacer(adaptSpace24)
    }
}
