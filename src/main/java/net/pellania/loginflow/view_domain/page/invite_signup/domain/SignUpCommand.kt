/*
 * Builds a one-shot command that submits a sign-up profile through the next-screen use case and
 * turns the outcome into a feature message. A repository is created for each call from the base
 * URL, and both requests share it. If the server refuses sign-up with the cannot-sign-up code, the
 * command falls back to a login check for the same email. Otherwise it reports filtered validation
 * errors or the resolved destination.
 */
package net.pellania.loginflow.view_domain.page.invite_signup.domain

import javax.inject.Inject

import net.pellania.common.getErrorOrNull
import net.pellania.contract.data.ErrorCodes
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.model.data.api.SignUpProfileDto
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.loginflow.view_domain.page.invite_signup.domain.InviteSignupFeature.Message
import net.pellania.whitetea.core.Command

class SignUpCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase
) {

    operator fun invoke(
        authBaseUrl: String,
        email: String,
        orgInviteCode: String?,
        firstName: String,
        lastName: String,
        phone: String,
        receiveNewsCheck: Boolean,
        region: Int?
    ): Command<Unit, Message> = Command.single { _, _ ->

        val repository = repositoryFactory(authBaseUrl)
        // The same profile object goes into the request descriptor and into the repository call,
        // so the email reused in the fallback matches what was submitted.
        val signUpProfile = SignUpProfileDto(
            email = email,
            firstName = firstName,
            lastName = lastName,
            phone = phone
        )

        val signupResult = nextScreenUseCase(
            authBaseUrl,
            AllRequest(
                orgInviteCode = orgInviteCode,
                region = region,
                profile = signUpProfile,
                agreeWithEmailNotifications = receiveNewsCheck
            )
        ) {
            repository.newSignup(
                profile = signUpProfile,
                organization = null,
                agreeToReceiveEmailNotifications = receiveNewsCheck,
                orgInviteCode = orgInviteCode,
                region = region,
            )
        }

        // Every result except a server error carrying AuthCannotSignUp returns from this branch,
        // including success and all other errors.
        if ((signupResult.resTry.getErrorOrNull() as? AuthError.ServerCodeError)?.code != ErrorCodes.AuthCannotSignUp) {
            // With an invite code, only first and last name errors are kept; without one, phone
            // errors are kept as well. For example, a Phone error is dropped when an invite code
            // is present.
            val errors = (signupResult.resTry.getErrorOrNull() as? AuthError.ValidationErrors)?.errors?.filter {
                when {
                    orgInviteCode == null -> {
                        it.field == AuthError.ValidationField.FirstName ||
                            it.field == AuthError.ValidationField.LastName ||
                            it.field == AuthError.ValidationField.Phone
                    }
                    else -> {
                        it.field == AuthError.ValidationField.FirstName ||
                            it.field == AuthError.ValidationField.LastName
                    }
                }
            }
            // An empty filtered list is still non-null, so it yields a ValidationErrors message
            // rather than a completion.
            if (errors != null) {
                return@single Message.ValidationErrors(errors)
            } else {
                // Reached on success, or when the error is not a validation error.
                return@single Message.RequestCompleted(signupResult.destinationTry)
            }
        }

        // Sign-up was refused for this account: continue with a login check for the same email
        val loginResult = nextScreenUseCase(
            authBaseUrl,
            AllRequest(email = signUpProfile.email)
        ) {
            repository.checkLogin(
                email = signUpProfile.email,)
        }

        // The login check's destination is reported, and the original sign-up error is not passed
        // on.
        return@single Message.RequestCompleted(loginResult.destinationTry)
    }
}
