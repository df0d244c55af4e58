/*
 * Runs a contacts screen whose behaviour depends on an integer view state, and passes most user
 * actions and data events to a delegate presenter. prepareView configures the view and builds the
 * delegate for the current state. The delegate gets a person lookup that prefers the loaded
 * completion list over the cache. prepareView then launches a coroutine that loads persons from
 * the organisation repository on the IO dispatcher; on success, onPersonCompletionReady stores the
 * list and asks the delegate to refresh. Broadcast intents also trigger refreshes or single-person
 * updates, and onDestroy cancels the coroutine scope before tearing down the delegate.
 */
package net.pellania.androidclient.newdesign.contacts.base

import android.content.Intent

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ServerCompletionHelper
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepositoryImpl
import net.pellania.androidclient.newdesign.data.repository.OrganisationRepository
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.BooleanFunc
import net.pellania.common.Try
import net.pellania.common.core.account.AccountKey
import net.pellania.common.coroutine.DefaultCoroutineScopeFactory
import net.pellania.common.logiing.Logger
import net.pellania.resources.R

class ContactsPresenter (

    accountKey: AccountKey,
    private val initialState: Int,
    private val presenterDelegateFactory: ContactsContract.PresenterDelegateFactory,
    private val cc: CacheController,
    private val organisationRepository: OrganisationRepository,
    private val cm: ConnectionManager,
    broadcaster: Broadcaster,
    logger: Logger

) : PresenterWithReceiver<ContactsContract.View>(accountKey, broadcaster), ContactsContract.Presenter {

    /**
     * Delegate for the current state; null until the first prepareView call and replaced by each
     * later call.
     */
    private var mCurrentPresenter: ContactsContract.PresenterDelegate? = null
    /**
     * Starts at initialState and changes through onSearchClicked and onStateChanged.
     */
    internal var mContactsViewState = initialState

    /**
     * Scope for the loads launched in prepareView, so they are cancelled together with the
     * presenter in onDestroy.
     */
    private val scope = DefaultCoroutineScopeFactory("ContactsPresenter", logger).create()

    val currentViewState: Int get() = mContactsViewState

    override fun onAddPeopleClicked() {
        mView?.openAddPeopleFragment(mContactsViewState)
    }

    override fun onSearchClicked() {
        // Switches between a list state and its matching search state
        mContactsViewState = when (mContactsViewState) {
            // Trace: from 0, search goes to 4, and from 4 the else branch returns to 0. From 1 or
            // 2 it goes to 3, and 3 returns to initialState rather than to whichever of 1 or 2 it
            // came from.
            0 -> 4
            1, 2 -> 3
            3 -> initialState
            else -> 0
        }
        // Rebuilds the delegate and reloads persons for the new state.
        prepareView()
    }

    override fun onSearchRequested(searchRequest: String) {
        mCurrentPresenter?.onSearchRequested(searchRequest)
    }

    /**
     * Reached when the load in prepareView succeeds. Stores the list that the PersonController
     * lookups read, then asks the delegate to refresh.
     */
    override fun onPersonCompletionReady(personList: List<Person>) {
        _L.d(TAG, "onPersonCompletionReady, personList size - ${personList?.size}")
        mRequestId = 0
        personCompletionList = personList
        onDataUpdated()
    }

    override fun onDataUpdated() {
        mCurrentPresenter?.onDataUpdated()
    }

    override fun onPersonUpdated(personId: Int) {
        mCurrentPresenter?.onPersonUpdated(personId)
    }

    /**
     * Unlike onSearchClicked, this rebuilds only when a view is attached; otherwise prepareView in
     * onViewReady picks up the stored state later.
     */
    override fun onStateChanged(contactsViewState: Int) {
        mContactsViewState = contactsViewState
        if (mView != null) {
            prepareView()
        }
    }

    /**
     * Person entries are opened here directly; every other entry type is left to the delegate.
     */
    override fun onEntryClicked(contactsEntry: AbstractContactsEntry) {
        if (contactsEntry is ContactsPersonEntry) {
            mView?.openPersonFragment(contactsEntry)
            return
        }
        mCurrentPresenter?.onEntryClicked(contactsEntry)
    }

    /**
     * Every attach runs prepareView, so reattaching a view recreates the delegate and reloads
     * persons.
     */
    override fun onViewReady(view: ContactsContract.View) {
        super.onViewReady(view)
        prepareView()
    }

    override fun onDestroy() {
        scope.cancel()
        mCurrentPresenter?.onDestroy()
        super.onDestroy()
    }

    /**
     * Persons from the last successful load; while null, the lookups below fall back to the cache
     * or return nothing.
     */
    private var personCompletionList: List<Person>? = null

    private var mRequestId = 0

    /**
     * Shows loading, builds the delegate, launches the asynchronous load, then tells the delegate
     * its state and requests a refresh. That refresh uses whatever personCompletionList holds from
     * an earlier load.
     */
    private fun prepareView() {
        mView?.configure(mContactsViewState)
        mView?.showLoading()
        mCurrentPresenter = presenterDelegateFactory.getCurrentPresenter(
            mContactsViewState,
            this,
            presenterDelegateFactory.getRepository(object : ContactsRepositoryImpl.PersonController {
                // Falls back to the cache by id when the person is not in the loaded list or no
                // list is loaded.
                override fun getPerson(id: Int): Person? {
                    return personCompletionList?.firstOrNull { it.id == id } ?: cc.getPerson(id)
                }

                // Unlike getPerson, this has no cache fallback, so before the first successful
                // load it returns an empty list.
                override fun getPersons(personCondition: BooleanFunc<Person>): List<Person> {
                    personCompletionList?.let {
                        val filteredList = it.filter { personCondition.evaluate(it) }
                        _L.d(TAG, "personController, getPersons from completionList, returning list with size - ${filteredList.size}")
                        return filteredList
                    }
                    return emptyList()
                }

                override fun getPersonIds(): Collection<Int> {
                    // Before a load, ids come from ServerCompletionHelper using the cache.
                    return personCompletionList?.map { it.id } ?: ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds(cc)
                }

            }))

        // Loads the persons for the current state off the main thread
        scope.launch {
            val result = withContext(context = Dispatchers.IO) {
                // States 0 and 4 load business partners; 1, 2 and 3 load organization members; any
                // other state throws inside the coroutine.
                when (mContactsViewState) {
                    0, 4 -> organisationRepository.getBusinessPartners()
                    1, 2, 3 -> organisationRepository.getOrganizationMembers()
                    else -> throw Exception("$TAG, Not implemented state: $mContactsViewState")
                }
            }

            // A failure leaves personCompletionList unchanged and only shows a no-connection
            // message.
            when (result) {
                is Try.Success -> {
                    onPersonCompletionReady(result.value)
                }
                is Try.Failure -> {
                    val errString = ResourceUtils.string(R.string.error_no_connection)
                    mView?.showError(errString)
                }
            }
        }

        mCurrentPresenter?.onStateChanged(mContactsViewState)
        onDataUpdated()
    }


    /**
     * An empty list is still passed to showContacts before the empty-list text is shown.
     */
    override fun onEntriesReady(entriesList: List<AbstractContactsEntry>) {
        mView?.hideLoading()
        mView?.showContacts(entriesList)
        if (entriesList.isEmpty()) {
            mView?.showTextForEmptyList()
        } else {
            mView?.hideTextForEmptyList()
        }
    }

    override fun onSearchPeopleResponse(intent: Intent) {
        mCurrentPresenter?.onSearchPeopleResponse(intent)
    }

    override fun onAddToPartnersResponse(intent: Intent) {
        mCurrentPresenter?.onAddToPartnersResponse(intent)
    }

    override fun onActivateInvite(contactsPartnerEntry: ContactsPartnerEntry) {
        mCurrentPresenter?.onActivateInvite(contactsPartnerEntry)
    }

    override fun onDeactivateInvite(contactsPartnerEntry: ContactsPartnerEntry) {
        mCurrentPresenter?.onDeactivateInvite(contactsPartnerEntry)
    }

    /**
     * These actions must match the cases handled in onIntentReceive.
     */
    override fun getIntentFilterActions(): Array<String> {
        return arrayOf("SBT_CATALOG_FETCHED", "SBT_CHANGE_ORG_NAME",
                "SBT_TRANSFER_ORG_CONTROL", "UPDATE_PROFILE")
    }

    /**
     * Organisation-level events refresh all data. UPDATE_PROFILE updates one person only when its
     * callback args carry an int, which is used as the person id; other intents are ignored.
     */
    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "SBT_CATALOG_FETCHED",
            "SBT_TRANSFER_ORG_CONTROL",
            "SBT_CHANGE_ORG_NAME" -> onDataUpdated()
            "UPDATE_PROFILE" -> {
                (IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as? IRequestCallback.SbiCallbackArgsWithInt)
                    ?.let { args -> onPersonUpdated(args.getInt()) }
                    ?: return
            }
            else -> return
        }
    }

    override fun onNewTask(contactsPartnerEntry: ContactsPartnerEntry) {
        mView?.openNewTaskFragment(contactsPartnerEntry as ContactsPersonEntry)
    }

    override fun onShowTasks(contactsPartnerEntry: ContactsPartnerEntry) {
        mView?.openPersonTasksFragment(contactsPartnerEntry as ContactsPersonEntry)
    }

    override fun onRemovePartner(contactsPartnerEntry: ContactsPartnerEntry) {
        mView?.showRemoveWarning(contactsPartnerEntry as ContactsPersonEntry)
    }

    override fun onAddPeopleToOrg(contactsCompanyEntry: ContactsCompanyEntry) {
        mView?.openAddPeopleToOrgFragment(contactsCompanyEntry.id, contactsCompanyEntry.companyName)
    }

    override fun onEditOrgName(contactsCompanyEntry: ContactsCompanyEntry) {
        mView?.openEditOrgNameFragment(contactsCompanyEntry.id, contactsCompanyEntry.companyName)
    }

    override fun onTransferControlToOrg(contactsCompanyEntry: ContactsCompanyEntry) {
        mView?.openTransferControlFragment(contactsCompanyEntry.id, contactsCompanyEntry.companyName)
    }

    /**
     * The delegate is told about the new name before the request goes to the connection manager. A
     * later SBT_CHANGE_ORG_NAME broadcast refreshes data through onIntentReceive.
     */
    override fun onOrgNameEdited(accountKey: AccountKey, orgId: Int, newName: String) {
        mView?.showLoading()
        mCurrentPresenter?.onOrgNameEdited(accountKey, orgId, newName)
        cm.changeOrgName(accountKey, orgId, newName)
    }

    /**
     * Unlike renaming, the delegate is not told; only the request is sent.
     */
    override fun onControlTransferred(accountKey: AccountKey, orgId: Int) {
        mView?.showLoading()
        cm.transferOrgControl(accountKey, orgId)
    }

    override fun onPersonRequestStateChanged(requestState: Boolean) {
        mView?.setSearchProgressVisibility(requestState)
    }

    /**
     * Unlike onEntriesReady, this always hides the empty-list text, even for an empty list.
     */
    override fun onCachedEntriesReadyOnSearchInZenviren(entriesList: List<AbstractContactsEntry>) {
        mView?.hideLoading()
        mView?.showContacts(entriesList)
        mView?.hideTextForEmptyList()
    }

    /**
     * Requires an attached view. When the view's mutual-projects check returns true, the removal
     * is not passed to the delegate.
     */
    override fun onRemoveConfirmed(userId: Int, removedPersonId: Int) {
        if (mView!!.showUsersHaveMutualProjects(removedPersonId)) {
            return
        }
        mCurrentPresenter?.onRemoveConfirmed(userId, removedPersonId)
    }

    companion object {
        private const val TAG = "ContactsPresenter"
    }

}
