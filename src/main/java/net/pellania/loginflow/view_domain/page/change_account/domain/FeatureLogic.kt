/*
 * Handles the account-switching screen's messages by changing state and emitting commands and
 * effects. update reacts to each Message: it toggles edit mode, opens other screens, switches to
 * an already authorized account, or starts a login check or a deletion for one account. While that
 * work runs, loadingId holds the account's key. That key blocks repeated clicks and delete
 * requests until DeleteDone, a failed RequestCompleted or RemoveLoading clears it.
 * GetAcceptedTypesCommand builds the login check, and its outcome comes back as RequestCompleted.
 */
package net.pellania.loginflow.view_domain.page.change_account.domain

import javax.inject.Inject
import net.pellania.common.Try2
import net.pellania.common.core.AppInteractor
import net.pellania.common.core.account.baseUrl
import net.pellania.common.core.account.LogoutUseCaseFactory
import net.pellania.common.navigation.setSlideRightAnimation
import net.pellania.loginflow.LfScreens
import net.pellania.loginflow.model.AuthorizationRepositoryFactory
import net.pellania.loginflow.view_domain.AllRequest
import net.pellania.loginflow.view_domain.DelayCommand
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.LoginNavigateCommand
import net.pellania.loginflow.view_domain.NextScreenUseCase
import net.pellania.loginflow.view_domain.page.change_account.domain.ChangeAccountFeature.Effect
import net.pellania.loginflow.view_domain.page.change_account.domain.ChangeAccountFeature.Message
import net.pellania.loginflow.view_domain.page.change_account.domain.ChangeAccountFeature.State
import net.pellania.loginflow.view_domain.toDialog
import net.pellania.loginflow.view_domain.toSnackBar
import net.pellania.whitetea.core.Command
import net.pellania.whitetea.core.logic.Logic
import net.pellania.whitetea.utils.plus

class FeatureLogic @Inject constructor(
    private val logoutUseCaseFactory: LogoutUseCaseFactory,
    private val appInteractor: AppInteractor,
    private val getAcceptedTypesCommand: GetAcceptedTypesCommand,
    private val navigateCommand: LoginNavigateCommand,
): Logic<State, Message, Effect, Unit>() {

    /**
     * Wraps a login check for one account in a command that answers with exactly one
     * RequestCompleted message.
     */
    class GetAcceptedTypesCommand @Inject constructor(
        private val repositoryFactory: AuthorizationRepositoryFactory,
        private val nextScreenUseCase: NextScreenUseCase
    ) {
        operator fun invoke(
            email: String?,
            personId: Int,
            region: Int?,
            authBaseUrl: String,
        ): Command<Unit, Message> {
            return Command.single {
                // A repository is obtained for the given host each time the command runs.
                val repository = repositoryFactory(authBaseUrl)
                val request = AllRequest(
                    email,
                    personId,
                    region
                )
                // nextScreenUseCase gets the request and a lambda that calls verifyLogin; of its
                // result only destinationTry is passed on.
                nextScreenUseCase.invoke(
                    authBaseUrl,
                    request
                ) { repository.verifyLogin(email, personId, region) }.let {
                    Message.RequestCompleted(it.destinationTry)
                }
            }
        }
    }

    override fun Result.update(message: Message) {
        val result = this
        when (message) {
            Message.ToggleEditMode -> result.state { copy(isEditMode = !isEditMode) }
            Message.CreateNewOrg -> {
                result + navigateCommand.navigateTo(setSlideRightAnimation(LfScreens.CreateOrg("")))
            }
            is Message.AccountClick -> {
                // A key that matches no listed account is dropped without any state change.
                val account = result.state.accounts.find { it.accountKey == message.accountKey } ?: return
                // A click on an account whose login or delete is in flight is ignored.
                if (result.state.loadingId == message.accountKey) return
                // An authorized account is switched through an idle command that sends no message
                // back, so loadingId is never set for it.
                if (account.authorized) {
                    result + Command.idle { appInteractor.changeAccount(account.accountKey) }
                    return
                }
                // Accounts on the default host are authorized through the accounts service
                val baseUrl = account.accountKey.baseUrl().let { if (it == "https://app.example") null else it }
                // From here on, further clicks and delete requests for this account return early
                // until loading is cleared.
                result.state { copy(loadingId = account.accountKey) }
                result + getAcceptedTypesCommand.invoke(
                    account.emailLp,
                    account.accountKey.userId,
                    account.region,
                    baseUrl ?: "https://accounts.app.example/"
                )
            }
            Message.AddAccount -> result + navigateCommand.navigateTo(setSlideRightAnimation(LfScreens.Email(null, null)))
            is Message.RequestDeleteAccount -> {
                // The delete dialog is not offered for an account whose login or delete is still
                // running.
                if (result.state.loadingId == message.accountKey) return
                result + Effect.ShowDeleteAccountDialog(message.accountKey)
            }
            is Message.DeleteAccount -> {
                if (result.state.loadingId == message.accountKey) return
                result.state { copy(loadingId = message.accountKey) }
                result + Command.single {
                    // trueLogout(false) finishes before DeleteDone is sent, so the account stays
                    // blocked for the whole logout.
                    logoutUseCaseFactory(message.accountKey).trueLogout(false)
                    Message.DeleteDone(message.accountKey)
                }
            }
            is Message.DeleteDone -> result.state {
                copy(
                    accounts = accounts.filter { it.accountKey != message.accountKey },
                    loadingId = null
                )
            }
            is Message.RequestCompleted -> {
                when (val destinationTry = message.destinationTry) {
                    is Try2.Failure -> {
                        // A failure clears loading at once. Suspend and null errors show nothing,
                        // while Dialog and SnackBar errors become a ShowError effect.
                        result.state { copy(loadingId = null) }
                        when (val error = destinationTry.error) {
                            is Error.Dialog -> result + Effect.ShowError(error.toDialog())
                            is Error.SnackBar -> result + Effect.ShowError(error.toSnackBar())
                            Error.Suspend -> {}
                            null -> {}
                        }
                    }
                    is Try2.Success -> {
                        // On success, loading is cleared only when DelayCommand delivers
                        // RemoveLoading, so the account stays blocked while navigation starts. A
                        // null destination just clears loading after the delay.
                        result + DelayCommand(Message.RemoveLoading)
                        destinationTry.value?.let { result + navigateCommand.toNextDestination(it) }
                    }
                }
            }
            Message.RemoveLoading -> result.state { copy(loadingId = null) }
        }
    }
}
