/*
 * Turns screen messages into state changes, navigation commands and error effects. Edits and
 * validation errors update the state directly. Next sets loading and starts a login check, and
 * adapt maps that check's replies back into this screen's messages, so they return through update.
 * A successful check navigates onward and clears loading after a delay. A failure clears loading
 * at once and may emit a dialog or snackbar effect.
 */
package net.pellania.loginflow.view_domain.page.create_org.domain

import javax.inject.Inject

import net.pellania.common.Try2
import net.pellania.common.navigation.setSlideRightAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.common.emailIsOk
import net.pellania.loginflow.view_domain.CheckLoginCommand
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.adapt
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic @Inject constructor(
    private val checkLoginCommand: CheckLoginCommand,
    private val navigateCommand: LoginNavigateCommand,
) : Logic<
        CreateOrgFeature.State,
        CreateOrgFeature.Message,
        ErrorEffect,
        Unit>() {


    override fun Result.update(message: CreateOrgFeature.Message) {

        when (message) {

            CreateOrgFeature.Message.Close -> {
                plus(navigateCommand.navigateBack())
            }

            is CreateOrgFeature.Message.EmailChanged -> {
                // Any edit clears the previous error and works out again from the trimmed text
                // whether Next is enabled.
                state {
                    copy(
                        emailLp = message.emailLp,
                        emailError = null,
                        nextEnabled = emailIsOk(message.emailLp.trim())
                    )
                }
            }

            CreateOrgFeature.Message.InviteClick -> {
                plus(navigateCommand.navigateTo(LfScreens.InviteLink().setSlideRightAnimation()))
            }

            CreateOrgFeature.Message.NextClick -> {
                // Guards against double submission: while a check is in flight, further Next taps
                // are ignored.
                if (state.isLoading) return
                state { copy(isLoading = true) }
                // This reads state after the loading update and sends the trimmed email and the
                // stored base URL. adapt turns the command's replies into RequestCompleted or
                // EmailValidationError.
                plus(checkLoginCommand.invoke(state.emailLp.trim(), state.authBaseUrl, true, null).adapt())
            }

            is CreateOrgFeature.Message.EmailValidationError -> {
                // A validation rejection shows the description for the field and ends loading, so
                // Next can be tapped again.
                state {
                    copy(
                        emailError = message.description,
                        isLoading = false
                    )
                }
            }

            is CreateOrgFeature.Message.RequestCompleted -> {
                when (val e = message.destinationTry) {
                    is Try2.Failure -> {
                        state { copy(isLoading = false) }

                        when (val error = e.error) {

                            is Error.Dialog -> {
                                plus(ErrorEffect(error.toDialog()))
                            }

                            is Error.SnackBar -> {
                                plus(ErrorEffect(error.toSnackBar()))
                            }

                            // Suspend failures emit no effect, but loading has already been
                            // cleared above.
                            Error.Suspend -> {
                                //do nothing
                            }
                        }
                    }

                    is Try2.Success -> {
                        // Loading stays true while navigating, so further Next taps stay ignored
                        // until DelayCommand delivers RemoveLoading later.
                        plus(DelayCommand(CreateOrgFeature.Message.RemoveLoading))
                        plus(navigateCommand.toNextDestination(e.value))
                    }
                }
            }

            is CreateOrgFeature.Message.RemoveLoading -> {
                state { copy(isLoading = false) }
            }
        }
    }

    /**
     * Maps each CheckLoginCommand reply onto the screen message of the same name and carries its
     * description or result unchanged.
     */
    private fun Command<Unit, CheckLoginCommand.Message>.adapt(): Command<Unit, CreateOrgFeature.Message> {
        return adapt {
            when (it) {
                is CheckLoginCommand.Message.EmailValidationError -> CreateOrgFeature.Message.EmailValidationError(
                    it.description
                )

                is CheckLoginCommand.Message.RequestCompleted -> CreateOrgFeature.Message.RequestCompleted(
                    it.destinationTry
                )
            }
        }
    }

}
