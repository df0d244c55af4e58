/*
 * Declares the contract of the sign-in options store. Its State carries the user's identity and
 * the accepted options, and its two Messages are the inputs FeatureLogic handles.
 */
package net.pellania.loginflow.view_domain.page.sign_in_options.domain

import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsArgs
import net.pellania.whitetea.core.Store

/**
 * Фича выбора варианта аутентификации
 */
interface SignInOptionsFeature : Store<SignInOptionsFeature.State, SignInOptionsFeature.Message, ErrorEffect>
{
    data class State(
        val emailLp: String,
        val personId: Int,
        val region: Int?,
        val authBaseUrl: String,
        val acceptedTypes: List<SignInOptionsArgs.AcceptedType>
    )

    sealed interface Message
    {
        data object BackClick : Message
        // Carries the clicked AcceptedType, and for Saml that includes the samlUrl used for
        // navigation.
        class OptionClick(val type: SignInOptionsArgs.AcceptedType) : Message
    }
}
