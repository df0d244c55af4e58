/*
 * ViewModelProvider calls create with the wanted class and stores the result, so the held account
 * key and broadcaster reach a presenter only when none is stored yet.
 */
package net.pellania.androidclient.newdesign.create_new_org

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.common.core.account.AccountKey

/**
 * Makes the new-organisation presenter for one account.
 */
class CreateNewOrgPresenterFactory(
    private val accountKey: AccountKey,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Any supertype of the presenter, ViewModel included, also matches.
            modelClass.isAssignableFrom(CreateNewOrgPresenter::class.java) -> CreateNewOrgPresenter(accountKey, broadcaster) as T
            else -> throw IllegalAccessError("Unable to create class of $modelClass from CreateNewOrgPresenterFactory")
        }
    }
}
