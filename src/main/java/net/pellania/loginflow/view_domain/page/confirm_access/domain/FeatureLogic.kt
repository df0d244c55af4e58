/*
 * Update logic of the confirm-access store. NextClick sets the loading flag and starts the
 * accepted-types request. Its outcome comes back as RequestCompleted, which navigates on success.
 * On failure it clears loading and emits an error effect where the error type asks for one.
 * LogInAnotherClick only navigates to the account-change screen.
 */
package net.pellania.loginflow.view_domain.page.confirm_access.domain

import kotlin.Unit
import net.pellania.common.Try2
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.ErrorEffect
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic(
    private val getAcceptedTypesCommand: GetAcceptedTypesCommand,
    private val navigateCommand: LoginNavigateCommand,
) : Logic<ConfirmAccessFeature.State, ConfirmAccessFeature.Message, ErrorEffect, Unit>() {

    override fun Result.update(message: ConfirmAccessFeature.Message) {

        when (message) {
            is ConfirmAccessFeature.Message.NextClick -> {

                // Taps are ignored while a request is in flight, so a double tap sends only one
                // request.
                if (state.isLoading) return

                state { copy(isLoading = true) }

                this + getAcceptedTypesCommand(
                    email = state.emailLp,
                    personId = state.personId,
                    region = state.region,
                    authBaseUrl = state.authBaseUrl
                )
            }

            is ConfirmAccessFeature.Message.LogInAnotherClick -> {
                // This navigation runs even during loading, since only NextClick checks isLoading.
                this + navigateCommand.navigateTo(LfScreens.ChangeAccount())
            }

            is ConfirmAccessFeature.Message.RequestCompleted -> {

                // On success isLoading stays true during navigation. Only the RemoveLoading
                // message given to DelayCommand clears it, so NextClick is ignored until then.
                when (val destinationTry = message.destinationTry) {
                    is Try2.Success -> {
                        +DelayCommand(ConfirmAccessFeature.Message.RemoveLoading)
                        this@update + navigateCommand.toNextDestination(destinationTry.value)
                    }

                    is Try2.Failure -> {
                        state { copy(isLoading = false) }

                        // A Suspend error only clears loading and shows nothing; Dialog and
                        // SnackBar errors become an ErrorEffect.
                        when (val error = destinationTry.error) {
                            is Error.Suspend -> {}

                            is Error.Dialog -> +ErrorEffect(error.toDialog())

                            is Error.SnackBar -> +ErrorEffect(error.toSnackBar())
                        }
                    }
                }
            }

            is ConfirmAccessFeature.Message.RemoveLoading -> {
                state { copy(isLoading = false) }
            }
        }
    }
}
