/*
 * Builds a command that, when run, wraps email, person id and region in a request and passes it
 * with the base URL to the next-screen use case, together with a repository login check as a
 * lambda; the outcome becomes a confirm-access message.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain

import net.pellania.loginflow.model.AuthorizationRepository
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command

/**
 * Команда запроса перечня способов верификации
 */
class GetAcceptedTypesCommand(private val repository: AuthorizationRepository,
                                       private val nextScreenUseCase: NextScreenUseCase)
{
    operator fun invoke(
        email: String,
        personId: Int,
        region: Int?,
        authBaseUrl: String
    ): Command<Unit, ConfirmAccessFeature.Message> {
        return Command.single { _, _ ->
            val request = AllRequest(
                email,
                personId,
                region
            )
            val result = nextScreenUseCase(authBaseUrl, request) {
                repository.verifyLogin(
                    email,
                    personId,
                    region
                )
            }

            // Only destinationTry from the use case result is carried into the message.
            ConfirmAccessFeature.Message.RequestCompleted(result.destinationTry)
        }
    }
}
