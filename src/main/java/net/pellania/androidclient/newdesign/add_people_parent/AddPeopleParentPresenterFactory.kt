/*
 * Builds AddPeopleParentPresenter for ViewModelProvider, passing the account key, mode and
 * broadcaster, which a ViewModel with no-argument construction could not receive.
 */
package net.pellania.androidclient.newdesign.add_people_parent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.common.core.account.AccountKey

class AddPeopleParentPresenterFactory(
    private val accountKey: AccountKey,
    private val addPersonsState: AddPersonsState,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AddPeopleParentPresenter::class.java))
            // The cast is unchecked, but the isAssignableFrom check makes it hold.
            return AddPeopleParentPresenter(accountKey, addPersonsState, broadcaster) as T

        // Any other requested class is rejected.
        throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
    }
}
