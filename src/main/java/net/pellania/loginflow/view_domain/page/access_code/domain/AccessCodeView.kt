/*
 * Describes the access-code screen. Model is everything the screen draws: where the code was sent,
 * the typed code, an optional ffHistoryMessage text and a State. Intent lists the user actions the
 * screen sends back.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import net.pellania.common.TextProvider

interface AccessCodeView {

    companion object {
        /** Sample model for the previews: a code being typed, sent to an email address. */
        fun getStub(): Model = Model(
            ffHistoryMessage = null,
            codeDestination = Model.CodeDestination.Email("sample@mail.example"),
            code = "123",
            state = Model.State.Default(Model.ResendState.SendDate(0L))
        )
    }

    data class Model(
        val ffHistoryMessage: TextProvider?,
        val codeDestination: CodeDestination,
        val code: String,
        val state: State
    ) {

        sealed interface CodeDestination {
            data class Email(val email: String) : CodeDestination
            data class Sms(val phone: String) : CodeDestination
        }

        sealed interface ResendState {
            data object Loading : ResendState
            data class SendDate(val sendDate: Long) : ResendState
        }

        /**
         * Only Default and Error carry a ResendState, so the resend part keeps its own loading or
         * send-date value while the code check is idle or has failed. Loading and Success carry no
         * resend value.
         */
        sealed interface State {
            data object Loading : State

            data class Default(
                val resend: ResendState
            ) : State

            data class Error(
                val errorText: TextProvider,
                val resend: ResendState
            ) : State

            data object Success : State
        }
    }

    sealed interface Intent {
        data class CodeChanged(val code: String) : Intent
        data object BackClick : Intent
        data object ResendCode : Intent
    }

}
