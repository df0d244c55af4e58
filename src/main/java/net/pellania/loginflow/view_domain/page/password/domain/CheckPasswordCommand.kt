/*
 * Builds a single-shot command that sends the trimmed password through the next-screen use case
 * and turns the outcome into a password-screen message. Server codes for a wrong login or password
 * and for a block become dedicated error messages. Every other outcome, whether success or
 * failure, is passed on as RequestCompleted with the destination result.
 */
package net.pellania.loginflow.view_domain.page.password.domain

import net.pellania.common.getErrorOrNull
import net.pellania.contract.data.ErrorCodes
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepository
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command

class CheckPasswordCommand(
    private val nextScreenUseCase: NextScreenUseCase,
    private val repository: AuthorizationRepository,
    private val email: String,
    private val authBaseUrl: String,
    private val personId: Int,
    private val region: Int?,
) {

    fun invoke(
        password: String
    ): Command<Unit, PasswordFeature.Message> {
        return Command.single {
            val request = AllRequest(
                email = email,
                personId = personId,
                region = region,
                password = password.trim(),
            )
            // The lambda performs the actual password check while the use case also receives the
            // same data as a request; the password is trimmed in both places so they carry the
            // same value.
            val result = nextScreenUseCase.invoke(
                authBaseUrl = authBaseUrl,
                request = request,
            ) {
                repository.checkPassword(
                    /* password = */ password.trim(),
                    /* email = */ email,
                    /* personId = */ personId,
                    /* region = */ region,
                )
            }

            // Only a ServerCodeError with one of the two listed codes short-circuits. For example,
            // a Blocked code yields TooManyAttemptsError and the destination result is dropped,
            // while any other code falls through to RequestCompleted.
            when (val error = result.resTry.getErrorOrNull()) {
                is AuthError.ServerCodeError -> when (error.code) {
                    ErrorCodes.AuthInvalidLoginOrPassword -> PasswordFeature.Message.InvalidPasswordError
                    ErrorCodes.Blocked -> PasswordFeature.Message.TooManyAttemptsError
                    else -> PasswordFeature.Message.RequestCompleted(result.destinationTry)
                }

                else -> PasswordFeature.Message.RequestCompleted(result.destinationTry)
            }
        }
    }

}
