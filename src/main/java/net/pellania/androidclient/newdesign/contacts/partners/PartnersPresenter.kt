/*
 * Keeps the partner section of a contacts screen: it loads entries from ContactsRepository into
 * mFullList, filters partners from it for searches into mSearchedList, and hands whichever list is
 * current to the parent presenter through onEntriesReady. A search of at least three characters,
 * by a user whose profile allows partner search, first shows the cached matches and then sends a
 * server query. The response is matched by searchRequestId and merged with the cached matches.
 * Friendship actions copy the affected entry, change its state and write the copy back at the same
 * index. Both repository subscriptions are collected in mDisposable, which onDestroy disposes.
 */
package net.pellania.androidclient.newdesign.contacts.partners

import android.content.Intent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.contacts.base.ContactsContract
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonBuilder
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepository
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

class PartnersPresenter(
    private val mOrgId: Int,
    private val accountKey: AccountKey,
    private var mContactsViewState: Int,
    private val mContactsRepository: ContactsRepository,
    private val mParentPresenter: ContactsContract.Presenter,
    private val cm: ConnectionManager,
    private val cc: CacheController,
    private val ac: AccountController
) : ContactsContract.PresenterDelegate {

    /**
     * Subscription that loads the persons of a company being expanded; the other branch of
     * onExpandCompanyClicked disposes it, so a late result cannot insert persons after that branch
     * has removed them.
     */
    private var mListItemActionDisposable: Disposable? = null
    private var mDataFetchDisposable: Disposable? = null
    /**
     * Id returned by cm.searchPersons for the pending server search; onEndSearchPersons sets it
     * back to 0, and responses carrying any other id are dropped.
     */
    private var searchRequestId: Int = 0
    /**
     * Every entry loaded from the repository, plus the persons inserted under expanded companies;
     * the partner and search lists are filtered from it.
     */
    private val mFullList: ArrayList<AbstractContactsEntry> = arrayListOf()
    /**
     * Current search result; in view state 4, friendship changes are applied to this list instead
     * of mFullList.
     */
    private val mSearchedList: ArrayList<AbstractContactsEntry> = arrayListOf()
    private val mDisposable = CompositeDisposable()
    // friendship request id -> id of the partner the request was sent to
    private val listOfBreakFriendshipRequestIds = mutableMapOf<Int, Int>()
    /**
     * Last trimmed query; the same query again returns early, and onSearchPeopleResponse filters
     * the cached partners with it.
     */
    private var lastSearchRequest: String = ""

    /**
     * In state 4 the parent gets only the partner entries already in mFullList, without a new
     * fetch; in any other state the whole list is reloaded.
     */
    override fun onDataUpdated() {
        if (mContactsViewState == 4) {
            val searchedList = filterAllPartners().filterIsInstance<ContactsPartnerEntry>()
            mParentPresenter.onEntriesReady(searchedList)
            return
        }
        // As in CoworkersPresenter: an older fetch (read before the partners arrived) could finish
        // after a newer one and overwrite it, so it is disposed.
        mDataFetchDisposable?.dispose()
        mDisposable.add(
            mContactsRepository
                .getAllPartners()
                .subscribe(
                    { contactsEntries ->
                        mFullList.clear()
                        mFullList.addAll(contactsEntries)
                        // The first-entry flag is set before the parent receives the list, so the
                        // first delivery already carries it.
                        makeDividerForFirstPartnerEntry()
                        mParentPresenter.onEntriesReady(mFullList)
                    },
                    { _L.e(TAG, "Error while getting the list of contacts from repository %s", mOrgId) }
                )
                .also { mDataFetchDisposable = it }
        )
    }

    override fun onSearchRequested(searchRequest: String) {
        if (mContactsViewState != 4) {
            return
        }

        // After trimming, "abc " and "abc" are the same query, so the duplicate check below also
        // ignores edits that only add whitespace.
        val trimmedRequest = searchRequest.trim()

        if (lastSearchRequest == trimmedRequest) {
            return
        }

        lastSearchRequest = trimmedRequest

        // Example: with partner search enabled, "ab" (2 characters) is answered only from the
        // cache, while "abc" also goes to the server with a cap of 50 results.
        if (Profile.hasEnabledPartnerSearch(ac.getUserProfile(accountKey))
            && trimmedRequest.length >= SEARCH_REQUEST_MIN_SEARCH_TEXT_LENGTH
        ) {
            searchRequestId =
                cm.searchPersons(
                    trimmedRequest, SEARCH_REQUEST_MAX_COUNT, accountKey
                )

            // The parent shows a running request and gets the cached matches at once;
            // onSearchPeopleResponse later replaces them with the cached and server results
            // together.
            mParentPresenter.onPersonRequestStateChanged(true)

            mSearchedList.clear()

            mSearchedList.addAll(prepareSearchResult(trimmedRequest, filterAllPartners()))

            mParentPresenter.onCachedEntriesReadyOnSearchInZenviren(mSearchedList)
        } else {
            // Without a server search the cached result is final, so onEndSearchPersons also
            // clears the running state and searchRequestId.
            onEndSearchPersons(prepareSearchResult(trimmedRequest, filterAllPartners()))
        }
    }


    /**
     * The flag on the first partner depends on the view state, so it is recomputed on every
     * change.
     */
    override fun onStateChanged(contactsViewState: Int) {
        mContactsViewState = contactsViewState
        makeDividerForFirstPartnerEntry()
    }

    override fun onDestroy() {
        mDisposable.dispose()
    }

    /**
     * Only company entries react to a click; the index is looked up in mFullList because expanding
     * inserts persons right after that index.
     */
    override fun onEntryClicked(contactsEntry: AbstractContactsEntry) {
        if (contactsEntry is ContactsCompanyEntry) {
            val clickedItemIndex = mFullList.indexOf(contactsEntry)
            if (clickedItemIndex != -1) {
                onExpandCompanyClicked(clickedItemIndex)
            } else {
                _L.w(TAG, "onEntryClicked: passed entry is not in the list, entry: ", contactsEntry.toString())
            }
        }
    }

    override fun onRemovePartner(contactsPartnerEntry: ContactsPartnerEntry) = Unit

    override fun onNewTask(contactsPartnerEntry: ContactsPartnerEntry) = Unit

    override fun onShowTasks(contactsPartnerEntry: ContactsPartnerEntry) = Unit

    /**
     * The list to edit follows the view state; any state other than 4 or 0 does nothing. The entry
     * is copied, marked as not a friend with no request sent, and written back at the same index
     * right after the break-friendship request is sent, without waiting for its response.
     */
    override fun onRemoveConfirmed(userId: Int, removedPersonId: Int) {
        val listToOperation = when (mContactsViewState) {
            4 -> mSearchedList
            0 -> mFullList
            else -> return
        }

        val removedItem =
            listToOperation.firstOrNull {
                it is ContactsPartnerEntry && it.id == removedPersonId
            } as? ContactsPartnerEntry ?: return

        val indexOfRemoved = listToOperation.indexOf(removedItem)

        if (indexOfRemoved == -1) {
            return
        }

        val replacedEntry = removedItem.copy()

        cm.breakFriendship(removedItem.id, accountKey)
        replacedEntry.friendshipRequestState = ContactsPartnerEntry.FriendshipRequestState.REQUEST_NOT_SENT
        replacedEntry.isFriend = false
        listToOperation[indexOfRemoved] = replacedEntry
        mParentPresenter.onEntriesReady(listToOperation)
    }

    /**
     * Only mFullList is updated and the parent is not notified; the entry returned by changeName
     * replaces the old one.
     */
    override fun onOrgNameEdited(accountKey: AccountKey, orgId: Int, newName: String) {
        val orgInFullListIndex = mFullList.indexOfFirst { contact -> contact is ContactsCompanyEntry && contact.id == orgId }

        if (orgInFullListIndex < 0 || orgInFullListIndex >= mFullList.size) {
            return
        }

        (mFullList[orgInFullListIndex] as? ContactsCompanyEntry)?.let {
            mFullList[orgInFullListIndex] = it.changeName(newName)
        }
    }

    /**
     * Responses are ignored unless their id matches the pending search. On a match the cached
     * matches are rebuilt from lastSearchRequest; if the result is not Ok, only those are shown.
     */
    override fun onSearchPeopleResponse(intent: Intent) {
        (IRequestCallback.SbiCallbackArgs.unpackSelf(intent))?.let {
            if (it.requestId == searchRequestId) {
                if (it is IRequestCallback.SbiCallbackArgsWithPersons) {

                    val partners = ArrayList<AbstractContactsEntry>(prepareSearchResult(lastSearchRequest, filterAllPartners()))

                    if (it.resultType == RequestQueueItem.Status.Ok) {

                        // Cached person ids are sorted so binarySearch can test each server
                        // person. Example: cached ids [7, 3] become [3, 7]; a server person with
                        // id 3 is skipped and one with id 9 is added.
                        val cachedIds = ArrayList<Int>()

                        partners.forEach { entry ->
                            if (entry is ContactsPersonEntry) {
                                cachedIds.add(entry.id)
                            }
                        }
                        cachedIds.sort()
                        // skip persons that are already shown from the cached list
                        val newData = ArrayList(
                            it.persons
                                .filter { person ->
                                    cachedIds.binarySearch(person.id) < 0
                                }
                                .sortedBy { person -> person.name(accountKey, ac) }
                                .map { person ->
                                    val builder = ContactsPersonBuilder()
                                    builder
                                        .fromPerson(accountKey, person, ac)
                                        .isFriend(mContactsRepository.isPartnerFriend(person.id))
                                        .isAdmin(person.isAdministrator && Person.calculateAdminFieldAreAllowed(accountKey.userId, cc, person))
                                        .friendshipRequestState(ContactsPartnerEntry.FriendshipRequestState.REQUEST_NOT_SENT)
                                        .buildPartner()
                                }
                        )

                        // New server persons follow all cached matches; the two groups are not
                        // interleaved.
                        partners.addAll(newData)
                    }

                    onEndSearchPersons(partners)
                }
            }
        }
    }

    /**
     * Only successful REQUEST_FRIENDSHIP responses are handled. The response's request id is
     * mapped through listOfBreakFriendshipRequestIds to a partner id, and that partner's entry is
     * replaced by a copy in REQUEST_SENT state; unknown ids return without change.
     */
    override fun onAddToPartnersResponse(intent: Intent) {
        (IRequestCallback.SbiCallbackArgs.unpackSelf(intent))?.let {
            if (it.resultType == RequestQueueItem.Status.Ok) {
                when (intent.action) {
                    "REQUEST_FRIENDSHIP" -> {
                        if (listOfBreakFriendshipRequestIds.isNotEmpty()) {
                            val listToOperation =
                                when (mContactsViewState) {
                                    4 -> mSearchedList
                                    0 -> mFullList
                                    else -> return
                                }

                            val partnerId = listOfBreakFriendshipRequestIds[it.requestId] ?: return

                            val activatedItem =
                                listToOperation.firstOrNull {
                                    it is ContactsPartnerEntry && it.id == partnerId
                                }

                            if (activatedItem is ContactsPartnerEntry) {
                                val indexOfActivated = listToOperation.indexOf(activatedItem)
                                if (indexOfActivated == -1) {
                                    return
                                }
                                val replacedEntry = activatedItem.copy()
                                replacedEntry.friendshipRequestState = ContactsPartnerEntry.FriendshipRequestState.REQUEST_SENT
                                listToOperation[indexOfActivated] = replacedEntry

                                mParentPresenter.onEntriesReady(listToOperation)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The entry must be in the list for the current state, or nothing is sent. The request id from
     * requestFriendship is stored against the partner id so onAddToPartnersResponse can find the
     * entry; the token comes from the cached person and is null when the cache has no such person.
     */
    override fun onActivateInvite(contactsPartnerEntry: ContactsPartnerEntry) {
        val listToOperation =
            when (mContactsViewState) {
                4 -> mSearchedList
                0 -> mFullList
                else -> return
            }

        val items = listToOperation.indexOf(contactsPartnerEntry)

        if (items == -1) {
            return
        }

        val entry = contactsPartnerEntry.copy()
        val person = cc.getPerson(entry.id)
        listOfBreakFriendshipRequestIds[cm.requestFriendship(entry.id, accountKey, person?.friendshipRequestToken)] = contactsPartnerEntry.id

        // The copy shows REQUEST_BEING_SENT until a successful response sets REQUEST_SENT.
        entry.friendshipRequestState = ContactsPartnerEntry.FriendshipRequestState.REQUEST_BEING_SENT
        listToOperation[items] = entry

        mParentPresenter.onEntriesReady(listToOperation)
    }

    override fun onDeactivateInvite(contactsPartnerEntry: ContactsPartnerEntry) {
        onRemovePartner(contactsPartnerEntry)
    }

    /**
     * Ends a search: the result becomes mSearchedList, the running state is turned off, and
     * searchRequestId goes back to 0 so later responses to the old request are ignored.
     */
    private fun onEndSearchPersons(searchResult: List<AbstractContactsEntry>) {
        mSearchedList.clear()
        mSearchedList.addAll(searchResult)
        mParentPresenter.onEntriesReady(searchResult)
        mParentPresenter.onPersonRequestStateChanged(false)
        searchRequestId = 0
    }

    /**
     * Sets the first-entry flag on the first partner only outside state 4. The entry is changed in
     * place, so the flag appears in the next list the parent receives.
     */
    private fun makeDividerForFirstPartnerEntry() {
        if (filterAllPartners().isNotEmpty()) {
            if (filterAllPartners()[0] is ContactsPersonEntry) {
                val firstPartnerEntry = filterAllPartners()[0] as ContactsPartnerEntry
                firstPartnerEntry.isFirstEntry = (mContactsViewState != 4)
            }
        }
    }

    /**
     * Toggles the company at indexToExpand. When companyToExpand.isExpanded is false, its persons
     * are fetched and inserted right after it. Otherwise the run of Person entries after it is
     * removed, stopping at the first entry of another type or at the list end. Example: collapsing
     * index 0 of [Company, Person, Person, Company] removes the entries at indices 1 and 2.
     */
    private fun onExpandCompanyClicked(indexToExpand: Int) {
        val companyToExpand = mFullList[indexToExpand] as? ContactsCompanyEntry ?: return

        mFullList[indexToExpand] = companyToExpand.toggle() as ContactsCompanyEntry


        val insertIndex = indexToExpand + 1

        if (!companyToExpand.isExpanded) {
            mListItemActionDisposable =
                    mContactsRepository.getPersonsFromCompany(companyToExpand.id).subscribe { personList ->
                        mFullList.addAll(insertIndex, personList)
                        mParentPresenter.onEntriesReady(mFullList)
                    }
            mListItemActionDisposable!!.let {
                mDisposable.add(it)
            }
        } else {
            mListItemActionDisposable?.dispose()

            var iterator = insertIndex
            // Removal stays at one index because each removeAt shifts the later entries down.
            while (iterator < mFullList.size && mFullList[iterator].type == AbstractContactsEntry.Type.Person) {
                mFullList.removeAt(iterator)
            }
            mParentPresenter.onEntriesReady(mFullList)
        }
    }

    private fun filterAllCompanies() : ArrayList<AbstractContactsEntry> {
        return ArrayList(
            mFullList.filter {
                it.type == AbstractContactsEntry.Type.Company || it.type == AbstractContactsEntry.Type.Person
            }
        )
    }

    /**
     * Keeps entries of type Partner that are also ContactsPartnerEntry. Each call builds a new
     * list, but the entries in it are the same objects as in mFullList.
     */
    private fun filterAllPartners() : ArrayList<AbstractContactsEntry> {
        return ArrayList(
            mFullList.filter {
                it.type == AbstractContactsEntry.Type.Partner && it is ContactsPartnerEntry
            }
        )
    }

    companion object {
        private const val TAG = "PartnersPresenter"
        /**
         * Minimum query length for a server search in onSearchRequested; shorter queries are
         * answered from cached partners only.
         */
        private const val SEARCH_REQUEST_MIN_SEARCH_TEXT_LENGTH = 3
        private const val SEARCH_REQUEST_MAX_COUNT = 50
    }

    override fun onPersonUpdated(personId: Int) {

    }
}
