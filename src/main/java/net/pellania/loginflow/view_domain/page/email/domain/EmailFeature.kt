/*
 * Declares the email login page as a Store typed by three nested types: Message values go in,
 * State is held, and Effect values are emitted separately. The types cover the email field, a
 * separately opened Dc URL field, loading and registration controls.
 */
package net.pellania.loginflow.view_domain.page.email.domain

import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.UiError
import net.pellania.whitetea.core.Store

interface EmailFeature :
    Store<EmailFeature.State, EmailFeature.Message, EmailFeature.Effect> {

    /**
     * Every input the store accepts: clicks, text edits, a validation failure, and request
     * results.
     */
    sealed interface Message {
        data object BackClick: Message
        data object NextClick: Message
        data class EmailChanged(val emailLp: String): Message
        data class EmailValidationError(val description: String): Message

        data object ShowDcFieldClick: Message
        data object CloseDcFieldClick: Message
        data class DcUrlChanged(val url: String): Message
        data object CreateOrgClick: Message
        data object NewOrganizationConfirm : Message
        /**
         * Carries a request outcome as Try2, holding either a Destination or an Error.
         */
        data class RequestCompleted(
            val destinationTry: Try2<Destination, Error>
        ): Message
        data object RemoveLoading: Message
    }

    /**
     * Outputs kept apart from State: a new-account alert, or a UiError to show.
     */
    sealed interface Effect {
        data object ShowNewAccountAlert: Effect
        data class ShowError(val error: UiError): Effect
    }

    /**
     * Only emailError, orgInviteCodeLp, pendingDestination and restoreText may be null.
     */
    data class State(
        val emailLp: String,
        val emailError: String?,
        val dcUrl: String,
        val hasDcError: Boolean,
        val dcIsOk: Boolean,
        val dcFieldIsOpen: Boolean,
        val dcTabIsVisible: Boolean,
        val nextEnabled: Boolean,
        val isLoading: Boolean,
        val registrationButtonIsVisible: Boolean,
        val registrationButtonIsEnabled: Boolean,
        val orgInviteCodeLp: String?,
        val pendingDestination: Destination?,
        val icVisibility: Boolean,
        val restoreText: String?
    )
}
