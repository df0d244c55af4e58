package net.pellania.loginflow.view_domain.page.saml.domain

import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.UiError
import net.pellania.whitetea.core.Store
import okhttp3.Cookie

/**
 * Логика для работы [navigation.impl.navigation.loginflow.page.saml.SamlFragment].
 *
 * state, message, effect и logic организованны согласно pattern'у MVI
 *
 * Во время инициализации происходит перенос пользовательских cookie'сов для текущего BaseUrl
 * в cookie'сы webview.
 */
interface SamlFeature : Store<SamlFeature.State, SamlFeature.Message, SamlFeature.Effect> {
    /**
     * samlStage uses only 0, 1 and 2, starts at 0 and never goes back.
     */
    data class State(
        val authBaseUrl: String,
        val userId: Int,
        val samlUrlLp: String,
        val userAgent: String,
        val samlStage: Int,
        val cookiesLp: List<Cookie>,
        val cookieUrl: String,
    )

    /**
     * Messages handled by FeatureLogic; BackClick navigates back at any stage.
     */
    sealed interface Message {
        data object BackClick : Message

        /**
         * Обработка колбэков от [SamlFragment]
         */
        data class SamlResponse(
            val pathLp: String?,
            val authorityLp: String?,
            val cookiesLp: String?,
        ) : Message

        /**
         * Result of the sign-in command, turned into an error effect or navigation.
         */
        data class RequestCompleted(
            val destinationTry: Try2<Destination, Error>,
        ) : Message
    }

    /**
     * One-off actions for the view, not kept in State.
     */
    sealed interface Effect {
        data class ShowError(val error: UiError) : Effect

        data object ClearWebViewCookies : Effect

        data object ShowNoConnectionToast : Effect
    }
}
