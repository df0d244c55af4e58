/*
 * Draws the first page of the about-company form inside the caller's Column, with email, first
 * name, last name and phone fields separated by spacers. Each field keeps its own text in
 * remembered state seeded from the model, and every edit is sent upward as an AboutCompanyFeature
 * message. Errors for first name, last name and phone come back through the model. Submitting
 * first name moves focus to last name, and submitting last name moves focus to phone.
 */
package net.pellania.loginflow.view_domain.page.about_company.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import net.pellania.loginflow.common.compose.text.PhoneTextField
import net.pellania.loginflow.common.compose.text.ZenvirenTextField
import net.pellania.loginflow.common.compose.text.ZenvirenTextFieldWithDelete
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.keyBoardEmail
import net.pellania.view_compose.compose.keyBoardName
import net.pellania.view_compose.res_utils.adaptHeadPadding
import net.pellania.view_compose.res_utils.adaptSpace4
import net.pellania.view_compose.utils.text

@Composable
fun ColumnScope.AboutCompanyScreenPage1(
    model: AboutCompanyScreenModel.Page.Page1,
    onMessage: (AboutCompanyFeature.Message) -> Unit,
) {
    ColumnSpacer(space = adaptHeadPadding)

    // remember keeps the typed email across recompositions; later changes to model.email do not
    // reset it, and each edit is reported through onMessage.
    val email = remember { mutableStateOf(model.email.textLp) }

    // Email gets no error text and no requester, so model.email.error is not shown here and email
    // is outside the focus chain.
    ZenvirenTextField(
        inputValue = email,
        placeHolder = stringResource(id = R.string.nd_email),
        keyboardOptions = keyBoardEmail,
        onTextChange = { onMessage(AboutCompanyFeature.Message.EmailChanged(it)) }
    )

    // Both requesters are declared before the first-name field because its onSubmit must reach the
    // last-name requester, which is attached further down.
    val requestPhoneFocus = FocusRequester()
    val requestLastNameFocus = FocusRequester()
    val firstName = remember { mutableStateOf(model.firstName.textLp) }

    ColumnSpacer(space = adaptSpace4)

    // Only this field sets autoFocus, so first name, not email, is the field asked to take focus.
    ZenvirenTextFieldWithDelete(
        inputValue = firstName,
        placeHolder = stringResource(R.string.first_name),
        autoFocus = true,
        errorText = model.firstName.error?.text(),
        keyboardOptions = keyBoardName,
        onChange = { onMessage(AboutCompanyFeature.Message.FirstNameChanged(it)) },
        onSubmit = { requestLastNameFocus.requestFocus() }
    )

    ColumnSpacer(space = adaptSpace4)

    val lastName = remember { mutableStateOf(model.lastName.textLp) }

    // Attaching requestLastNameFocus here is what lets the first-name submit action land on this
    // field.
    ZenvirenTextFieldWithDelete(
        inputValue = lastName,
        placeHolder = stringResource(R.string.last_name),
        errorText = model.lastName.error?.text(),
        keyboardOptions = keyBoardName,
        requester = requestLastNameFocus,
        onChange = { onMessage(AboutCompanyFeature.Message.LastNameChanged(it)) },
        onSubmit = { requestPhoneFocus.requestFocus() }
    )

    ColumnSpacer(space = adaptSpace4)

    val phone = remember { mutableStateOf((model.phone.textLp)) }

    // Phone ends the focus chain: it takes focus from last name and sets no onSubmit of its own.
    PhoneTextField(
        state = phone,
        placeHolder = stringResource(R.string.phone),
        error = model.phone.error?.text(),
        requester = requestPhoneFocus,
        onChange = { onMessage(AboutCompanyFeature.Message.PhoneChanged(it)) }
    )
}

@Preview
@Composable
private fun AboutCompanyScreenPreview() {
    ZenvirenAppTheme {
        Column {
        }
    }
}
