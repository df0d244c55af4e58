/*
 * Draws the invite sign-up form from an InviteSignupScreenModel and turns every user action into
 * an InviteSignupFeature.Message passed to onMessage, so the screen holds no decision logic
 * itself. The button's loading and enabled flags, the field errors and the checkbox state all come
 * from the model. The two name fields keep their own remembered text state, seeded from the model.
 * Pressing submit on the keyboard moves from first name to last name, then sends the same
 * NextClick message as the bottom button.
 */
package net.pellania.loginflow.view_domain.page.invite_signup.view

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import net.pellania.loginflow.view_domain.page.invite_signup.domain.InviteSignupFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.BackTopBar
import net.pellania.view_compose.component.ColumnScaffold
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.PrimaryActionButton
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.keyBoardName
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSpace16
import net.pellania.view_compose.res_utils.adaptSpace32
import net.pellania.view_compose.utils.text

/**
 * Apart from the remembered field text, this function only reads the model, so errors and button
 * state change only when the caller passes a new model back in after handling a message.
 */
@Composable
fun InviteSignupScreen(
    model: InviteSignupScreenModel,
    onMessage: (InviteSignupFeature.Message) -> Unit
) {
    ColumnScaffold(topBar = {
        BackTopBar(stringResource(id = R.string.your_account)) {
            onMessage(InviteSignupFeature.Message.BackClick)
        }
    }, bottomBar = {
        PrimaryActionButton(
            text = stringResource(id = R.string.al_next),
            isLoading = model.nextButton.isLoading,
            enabled = model.nextButton.enabled
        ) {
            onMessage(InviteSignupFeature.Message.NextClick)
        }
    }, modifier = Modifier.padding(horizontal = 16.dp)) {

        ColumnSpacer(space = adaptHeadPadding)

        // Moves focus from the first name field to the last name field
        val focusRequester = FocusRequester()

        // remember has no key, so the text is read from the model only on first composition. Later
        // changes to model.firstName.textLp do not overwrite what the user typed, while the error
        // text still follows the model on every recomposition.
        val firstName = remember { mutableStateOf(model.firstName.textLp) }

        ZenvirenTextFieldWithDelete(
            inputValue = firstName,
            placeHolder = stringResource(id = R.string.first_name),
            errorText = model.firstName.error?.text(),
            keyboardOptions = keyBoardName,
            onChange = {
                onMessage(InviteSignupFeature.Message.FirstNameChanged(it))
            },
            onSubmit = {
                focusRequester.requestFocus()
            }
        )

        ColumnSpacer(space = adaptSpace16)

        // Seeded once in the same way as the first name field.
        val lastName = remember { mutableStateOf(model.lastName.textLp) }

        // This field takes the focusRequester, so submitting the first name lands here. Its own
        // submit sends NextClick, which lets the keyboard action finish the form like the bottom
        // button; this path does not read model.nextButton.enabled.
        ZenvirenTextFieldWithDelete(
            inputValue = lastName,
            placeHolder = stringResource(id = R.string.last_name),
            errorText = model.lastName.error?.text(),
            keyboardOptions = keyBoardName,
            onChange = {
                onMessage(InviteSignupFeature.Message.LastNameChanged(it))
            },
            requester = focusRequester,
            onSubmit = {
                onMessage(InviteSignupFeature.Message.NextClick)
            }
        )

        ColumnSpacer(space = adaptSpace32)

        // Each link or checkbox callback only wraps its argument in the matching message. The
        // checked state shown is read back from model.checkboxes.
        Conditions2(
            model = model.checkboxes,
            onLinkClicked = { onMessage(InviteSignupFeature.Message.LinkClick(it)) },
            onPolicyCheckboxChange = { onMessage(InviteSignupFeature.Message.PolicyCheckboxChanged(it)) },
            onNewsCheckboxChange = { onMessage(InviteSignupFeature.Message.NewsCheckboxChanged(it)) }
        )
    }
}

@Preview
@Composable
private fun InviteSignupScreenPreview() {
    ZenvirenAppTheme {
        // Fixed sample values for the design preview. onMessage is a no-op here, so taps change
        // nothing.
        val firstName = TextFieldModel("firstName", null)
        val lastName = TextFieldModel("lastName", null)
        val nextButton = ButtonModel(isLoading = false, enabled = true)

        val checkboxes = CheckboxesModel(CheckFieldModel(false, null), false)

        InviteSignupScreen(
            model = InviteSignupScreenModel(
                firstName = firstName,
                lastName = lastName,
                nextButton = nextButton,
                checkboxes = checkboxes
            ),

            onMessage = {}
        )
    }
}
