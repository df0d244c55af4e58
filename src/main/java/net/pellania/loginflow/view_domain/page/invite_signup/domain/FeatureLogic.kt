package net.pellania.loginflow.view_domain.page.invite_signup.domain

import android.net.Uri
import android.util.Log
import javax.inject.Inject
import net.pellania.common.Try2
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.page.invite_signup.domain.InviteSignupFeature.Message
import net.pellania.loginflow.view_domain.page.invite_signup.domain.InviteSignupFeature.State
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

/**
 * Reducer for the invite sign-up screen: each Message updates State and may add commands or an
 * ErrorEffect through `this +`, and every message except a failed link parse ends by recomputing
 * nextEnabled.
 */
class FeatureLogic @Inject constructor(
    private val signUpCommand: SignUpCommand,
    private val navigateCommand: LoginNavigateCommand
): Logic<State, Message, ErrorEffect, Unit>() {

    override fun Result.update(message: Message) {
        when (message) {
            is Message.FirstNameChanged -> {
                // Editing a name clears its validation error, so a server message disappears as
                // soon as the user types.
                state {
                    copy(
                        firstNameError = null,
                        firstNameLp = message.firstNameLp
                    )
                }
            }
            is Message.LastNameChanged -> {
                state {
                    copy(
                        lastNameError = null,
                        lastNameLp = message.lastNameLp
                    )
                }
            }
            is Message.NewsCheckboxChanged -> state { copy(newsCheck = message.check) }
            is Message.PolicyCheckboxChanged -> state { copy(policyCheck = message.check) }
            is Message.LinkClick -> {
                // If parsing throws, the exception is logged and `return` leaves update entirely,
                // so the nextEnabled recomputation at the end is skipped for this message.
                val parsed = try {
                    Uri.parse(message.linkLp)
                } catch (e: java.lang.Exception) {
                    Log.w(
                        "InviteSignupFeature",
                        "LinkClick, ${e.message}"
                    )
                    return
                }

                this + navigateCommand.navigateTo(LfScreens.WebBrowser(parsed))
            }
            is Message.RequestCompleted -> {
                when (val destinationTry = message.destinationTry) {
                    is Try2.Success -> {
                        // isLoading stays true here and is only cleared when the RemoveLoading
                        // message handed to DelayCommand arrives, so nextEnabled remains false
                        // until then.
                        this + DelayCommand(Message.RemoveLoading)
                        this + navigateCommand.toNextDestination(destinationTry.value)
                    }
                    is Try2.Failure -> {
                        // On failure loading ends at once; Dialog and SnackBar errors each become
                        // one ErrorEffect, while Suspend produces no effect.
                        state { copy(isLoading = false) }
                        when (val failure = destinationTry.error) {
                            is Error.Dialog -> this + ErrorEffect(failure.toDialog())
                            is Error.SnackBar -> this + ErrorEffect(failure.toSnackBar())
                            Error.Suspend -> Unit
                        }
                    }
                }
            }
            Message.RemoveLoading -> state { copy(isLoading = false) }
            Message.BackClick -> this + navigateCommand.navigateBack()
            Message.NextClick -> {
                when {
                    // A NextClick during a request is ignored, which prevents a second sign-up
                    // call while the first is still running.
                    state.isLoading -> Unit
                    else -> {
                        state { copy(isLoading = true) }
                        // The command reads state after isLoading was set. Names are trimmed, so "
                        // Ann " is sent as "Ann", and phone is always sent as an empty string.
                        this + signUpCommand(
                            authBaseUrl = state.authBaseUrl,
                            email = state.emailLp,
                            orgInviteCode = state.orgInviteCode,
                            firstName = state.firstNameLp.trim(),
                            lastName = state.lastNameLp.trim(),
                            phone = "",
                            receiveNewsCheck = state.newsCheck,
                            region = state.region
                        )
                    }
                }
            }
            is Message.ValidationErrors -> {
                state { copy(isLoading = false) }

                // Only FirstName and LastName errors are shown; errors for other fields are
                // dropped, and a later error for the same field overwrites an earlier one.
                message.errors.forEach { error ->
                    when (error.field) {
                        AuthError.ValidationField.FirstName -> state {
                            copy(firstNameError = error.description)
                        }
                        AuthError.ValidationField.LastName -> state {
                            copy(lastNameError = error.description)
                        }
                        else -> Unit
                    }
                }
            }
        }.let { }

        // Example: isLoading=false, firstNameLp="Ann", lastNameLp="  ", policyCheck=true gives
        // false because the last name is blank; newsCheck never affects the result.
        state { copy(nextEnabled = !isLoading && firstNameLp.isNotBlank() && lastNameLp.isNotBlank() && policyCheck) }
    }
}
