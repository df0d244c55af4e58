/*
 * Renders the email step of a login flow as a Compose screen that draws from an EmailView.Model
 * and reports user actions to the caller as EmailView.Intent values through onMessage. EmailScreen
 * lays out the email field, an optional domain field or button chosen by model flags, and the
 * bottom action buttons. A ShowNewAccountAlert effect from the effects flow sets a local flag that
 * composes SignupDialog. The dialog shares that MutableState with the screen and hides itself by
 * writing false to it. A preview composes the screen with fixed model values and an empty effect
 * flow.
 */
package net.pellania.loginflow.view_domain.page.email.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import net.pellania.loginflow.common.compose.button.ZenvirenTextButton
import net.pellania.loginflow.common.compose.image.DeletingTrailingIcon
import net.pellania.loginflow.common.compose.layout.ZenvirenCrossFade
import net.pellania.loginflow.common.compose.text.ZenvirenTextField
import net.pellania.loginflow.common.compose.text.ZenvirenTextFieldWithDelete
import net.pellania.loginflow.common.keyboardAsState
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature
import net.pellania.loginflow.view_domain.page.email.domain.EmailView
import net.pellania.resources.R
import net.pellania.view_compose.component.CloseTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Fill
import net.pellania.view_compose.component.Logo
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.component.ZenvirenSmallColumn
import net.pellania.view_compose.component.SecondaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.Subscribe
import net.pellania.view_compose.compose.bottomSheetRoundedCorners
import net.pellania.view_compose.compose.keyBoardEmail
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSiblingsPadding
import net.pellania.view_compose.res_utils.adaptSpace12
import net.pellania.view_compose.res_utils.adaptSpace24
import net.pellania.view_compose.res_utils.adaptSpace8

@Composable
fun EmailScreen(
    model: EmailView.Model,
    effects: Flow<EmailFeature.Effect>,
    onMessage: (message: EmailView.Intent) -> Unit,
) {
    // Remembered across recompositions; only the ShowNewAccountAlert effect sets it to true, and
    // only SignupDialog sets it back to false.
    val openAlertDialog = remember { mutableStateOf(false) }

    // Effects are separate from the model, so the alert is tracked in local state rather than in
    // EmailView.Model; ShowError changes nothing on this screen.
    effects.Subscribe { effect ->
        when (effect) {
            is EmailFeature.Effect.ShowNewAccountAlert -> openAlertDialog.value = true
            is EmailFeature.Effect.ShowError -> {}
        }
    }

    ColumnScaffold(
        topBar = {
            CloseTopBar(
                onClose = { onMessage(EmailView.Intent.BackClick) }
            )
        },
        bottomBar = {
            Column {
                // The create-organization button and its spacer are added or removed together, so
                // when the model hides the button only the Next button remains in the bottom bar.
                if (model.registrationButtonIsVisible) {
                    SecondaryActionButton(
                        text = stringResource(id = R.string.create_a_new_organization),
                        enabled = model.registrationButtonIsEnabled,
                        onClick = { onMessage(EmailView.Intent.CreateOrgClick) }
                    )
                    ColumnSpacer(adaptSiblingsPadding)
                }
                PrimaryActionButton(
                    text = stringResource(id = R.string.al_next),
                    isLoading = model.isLoading,
                    enabled = model.nextEnabled,
                    onClick = { onMessage(EmailView.Intent.NextClick) }
                )
            }
        },
        modifier = Modifier.padding(horizontal = 16.dp)
    ) {
        Logo()

        // Two requesters pass focus between the fields: submitting the email can move focus to the
        // domain field, and deleting from an empty domain field moves it back.
        val focusDomainName = remember { FocusRequester() }
        val focusDomainSearch = remember { FocusRequester() }

        // Seeded once from model.emailLp; later model values do not reset this state, and edits
        // reach the model only through EmailChanged.
        val emailDone = remember { mutableStateOf(model.emailLp) }

        ColumnSpacer(adaptHeadPadding)
        // On the keyboard action, focus moves to the domain field when it is both visible and
        // open; in every other case NextClick is sent directly.
        ZenvirenTextFieldWithDelete(
            inputValue = emailDone,
            placeHolder = stringResource(id = R.string.nd_email),
            errorText = model.emailError,
            keyboardOptions = keyBoardEmail,
            onChange = { onMessage(EmailView.Intent.EmailChanged(it)) },
            onSubmit = {
                if (model.dcTabIsVisible && model.dcFieldIsOpen) focusDomainSearch.requestFocus()
                else onMessage(EmailView.Intent.NextClick)
            },
            requester = focusDomainName,
        )

        ColumnSpacer(adaptSpace8)
        if (model.dcTabIsVisible) {
            // The first content holds the domain field and the trailing content holds the button
            // that asks to open it, switched on dcFieldIsOpen.
            ZenvirenCrossFade(
                model.dcFieldIsOpen,
                {
                    // Read so the delete icon knows whether the keyboard is showing when it
                    // decides where focus should go.
                    val keyboardOpen by keyboardAsState()

                    val inputValue = remember { mutableStateOf(model.dcUrl) }

                    // The message is formatted with model.dcUrl, so it shows the URL the model
                    // holds, not the local input text.
                    val error = if (model.hasDcError) stringResource(R.string.nd_invalid_domain_name, model.dcUrl) else null
                    ZenvirenTextField(
                        inputValue = inputValue,
                        placeHolder = stringResource(R.string.dc_domain_button_text),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
                        focusRequester = focusDomainSearch,
                        errorText = error,
                        trailingIcon = {
                            DeletingTrailingIcon {
                                // Emptiness is checked before the text is cleared. With "abc"
                                // typed, one press clears it and sends CloseDcFieldClick but
                                // leaves focus in place. With "" and the keyboard open, the same
                                // press also moves focus back to the email field.
                                if (inputValue.value.isEmpty() && keyboardOpen) focusDomainName.requestFocus()
                                inputValue.value = ""
                                onMessage(EmailView.Intent.CloseDcFieldClick)
                            }
                        },
                        onKeyboardAction = { onMessage(EmailView.Intent.NextClick) },
                        onTextChange = { onMessage(EmailView.Intent.DcUrlChanged(it)) },
                    )
                },
            ) {
                // Collapsed state: a full-width text button that only asks the model to open the
                // domain field.
                ZenvirenTextButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = adaptSpace12, bottom = adaptSpace12),
                    text = stringResource(R.string.dc_domain_button_text),
                    onClick = { onMessage(EmailView.Intent.ShowDcFieldClick) },
                )
            }
        }
        Fill()
        ColumnSpacer(adaptSpace24)

        // Composed only while the flag is true; because the dialog clears the same state, closing
        // it removes it from composition.
        if (openAlertDialog.value) {
            SignupDialog(
                visibility = openAlertDialog,
                onMessage = onMessage
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SignupDialog(
    visibility: MutableState<Boolean>,
    onMessage: (message: EmailView.Intent) -> Unit,
) {
    // skipPartiallyExpanded makes the sheet open fully instead of stopping at a partial height.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Dismissing by swipe or by tapping outside only clears the flag and sends no intent; the
    // empty dragHandle removes the handle.
    ModalBottomSheet(
        onDismissRequest = { visibility.value = false },
        sheetState = modalBottomSheetState,
        containerColor = MaterialTheme.colorScheme.background,
        shape = bottomSheetRoundedCorners,
        dragHandle = {}
    ) {
        ZenvirenSmallColumn {
            ColumnSpacer(16.dp)
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.account_not_found),
                fontWeight = FontWeight.Bold,
                style = TextStyle(fontSize = 20.sp, textAlign = TextAlign.Start),
            )
            ColumnSpacer(16.dp)
            Text(
                text = stringResource(R.string.check_email_please),
                style = TextStyle(fontSize = 20.sp),
            )
            // Gives the text button full width and vertical padding.
            val buttonCommonModifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 16.dp)
            ColumnSpacer(24.dp)
            // Hides the sheet before sending NewOrganizationConfirm, so the dialog is gone when
            // the model reacts.
            ZenvirenTextButton(
                modifier = buttonCommonModifier,
                text = stringResource(R.string.create_a_new_organization),
                onClick = {
                    visibility.value = false
                    onMessage(EmailView.Intent.NewOrganizationConfirm)
                }
            )
            ColumnSpacer(24.dp)
            // Close only hides the sheet and sends no intent.
            PrimaryActionButton(
                text = stringResource(R.string.close2),
                onClick = { visibility.value = false }
            )
            ColumnSpacer(16.dp)
        }
    }
}

@Preview
@Composable
private fun EmailComposeScreenPreview() {
    ZenvirenAppTheme {
        // The domain section is turned off and the registration button is on; an error text is set
        // so the field's error state shows, and onMessage ignores every intent.
        EmailScreen(
            model = EmailView.Model(
                emailLp = "test@mail.example",
                nextEnabled = true,
                emailError = "asdf",
                dcTabIsVisible = false,
                dcFieldIsOpen = false,
                dcUrl = "",
                hasDcError = false,
                isLoading = false,
                registrationButtonIsVisible = true,
                registrationButtonIsEnabled = true,
            ),
            effects = flowOf(),
            onMessage = { },
        )
    }
}
