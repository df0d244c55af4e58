/*
 * Declares the contract of the add-colleagues screen's store: a Store typed by the State it holds,
 * the Message inputs it accepts and ErrorEffect as its effect type, with each Message variant
 * naming one user action or asynchronous result.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.domain

import net.pellania.common.Try2
import net.pellania.loginflow.model.data.api.SignupColleagueDto
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface AddColleaguesFeature : Store<AddColleaguesFeature.State, AddColleaguesFeature.Message, ErrorEffect> {

    data class State(
        val authBaseUrl: String,
        val personId: Int,
        val region: Int?,
        val colleaguesLp: List<SignupColleagueDto>,
        val invalidEmails: Set<Int>,
        val isLoading: Boolean
    )

    sealed interface Message {
        data object AddColleague : Message
        data class ChangeIsAdmin(val id: Int, val isAdmin: Boolean) : Message
        data class ChangeEmail(val id: Int, val emailLp: String) : Message
        data object NextScreen : Message
        data object BackClick : Message
        data object RemoveLoading : Message
        /**
         * Carries the outcome of a request as a Try2, holding either a Destination to move to or
         * an Error from the view_domain package.
         */
        data class RequestCompleted(
            val destinationTry: Try2<Destination, net.pellania.loginflow.view_domain.Error>
        ) : Message
    }
}
