/*
 * Renders the account activation form as a stateless view: every value shown comes from
 * ActivateAccountView.Model, and every user action goes out through onMessage as an
 * ActivateAccountView.Intent. The two name fields keep their own remembered text state and report
 * each edit as an intent. They share a focus requester so that the keyboard action moves focus
 * from the first-name field to the last-name field. A preview renders the screen with sample data.
 */
package net.pellania.loginflow.view_domain.page.activate_account.view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import net.pellania.loginflow.common.compose.other.Conditions2
import net.pellania.loginflow.common.compose.text.ZenvirenTextFieldWithDelete
import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountView
import net.pellania.resources.R
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.keyBoardName
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSpace32
import net.pellania.view_compose.res_utils.adaptSpace4
import net.pellania.view_compose.utils.text

@Composable
fun ActivateAccountScreen(
    model: ActivateAccountView.Model,
    onMessage: (ActivateAccountView.Intent) -> Unit
) {
    // The top bar's back action and the bottom button both only emit intents; the button's loading
    // and enabled flags are read from model.nextButton on each recomposition.
    ColumnScaffold(
        modifier = Modifier.padding(horizontal = 16.dp),
        topBar = {
            BackTopBar(stringResource(id = R.string.your_account)) {
                onMessage(ActivateAccountView.Intent.BackClick)
            }
        },
        bottomBar = {
            PrimaryActionButton(
                text = stringResource(R.string.al_next),
                isLoading = model.nextButton.isLoading,
                enabled = model.nextButton.enabled
            ) {
                onMessage(ActivateAccountView.Intent.NextClick)
            }
        }
    ) {
        ColumnSpacer(adaptHeadPadding)
        // Focus target for the last-name field, moved to from the first-name keyboard action
        val focusRequester = FocusRequester()
        // remember has no keys, so the field is seeded from model.firstName.textLp only on first
        // composition; later model text changes do not overwrite what the user typed, and only the
        // error text keeps tracking the model.
        val nameTextState = remember { mutableStateOf(model.firstName.textLp) }
        ColumnSpacer(adaptSpace4)
        ZenvirenTextFieldWithDelete(
            inputValue = nameTextState,
            placeHolder = stringResource(R.string.first_name),
            autoFocus = true,
            errorText = model.firstName.error?.text(),
            keyboardOptions = keyBoardName,
            onChange = { onMessage(ActivateAccountView.Intent.FirstNameChanged(it)) },
            onSubmit = { focusRequester.requestFocus() }
        )

        ColumnSpacer(adaptSpace4)
        // Seeded once in the same way as the first-name state, so edits reach the model only
        // through LastNameChanged.
        val surNameTextState = remember { mutableStateOf(model.lastName.textLp) }
        // Submitting from the keyboard here sends NextClick, the same intent the bottom button
        // sends.
        ZenvirenTextFieldWithDelete(
            inputValue = surNameTextState,
            placeHolder = stringResource(R.string.last_name),
            errorText = model.lastName.error?.text(),
            keyboardOptions = keyBoardName,
            requester = focusRequester,
            onChange = { onMessage(ActivateAccountView.Intent.LastNameChanged(it)) },
            onSubmit = { onMessage(ActivateAccountView.Intent.NextClick) }
        )
        ColumnSpacer(adaptSpace32)
        // Each checkbox or link callback wraps its value into the matching intent, so the checkbox
        // state shown comes only from model.checkboxes.
        Conditions2(
            model = model.checkboxes,
            onLinkClicked = { onMessage(ActivateAccountView.Intent.LinkClick(it)) },
            onPolicyCheckboxChange = { onMessage(ActivateAccountView.Intent.PolicyCheckboxChanged(it)) },
            onNewsCheckboxChange = { onMessage(ActivateAccountView.Intent.NewsCheckboxChanged(it)) }
        )
    }
}

@Preview
@Composable
private fun YourAccountScreenPreview() {
    ZenvirenAppTheme {
        // onMessage is a no-op here, so taps and edits in the preview change nothing beyond the
        // fields' local text state.
        ActivateAccountScreen(
            model = ActivateAccountView.Model(
                firstName = TextFieldModel("firstName", null),
                lastName = TextFieldModel("lastName", null),
                nextButton = ButtonModel(false, true),
                checkboxes = CheckboxesModel(
                    privacyPolicy = CheckFieldModel(isSelected = false, error = null),
                    receiveNews = false
                )
            ),
            onMessage = {}
        )
    }
}
