/*
 * Builds an AuthorizationRepository for one auth base URL. It creates a new API client for that
 * URL and passes it in along with the country and recaptcha token stores that all repositories
 * share.
 */
package net.pellania.loginflow.model

import javax.inject.Inject

import net.pellania.common.dagger.FeatureScope

@FeatureScope
class AuthorizationRepositoryFactory @Inject constructor(
    private val authorizationApiFactory: AuthorizationApiFactory,
    private val countriesStore: SignUpCountriesStore,
    private val recaptchaTokenStore: RecaptchaTokenStore
) {
    operator fun invoke(authBaseUrl: String): AuthorizationRepository {
        val authApi = authorizationApiFactory.create(authBaseUrl)
        return AuthorizationRepository(authBaseUrl, authApi, countriesStore, recaptchaTokenStore)
    }
}
