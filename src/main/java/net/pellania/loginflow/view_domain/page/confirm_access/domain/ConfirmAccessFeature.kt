/*
 * Declares the confirm-access screen's store contract: a state with account details and a loading
 * flag, the messages that drive it, and ErrorEffect as its effect type.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain

import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface ConfirmAccessFeature : Store<ConfirmAccessFeature.State, ConfirmAccessFeature.Message, ErrorEffect> {

    /**
     * isLoading makes repeat NextClick messages be ignored; email, personId, region and
     * authBaseUrl are the inputs of the accepted-types request.
     */
    data class State(
        val isLoading: Boolean,
        val avatarUrl: String?,
        val companyNameLp: String,
        val emailLp: String,
        val personId: Int,
        val region: Int?,
        val authBaseUrl: String,
    )

    sealed interface Message {
        data object NextClick : Message
        data object LogInAnotherClick : Message
        /**
         * Outcome of the accepted-types request; on Failure the Error subtype decides whether, and
         * how, it is shown.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination, Error>) : Message
        data object RemoveLoading : Message
    }
}
