/*
 * Drives the choose-org screen: a back click navigates back, an org click records that org as
 * loading and starts the accepted-types request, and the request's result either clears loading
 * and shows an error effect or navigates onward. loadOrgKey works as an in-flight guard, and on
 * success it is cleared only later by a delayed RemoveLoading message.
 */
package net.pellania.loginflow.view_domain.page.choose_org.domain

import javax.inject.Inject
import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgFeature.Message
import net.pellania.loginflow.view_domain.page.choose_org.domain.ChooseOrgFeature.State
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic @Inject constructor(
    private val getAcceptedTypesCommand: GetAcceptedTypesCommand,
    private val navigateCommand: LoginNavigateCommand,
) : Logic<State, Message, ErrorEffect, Unit>() {

    override fun Result.update(message: Message) { when (message) {
        Message.BackClick -> plus(navigateCommand.navigateBack())

        is Message.OrgClick -> {
            // A non-null key means a request is in flight, so a second click on any org is dropped
            // until the key is cleared.
            if (state.loadOrgKey != null) return

            state { copy(loadOrgKey = message.orgKey) }

            plus(
                getAcceptedTypesCommand.invoke(
                    state.emailLp,
                    message.orgKey.userId,
                    message.orgKey.region,
                    state.authBaseUrl
                )
            )
        }

        is Message.RequestCompleted -> {
            when (val destinationTry = message.destinationTry) {
                is Try2.Failure -> {
                    // Clearing the key on failure lets the user pick again, and a Suspend error
                    // adds no effect.
                    state { copy(loadOrgKey = null) }
                    when (val error = destinationTry.error) {
                        Error.Suspend -> Unit
                        is Error.Dialog -> plus(ErrorEffect(error.toDialog()))
                        is Error.SnackBar -> plus(ErrorEffect(error.toSnackBar()))
                    }
                }

                is Try2.Success -> {
                    // On success the key stays set during navigation, so the list stays locked
                    // until RemoveLoading, sent through DelayCommand, clears it.
                    plus(DelayCommand(Message.RemoveLoading))
                    plus(navigateCommand.toNextDestination(destinationTry.value))
                }
            }
        }

        is Message.RemoveLoading -> state { copy(loadOrgKey = null) }
    }
    }
}
