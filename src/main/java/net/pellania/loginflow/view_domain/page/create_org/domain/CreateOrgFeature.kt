/*
 * Defines the store contract for the screen: the state it renders, the messages that drive it, and
 * ErrorEffect as its effect type. FeatureLogic reduces these messages, and CreateOrgFeatureFactory
 * builds the store.
 */
package net.pellania.loginflow.view_domain.page.create_org.domain

import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface CreateOrgFeature : Store<CreateOrgFeature.State, CreateOrgFeature.Message, ErrorEffect> {

    data class State(
        val emailLp: String,
        val authBaseUrl: String,
        val emailError: String?,
        val isLoading: Boolean,
        val nextEnabled: Boolean,
    )

    sealed interface Message {

        data class EmailChanged(val emailLp: String) : Message
        data object InviteClick : Message
        data object NextClick : Message
        data object Close : Message
        data class EmailValidationError(val description: String) : Message
        /**
         * Carries the outcome of the login check: either a destination to navigate to, or an Error
         * that decides how the failure is reported.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination,  Error>): Message

        data object RemoveLoading : Message
    }
}
