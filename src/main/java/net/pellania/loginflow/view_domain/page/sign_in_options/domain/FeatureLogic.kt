/*
 * Turns the sign-in options screen's messages into login-flow navigation. A back click navigates
 * back, and an option click picks a destination by the option's type. Each destination is built
 * from the current State, and the navigation command is joined to the Result with the imported
 * plus operator.
 */
package net.pellania.loginflow.view_domain.page.sign_in_options.domain

import net.pellania.common.navigation.setSlideRightAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.sign_in_options.SignInOptionsArgs
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

/**
 * All navigation this logic emits comes from the injected LoginNavigateCommand.
 */
class FeatureLogic(
    private val navigateCommand: LoginNavigateCommand
) : Logic<SignInOptionsFeature.State, SignInOptionsFeature.Message, ErrorEffect, Unit>() {

    /**
     * Runs with Result as receiver, and the state read below is the current
     * SignInOptionsFeature.State.
     */
    override fun Result.update(
        message: SignInOptionsFeature.Message
    )
    {
        // The when covers the sealed Message, so a new message type needs a branch here.
        when (message)
        {
            is SignInOptionsFeature.Message.BackClick ->
            {
                this + navigateCommand.navigateBack()
            }

            is SignInOptionsFeature.Message.OptionClick ->
            {
                // Binding the option to type lets the Saml branch read samlUrl through a smart
                // cast.
                when(val type = message.type)
                {
                    is SignInOptionsArgs.AcceptedType.Code ->
                    {
                        // Unlike the Password and Saml options, the access code dialog opens
                        // without setSlideRightAnimation.
                        this + navigateCommand.navigateTo(
                            LfScreens.AccessCodeDialog(
                                authBaseUrl = state.authBaseUrl,
                                email = state.emailLp,
                                personId = state.personId,
                                region = state.region,
                                false,
                                true,
                                null,
                                null)
                        )
                    }
                    is SignInOptionsArgs.AcceptedType.Password ->
                    {
                        this + navigateCommand.navigateTo(
                            setSlideRightAnimation(
                                LfScreens.Password(
                                    authBaseUrl = state.authBaseUrl,
                                    email = state.emailLp,
                                    personId = state.personId,
                                    region = state.region)
                            )
                        )
                    }
                    is SignInOptionsArgs.AcceptedType.Saml ->
                    {
                        // Saml passes no email or region, and its URL comes from the clicked
                        // option, not from State.
                        this + navigateCommand.navigateTo(
                            setSlideRightAnimation(
                                LfScreens.Saml(
                                    authBaseUrl = state.authBaseUrl,
                                    personId = state.personId,
                                    samlUrl = type.samlUrl)
                            )
                        )
                    }
                }
            }
        }
    }
}
