/*
 * Store contract for the sign-in-code screen. State holds the auth base URL, the code being
 * checked and a loading flag. Message covers check results, the delayed loading reset and the
 * user's retry and close actions.
 */
package net.pellania.loginflow.view_domain.page.signin_code.domain

import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface SignInCodeFeature : Store<SignInCodeFeature.State, SignInCodeFeature.Message, ErrorEffect> {

    data class State(
        val authBaseUrl: String,
        val codeLp: String,
        val isLoading: Boolean
    )

    sealed interface Message {
        /**
         * Carries either the next Destination or the Error to show.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination, Error>) : Message
        data object RemoveLoading : Message

        data object Retry : Message
        data object OnCloseClick : Message
    }
}
