/*
 * Holds the store contract for the activation-code screen, which publishes ErrorEffect values.
 * State keeps the auth base URL, the code being checked and a loading flag. Messages report the
 * check result, clear loading, retry or close.
 */
package net.pellania.loginflow.view_domain.page.activate_code.domain

import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface ActivateCodeFeature : Store<ActivateCodeFeature.State, ActivateCodeFeature.Message, ErrorEffect> {

    data class State(
        val authBaseUrl: String,
        val codeLp: String,
        val isLoading: Boolean
    )

    sealed interface Message {
        /**
         * Carries either the next destination or the error produced by one run of
         * CheckCodeCommand.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination, Error>) : Message
        data object RemoveLoading : Message
        data object Retry : Message
        data object Close : Message
    }
}
