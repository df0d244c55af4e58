/*
 * Handles the email login page's messages. Each message updates the page state, queues commands
 * and emits one-shot effects, and afterwards the Next button and data-center flags are recomputed.
 * NextClick starts a login check, and adapt turns the check's replies into RequestCompleted or
 * EmailValidationError messages that come back through this same update. A successful check
 * navigates on, and loading is cleared only by a delayed RemoveLoading message. A signup result
 * without an invite code is held in pendingDestination until NewOrganizationConfirm arrives. While
 * isLoading is true, another check cannot start.
 */
package net.pellania.loginflow.view_domain.page.email.domain

import javax.inject.Inject
import net.pellania.common.Try2
import net.pellania.common.isSuccess
import net.pellania.common.navigation.setSlideRightAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.common.emailIsOk
import net.pellania.loginflow.common.normalizeUrl
import net.pellania.loginflow.view_domain.CheckLoginCommand
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Effect.ShowError
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Effect.ShowNewAccountAlert
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.BackClick
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.CloseDcFieldClick
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.CreateOrgClick
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.DcUrlChanged
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.EmailChanged
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.EmailValidationError
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.NewOrganizationConfirm
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.NextClick
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.RemoveLoading
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.RequestCompleted
import net.pellania.loginflow.view_domain.page.email.domain.EmailFeature.Message.ShowDcFieldClick
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.adapt as adaptAction
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic @Inject constructor(
    private val checkLoginCommand: CheckLoginCommand,
    private val navigateCommand: LoginNavigateCommand
) : Logic<EmailFeature.State, EmailFeature.Message, EmailFeature.Effect, Unit>() {

    /**
     * The derived flags are computed after the branch, so they see what that branch just wrote.
     * For example, once NextClick sets isLoading, Next is disabled in the same update.
     */
    override fun Result.update(message: EmailFeature.Message) {
        when (message) {
            BackClick -> this + navigateCommand.navigateBack()
            CloseDcFieldClick -> processCloseDcField(this)
            is DcUrlChanged -> processDcUrlChanged(this, message)
            is EmailChanged -> processEmailChanged(this, message)
            ShowDcFieldClick -> processShowDcField(this)
            NextClick -> processNextClick(this)
            CreateOrgClick -> this + navigateCommand
                .navigateTo(LfScreens.CreateOrg(state.emailLp).setSlideRightAnimation())
            is EmailValidationError -> processEmailError(this, message)
            is RequestCompleted -> processRequestCompleted(this, message)
            is RemoveLoading -> state {
                copy(isLoading = false)
            }
            is NewOrganizationConfirm -> {
                // With no held destination, the confirmation only clears the field and goes
                // nowhere.
                state.pendingDestination?.also { destination ->
                    this + navigateCommand.toNextDestination(destination)
                }

                // Clearing the field means a second confirmation cannot navigate again.
                state {
                    copy(pendingDestination = null)
                }
            }
        }

        // The DC address only has to be valid while its field is open and the tab is shown
        val dcUrlIsOk = state.dcUrl.normalizeUrl().dcIsOk()
        // Example: with the field closed and dcUrl "x", dcIsOk is true even when "x" fails
        // dcIsOk(), so a leftover address cannot block Next.
        val dcIsOk = dcUrlIsOk || !(state.dcFieldIsOpen && state.dcTabIsVisible)
        // A server error stored in emailError keeps Next disabled until EmailChanged clears it.
        val emailIsOk = state.emailLp.trim().emailIsOk() && state.emailError == null
        val nextIsEnabled = dcIsOk && emailIsOk && !state.isLoading
        state {
            copy(nextEnabled = nextIsEnabled, dcIsOk = dcIsOk)
        }
    }

    private fun processCloseDcField(result: Result) {
        result.state {
            // A filled field is only cleared, an empty one gets closed
            val keepOpen = dcUrl.isNotEmpty()
            copy(dcUrl = "", hasDcError = false, dcFieldIsOpen = keepOpen)
        }
    }

    private fun processDcUrlChanged(result: Result, message: DcUrlChanged) {
        result.state {
            // Typing clears the old address error.
            copy(dcUrl = message.url, hasDcError = false)
        }
    }

    private fun processEmailChanged(result: Result, message: EmailChanged) {
        result.state {
            // Typing clears the email error that the check returned.
            copy(emailLp = message.emailLp, emailError = null)
        }
    }

    private fun processShowDcField(result: Result) {
        result.state {
            copy(dcFieldIsOpen = true)
        }
    }

    private fun processNextClick(result: Result) {
        // Clicks that arrive while a check is running are dropped.
        if (result.state.isLoading)
            return

        val email = result.state.emailLp.trim()
        // The address is trimmed and then normalized, and this same value is both validated and
        // sent to the check.
        val dc = result.state.dcUrl.trim().normalizeUrl()
        val emailIsOk = email.emailIsOk()
        val dcIsOk = dc.dcIsOk()
        // Unlike the flag in update, this checks the address even when its field is closed.
        if (emailIsOk && dcIsOk) {
            result.state {
                copy(isLoading = true)
            }
            // The invite code is read from state here. The replies come back to update through
            // adapt.
            result + checkLoginCommand(email, dc, false, result.state.orgInviteCodeLp).adapt()
        } else  {
            result.state {
                // Only the address error is flagged. An invalid email leaves everything else
                // unchanged, and a valid address resets hasDcError to false.
                copy(hasDcError = !dcIsOk)
            }
        }
    }

    private fun processEmailError(result: Result, message: EmailValidationError) {
        result.state {
            copy(emailError = message.description, isLoading = false)
        }
    }

    private fun processRequestCompleted(result: Result, message: RequestCompleted) {
        val destinationTry = message.destinationTry
        // A new account without an invite code is confirmed by the user before going on
        if (result.state.orgInviteCodeLp == null &&
            destinationTry.isSuccess() &&
            destinationTry.value.nextUrl == "/signup/info") {
            result.state {
                // Loading ends here because navigation now waits for the user to confirm the
                // alert.
                copy(isLoading = false, pendingDestination = destinationTry.value)
            }
            result + ShowNewAccountAlert
        } else {
            when (destinationTry) {
                is Try2.Failure -> {
                    result.state {
                        copy(isLoading = false)
                    }
                    when (val error = destinationTry.error) {
                        is Error.Dialog -> result + ShowError(error.toDialog())
                        is Error.SnackBar -> result + ShowError(error.toSnackBar())
                        // A Suspend failure shows nothing, but loading has still been cleared
                        // above.
                        Error.Suspend -> {}
                    }
                }
                is Try2.Success -> {
                    // isLoading stays true, keeping Next disabled, until this delayed message
                    // arrives.
                    result + DelayCommand(RemoveLoading)
                    result + navigateCommand.toNextDestination(destinationTry.value)
                }
            }
        }
    }

    /**
     * Maps each of the check's two replies to the matching page message, so the check can feed
     * this logic's update.
     */
    private fun Command<Unit, CheckLoginCommand.Message>.adapt() =
        adaptAction {
            when (it) {
                is CheckLoginCommand.Message.RequestCompleted ->
                    RequestCompleted(it.destinationTry)
                is CheckLoginCommand.Message.EmailValidationError ->
                    EmailValidationError(it.description)
            }
        }
}
