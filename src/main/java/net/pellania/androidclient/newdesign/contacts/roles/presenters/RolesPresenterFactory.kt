/*
 * Builds the presenters for a role list limited to the current user's organization. The orgId
 * comes from the cached person for the account's user, and is 0 when that person isn't cached or
 * has no orgId. One repository with a roles filter for that org is shared by every list presenter
 * created here. Both supported presenters get a fresh RolesListPresenter inside a
 * SearchRolesPresenter. RolesPresenter uses that wrapper as its delegate.
 */
package net.pellania.androidclient.newdesign.contacts.roles.presenters

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.contacts.roles.RolesRepository
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.RolesListPresenter
import net.pellania.androidclient.newdesign.contacts.roles.list_feature.SearchRolesPresenter
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class RolesPresenterFactory(
    private val accountKey: AccountKey,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    private val ac: AccountController,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    /**
     * Read once at construction, so caching the person later doesn't change the filter.
     */
    private val orgId = cc.getPerson(accountKey.userId)?.orgId ?: 0
    private val repository: RolesRepository =
        RolesRepository(accountKey, cc, ac, RolesRepository.Filter.RolesFilter(orgId))

    /**
     * Matches the requested class or its supertypes against the two supported presenters, and
     * throws for anything else.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val presenter = when {
            modelClass.isAssignableFrom(SearchRolesPresenter::class.java) ->
                SearchRolesPresenter(createRolesListPresenter())
            modelClass.isAssignableFrom(RolesPresenter::class.java) ->
                RolesPresenter(accountKey, cm, SearchRolesPresenter(createRolesListPresenter()), broadcaster)
            else -> throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        } as T
        return presenter
    }

    private fun createRolesListPresenter() =
        RolesListPresenter(accountKey, cc, ac, repository, cm, broadcaster)
}
