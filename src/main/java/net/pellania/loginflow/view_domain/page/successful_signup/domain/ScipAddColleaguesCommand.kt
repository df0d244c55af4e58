package net.pellania.loginflow.view_domain.page.successful_signup.domain

import javax.inject.Inject
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command

/**
 * Goes on from the successful sign-up page without inviting anyone: the add-colleagues request is
 * sent with an empty list, and its answer picks the next screen.
 */
class ScipAddColleaguesCommand @Inject constructor(
    private val repositoryFactory: AuthorizationRepositoryFactory,
    private val nsuc: NextScreenUseCase,
) {
    operator fun invoke(
        authBaseUrl: String,
        personId: Int,
        region: Int?,
    ): Command<Unit, SuccessfulSignupFeature.Message> = Command.single {
        val repository = repositoryFactory(authBaseUrl)
        val request = AllRequest(
            personId = personId,
            region = region,
            colleagues = emptyList(),
        )
        val result = nsuc.invoke(
            authBaseUrl = authBaseUrl,
            request = request
        ) {
            repository.addColleagues(
                personId = personId,
                colleagues = emptyList(),
                region = region,
            )
        }
        SuccessfulSignupFeature.Message.RequestCompleted(result.destinationTry)
    }
}
