/*
 * Handles the pay block's two user messages by turning each into a navigation command: one opens
 * the account-change screen with a fade animation, and the other opens a service desk screen built
 * for the current state's account key.
 */
package net.pellania.androidclient.core_features.pay_block

import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.utils.ServiceDeskScreenFactory
import net.pellania.common.navigation.setFadeAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.view_compose.utils.NavigateCommand
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

internal class FeatureLogic(
    private val sdScreenFactory: ServiceDeskScreenFactory,
    private val navigateCommand: NavigateCommand,
    private val cc: CacheController
) : Logic<PayBlockFeature.State, PayBlockFeature.Message, Unit, Unit>() {

    override fun Result.update(message: PayBlockFeature.Message) {
        when (message) {
            PayBlockFeature.Message.ChooseAccountClick -> plus(
                navigateCommand.navigateTo(LfScreens.ChangeAccount().setFadeAnimation())
            )
            // Takes the account key from state, so the service desk screen targets the account
            // this block was created for.
            PayBlockFeature.Message.ContactUsClick -> plus(
                navigateCommand.navigateTo(sdScreenFactory.create(state.accountKey, cc))
            )
        }
    }
}
