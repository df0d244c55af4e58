/*
 * Turns invite-page messages into state changes, navigation and error effects. Editing the link
 * updates the text and whether Next is enabled. Next sets a loading flag and dispatches the
 * invite-link command. RequestCompleted carries the outcome as a Try2: a failure clears loading
 * and may show a dialog or snackbar, while a success navigates and clears loading through a
 * delayed RemoveLoading message.
 */
package net.pellania.loginflow.view_domain.page.invite.domain

import net.pellania.common.Try2
import net.pellania.common.textRes
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.resources.R
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic(
    private val processInviteLinkCommand: ProcessInviteLinkCommand,
    private val navigateCommand: LoginNavigateCommand
) : Logic<InviteCodeFeature.State, InviteCodeFeature.Message, ErrorEffect, Unit>() {

    override fun Logic<InviteCodeFeature.State, InviteCodeFeature.Message, ErrorEffect, Unit>.Result.update(
        message: InviteCodeFeature.Message
    ) {
        when (message) {
            is InviteCodeFeature.Message.InviteChange -> {
                // Validation runs on the trimmed text, so surrounding spaces don't disable Next,
                // while the stored link stays as typed. Any edit also clears an earlier link
                // error.
                state {
                    copy(
                        inviteLinkLp = message.inviteLinkLp,
                        nextEnabled = checkInviteLink(message.inviteLinkLp.trim()),
                        linkError = null
                    )
                }
            }
            InviteCodeFeature.Message.BackClick -> this + navigateCommand.navigateBack()
            InviteCodeFeature.Message.NextClick -> {
                // Ignores repeated Next taps while loading, so a second command is not dispatched
                // until the flag is cleared.
                if (state.isLoading) {
                    return
                }
                // Loading is set before the command is queued. It is cleared by a failed
                // RequestCompleted, by WrongLink or by RemoveLoading.
                state { copy(isLoading = true) }

                commands {
                    +processInviteLinkCommand.invoke(state.inviteLinkLp)
                }
            }
            is InviteCodeFeature.Message.RequestCompleted -> {
                when (val destinationTry = message.destinationTry) {
                    is Try2.Failure -> {
                        state { copy(isLoading = false) }
                        when (val error = destinationTry.error) {
                            is Error.Dialog -> this + ErrorEffect(error.toDialog())
                            is Error.SnackBar -> this + ErrorEffect(error.toSnackBar())
                            // A Suspend error only clears loading and shows nothing.
                            Error.Suspend -> Unit
                        }
                    }
                    is Try2.Success -> {
                        // Loading is not cleared here. A DelayCommand wrapping RemoveLoading
                        // clears it later, and navigation is queued right after.
                        this + DelayCommand(InviteCodeFeature.Message.RemoveLoading)
                        this + navigateCommand.toNextDestination(destinationTry.value)
                    }
                }
            }
            InviteCodeFeature.Message.WrongLink -> {
                // Shows the invalid-link text under the field and stops loading. The next
                // InviteChange resets linkError to null.
                state { copy(isLoading = false, linkError = textRes(R.string.invalid_link)) }
            }
            InviteCodeFeature.Message.RemoveLoading -> {
                state { copy(isLoading = false) }
            }
        }
    }

}
