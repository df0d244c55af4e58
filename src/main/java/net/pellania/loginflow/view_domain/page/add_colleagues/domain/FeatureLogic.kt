/*
 * Drives the add-colleagues screen as a message handler that edits the colleague list in State and
 * emits navigation, error and request commands. Editing messages change colleaguesLp and
 * invalidEmails. NextScreen checks the entered emails and, if all pass, sets isLoading and sends
 * them through InviteTeammatesCommand. That command answers with RequestCompleted, which either
 * navigates onward or clears isLoading and shows the error. isLoading keeps a second submit from
 * starting while a request is pending.
 */
package net.pellania.loginflow.view_domain.page.add_colleagues.domain

import javax.inject.Inject

import net.pellania.common.Constant
import net.pellania.common.Try2
import net.pellania.loginflow.model.data.api.SignupColleagueDto
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeature.Message
import net.pellania.loginflow.view_domain.page.add_colleagues.domain.AddColleaguesFeature.State
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic @Inject constructor(
    private val inviteTeammatesCommand: InviteTeammatesCommand,
    private val navigateCommand: LoginNavigateCommand
) : Logic<State, Message, ErrorEffect, Unit>() {

    override fun Result.update(
        message: Message
    ) {
        when (message) {
            Message.BackClick -> {
                plus(navigateCommand.navigateBack())
            }
            Message.AddColleague -> {
                val colleagues = state.colleaguesLp.toMutableList()
                // The new id is one more than the id of the last entry, or 0 when the list is
                // empty. For ids [0, 1] the new row gets 2.
                val id = colleagues.lastOrNull()?.let { it.id + 1 } ?: 0
                colleagues.add(
                    SignupColleagueDto(
                        id = id,
                        email = "",
                        isAdmin = false
                    )
                )
                state { copy(colleaguesLp = colleagues) }
            }
            is Message.ChangeEmail -> {
                val colleaguesLp = state.colleaguesLp.map {
                    if (it.id == message.id)
                        it.copy(email = message.emailLp)
                    else it
                }
                // The set is copied so the old State's set is not changed. Removing the edited id
                // hides that row's error as soon as the user types.
                val invalidEmails = HashSet(state.invalidEmails)
                invalidEmails.remove(message.id)
                state { copy(colleaguesLp = colleaguesLp, invalidEmails = invalidEmails) }
            }
            is Message.ChangeIsAdmin -> {
                // Unchecking stores null, not false. A fresh row starts as false, but after a
                // check and uncheck it holds null.
                val isAdmin: Boolean? = if (message.isAdmin) true else null
                val colleagues = state.colleaguesLp.map {
                    if (it.id == message.id)
                        it.copy(isAdmin = isAdmin)
                    else it
                }
                state { copy(colleaguesLp = colleagues) }
            }
            Message.NextScreen -> {
                // Ignores NextScreen while a request is in flight, so repeated taps send one
                // invite only.
                if (state.isLoading)
                    return

                // Blank rows are dropped and never sent or flagged.
                val colleaguesLp = state.colleaguesLp.filter { it.email.isNotBlank() }
                val invalidColleagues = colleaguesLp.filter {
                    it.email.isNotBlank() && !Constant.emailPattern.matcher(it.email).matches()
                }
                // Holds the ids of rows failing emailPattern; if the row with id 2 fails, the set
                // is {2} and no request is made.
                val invalidEmails = invalidColleagues.map { it.id }.toSet()
                if (invalidEmails.isNotEmpty()) {
                    state { copy(invalidEmails = invalidEmails) }
                } else {
                    state { copy(isLoading = true) }
                    commands {
                        +inviteTeammatesCommand(
                            authBaseUrl = state.authBaseUrl,
                            personId = state.personId,
                            region = state.region,
                            colleagues = colleaguesLp
                        )
                    }
                }
            }
            is Message.RequestCompleted -> {
                when (val destinationTry = message.destinationTry) {
                    is Try2.Success -> {
                        // isLoading is not cleared here; it stays true until the RemoveLoading
                        // message carried by DelayCommand comes back.
                        plus(DelayCommand(Message.RemoveLoading))
                        plus(navigateCommand.toNextDestination(destinationTry.value))
                    }
                    is Try2.Failure -> {
                        // On failure loading ends at once so the user can retry. Error.Suspend
                        // shows nothing.
                        state { copy(isLoading = false) }
                        when (val error = destinationTry.error) {
                            is Error.Dialog -> { plus(ErrorEffect(error.toDialog())) }
                            is Error.SnackBar -> { plus(ErrorEffect(error.toSnackBar())) }
                            Error.Suspend -> { /* we do nothing */ }
                        }
                    }
                }
            }
            is Message.RemoveLoading -> {
                state { copy(isLoading = false) }
            }
        }
    }
}
