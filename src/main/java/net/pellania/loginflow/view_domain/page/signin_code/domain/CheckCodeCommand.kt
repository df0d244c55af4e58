/*
 * Checks a sign-in code against the auth server and turns the outcome into one
 * Message.RequestCompleted for the sign-in-code feature. It builds a repository for the given base
 * URL, then gives NextScreenUseCase a request that carries the code, along with a lambda that
 * calls checkCodeLink. It then maps the result. A successful destination is marked as the new
 * navigation root. A server error with code AuthCodeTimeout is replaced by a fixed outdated-code
 * dialog. Every other outcome passes the use case's destinationTry through unchanged.
 */
package net.pellania.loginflow.view_domain.page.signin_code.domain

import javax.inject.Inject

import net.pellania.common.Try2
import net.pellania.common.getErrorOrNull
import net.pellania.common.isSuccess
import net.pellania.common.textRes
import net.pellania.contract.data.ErrorCodes
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeature.Message
import net.pellania.resources.R
import net.pellania.whitetea.core.Command

class CheckCodeCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase
) {

    operator fun invoke(authBaseUrl: String, code: String): Command<Unit, Message> {
        return Command.single {
            val repository = repositoryFactory(authBaseUrl)
            val request = AllRequest(codeFromLink = code)

            val nextScreen = nextScreenUseCase(
                authBaseUrl,
                request,
            ) { repository.checkCodeLink(code) }

            val message = when {
                // On success the destination is copied with setAsRoot = true. The cast to
                // Try2.Success follows from the isSuccess check in this branch.
                nextScreen.destinationTry.isSuccess -> {
                    Message.RequestCompleted(
                        Try2.Success(
                            (nextScreen.destinationTry as Try2.Success).value.copy(setAsRoot = true)
                        )
                    )
                }
                // The error is read from resTry, not destinationTry. If the error is not an
                // AuthError, as? yields null, null is not a ServerCodeError, and the else branch
                // runs.
                nextScreen.resTry.getErrorOrNull() as? AuthError is AuthError.ServerCodeError -> {
                    val error = (nextScreen.resTry.getErrorOrNull() as AuthError.ServerCodeError)
                    // An expired code is reported as a dedicated dialog
                    if (error.code == ErrorCodes.AuthCodeTimeout) {
                        Message.RequestCompleted(
                            Try2.Failure(
                                Error.Dialog(
                                    textRes(R.string.error),
                                    textRes(R.string.error_code_outdated)
                                )
                            )
                        )
                    } else {
                        // Server errors with other codes keep whatever destinationTry the use case
                        // produced.
                        Message.RequestCompleted(
                            nextScreen.destinationTry
                        )
                    }
                }
                else -> {
                    Message.RequestCompleted(
                        nextScreen.destinationTry
                    )
                }
            }
            // The lambda's last expression is the value the single command produces.
            message
        }
    }
}
