/*
 * Builds the about-company feature by reading the country list and the detected country from
 * SignUpCountriesStore, assembling an initial State from the navigation args, and handing it to a
 * StoreFactory store driven by FeatureLogic. The returned feature forwards the whole Store
 * interface to that store. checkValidationError picks which server validation errors
 * CheckSignUpCommand keeps.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain

import javax.inject.Inject

import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.SignUpCountriesStore
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.models.CheckFieldModel
import net.pellania.loginflow.view_domain.models.TextFieldModel
import net.pellania.loginflow.view_domain.page.about_company.AboutCompanyArgs
import net.pellania.loginflow.view_domain.page.about_company.view.Country
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory

class AboutCompanyFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val countriesStore: SignUpCountriesStore,
    private val featureLogic: FeatureLogic,
    private val executorFactory: ExecutorFactory
) {
    fun create(args: AboutCompanyArgs): AboutCompanyFeature {
        val countries = countriesStore.countries
        val detectedCountry = countriesStore.detectedCountry

        // Falls back to Russia when the detected country is not in the list
        val country = countries.firstOrNull { it.id == detectedCountry } ?: Country("ru", "Russia")
        // State is filled positionally: the text fields start blank with no error, except one
        // seeded with defaultPhonePrefix (empty when that is null), and the same countries list
        // fills the last two slots.
        val state = AboutCompanyFeature.State(
            1,
            args.authBaseUrl,
            args.email,
            TextFieldModel("", null),
            TextFieldModel("", null),
            TextFieldModel(args.defaultPhonePrefix ?: "", null),
            TextFieldModel("", null),
            CheckFieldModel(false, null),
            true,
            country,
            "",
            null,
            false,
            false,
            countries,
            countries
        )

        // The anonymous object forwards every Store member to the store built here, and TAG names
        // both that store and its executor.
        return object : AboutCompanyFeature,
            Store<AboutCompanyFeature.State, AboutCompanyFeature.Message, ErrorEffect> by storeFactory.create(
                name = TAG,
                initialState = state,
                executorFactory = { executorFactory.create(TAG, Unit) },
                updateLogic = featureLogic
            ) {}
    }
}

internal const val TAG = "AboutCompanyFeature"

/**
 * Returns true only for the five listed fields, so an error on Phone is kept while an error on any
 * other field gives false and is dropped by the caller.
 */
internal fun checkValidationError(error: AuthError.ValidationError): Boolean {
    return when (error.field) {
        AuthError.ValidationField.OrganizationName,
        AuthError.ValidationField.FirstName,
        AuthError.ValidationField.LastName,
        AuthError.ValidationField.Phone,
        AuthError.ValidationField.AcceptPrivacyPolicy -> true

        else -> false
    }
}
