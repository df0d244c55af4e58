/*
 * Builds one fixed third-page AboutCompanyScreenModel and hands it to AboutCompanyScreen with a
 * handler that ignores every message. Because the model is a plain value and not held in state,
 * nothing on screen changes when the user taps or types.
 */
package net.pellania.loginflow.view_domain.page.about_company.view

import androidx.compose.runtime.Composable

import net.pellania.common.textRes
import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.page.about_company.domain.OrgSize
import net.pellania.resources.R

/**
 * Renders the third page with a long country list so the list must scroll.
 */
internal object AboutCompanyScreenPage3Sample {
    /**
     * The invoke operator lets callers render the sample as AboutCompanyScreenPage3Sample(), as if
     * it were a composable function.
     */
    @Composable
    operator fun invoke() {
        // Next stays disabled because the privacy policy box is unchecked. The thirteen entries
        // repeat England and Italy. Russia, the selected country, is the second entry and appears
        // only once.
        AboutCompanyScreen(
            AboutCompanyScreenModel(
                title = textRes(R.string.your_account),
                nextButton = ButtonModel(isLoading = false, enabled = false),
                page = AboutCompanyScreenModel.Page.Page3(
                    orgSize = OrgSize.Large,
                    checkboxes = CheckboxesModel(
                        privacyPolicy = CheckFieldModel(isSelected = false, error = null),
                        receiveNews = true
                    ),
                    countries = listOf(
                        Country("en", "England"),
                        Country("ru", "Russia"),
                        Country("it", "Italy"),
                        Country("en", "England"),
                        Country("it", "Italy"),
                        Country("en", "England"),
                        Country("it", "Italy"),
                        Country("en", "England"),
                        Country("it", "Italy"),
                        Country("en", "England"),
                        Country("it", "Italy"),
                        Country("en", "England"),
                        Country("it", "Italy")
                    ),
                    countriesSearchText = "",
                    selectedCountry = Country("ru", "Russia")
                )
            )
        ) { }
    }
}
