/*
 * Declares the invite-code screen as a Store over its State, Message and ErrorEffect types. State
 * holds the entered link, the loading flag, whether Next is enabled and an optional error text.
 */
package net.pellania.loginflow.view_domain.page.invite.domain

import net.pellania.common.TextProvider
import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface InviteCodeFeature :
    Store<InviteCodeFeature.State, InviteCodeFeature.Message, ErrorEffect> {

    data class State(
        val inviteLinkLp: String,
        val isLoading: Boolean,
        val nextEnabled: Boolean,
        val linkError: TextProvider?
    )

    sealed interface Message {
        data class InviteChange(val inviteLinkLp: String) : Message
        data object NextClick : Message
        data object BackClick: Message
        data object WrongLink: Message

        data object RemoveLoading: Message

        /**
         * Holds either the destination to navigate to or the error to report.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination, Error>) : Message
    }
}
