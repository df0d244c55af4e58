/*
 * Declares the contract for the successful-signup screen's store: the state it holds, the messages
 * it accepts and the one-off effects it can emit. Messages cover back, share and next clicks,
 * removing the loading flag, and the completion of a request. Effects report a UI error or ask for
 * the agreement dialog.
 */
package net.pellania.loginflow.view_domain.page.successful_signup.domain

import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.UiError
import net.pellania.whitetea.core.Store

interface SuccessfulSignupFeature :
    Store<SuccessfulSignupFeature.State, SuccessfulSignupFeature.Message, SuccessfulSignupFeature.Effect> {

    /**
     * authBaseUrl, personId, region and expirationDate are copied straight from the screen args by
     * the factory, and inviteLinkLp takes args.inviteLink.
     */
    data class State(
        val authBaseUrl: String,
        val personId: Int,
        val region: Int?,
        val needToShowDialog: Boolean,
        val inviteLinkLp: String,
        val expirationDate: Long?,
        val isLoading: Boolean,
        val needToScipAddColleagues: Boolean,
    )

    sealed interface Message {
        data object BackClick : Message
        data object ShareClick : Message
        data object NextClick : Message
        data object RemoveLoading : Message
        /**
         * Carries the request outcome as a Try2 over Destination and Error.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination, Error>) : Message
    }

    sealed interface Effect {
        data class ErrorEffect(val error: UiError) : Effect

        data object ShowAgreementDialogEffect : Effect
    }
}
