/*
 * Renders the about-company screen with a fixed Page1 model, as a sample to show outside the real
 * flow: every field is filled and has no error, and the next button is disabled and not loading.
 */
package net.pellania.loginflow.view_domain.page.about_company.view

import androidx.compose.runtime.Composable

import net.pellania.common.textRes
import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.resources.R

internal object AboutCompanyScreenPage1Sample {
    @Composable
    operator fun invoke() {
        // The trailing empty lambda drops every message, so typing or clicking changes nothing.
        AboutCompanyScreen(
            AboutCompanyScreenModel(
                title = textRes(R.string.your_account),
                nextButton = ButtonModel(isLoading = false, enabled = false),
                page = AboutCompanyScreenModel.Page.Page1(
                        email = TextFieldModel(textLp = "test@email.com", error = null),
                        firstName = TextFieldModel(textLp = "firstName", error = null),
                        lastName = TextFieldModel(textLp = "lastName", error = null),
                        phone = TextFieldModel(textLp = "79778888888", error = null)
                )
            )
        ) { }
    }
}
