/*
 * Update logic for the sign-in-code screen: it turns each Message into a state change plus effects
 * or commands. Results from CheckCodeCommand either show an error dialog with retry or navigate to
 * the next destination. Retry reruns the check with the URL and code kept in State, and isLoading
 * keeps checks from overlapping.
 */
package net.pellania.loginflow.view_domain.page.signin_code.domain

import net.pellania.common.Try2
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeature.Message
import net.pellania.loginflow.view_domain.page.signin_code.domain.SignInCodeFeature.State
import net.pellania.loginflow.view_domain.toDialogWithRetry
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic(
    private val checkCodeCommand: CheckCodeCommand,
    private val navigateCommand: LoginNavigateCommand
) : Logic<State, Message, ErrorEffect, Unit>() {

    override fun Result.update(message: Message) {
        when (message) {
            is Message.RequestCompleted -> {
                // On failure isLoading is cleared at once. On success it stays true until the
                // delayed RemoveLoading message arrives.
                when (message.destinationTry) {
                    is Try2.Failure -> {
                        state { copy(isLoading = false) }

                        when (message.destinationTry.error) {
                            is Error.Dialog -> {
                                plus(ErrorEffect(message.destinationTry.error.toDialogWithRetry()))
                            }
                            is Error.SnackBar -> {
                                // SnackBar errors are also shown as a dialog with retry, the same
                                // as Dialog errors.
                                plus(ErrorEffect(message.destinationTry.error.toDialogWithRetry()))
                            }
                            // Suspend raises no effect, so only the loading flag is cleared.
                            Error.Suspend -> Unit
                        }
                    }
                    is Try2.Success -> {
                        plus(DelayCommand(Message.RemoveLoading))
                        plus(navigateCommand.toNextDestination(message.destinationTry.value))
                    }
                }
            }

            Message.Retry -> {
                // Retry is ignored while a check is in flight, including the initial one, because
                // State starts with isLoading = true.
                if (state.isLoading) return

                state { copy(isLoading = true) }
                // The copy only changed isLoading, so authBaseUrl and codeLp are still the values
                // the store was created with.
                plus(checkCodeCommand.invoke(state.authBaseUrl, state.codeLp))
            }

            Message.OnCloseClick -> {
                plus(navigateCommand.navigateBack())
            }

            Message.RemoveLoading -> state { copy(isLoading = false) }
        }
    }
}
