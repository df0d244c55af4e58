/*
 * Holds the pickable persons of one organization and the one that is picked, and drives the view
 * from that state. The constructor fills the list from the cache. Typed queries pass through a
 * debounce to a server completion request, whose reply arrives as a SUGGESTIONS_LOADED broadcast,
 * is filtered and sorted like the cached list, and replaces it. Any change of query clears the
 * selection, and the delete button reports the selected id to the view.
 */
package net.pellania.androidclient.newdesign.account_disable.domain

import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.interactors.SortUtils
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.account_disable.data.SelectPersonEntry
import net.pellania.androidclient.newdesign.account_disable.data.SelectPersonMapper
import net.pellania.androidclient.newdesign.account_disable.presentation.SelectPersonView
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback.SbiCallbackArgs
import net.pellania.androidclient.service.IRequestCallback.SbiCallbackArgsWithPersons
import net.pellania.common.core.account.AccountKey

class SelectPersonPresenter(
    accountKey: AccountKey,
    cc: CacheController,
    private val orgId: Int,
    private val ac: AccountController,
    private val cm: ConnectionManager,
    broadcaster: Broadcaster,
): PresenterWithReceiver<SelectPersonView>(accountKey, broadcaster) {

    private var selectedPersonId = 0
    /**
     * Id of the pending completion request, 0 when none is pending. Replies with any other id are
     * dropped, so if "an" got id 5 and "ann" got id 6, a late reply for 5 is ignored.
     */
    private var serverCompletionRequestId = 0
    private val searchSubject = BehaviorSubject.create<String>()
    private var entriesList: List<SelectPersonEntry> = listOf()
    /**
     * Last query passed to onSearchChange. Because it starts empty, an empty first query is
     * ignored.
     */
    private var incompleteQuery: String = ""

    override fun getIntentFilterActions(): Array<String> {
        return arrayOf("SUGGESTIONS_LOADED")
    }

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "SUGGESTIONS_LOADED" -> {
                // The progress bar is hidden on every broadcast of this action, before the reply
                // is matched to the pending request.
                updateProgressBar(false)
                val args: SbiCallbackArgsWithPersons? =
                    SbiCallbackArgs.unpackSelf(intent) as SbiCallbackArgsWithPersons?
                if (args == null) return
                if (args.requestId != serverCompletionRequestId) return
                serverCompletionRequestId = 0
                val persons = args.persons
                val sortedPersons = sortPersons(persons)
                setPersonListData(sortedPersons)
            }
        }
    }

    override fun onViewReady(view: SelectPersonView) {
        super.onViewReady(view)

        // Pushes the list built earlier, so a view that attaches after init or after a reload
        // still shows the current entries.
        mView?.updatePersonsList(ArrayList(entriesList))
    }

    /**
     * Runs after the property initializers above, because Kotlin runs them in declaration order,
     * so entriesList and searchSubject already exist here. The first list comes from the cache,
     * queried with the same filter and SEARCH_TOP.
     */
    init {
        val persons = cc.getPersons(::isFilterConditionMet, SEARCH_TOP)
        val sortedPersons =  sortPersons(persons)
        setPersonListData(sortedPersons)

        // debounce emits a query only after 350 ms pass without a newer one, so typing "a", "an",
        // "ann" quickly sends a single request for "ann". The request is then made on the main
        // thread.
        val observable = searchSubject
            .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        addDisposable(
            observable
                .doOnNext { search -> sendSearchRequest(search) }
                .subscribe()
        )
    }

    fun onSearchChange(incompleteQuery: String) {
        // An unchanged query returns before clearing, so the current pick survives.
        if (this.incompleteQuery == incompleteQuery) return

        clearSelection()
        updateProgressBar(true)
        updateSearchQuery(incompleteQuery)

        this.incompleteQuery = incompleteQuery
    }

    fun onSelect(personId: Int) {
        // Marks the entry whose id matches and unmarks all others.
        entriesList = entriesList.map { it.copy(
            isSelected = it.id == personId
        )}

        selectedPersonId = personId

        mView?.updatePersonsList(entriesList)
        mView?.activateDeleteAccountButton()
    }

    fun isPersonInListSelected(): Boolean {
        if (entriesList.isEmpty())
            return false

        return entriesList.any { it.isSelected }
    }

    fun onDeleteButtonClicked() {
        // Reports selectedPersonId even when it is 0, which is its value before any selection and
        // after clearSelection.
        mView?.sendResult(selectedPersonId)
    }

    private fun setPersonListData(newItems: List<Person>) {
        entriesList = newItems.map{ SelectPersonMapper(accountKey, ac).mapToEntry(it) }

        if (entriesList.isEmpty()) {
            mView?.hidePersonsList()
            mView?.showNoResults()
        } else{
            mView?.hideNoResults()
            mView?.showPersonsList()
            mView?.updatePersonsList(entriesList)
        }
    }

    private fun clearSelection() {
        entriesList = entriesList.map { it.copy(
            isSelected = false
        )}

        selectedPersonId = 0

        mView?.updatePersonsList(entriesList)
        mView?.deactivateDeleteAccountButton()
    }

    private fun updateProgressBar(isActive: Boolean) {
        if (isActive) {
            mView?.showProgressBar()
        } else {
            mView?.hideProgressBar()
        }
    }

    private fun updateSearchQuery(query: String) {
        searchSubject.onNext(query)
    }

    private fun sortPersons(persons: List<Person>): List<Person> {
        return SortUtils.getSortedPersons(persons.filter {
            isFilterConditionMet(it)
        },
            accountKey,
            orgId,
            null,
            ac
        )
    }

    private fun sendSearchRequest(search: String) {
        // The returned id replaces any earlier one, so only the reply to the latest query will be
        // applied.
        serverCompletionRequestId = cm.getFamiliarV3Completion(accountKey, search)

        updateProgressBar(true)
    }

    /**
     * A person qualifies only if they are not the current user, belong to orgId, and are not
     * fired, banned, a role or a bot. Both the cached list and the server replies pass through
     * this check.
     */
    private fun isFilterConditionMet(person: Person): Boolean =
        person.id != accountKey.userId &&
        person.id != 1730 && // excluded account id
        person.orgId == orgId &&
        !person.isFired() &&
        !person.isBanned() &&
        !person.isRole() &&
        !person.isBot

    companion object {
        private const val SEARCH_DELAY = 350L
        private const val SEARCH_TOP = 30
    }
}
