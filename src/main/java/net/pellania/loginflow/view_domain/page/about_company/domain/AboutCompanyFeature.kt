/*
 * Declares the contract for a store behind a company-details form, with ErrorEffect as the store's
 * effect type. State holds the text and check field models, the country list and search text, the
 * page index and the loading and next-enabled flags. Message lists every input the store accepts,
 * from clicks and field edits to request results. No behaviour is defined here, so how each
 * Message changes State is decided by whatever implements Store.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain

import net.pellania.common.Try2
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.loginflow.view_domain.page.about_company.view.Country
import net.pellania.whitetea.core.Store

interface AboutCompanyFeature : Store<AboutCompanyFeature.State, AboutCompanyFeature.Message, ErrorEffect> {

    /**
     * orgSize is nullable, so a state can exist before any company size is chosen. The privacy
     * policy check uses CheckFieldModel, while receiveNewsCheck is a plain Boolean.
     */
    data class State(
        val currentPage: Int,
        val authBaseUrl: String,
        val emailLp: String,
        val firstName: TextFieldModel,
        val lastName: TextFieldModel,
        val phone: TextFieldModel,
        val companyName: TextFieldModel,
        val privacyPolicyCheck: CheckFieldModel,
        val receiveNewsCheck: Boolean,
        val selectedCountry: Country,
        val countrySearchText: String,
        val orgSize: OrgSize?,
        val nextEnabled: Boolean,
        val isLoading: Boolean,
        val countries: List<Country>,
        val filteredCountries: List<Country>
    )

    sealed interface Message {
        data object BackClick : Message
        /**
         * The country is nullable, so this message can be sent with no country attached.
         */
        data class OpenSecondPage(val country: Country?) : Message
        data object NextClick : Message
        data class LinkClick(val linkLp: String) : Message
        data class EmailChanged(val emailLp: String) : Message
        data class FirstNameChanged(val firstNameLp: String) : Message
        data class LastNameChanged(val lastNameLp: String) : Message
        data class PhoneChanged(val phoneLp: String) : Message
        data class CompanyNameChanged(val companyNameLp: String) : Message
        data class PolicyCheckboxChanged(val check: Boolean) : Message

        data class CountrySearchChanged(val text: String) : Message

        data class CountrySelected(val country: Country) : Message

        data class CompanySizeChanged(val orgSize: OrgSize) : Message


        data class NewsCheckboxChanged(val check: Boolean) : Message

        /**
         * Carries a list of AuthError.ValidationError values, and nothing here stops that list
         * from being empty.
         */
        data class ValidationErrors(val errors: List<AuthError.ValidationError>) : Message
        /**
         * Wraps the outcome in Try2, so one message carries either a Destination or an Error.
         */
        data class RequestCompleted(
            val destinationTry: Try2<Destination, Error>,
        ) : Message

        data object RemoveLoading : Message
    }
}
