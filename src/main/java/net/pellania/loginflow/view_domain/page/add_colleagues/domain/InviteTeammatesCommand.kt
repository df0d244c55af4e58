/*
 * Builds the single Command that sends the invited colleagues to the server for the add-colleagues
 * screen. When the command runs, it gets a repository for the given base URL and wraps the inputs
 * in an AllRequest. It then passes that request and an addColleagues call to NextScreenUseCase.
 * The outcome comes back to FeatureLogic as RequestCompleted.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.domain

import javax.inject.Inject

import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.model.data.api.SignupColleagueDto
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeature.Message
import net.pellania.whitetea.core.Command

class InviteTeammatesCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nextScreenUseCase: NextScreenUseCase
) {
    operator fun invoke(
        authBaseUrl: String,
        personId: Int,
    region: Int?,
        colleagues: List<SignupColleagueDto>
    ): Command<Unit, Message> = Command.single {
        // The repository is built for this authBaseUrl inside the command, not when the command is
        // created.
        val repository = repositoryFactory(authBaseUrl)
        val noRequest = AllRequest(
            personId = personId,
            region = region,
            colleagues = colleagues,
        )
        val result = nextScreenUseCase.invoke(
            authBaseUrl = authBaseUrl,
            request = noRequest
        ) {
            // This lambda does the actual upload. The same colleagues list is passed both here and
            // in the AllRequest.
            repository.addColleagues(
                personId = personId,
                colleagues = colleagues,
      
        region = region,
            )
        }
        // Both success and failure come back as one message, and FeatureLogic chooses between
        // them.
        Message.RequestCompleted(result.destinationTry)
    }
}
