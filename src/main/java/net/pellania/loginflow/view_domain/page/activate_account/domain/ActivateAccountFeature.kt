/*
 * Declares the account-activation screen as a store: the UI sends Message values in and observes
 * State, with ErrorEffect as the store's effect type. Messages cover user edits and clicks as well
 * as outcomes reported back to the store. State keeps the form fields with their errors, the two
 * checkboxes, the loading flag and the identifiers the screen was opened with.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain

import net.pellania.common.Try2
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface ActivateAccountFeature : Store<ActivateAccountFeature.State, ActivateAccountFeature.Message, ErrorEffect> {

    /**
     * Besides user input, RequestCompleted, ValidationErrors and RemoveLoading report outcomes
     * back to the store.
     */
    sealed interface Message {
        data class FirstNameChanged(val firstNameLp: String) : Message
        data class LastNameChanged(val lastNameLp: String) : Message
        data class NewsCheckboxChanged(val check: Boolean) : Message
        data class PolicyCheckboxChanged(val check: Boolean) : Message
        data class LinkClick(val linkLp: String) : Message
        /**
         * One Try2 holds either the next Destination or an Error.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination, Error>) : Message
        data class ValidationErrors(val errors: List<AuthError.ValidationError>) : Message
        data object RemoveLoading : Message
        data object NextClick : Message
        data object BackClick : Message
    }

    /**
     * nextEnabled is a stored field rather than being derived from the names and checkboxes, so
     * the update logic sets it whenever those change.
     */
    data class State(
        val authBaseUrl: String,
        val personId: Int?,
        val region: Int?,
        val isLoading: Boolean,
        val firstNameLp: String,
        val lastNameLp: String,
        val firstNameError: String?,
        val lastNameError: String?,
        val nextEnabled: Boolean,
        val codeLp: String,
        val newsCheck: Boolean,
        val policyCheck: Boolean,
    )
}
