/*
 * Describes what the about-company screen shows: a title, a next button and one page. Page is
 * sealed with three variants, so a when over it can cover Page1, Page2 and Page3 without an else
 * branch.
 */
package net.pellania.loginflow.view_domain.page.about_company.view

import net.pellania.common.TextProvider
import net.pellania.loginflow.view_domain.models.ButtonModel
import net.pellania.loginflow.view_domain.models.CheckboxesModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.loginflow.view_domain.page.about_company.domain.OrgSize

data class AboutCompanyScreenModel(
    val title: TextProvider,
    val nextButton: ButtonModel,
    val page: Page,
) {
    sealed interface Page {
        data class Page1(
            val email: TextFieldModel,
            val firstName: TextFieldModel,
            val lastName: TextFieldModel,
            val phone: TextFieldModel,
        ) : Page

        data class Page2(val companyName: TextFieldModel) : Page

        /**
         * Page3 carries the full country list and the current search text beside the chosen
         * country; orgSize may be null.
         */
        data class Page3(
            val orgSize: OrgSize?,
            val checkboxes: CheckboxesModel,
            val countries: List<Country>,
            val countriesSearchText: String,
            val selectedCountry: Country,
        ) : Page
    }
}
