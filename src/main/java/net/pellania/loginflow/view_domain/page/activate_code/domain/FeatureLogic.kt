/*
 * Holds the update logic of the activation-code store. It maps each message to state changes plus
 * effects or commands. A failed check clears loading and may show a retry dialog. A successful one
 * navigates and clears loading later through a delayed message. Retry reruns CheckCodeCommand with
 * the stored URL and code, and Close navigates back.
 */
package net.pellania.loginflow.view_domain.page.activate_code.domain

import net.pellania.common.Try2
import net.pellania.common.success
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.toDialogWithRetry
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic (
    private val checkCodeCommand: CheckCodeCommand,
    private val navigateCommand : LoginNavigateCommand,
) : Logic<ActivateCodeFeature.State, ActivateCodeFeature.Message, ErrorEffect, Unit>() {

    override fun Result.update(message: ActivateCodeFeature.Message) {
        when (message) {
            is ActivateCodeFeature.Message.RequestCompleted -> {
                when (val destinationTry = message.destinationTry) {
                    is Try2.Failure -> {
                        // Loading is cleared before the effect is emitted, so a Retry from the
                        // dialog is not dropped by the guard below.
                        state { copy(isLoading = false) }

                        // Dialog and SnackBar errors both become dialogs with a retry option.
                        // Suspend clears loading but shows nothing.
                        when (val error = destinationTry.error) {
                            is Error.Dialog -> {
                                this@update + ErrorEffect(error.toDialogWithRetry())
                            }
                            is Error.SnackBar -> {
                                this@update + ErrorEffect(error.toDialogWithRetry())
                            }
                            Error.Suspend -> Unit
                        }
                    }
                    is Try2.Success -> {
                        // Loading stays on while navigation starts. It is only turned off when the
                        // delayed RemoveLoading arrives.
                        this@update + DelayCommand(ActivateCodeFeature.Message.RemoveLoading)
                        this@update + navigateCommand.toNextDestination(destinationTry.success)
                    }
                }
            }
            is ActivateCodeFeature.Message.RemoveLoading -> {
                state { copy(isLoading = false) }
            }
            ActivateCodeFeature.Message.Retry -> {
                // This guard blocks overlapping checks. A Retry sent while a check is running, or
                // before the delayed RemoveLoading arrives, does nothing.
                if (state.isLoading)
                    return

                state {
                    copy(isLoading = true)
                }

                // The request reuses the URL and code kept in state since creation. Its result
                // comes back as another RequestCompleted message.
                this@update + checkCodeCommand.invoke(authBaseUrl = state.authBaseUrl, code = state.codeLp)
            }

            ActivateCodeFeature.Message.Close -> {
                this@update + navigateCommand.navigateBack()
            }
        }
    }
}
