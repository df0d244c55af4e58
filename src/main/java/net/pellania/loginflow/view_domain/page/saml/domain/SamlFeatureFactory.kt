/*
 * Builds a SamlFeature store for the given SamlArgs. It loads the cookie jar's cookies for the
 * auth base URL, picks the cookie URL and fills the initial State at samlStage 0. It then wires
 * FeatureLogic into a store from StoreFactory.
 */
package net.pellania.loginflow.view_domain.page.saml.domain

import javax.inject.Inject
import net.pellania.common.ZenvirenConstants
import net.pellania.loginflow.model.cookie.LoginFlowCookieJar
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.saml.SamlArgs
import net.pellania.whitetea.core.ExecutorFactory
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.core.StoreFactory
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class SamlFeatureFactory @Inject constructor(
    private val storeFactory: StoreFactory,
    private val signInCommand: SignInCommand,
    private val cookieJar: LoginFlowCookieJar,
    private val executorFactory: ExecutorFactory,
    private val navigateCommand: LoginNavigateCommand,
) {
    fun create(args: SamlArgs): SamlFeature {

        // authBaseUrl must parse as an HTTP or HTTPS URL; otherwise toHttpUrlOrNull returns null
        // and the !! throws.
        val baseUrl = args.authBaseUrl.toHttpUrlOrNull()!!
        val cookies = cookieJar.loadForRequest(baseUrl)
        // Only this exact base URL, trailing slash included, maps to a different cookie URL; any
        // other value is used unchanged.
        val cookieUrl = if (args.authBaseUrl == "https://accounts.corp.example/") "https://corp.example" else args.authBaseUrl

        // The anonymous object delegates every Store member to the created store and adds nothing
        // of its own.
        return object : SamlFeature, Store<SamlFeature.State, SamlFeature.Message, SamlFeature.Effect> by storeFactory.create(
            name = "SamlFeature",
            initialState = SamlFeature.State(
                authBaseUrl = args.authBaseUrl,
                userId = args.personId,
                samlUrlLp = args.samlUrl,
                userAgent = ZenvirenConstants.USER_AGENT,
                samlStage = 0,
                cookiesLp = cookies,
                cookieUrl = cookieUrl
            ),
            executorFactory = { executorFactory.create("SamlFeature", Unit) },
            updateLogic = FeatureLogic(
                signInCommand = signInCommand,
                navigateCommand = navigateCommand
            )
        ){}
    }
}
