/*
 * Reducer for the account activation screen. Each Message updates the form State (names,
 * checkboxes, loading, field errors) and may append navigation, activation or error commands to
 * the Result. NextClick sends the activation request; its outcome comes back as ValidationErrors
 * or RequestCompleted. Every branch that finishes normally ends by recomputing nextEnabled from
 * the updated state.
 */
package net.pellania.loginflow.view_domain.page.activate_account.domain

import android.net.Uri
import android.util.Log

import javax.inject.Inject

import net.pellania.common.Try2
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.model.AuthError
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountFeature.Message
import net.pellania.loginflow.view_domain.page.activate_account.domain.ActivateAccountFeature.State
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

/**
 * Logic is parameterised by the screen's State, Message and ErrorEffect types plus Unit; commands
 * from the injected collaborators are attached to the Result through plus.
 */
class FeatureLogic @Inject constructor(
    private val activateCommand: ActivateCommand,
    private val navigateCommand: LoginNavigateCommand
) : Logic<State, Message, ErrorEffect, Unit>() {

    override fun Result.update(message: Message) {
        when (message) {
            Message.BackClick -> plus(navigateCommand.navigateBack())
            is Message.FirstNameChanged -> this.state {
                copy(firstNameLp = message.firstNameLp)
            }
            is Message.LastNameChanged -> this.state {
                copy(lastNameLp = message.lastNameLp)
            }
            Message.NextClick -> {
                // Stops a second submit while a request is in flight; the return exits update
                // entirely, so the nextEnabled step at the end is skipped as well.
                if (this.state.isLoading) return
                this.state {
                    // isLoading is set before the command is built, so the end step disables Next
                    // for as long as the request is pending.
                    copy(isLoading = true)
                }
                // Only the names are trimmed, so " Ann " is sent as "Ann"; code, ids, checks and
                // region go out exactly as stored.
                plus(
                    activateCommand(
                        authBaseUrl = this.state.authBaseUrl,
                        personId = this.state.personId,
                        code = this.state.codeLp,
                        firstName = this.state.firstNameLp.trim(),
                        lastName = this.state.lastNameLp.trim(),
                        privacyPolicyCheck = this.state.policyCheck,
                        receiveNewsCheck = this.state.newsCheck,
                        region = this.state.region
                    )
                )
            }
            is Message.LinkClick -> {
                // If parsing throws, a warning is logged and update returns without navigating or
                // recomputing nextEnabled.
                val uri = try {
                    Uri.parse(message.linkLp)
                } catch (e: Exception) {
                    Log.w("ActivateAccountFeature", "LinkClick, ${e.message}")
                    return
                }
                plus(navigateCommand.navigateTo(LfScreens.WebBrowser(uri)))
            }
            is Message.NewsCheckboxChanged -> this.state {
                copy(newsCheck = message.check)
            }
            is Message.PolicyCheckboxChanged -> this.state {
                copy(policyCheck = message.check)
            }
            is Message.ValidationErrors -> {
                // Loading ends before errors are applied. Only FirstName and LastName errors reach
                // the state, and a later error for the same field overwrites an earlier one.
                this.state {
                    copy(isLoading = false)
                }
                message.errors.forEach { err ->
                    when (err.field) {
                        AuthError.ValidationField.FirstName -> this.state {
                            copy(firstNameError = err.description)
                        }
                        AuthError.ValidationField.LastName -> this.state {
                            copy(lastNameError = err.description)
                        }
                        else -> Unit
                    }
                }
            }
            is Message.RequestCompleted -> {
                val result = message.destinationTry
                when (result) {
                    is Try2.Failure -> {
                        // A failed request re-enables the form; Suspend raises no effect, while
                        // dialog and snackbar errors each become one ErrorEffect.
                        this.state {
                            copy(isLoading = false)
                        }
                        when (val error = result.error) {
                            is Error.Dialog -> plus(ErrorEffect(error.toDialog()))
                            is Error.SnackBar -> plus(ErrorEffect(error.toSnackBar()))
                            Error.Suspend -> Unit
                        }
                    }
                    is Try2.Success -> {
                        // On success isLoading is not cleared here; a DelayCommand carrying
                        // RemoveLoading is queued next to the navigation, so Next stays disabled
                        // during the transition.
                        plus(
                            DelayCommand(
                                message = Message.RemoveLoading
                            )
                        )
                        plus(navigateCommand.toNextDestination(result.value))
                    }
                }
            }
            is Message.RemoveLoading -> this.state {
                copy(isLoading = false)
            }
        }.also {
            // Next is enabled only when idle, both names are filled and the policy is accepted
            this.state {
                // For example, first name "Ann", last name "   ", policy accepted and idle gives
                // false, because isNotBlank treats whitespace-only text as blank.
                copy(
                    nextEnabled = !isLoading &&
                            firstNameLp.isNotBlank() &&
                            lastNameLp.isNotBlank() &&
                            policyCheck
                )
            }
        }
    }
}
