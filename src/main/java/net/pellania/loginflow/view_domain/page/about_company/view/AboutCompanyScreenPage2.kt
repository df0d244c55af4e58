/*
 * Draws the second about-company page, a single company-name field, plus a themed preview of it.
 * The field keeps its own text in remembered state, seeded from the model. It reports each edit
 * and each submit to the caller as AboutCompanyFeature messages, and errors reach it only through
 * the model.
 */
package net.pellania.loginflow.view_domain.page.about_company.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import net.pellania.common.textRes
import net.pellania.loginflow.common.compose.text.ZenvirenTextFieldWithDelete
import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.loginflow.view_domain.page.about_company.domain.AboutCompanyFeature
import net.pellania.resources.R
import net.pellania.view_compose.component.ColumnSpacer
import net.pellania.view_compose.component.Fill
import net.pellania.view_compose.compose.ZenvirenAppTheme
import net.pellania.view_compose.compose.getKeyBoardName
import net.pellania.view_compose.res_utils.getAdaptHeadPadding
import net.pellania.view_compose.utils.text

@Composable
private fun AboutCompanyScreenPreview() {
    ZenvirenAppTheme {
        // Uses Page2 with a sample name, no error and a disabled button; the empty handler ignores
        // messages.
        AboutCompanyScreen(
            AboutCompanyScreenModel(
                title = textRes(R.string.your_account),
                nextButton = ButtonModel(isLoading = false, enabled = false),
                page = AboutCompanyScreenModel.Page.Page2(
                    companyName = TextFieldModel(textLp = "Example Co", error = null)
                )
            )
        ) { }
    }
}

@Composable
internal fun ColumnScope.AboutCompanyScreenPage2(
    model: AboutCompanyScreenModel.Page.Page2,
    onMessage: (AboutCompanyFeature.Message) -> Unit
) {
    // remember has no key, so the text is read from the model only on first composition; later
    // changes to companyName.textLp do not replace what the field shows.
    val text = remember { mutableStateOf(model.companyName.textLp) }
    ColumnSpacer(getAdaptHeadPadding())
    ZenvirenTextFieldWithDelete(
        inputValue = text,
        placeHolder = stringResource(R.string.company_name),
        isSingleLine = true,
        keyboardOptions = getKeyBoardName(),
        errorText = model.companyName.error?.text(),
        onChange = { value ->
            run {
                // Local state is set before the message so the field shows the keystroke at once,
                // without waiting for a new model.
                text.value = value
                onMessage(AboutCompanyFeature.Message.CompanyNameChanged(value))
            }
        },
        onSubmit = {
            onMessage(AboutCompanyFeature.Message.NextClick)
        }
    )
    Fill()
}
