/*
 * Declares the types of a Store for a screen that lists accounts. State holds whether edit mode is
 * on, the key of the account that is loading, and the account list. Message lists the inputs the
 * store accepts, and Effect carries one-off outputs: an error, or a request to show a delete
 * dialog for one account key. The three nested types are the Store's type parameters.
 */
package net.pellania.loginflow.view_domain.page.change_account.domain

import net.pellania.common.Try2
import net.pellania.common.core.account.Account
import net.pellania.common.core.account.AccountKey
import net.pellania.loginflow.view_domain.Destination
import net.pellania.loginflow.view_domain.Error
import net.pellania.loginflow.view_domain.UiError
import net.pellania.whitetea.core.Store

interface ChangeAccountFeature :
    Store<ChangeAccountFeature.State, ChangeAccountFeature.Message, ChangeAccountFeature.Effect> {

    data class State(
        val isEditMode: Boolean,
        val loadingId: AccountKey?,
        val accounts: List<Account>
    )

    sealed interface Message {
        data object ToggleEditMode : Message
        data class DeleteDone(val accountKey: AccountKey) : Message
        data class AccountClick(val accountKey: AccountKey) : Message
        data class RequestDeleteAccount(val accountKey: AccountKey) : Message
        data class DeleteAccount(val accountKey: AccountKey) : Message
        data class RequestCompleted(
            val destinationTry: Try2<Destination?, Error?>
        ) : Message

        data object RemoveLoading : Message
        data object AddAccount : Message
        data object CreateNewOrg : Message
    }

    sealed interface Effect {
        data class ShowError(val error: UiError) : Effect
        data class ShowDeleteAccountDialog(val accountKey: AccountKey) : Effect
    }
}
