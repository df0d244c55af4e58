package net.pellania.loginflow.view_domain.page.successful_signup.domain

import javax.inject.Inject
import net.pellania.common.Try2
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.page.successful_signup.domain.SuccessfulSignupFeature.Effect
import net.pellania.loginflow.view_domain.page.successful_signup.domain.SuccessfulSignupFeature.Message
import net.pellania.loginflow.view_domain.page.successful_signup.domain.SuccessfulSignupFeature.State
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

/**
 * Logic of the successful sign-up page. Share hands the invite link to the system's share sheet.
 * The first Next without sharing shows the dialog about inviting colleagues instead of going on;
 * the next one skips adding colleagues.
 */
class FeatureLogic @Inject constructor(
    private val scipAddColleaguesCommand: ScipAddColleaguesCommand,
    private val navigateCommand: LoginNavigateCommand
) : Logic<State, Message, Effect, Unit>() {

    override fun Result.update(message: Message) {
        when (message) {
            Message.BackClick -> this + navigateCommand.navigateBack()

            Message.ShareClick -> {
                // Once the link was shared the dialog has nothing left to ask.
                state { copy(needToShowDialog = false) }
                this + navigateCommand.navigateTo(LfScreens.ShareInvite(state.inviteLinkLp))
            }

            Message.NextClick -> {
                if (state.isLoading) return
                if (state.needToShowDialog) {
                    state { copy(needToShowDialog = false) }
                    this + Effect.ShowAgreementDialogEffect
                } else {
                    state { copy(isLoading = true, needToScipAddColleagues = true) }
                    this + scipAddColleaguesCommand(
                        authBaseUrl = state.authBaseUrl,
                        personId = state.personId,
                        region = state.region
                    )
                }
            }

            is Message.RequestCompleted -> {
                when (val destinationTry = message.destinationTry) {
                    is Try2.Success -> {
                        // Loading is cleared after a delay, so the spinner stays while the next
                        // screen opens.
                        this + DelayCommand(Message.RemoveLoading)
                        this + navigateCommand.toNextDestination(destinationTry.value)
                    }
                    is Try2.Failure -> {
                        state { copy(isLoading = false) }
                        when (val error = destinationTry.error) {
                            is Error.Dialog -> this + Effect.ErrorEffect(error.toDialog())
                            is Error.SnackBar -> this + Effect.ErrorEffect(error.toSnackBar())
                            Error.Suspend -> {}
                        }
                    }
                }
            }

            Message.RemoveLoading -> state { copy(isLoading = false) }
        }
    }
}
