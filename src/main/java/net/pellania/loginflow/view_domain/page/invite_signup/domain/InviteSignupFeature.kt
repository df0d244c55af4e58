/*
 * Defines the state and message types for an invite-based signup form store, which emits
 * ErrorEffect values as side effects. The state combines user-edited fields (names, checkboxes)
 * with values fixed at creation (auth base URL, email, invite code, region). Messages cover text
 * edits, checkbox toggles, navigation and link clicks, loading removal, request completion and
 * validation errors.
 */
package net.pellania.loginflow.view_domain.page.invite_signup.domain

import net.pellania.common.Try2
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.whitetea.core.Store

interface InviteSignupFeature : Store<InviteSignupFeature.State, InviteSignupFeature.Message, ErrorEffect> {
    /**
     * Immutable snapshot built from read-only properties, so every change yields a new copy rather
     * than altering this one.
     */
    data class State(
        val authBaseUrl: String,
        val isLoading: Boolean,
        val firstNameLp: String,
        val lastNameLp: String,
        val firstNameError: String?,
        val lastNameError: String?,
        val nextEnabled: Boolean,
        val emailLp: String,
        val orgInviteCode: String,
        val newsCheck: Boolean,
        val policyCheck: Boolean,
        val region: Int?
    )

    sealed interface Message {
        data class FirstNameChanged(val firstNameLp: String) : Message

        data class LastNameChanged(val lastNameLp: String) : Message

        data object NextClick : Message

        data object BackClick : Message

        data class LinkClick(val linkLp: String) : Message

        data object RemoveLoading : Message

        /**
         * Carries the request outcome as a Try2 over Destination and Error, so one message serves
         * both results.
         */
        data class RequestCompleted(val destinationTry: Try2<Destination, Error>) : Message

        data class NewsCheckboxChanged(val check: Boolean) : Message

        data class PolicyCheckboxChanged(val check: Boolean) : Message

        /**
         * Delivers a list of validation errors in a single message.
         */
        data class ValidationErrors(val errors: List<AuthError.ValidationError>) : Message
    }
}
