/*
 * Declares the password screen's store contract: the state it renders and the messages it accepts,
 * with ErrorEffect as its effect type. The messages cover user input, a completed request and two
 * error outcomes. Side effects leave the store only as ErrorEffect values.
 */
package net.pellania.loginflow.view_domain.page.password.domain

import net.pellania.common.TextProvider
import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface PasswordFeature : Store<PasswordFeature.State, PasswordFeature.Message, ErrorEffect> {

    /**
     * The factory starts this state with an empty passwordLp, no passwordError, and both
     * nextEnabled and isLoading set to false.
     */
    data class State(
        val authBaseUrl: String,
        val emailLp: String,
        val personId: Int,
        val region: Int?,
        val passwordLp: String,
        val passwordError: TextProvider?,
        val nextEnabled: Boolean,
        val isLoading: Boolean
    )

    sealed interface Message {
        data object BackClick : Message
        data class PasswordChanged(val passwordLp: String) : Message
        data object NextClick : Message
        data object AccessCodeClick : Message

        /**
         * destinationTry holds either a Destination to navigate to or an Error, wrapped in a Try2.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination, Error>) : Message
        data object RemoveLoading : Message

        data object InvalidPasswordError : Message
        data object TooManyAttemptsError : Message

    }
}
