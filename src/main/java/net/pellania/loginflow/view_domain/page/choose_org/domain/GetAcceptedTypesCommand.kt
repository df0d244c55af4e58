/*
 * Builds a single-shot command that verifies the login through a repository for the given base
 * URL, lets NextScreenUseCase turn the outcome into a destination, and reports it to FeatureLogic
 * as RequestCompleted.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain

import javax.inject.Inject
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgFeature.Message
import net.pellania.whitetea.core.Command

class GetAcceptedTypesCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase,
) {
    operator fun invoke(
        email: String,
        personId: Int,
        region: Int?,
        authBaseUrl: String
    ): Command<Unit, Message> {
        return Command.single {
            // The repository is built on each invocation for the passed authBaseUrl.
            val repository = repositoryFactory.invoke(authBaseUrl)
            val result = nextScreenUseCase(authBaseUrl, AllRequest(email, personId, region)) {
                repository.verifyLogin(email, personId, region)
            }
            Message.RequestCompleted(result.destinationTry)
        }
    }
}
