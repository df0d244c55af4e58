/*
 * Shows a person list built from the repository's person stream, then extended by suggestions that
 * arrive as a "SUGGESTIONS_LOADED" broadcast. Each local list replaces the current one and may
 * start a remote completion request, whose id is kept in requestId. Only a broadcast carrying that
 * same id is merged. setData is the one path that stores entries, hides the progress bar and
 * switches between the empty page and the list. onViewReady replays the stored list, state and
 * progress to a newly attached view.
 */
package net.pellania.androidclient.newdesign.contacts.roles.list_feature

import android.content.Intent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.pellania.androidclient.P
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.roles.PersonsRepository
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.IRequestCallback

class PersonsListPresenter(userId: Int, private val cc: CacheController, private val repository: PersonsRepository) : PresenterWithReceiver<PersonsListView>(userId), PersonsListPresenterContract {

    /**
     * UNDEFINED is only the starting value; applyState with it hides both the empty page and the
     * list.
     */
    private enum class State { EMPTY_LIST, LIST, UNDEFINED }
    companion object {
        private val TAG = PersonsListPresenter::class.java.simpleName
    }

    /**
     * Id of the pending completion request; 0 means none is pending, and onViewReady shows the
     * progress bar only when it is non-zero.
     */
    private var requestId = 0
    private var entryList: List<ContactsPersonEntry> = ArrayList()
    private var state = State.UNDEFINED

    init {
        // Lists are observed on the main thread, so setData and the view calls run there; the
        // subscription is handed to addDisposable.
        addDisposable(repository.getPersonListObservable()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list -> onLocalDataReady(list) })
    }

    fun setSearchRequest(searchRequest: String) {
        mView?.setProgressBarVisibility(true)
        repository.setSearchRequest(searchRequest)
    }

    override fun getIntentFilterActions(): Array<String> {
        return arrayOf("SUGGESTIONS_LOADED")
    }

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "SUGGESTIONS_LOADED" -> {
                // A broadcast is merged only if it carries the current request id; clearing
                // requestId afterwards makes any later broadcast with a non-zero id be ignored.
                val args = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as IRequestCallback.SbiCallbackArgsWithPersons?
                if (args != null && args.requestId == requestId) {
                    requestId = 0
                    val list = if (args.persons == null) listOf() else args.persons
                    // Persons whose id is already listed are dropped, and the rest must pass the
                    // repository filter; they are appended after the existing entries, so local
                    // results stay on top.
                    val ids = entryList.map { personEntry -> personEntry.id }.toHashSet()
                    val newEntries = ArrayList<ContactsPersonEntry>()
                    newEntries.addAll(entryList)
                    newEntries.addAll(list
                            .filterNot { person -> ids.contains(person.id) }
                            .filter { person -> repository.filter.apply(person, cc) }
                            .map { person -> ContactsPersonEntry.create(person) })
                    setData(newEntries)
                }
            }
        }
    }

    override fun onViewReady(viewPersons: PersonsListView) {
        _L.d(TAG, "onViewReady")
        super.onViewReady(viewPersons)

        applyState(state)
        viewPersons.updatePersonsList(entryList)
        viewPersons.setProgressBarVisibility(requestId != 0)
    }

    override fun refreshPersons() {
        mView?.setProgressBarVisibility(true)
        repository.refreshPersons()
    }

    private fun onLocalDataReady(list: List<ContactsPersonEntry>) {
        _L.d(TAG, "onLocalDataReady, list size: ${list.size}")
        setData(list)

        val searchText = repository.searchText
        // Resetting first means an answer to an earlier request no longer matches and is ignored.
        requestId = 0
        // A remote completion is requested only for search text longer than three characters
        // ("anna" yes, "ann" no) or when the local list is empty, and only if the profile passes
        // smallCacheImplemented and the filter is not a RolesFilter.
        if (searchText.length > 3 || list.isEmpty()) {
            val profile = cc.getProfile(userId)
            if (Profile.smallCacheImplemented(profile)) {
                if (repository.filter !is PersonsRepository.Filter.RolesFilter) {
                    requestId = P.cm().getFamiliarV3Completion(userId, searchText)
                    mView?.setProgressBarVisibility(true)
                }
            }
        }
    }

    private fun setData(newItems: List<ContactsPersonEntry>) {
        _L.d(TAG, "setData, newItems size: ${newItems.size}")
        entryList = newItems
        mView?.setProgressBarVisibility(false)
        changeState(if (entryList.isEmpty()) State.EMPTY_LIST else State.LIST)
        mView?.updatePersonsList(newItems)
    }

    private fun changeState(state: State) {
        // Skips re-applying visibility when consecutive lists keep the same empty or non-empty
        // state.
        if (this.state == state)
            return

        applyState(state)
        this.state = state
    }

    private fun applyState(state: State) {
        mView?.setEmptyPageVisibility(State.EMPTY_LIST == state)
        mView?.setPersonsListVisibility(State.LIST == state)
    }

    override fun onViewCleared() {
        _L.d(TAG, "onViewCleared")
        super.onViewCleared()
    }

    override fun onDestroy() {
        _L.d(TAG, "onDestroy")
        super.onDestroy()
    }
}
