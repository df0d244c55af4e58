/*
 * Runs the password screen's update loop, in which each message changes the screen state and may
 * add commands, error effects or navigation. Typing stores the password and enables Next when it
 * isn't blank. NextClick sets the loading flag and runs the password check, whose reply comes back
 * as InvalidPasswordError, TooManyAttemptsError or RequestCompleted. The isLoading and nextEnabled
 * flags together block duplicate submissions, and each reply path clears isLoading, on success
 * through a delayed RemoveLoading message.
 */
package net.pellania.loginflow.view_domain.page.password.domain

import net.pellania.common.TextProvider
import net.pellania.common.Try2
import net.pellania.loginflow.LfScreens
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
    private val checkPasswordCommand: CheckPasswordCommand,
    private val navigateCommand: LoginNavigateCommand,
) :
    Logic<PasswordFeature.State, PasswordFeature.Message, ErrorEffect, Unit>() {

    override fun Result.update(msg: PasswordFeature.Message) {
        when (msg) {
            PasswordFeature.Message.BackClick -> this + navigateCommand.navigateBack()
            is PasswordFeature.Message.PasswordChanged -> {
                // Any edit clears a shown wrong-password or too-many-attempts error. A password of
                // only spaces counts as blank, so Next stays disabled.
                val newState = state.copy(
                    passwordLp = msg.passwordLp,
                    nextEnabled = msg.passwordLp.isNotBlank(),
                    passwordError = null,
                )

                state { newState }
            }

            PasswordFeature.Message.InvalidPasswordError -> {
                state {
                    // After a wrong password Next stays disabled until the user edits the field
                    // and PasswordChanged recomputes it.
                    copy(passwordError = TextProvider.Res(R.string.wrong_password), nextEnabled = false, isLoading = false)
                }
            }

            PasswordFeature.Message.TooManyAttemptsError -> {
                // Unlike a wrong password, a block leaves Next enabled, so the user can submit
                // again without editing.
                state { copy(passwordError = TextProvider.Res(R.string.too_many_attempts), nextEnabled = true, isLoading = false) }
            }

            PasswordFeature.Message.NextClick -> {
                // The early return drops a repeated tap while a check is running or while the
                // field is blank, so a double tap cannot send a second request.
                if (state.isLoading || !state.nextEnabled) return

                // Disabling Next before the command is queued is what makes the guard above reject
                // taps until a reply message arrives.
                state { copy(isLoading = true, nextEnabled = false) }

                commands {
                    + checkPasswordCommand.invoke(state.passwordLp)
                }
            }


            is PasswordFeature.Message.RequestCompleted -> {
                when (val result = msg.destinationTry) {
                    is Try2.Failure -> {
                        // On failure both flags are restored at once so the user can retry; an
                        // Error.Suspend restores them but shows nothing.
                        state { copy(isLoading = false, nextEnabled = true) }

                        when (val error = result.error) {
                            is Error.Dialog -> +ErrorEffect(error.toDialog())
                            is Error.SnackBar -> +ErrorEffect(error.toSnackBar())
                            Error.Suspend -> {}
                        }
                    }

                    is Try2.Success -> {
                        // снять индикатор загрузки после задержки
                        +DelayCommand(PasswordFeature.Message.RemoveLoading)
                        // Navigation is queued right away, while the loader stays visible until
                        // the delayed RemoveLoading message arrives.
                        this@update + navigateCommand.toNextDestination(result.value)
                    }
                }
            }

            PasswordFeature.Message.RemoveLoading -> {
                // Re-enables Next along with hiding the loader, matching the state the failure
                // path leaves behind.
                state { copy(isLoading = false, nextEnabled = true) }
            }

            PasswordFeature.Message.AccessCodeClick -> {
                // The dialog receives the identity fields stored in the state, with canGoBack and
                // needsSecretRequest set to true and phoneNumber and firstFactor left null.
                this + navigateCommand.navigateTo(
                    screen = LfScreens.AccessCodeDialog(
                        authBaseUrl = state.authBaseUrl,
                        email = state.emailLp,
                        personId = state.personId,
                        region = state.region,
                        canGoBack = true,
                        needsSecretRequest = true,
                        phoneNumber = null,
                        firstFactor = null,
                    )
                )
            }
        }
    }
}
