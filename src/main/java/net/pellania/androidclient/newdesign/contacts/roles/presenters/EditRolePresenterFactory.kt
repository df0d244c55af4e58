/*
 * Builds the presenters for one role's screens through the ViewModelProvider factory mechanism,
 * all tied to one account and one role id. A single RolesRepository is built from the given filter
 * when the factory is constructed, and every RolesListPresenter the factory makes shares it. Each
 * create call builds new list presenters. The block and add-member presenters get a list presenter
 * wrapped in a SearchRolesPresenter, while the role info presenter takes the list presenter
 * directly as its delegate.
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

class EditRolePresenterFactory(
    private val accountKey: AccountKey,
    private val roleId: Int,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    filter: RolesRepository.Filter,
    private val ac: AccountController,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {

    /**
     * Built once in the constructor, so every list presenter from this factory reads through the
     * same repository and filter.
     */
    private val repository: RolesRepository = RolesRepository(accountKey, cc, ac, filter)

    /**
     * The first branch whose presenter class is modelClass or a subtype of it wins, and any other
     * class throws. The unchecked cast to T holds only because the chosen branch builds that
     * class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val presenter = when {
            modelClass.isAssignableFrom(RolesListPresenter::class.java) ->
                createRolesListPresenter()
            modelClass.isAssignableFrom(BlockRolePresenter::class.java) ->
                BlockRolePresenter(accountKey, roleId, cc, cm, ac, createSearchSearchRolesPresenter(), broadcaster)
            modelClass.isAssignableFrom(AddRoleMemberPresenter::class.java) ->
                AddRoleMemberPresenter(accountKey, roleId, cm, createSearchSearchRolesPresenter(), broadcaster)
            modelClass.isAssignableFrom(RoleInfoPresenter::class.java) ->
                RoleInfoPresenter(accountKey, roleId, cc, cm, createRolesListPresenter(), broadcaster)
            else -> throw UnsupportedOperationException("Unknown class ${modelClass.simpleName}")
        } as T
        return presenter
    }

    /**
     * Each call makes its own RolesListPresenter, so two search presenters never share list state.
     */
    private fun createSearchSearchRolesPresenter() =
        SearchRolesPresenter(createRolesListPresenter())

    private fun createRolesListPresenter() =
        RolesListPresenter(accountKey, cc, ac, repository, cm, broadcaster)
}
