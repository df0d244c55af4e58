/*
 * Presents a searchable person list. It subscribes to the repository stream on construction, sorts
 * each result by name, and switches between the list and the empty page. After each local result
 * it may ask the server for completions and keep the returned request id. A "SUGGESTIONS_LOADED"
 * broadcast carrying that same id merges in persons that are not yet listed. Because the view can
 * attach after data has arrived, onViewReady replays the current state, list and progress.
 */
package net.pellania.androidclient.newdesign.contacts.roles.list_feature

import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.roles.RolesRepository
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.common.core.account.AccountKey

open class RolesListPresenter(
        accountKey: AccountKey,
        private val cc: CacheController,
        private val ac: AccountController,
        private val repository: RolesRepository,
        private val cm: ConnectionManager,
        broadcaster: Broadcaster
) : PresenterWithReceiver<PersonsListView>(accountKey, broadcaster), PersonsListPresenterContract {

    /**
     * UNDEFINED is the starting value, so the first changeState call always applies, and a view
     * attached before any data hides both the list and the empty page.
     */
    private enum class State {
        EMPTY_LIST, LIST, UNDEFINED
    }

    /**
     * Zero means no server request is pending. Otherwise it is the id of the awaited completion,
     * and broadcasts with any other id are ignored.
     */
    private var requestId: Int = 0
    private var state = State.UNDEFINED
    /**
     * The sorted list last shown. onViewReady reuses it, and suggestion merges use it as their
     * base.
     */
    private var entryList: List<ContactsPersonEntry> = mutableListOf()

    /**
     * Work runs on the computation scheduler and results arrive on the main thread, so every view
     * call happens there.
     */
    init {
        addDisposable(
            repository.getPersonListObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onLocalDataReady(it) }
        )
    }

    /**
     * Progress shows at once and is hidden by setData when the debounced result arrives.
     */
    fun setSearchRequest(searchRequest: String) {
        mView?.setProgressBarVisibility(true)
        repository.setSearchRequest(searchRequest)
    }

    override fun getIntentFilterActions(): Array<String> =
            arrayOf("SUGGESTIONS_LOADED")

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "SUGGESTIONS_LOADED" -> {
                // The safe cast yields null for other argument types, and the broadcast is then
                // ignored.
                val args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as? IRequestCallback.SbiCallbackArgsWithPersons
                // The id check drops responses to earlier queries, since onLocalDataReady replaces
                // requestId on each new result.
                if (args != null && args.requestId == requestId) {
                    // Cleared so a view attaching later does not show the progress bar for a
                    // finished request.
                    requestId = 0
                    val newList = args.persons ?: emptyList()
                    _L.d(TAG, "Suggestions loaded - load size ${newList.size}")

                    // Ids already in the list, so suggestions don't add duplicates
                    val entryIds = mutableSetOf<Int>()
                    entryList.forEach {
                        entryIds.add(it.id)
                    }

                    val updatedList = mutableListOf<ContactsPersonEntry>()
                    updatedList.addAll(entryList)

                    // For example, with listed ids {1, 2} and server ids 2 and 3, only 3 is added,
                    // if the filter passes it. setData then re-sorts the whole list.
                    val newItems = newList
                        .filter {
                            !entryIds.contains(it.id) && repository.filter.apply(it, cc)
                        }.map {
                            ContactsPersonEntry.create(accountKey, it, ac)
                        }
                    updatedList.addAll(newItems)
                    setData(updatedList)
                }
            }
        }
    }

    override fun onViewReady(viewPersons: PersonsListView) {
        _L.d(TAG, "onViewReady")

        super.onViewReady(viewPersons)
        applyState(state)
        viewPersons.updatePersonsList(entryList)
        // Progress stays visible while a server request is pending.
        viewPersons.setProgressBarVisibility(requestId != 0)
    }

    override fun refreshPersons(newList: List<Person>) {
        mView?.setProgressBarVisibility(true)
        repository.refreshPersons(newList)
    }

    private fun onLocalDataReady(list: List<ContactsPersonEntry>) {
        _L.d(TAG, "onLocalDataReady, list size: ${list.size}")

        // setData hides progress first, and the branch below may show it again.
        setData(list)

        // Ask the server for suggestions on a long enough query or when nothing was found locally
        val searchText = repository.getSearchText()
        // For example, "anna" (4 characters) sends a request, while "ann" with local matches does
        // not. An empty result always sends one, even for empty text, unless the filter is
        // RolesFilter, which never queries the server.
        if ((searchText.length > 3 || list.isEmpty()) && repository.filter !is RolesRepository.Filter.RolesFilter) {
            requestId = cm.getFamiliarV3Completion(accountKey, searchText)
            mView?.setProgressBarVisibility(true)
        } else {
            // Clearing the id makes any late response to an earlier request be ignored.
            requestId = 0
        }
    }

    private fun setData(newItems: List<ContactsPersonEntry>) {
        _L.d(TAG, "setData, newItems size: ${newItems.size}")

        entryList = newItems.sortedBy { it.name }
        mView?.setProgressBarVisibility(false)

        changeState(
            if (entryList.isNotEmpty()) {
                State.LIST
            } else
                State.EMPTY_LIST
        )

        mView?.updatePersonsList(entryList)
    }

    private fun changeState(state: State) {
        // Skips view calls when the state is unchanged. onViewReady uses applyState directly to
        // force them.
        if (this.state === state) return

        applyState(state)
        this.state = state
    }

    private fun applyState(state: State) {
        mView?.setEmptyPageVisibility(State.EMPTY_LIST === state)
        mView?.setPersonsListVisibility(State.LIST === state)
    }

    override fun onViewCleared() {
        _L.d(TAG, "onViewCleared")

        super.onViewCleared()
    }

    override fun onDestroy() {
        _L.d(TAG, "onDestroy")

        super.onDestroy()
    }

    companion object {
        private const val TAG = "RolesListPresenter"
    }
}
