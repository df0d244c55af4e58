package net.pellania.loginflow.view_domain.page.saml.domain

import android.net.Uri
import javax.inject.Inject
import net.pellania.common.cookie.DomainCookieStore
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.model.cookie.InMemoryPersonCookieStore
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.whitetea.core.Command
import okhttp3.Cookie

/**
 * Finishes a SAML sign-in: the two cookies that the identity provider's round trip left in the
 * web view are put into the login flow's cookie stores, so the next request to the server goes
 * out signed in, and the server's answer picks the next screen.
 */
class SignInCommand @Inject constructor(
    private val domainCookieStore: DomainCookieStore,
    private val personCookieStore: InMemoryPersonCookieStore,
    private val nextScreenUseCase: NextScreenUseCase,
    private val repositoryFactory: AuthorizationRepositoryFactory,
) {

    operator fun invoke(
        authBaseUrl: String,
        authCookie: Cookie,
        personCookie: Cookie,
    ): Command<Unit, SamlFeature.Message> {
        return Command.single {
            val host = Uri.parse(authBaseUrl).host ?: authBaseUrl
            domainCookieStore.update(host, listOf(authCookie))
            personCookieStore.update(host, listOf(personCookie))

            val repository = repositoryFactory(authBaseUrl)
            val result = nextScreenUseCase(authBaseUrl, AllRequest()) {
                repository.verifyLogin(null, null, null)
            }
            SamlFeature.Message.RequestCompleted(result.destinationTry)
        }
    }
}
