/*
 * Builds a one-message command that checks an email against the authorization service at
 * authBaseUrl and turns the outcome into a Message. Each call creates a fresh repository from
 * authBaseUrl. The check runs through nextScreenUseCase along with an AllRequest that carries the
 * same email, invite code and registration flag.
 */
package net.pellania.loginflow.view_domain

import javax.inject.Inject

import net.pellania.common.Try2
import net.pellania.common.getErrorOrNull
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.whitetea.core.Command

class CheckLoginCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase
) {

    sealed interface Message {
        /**
         * Sent only when the validation errors include an Email field entry; validation errors on
         * other fields alone, or no error, yield RequestCompleted.
         */
        data class EmailValidationError(val description: String): Message
        data class RequestCompleted(
            val destinationTry: Try2<Destination, net.pellania.loginflow.view_domain.Error>
        ) : Message
    }

    /**
     * registration becomes userCreationCheckOnly in AllRequest and is also passed unchanged to
     * checkLogin.
     */
    operator fun invoke(
        email: String,
        authBaseUrl: String,
        registration: Boolean,
        orgInviteCode: String?
    ): Command<Unit, Message> = Command.single {
        val repository = repositoryFactory(authBaseUrl)
        val allRequest = AllRequest(email = email, orgInviteCode = orgInviteCode, userCreationCheckOnly = registration)

        // The lambda makes the actual request, and the result gives both resTry, checked for an
        // email error, and destinationTry.
        val result = nextScreenUseCase(authBaseUrl, allRequest) {
            repository.checkLogin(email, orgInviteCode, registration)
        }
        // An email validation error is reported separately; anything else completes the request
        when(val error = result.resTry.getErrorOrNull()) {
            is AuthError.ValidationErrors -> error.errors
                .find { it.field == AuthError.ValidationField.Email }
                ?.let { Message.EmailValidationError(description = it.description) }
            else -> null
        } ?: Message.RequestCompleted(result.destinationTry)
    }

}
