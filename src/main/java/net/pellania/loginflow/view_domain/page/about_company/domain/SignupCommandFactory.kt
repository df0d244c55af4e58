/*
 * Builds a one-shot command that submits a company sign-up and turns the outcome into an
 * about-company feature message. The command gets a repository for the given auth base URL, sends
 * the profile and organization through the next-screen use case, and then inspects the error in
 * the result. Validation errors that pass the filter are reported directly. A cannot-sign-up
 * server code triggers a second login check with the same email, and that check's destination is
 * reported instead. Any other outcome reports the first call's destination.
 */
package net.pellania.loginflow.view_domain.page.about_company.domain

import javax.inject.Inject
import net.pellania.common.errorOrNull
import net.pellania.contract.data.ErrorCodes
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.model.data.api.SignUpOrgProfileDto
import net.pellania.loginflow.model.data.api.SignUpProfileDto
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command

class SignupCommandFactory @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase


) {
    operator fun invoke(
        authBaseUrl: String,
        profile: SignUpProfileDto,
        orgName: String,
        countryCode: String,
        orgSize: OrgSize,
        acceptPrivacyPolicy: Boolean,
        acceptEmailNotifications: Boolean,
        region: Int?
    ): Command<Unit, AboutCompanyFeature.Message> {
        return Command.single {_, _->

            val repository = repositoryFactory.invoke(authBaseUrl)

            // The organization size is sent as its id, and the same org object goes into both the
            // request description and the repository call.
            val org = SignUpOrgProfileDto(
                organizationName = orgName,
                organizationSize = orgSize.id,
                country = countryCode,
                acceptPrivacyPolicy = acceptPrivacyPolicy
            )
            val step1Result = nextScreenUseCase.invoke(
                authBaseUrl,
                AllRequest(profile = profile, organization = org, agreeWithEmailNotifications = acceptEmailNotifications, region = region),
                {
                    repository.newSignup(
                        profile = profile,
                        organization = org,
                        agreeToReceiveEmailNotifications = acceptEmailNotifications,
                        orgInviteCode = null,
                        region = region
                    )
                }
            )
            when (val error = step1Result.resTry.errorOrNull) {
                is AuthError.ValidationErrors -> {
                    // Only errors that pass checkValidationError are reported. If none pass, the
                    // flow falls through to the server-code check and then to the default result.
                    val errors = error.errors.filter{checkValidationError(it)}
                    if (errors.isNotEmpty())
                        return@single AboutCompanyFeature.Message.ValidationErrors(errors)
                }
                else -> {}
            }
            (step1Result.resTry.errorOrNull as? AuthError.ServerCodeError)?.let { error ->
                if (error.code == ErrorCodes.AuthCannotSignUp){
                    // Sign-up was refused; fall back to checking the login with the same email.
                    val step2Result = nextScreenUseCase.invoke(
                        authBaseUrl,
                        AllRequest(email = profile.email),
                        {
                            repository.checkLogin(
                                email = profile.email
                            )
                        }
                    )
                    // The first call's destination is dropped here, so the screen follows the
                    // login check.
                    return@single AboutCompanyFeature.Message.RequestCompleted(
                        step2Result.destinationTry
                    )
                }
            }

            // Reached on success, when every validation error was filtered out, and on any other
            // error.
            return@single AboutCompanyFeature.Message.RequestCompleted(
                step1Result.destinationTry
            )
        }
    }
}
