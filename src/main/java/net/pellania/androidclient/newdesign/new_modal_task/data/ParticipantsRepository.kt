/*
 * Serves a debounced, searchable list of persons for one task, leaving out excluded participant
 * ids. Each mutator updates shared state (the last search text or the excluded set), then runs the
 * query at once and pushes the result into a BehaviorSubject. Subscribers receive that result only
 * after a quiet period.
 */
package net.pellania.androidclient.newdesign.new_modal_task.data

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.interactors.PersonListInteractor
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey
import java.util.concurrent.TimeUnit

class ParticipantsRepository(
    accountKey: AccountKey,
    cc: CacheController,
    ac: AccountController,
    private val taskId: Long,
    private val computationsScheduler: Scheduler = Schedulers.computation()
    ) {

    companion object {
        /**
         * SEARCH_DELAY is the debounce window in milliseconds; SEARCH_TOP goes into every
         * getPersons query.
         */
        private const val SEARCH_DELAY = 150L
        private const val SEARCH_TOP = 30
    }

    /**
     * Kept so that a change to the exclusions reruns the current search rather than an empty one.
     */
    private var lastSearchText = ""

    /**
     * Holds the latest list, so a late subscriber still gets the newest result once the debounce
     * window passes.
     */
    private val personsUpdateSubject = BehaviorSubject.create<List<Person>>()

    private val excludedParticipantsIds: HashSet<Int> = HashSet()

    private val personListInteractor: PersonListInteractor = PersonListInteractor(accountKey, cc, ac)

    /**
     * Queries with empty search text during construction; this works because personListInteractor
     * is declared above this block.
     */
    init {
        updateParticipants()
    }

    fun setSearchRequest(searchText: String) {
        lastSearchText = searchText
        updateParticipants(searchText)
    }

    fun getParticipantsObservable(): Observable<List<Person>> {
        // For example, typing "a" then "ab" within 150 ms delivers only the list for "ab".
        return personsUpdateSubject.debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, computationsScheduler)
    }

    fun addExcludedParticipant(participantId: Int) {
        excludedParticipantsIds.add(participantId)
        updateParticipants()
    }

    fun setExcludedParticipants(excludedParticipants: Collection<Int>) {
        excludedParticipantsIds.clear()
        excludedParticipantsIds.addAll(excludedParticipants)
        updateParticipants()
    }

    fun removeExcludedParticipant(participantId: Int) {
        excludedParticipantsIds.remove(participantId)
        updateParticipants()
    }

    fun clearExcludedParticipants() {
        excludedParticipantsIds.clear()
        updateParticipants()
    }

    /**
     * Runs the query on the caller's thread; only the delivery is debounced.
     */
    private fun updateParticipants(searchText: String = lastSearchText) {
        personsUpdateSubject.onNext(getPersons(searchText))
    }

    private fun getPersons(searchText: String): List<Person> {
        return personListInteractor.getPersons(SEARCH_TOP, searchText, null, excludedParticipantsIds, taskId)
    }
}
