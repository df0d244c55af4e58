/*
 * Keeps the coworker lists of one organization and passes them to a parent presenter: a name list
 * and a flat list of department rows in which an expanded department is followed by its loaded
 * children. onDataUpdated fetches whichever list the current state needs, onPersonUpdated patches
 * one person, and onEntryClicked expands or collapses departments. Each result leaves through
 * mParentPresenter.onEntriesReady. onStateChanged must come before a refresh so that the matching
 * list is fetched. All subscriptions go into one CompositeDisposable, which onDestroy ends.
 */
package net.pellania.androidclient.newdesign.contacts.coworkers

import android.content.Intent

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import net.pellania.androidclient.common._L
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.contacts.base.ContactsContract
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.AddTeammateEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsDepartmentEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepository
import net.pellania.common.core.account.AccountKey

/**
 * mContactsViewState decides the work. State 3 answers from the cached name list, state 1 fetches
 * the name list, any other value fetches the structure list, and department loads take effect only
 * in state 2.
 */
class CoworkersPresenter(
    private val mOrgId: Int,
    private var mContactsViewState: Int,
    val mContactsRepository: ContactsRepository,
    val mParentPresenter: ContactsContract.Presenter,
    private val ac: AccountController
) : ContactsContract.PresenterDelegate {

    companion object {
        private const val TAG = "CoworkersPresenter"
    }

    /**
     * Filled by a state 1 fetch and may end with AddTeammateEntry, so state 3 keeps only
     * ContactsPersonEntry items before it appends its own teammate entry.
     */
    val mListOfContactEntriesByName = ArrayList<AbstractContactsEntry>()
    /**
     * A department's loaded children sit directly after its row, so expanding and collapsing
     * insert or remove a slice of this list.
     */
    private var mListOfContactEntriesByStructure: ArrayList<AbstractContactsEntry> = ArrayList()
    private val mDisposable = CompositeDisposable()
    /**
     * The children load started by the latest department click, cancelled on collapse so that a
     * late result cannot reinsert rows.
     */
    private var mListItemActionDisposable: Disposable? = null
    private var mDataFetchDisposable: Disposable? = null

    override fun onDataUpdated() {
        // State 3 fetches nothing and reuses whatever the name list holds now.
        if (mContactsViewState == 3) {
            val searchResultList = mListOfContactEntriesByName.filterIsInstance<ContactsPersonEntry>()
            val entriesToShow = if (mContactsRepository.canInviteToOwnOrg()) {
                searchResultList + AddTeammateEntry
            } else {
                searchResultList
            }
            mParentPresenter.onEntriesReady(entriesToShow)
        } else {
            val activeList =
                if (mContactsViewState == 1) mListOfContactEntriesByName
                else mListOfContactEntriesByStructure

            val dataFetchObservable =
                if (mContactsViewState == 1) mContactsRepository.getPersonsFromCompany(mOrgId)
                else mContactsRepository.getOrgStructureFromCompany()

            val currentState = mContactsViewState
            // Each fetch reads the persons known when it is made and maps them on its own
            // computation thread, so an older fetch (the empty list read before the members
            // arrived, say) can finish after a newer one; it is disposed so it cannot overwrite it.
            mDataFetchDisposable?.dispose()
            mDisposable.add(
                dataFetchObservable
                    .subscribe(
                        {
                            // The chosen list is refilled in place and is the same instance that
                            // is passed to onEntriesReady.
                            activeList.clear()
                            activeList.addAll(it)

                            if (currentState == 1) {
                                prepareContactsByName(mListOfContactEntriesByName)
                                // Appended after prepareContactsByName, so the teammate entry
                                // comes last.
                                if (mContactsRepository.canInviteToOwnOrg()) {
                                    mListOfContactEntriesByName.add(AddTeammateEntry)
                                }
                            }
                            // A stale result is still cached but not shown. For example, a state 1
                            // fetch that finishes after a switch to state 3 fills the name list
                            // that the next search reads.
                            if (mContactsViewState == currentState) {
                                mParentPresenter.onEntriesReady(activeList)
                            }
                        },
                        { _L.e(TAG, "Error while getting the list of contacts from repository %s", mOrgId) })
                    .also { mDataFetchDisposable = it }
            )
        }
    }

    override fun onPersonUpdated(personId: Int) {
        mDisposable.add(
            mContactsRepository.getCachedPerson(personId, ac)
                .subscribe {
                    // Matches by id only among person entries. If no entry matches, nothing is
                    // replaced, yet in state 1 the list is still sent again.
                    val indexInList = mListOfContactEntriesByName.indexOfFirst { entry ->
                        (entry is ContactsPersonEntry) && (entry.id == it.id)
                    }
                    if (indexInList != -1) {
                        mListOfContactEntriesByName[indexInList] = it
                    }
                    if (mContactsViewState == 1) {
                        mParentPresenter.onEntriesReady(mListOfContactEntriesByName)
                    }
                }
        )
    }

    /**
     * Works only in state 3, filtering the cached name list without a fetch.
     */
    override fun onSearchRequested(searchRequest: String) {
        if (mContactsViewState != 3) {
            return
        }
        val searchResultList = prepareSearchResult(searchRequest, mListOfContactEntriesByName)
        val removedAddTeammateEntry =
            if (mContactsRepository.canInviteToOwnOrg())
                searchResultList + AddTeammateEntry
            else
                searchResultList
        mParentPresenter.onEntriesReady(removedAddTeammateEntry)
    }

    override fun onStateChanged(contactsViewState: Int) {
        mContactsViewState = contactsViewState
    }

    override fun onDestroy() {
        // Once the composite is disposed, RxJava disposes at once anything added to it later.
        mDisposable.dispose()
    }

    /**
     * The teammate entry is handed to the parent, and persons and other non-department entries are
     * ignored. A department entry toggles between showing and hiding its children.
     */
    override fun onEntryClicked(contactsEntry: AbstractContactsEntry) {
        if (contactsEntry is AddTeammateEntry) {
            mParentPresenter.onAddPeopleClicked()
            return
        }
        if (contactsEntry !is ContactsDepartmentEntry) {
            return
        }
        // Lookup is by equality. An entry that is not in the structure list is logged and ignored.
        val itemIndex = mListOfContactEntriesByStructure.indexOf(contactsEntry)
        if (itemIndex == -1) {
            _L.w(TAG, "onEntryClicked: passed entry is not in the list, entry: ", contactsEntry.toString())
            return
        }
        val departmentEntry = mListOfContactEntriesByStructure[itemIndex] as ContactsDepartmentEntry
        // The toggled entry takes the old row, while the branches below keep working on
        // departmentEntry.
        mListOfContactEntriesByStructure[itemIndex] = departmentEntry.toggle()
        if (departmentEntry.isExpanded) {
            mListItemActionDisposable?.dispose()

            closeAllChildren(departmentEntry)
            mParentPresenter.onEntriesReady(mListOfContactEntriesByStructure)
            return
        }
        mListItemActionDisposable = mContactsRepository
            .getPersonsFromDepartment(departmentEntry.id, departmentEntry.departmentDepth)
            .subscribe(
                {
                    // Results that arrive outside state 2 are dropped, and the rows stay as they
                    // were.
                    if (mContactsViewState != 2) {
                        return@subscribe
                    }
                    // For example, a department at index 4 whose load returns three entries gets
                    // them at rows 5, 6 and 7. itemIndex is the position read at click time.
                    departmentEntry.subDepartments.addAll(it)
                    if (departmentEntry.subDepartments.isNotEmpty()) {
                        mListOfContactEntriesByStructure.addAll(itemIndex + 1, departmentEntry.subDepartments)
                    }
                    mParentPresenter.onEntriesReady(mListOfContactEntriesByStructure)
                },
                { _L.e(TAG, "Error while getting the list of contacts from repository %s", mOrgId) }
            )
        mDisposable.add(mListItemActionDisposable!!)
    }

    /**
     * Example: the rows are A, P1, D1, P2, where A holds P1 and D1 and D1 holds P2. Closing A
     * leaves the rows A, P2 and trims A's children to D1. The recursion then removes P2, empties
     * D1's children and marks D1 collapsed, which leaves only A.
     */
    private fun closeAllChildren(entry: ContactsDepartmentEntry) {
        mListOfContactEntriesByStructure.removeAll { entry.subDepartments.contains(it) }
        // Person children are dropped and loaded again on the next expand. Sub-department entries
        // stay so that the recursion can reach their own rows.
        entry.subDepartments.removeAll { it is ContactsPersonEntry }
        entry.subDepartments.forEach { contactsEntry ->
            if (contactsEntry is ContactsDepartmentEntry) {
                closeAllChildren(contactsEntry)
                contactsEntry.isExpanded = false
            }
        }
    }

    /**
     * The partner, task, invite, removal and rename callbacks of the contract do nothing here.
     */
    override fun onShowTasks(contactsPartnerEntry: ContactsPartnerEntry) {}
    override fun onNewTask(contactsPartnerEntry: ContactsPartnerEntry) {}
    override fun onSearchPeopleResponse(intent: Intent) {}
    override fun onRemoveConfirmed(userId: Int, removedPersonId: Int) {}
    override fun onActivateInvite(contactsPartnerEntry: ContactsPartnerEntry) {}
    override fun onDeactivateInvite(contactsPartnerEntry: ContactsPartnerEntry) {}
    override fun onRemovePartner(contactsPartnerEntry: ContactsPartnerEntry) {}
    override fun onAddToPartnersResponse(intent: Intent) {}
    override fun onOrgNameEdited(accountKey: AccountKey, orgId: Int, newName: String) {}
}
