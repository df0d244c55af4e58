/*
 * Builds the view-facing store for the access code page by adapting the feature store from
 * AccessCodeFeatureFactory. Feature states become AccessCodeView.Model through toModel, view
 * intents become feature messages through toMessage, and feature effects pass through
 * ErrorEffect::error to become UiError. The class holds no state; each create call asks the
 * feature factory again with the given args.
 */
package net.pellania.loginflow.view_domain.page.access_code.domain

import javax.inject.Inject

import net.pellania.common.TextProvider
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.UiError
import net.pellania.loginflow.view_domain.page.access_code.AccessCodeArgs
import net.pellania.loginflow.view_domain.page.access_code.FirstFactor
import net.pellania.resources.R
import net.pellania.whitetea.core.Store
import net.pellania.whitetea.utils.adapt

class AccessCodeComponentFactory @Inject constructor(
    private val featureFactory: AccessCodeFeatureFactory,
){
    fun create(args: AccessCodeArgs): Store<AccessCodeView.Model, AccessCodeView.Intent, UiError> = featureFactory.create(args).adapt(
        stateMapper = this::toModel,
        messageMapper = this::toMessage,
        effectMapper = ErrorEffect::error
    )

    private fun toModel(state: AccessCodeFeature.State): AccessCodeView.Model {

        // While a resend is in flight the resend part shows loading; otherwise it carries
        // state.sendDate as is.
        val resendState = if(state.isCodeResending)
            AccessCodeView.Model.ResendState.Loading
        else
            AccessCodeView.Model.ResendState.SendDate(
                sendDate = state.sendDate
            )

        return AccessCodeView.Model(
            ffHistoryMessage =  when(state.firstFactorLp){
                is FirstFactor.Code -> TextProvider.Res(R.string.got_code)
                is FirstFactor.Password -> TextProvider.Res(R.string.got_password)
                // With no first factor recorded, no history message is shown.
                null -> null
            },
            codeDestination = state.phone2faLp?.let {
                // A 2fa phone takes precedence: if phoneLp and emailLp are both set, the
                // destination is still Sms, and Email is used only when phone2faLp is null.
                AccessCodeView.Model.CodeDestination.Sms(phone = it)
            } ?: AccessCodeView.Model.CodeDestination.Email(email = state.emailLp),
            code = state.codeLp,
            state = when(state.accessState){
                AccessCodeFeature.State.AccessState.EnterCode -> AccessCodeView.Model.State.Default(
                    resend = resendState
                )
                is AccessCodeFeature.State.AccessState.Error -> AccessCodeView.Model.State.Error(
                    errorText = state.accessState.text,
                    resend = resendState
                )
                // Loading and Success carry no resend state, so resend is only shown in Default
                // and Error.
                AccessCodeFeature.State.AccessState.Loading -> AccessCodeView.Model.State.Loading
                AccessCodeFeature.State.AccessState.Success -> AccessCodeView.Model.State.Success
            }
        )
    }

    /**
     * The when has no else branch, so an unmapped Intent subtype fails to compile.
     */
    private fun toMessage(event: AccessCodeView.Intent): AccessCodeFeature.Message = when(event){
        is AccessCodeView.Intent.CodeChanged -> AccessCodeFeature.Message.CodeChanged(event.code)
        AccessCodeView.Intent.ResendCode -> AccessCodeFeature.Message.ResendCode
        AccessCodeView.Intent.BackClick -> AccessCodeFeature.Message.BackClick
    }
}
