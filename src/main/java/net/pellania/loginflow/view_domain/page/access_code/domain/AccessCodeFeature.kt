/*
 * Declares the state and message types for an access-code entry screen, and fixes them with
 * ErrorEffect as the type parameters of a Store. State holds the entered code and the contact
 * details, a Long sendDate, a resend flag and the current AccessState. Messages cover code edits,
 * the outcomes of checking and resending, back navigation and starting a second factor.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import net.pellania.common.TextProvider
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.access_code.FirstFactor
import net.pellania.whitetea.core.Store

interface AccessCodeFeature : Store<AccessCodeFeature.State, AccessCodeFeature.Message, ErrorEffect> {
    data class State(
        val emailLp: String,
        val codeLp: String,
        val phone2faLp: String?,
        val firstFactorLp: FirstFactor?,
        val accessState: AccessState,
        val sendDate: Long,
        val isCodeResending: Boolean,
    ) {
        /**
         * State holds exactly one of these four phases at a time, and only Error carries a
         * TextProvider text.
         */
        sealed interface AccessState {
            data object EnterCode : AccessState
            data object Loading : AccessState
            data class Error(val text: TextProvider) : AccessState
            data object Success : AccessState
        }
    }

    sealed interface Message {
        data class CodeChanged(val codeLp: String) : Message
        data class CheckSuccessful(val destination: Destination) : Message
        data class CheckFailed(val error: Error) : Message
        data class InputCodeError(val error: TextProvider) : Message
        data object ResendCode : Message
        /**
         * phoneLp is nullable here, as phone2faLp is in State.
         */
        data class ResendSuccessful(val phoneLp: String?) : Message
        data class ResendFailed(val error: Error) : Message
        data object BackClick : Message
        data class SuccessAnimationTimerDone(val destination: Destination) : Message
        data class StartSecondFactor(val phoneLp: String, val codeLp: String) : Message
    }
}
