/*
 * Runs the sign-up check for the about-company page as a single Command that yields one
 * AboutCompanyFeature.Message. It first tries repository.newSignup through NextScreenUseCase. If
 * the server answers AuthCannotSignUp, it switches to a login check for the same e-mail. Otherwise
 * it maps the outcome to validation errors, the second page, or a completed request carrying a
 * destination.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain

import javax.inject.Inject

import net.pellania.common.getErrorOrNull
import net.pellania.common.getOrNull
import net.pellania.common.isSuccess
import net.pellania.contract.data.ErrorCodes
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.model.SignUpCountriesStore
import net.pellania.loginflow.model.data.api.SignUpProfileDto
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command

class CheckSignUpCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase,
    private val countriesStore: SignUpCountriesStore,
) {
    operator fun invoke(
        authBaseUrl: String,
        email: String,
        firstName: String,
        lastName: String,
        phone: String,
        region: Int?
    ): Command<Unit, AboutCompanyFeature.Message> = Command.single {
        val repository = repositoryFactory(authBaseUrl)
        val profile = SignUpProfileDto(
            email = email,
            firstName = firstName,
            lastName = lastName,
            phone = phone,
        )
        // acceptPrivacyPolicy is false in the AllRequest, matching the false passed to newSignup
        // below.
        val res = nextScreenUseCase(
            authBaseUrl,
            AllRequest(
                region = region,
                profile = profile,
                acceptPrivacyPolicy = false,
            )
        ) {
            repository.newSignup(profile, null, false, null, region)
        }

        val serverCodeError = res.resTry.getErrorOrNull() as? AuthError.ServerCodeError
        // The safe cast turns a success or any other error type into null, so this comparison is
        // false and the else branch runs.
        if (serverCodeError?.code == ErrorCodes.AuthCannotSignUp) {
            // Sign-up is not possible for this e-mail, continue with the login check
            val loginCheck = nextScreenUseCase(
                authBaseUrl,
                AllRequest(email = email)
            ) {
                repository.checkLogin(email, null, null)
            }
            AboutCompanyFeature.Message.RequestCompleted(loginCheck.destinationTry)
        } else {
            // A list whose errors are all filtered out becomes empty and falls through to the
            // later branches.
            val validationErrors = (res.resTry.getErrorOrNull() as? AuthError.ValidationErrors)?.let {
                it.errors.filter { error -> checkValidationError(error) }
            }
            when {
                !validationErrors.isNullOrEmpty() -> {
                    AboutCompanyFeature.Message.ValidationErrors(validationErrors)
                }

                res.resTry.isSuccess -> {
                    val response = res.resTry.getOrNull()
                    // When nextUrl is missing, the response country id is looked up in the store,
                    // and a missing or unknown id gives OpenSecondPage(null).
                    if (response?.nextUrl == null) {
                        val country = response?.country?.let { country ->
                            countriesStore.countries.firstOrNull { it.id == country }
                        }
                        AboutCompanyFeature.Message.OpenSecondPage(country)
                    } else {
                        AboutCompanyFeature.Message.RequestCompleted(res.destinationTry)
                    }
                }

                else -> {
                    // Remaining failures, including validation errors only on fields
                    // checkValidationError rejects, end as RequestCompleted with
                    // NextScreenUseCase's destination.
                    AboutCompanyFeature.Message.RequestCompleted(res.destinationTry)
                }
            }
        }
    }
}
