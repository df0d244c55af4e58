/*
 * Builds a filtered list of contact entries from the CacheController and publishes it, narrowed by
 * a debounced search text. refreshPersons reads the cache, keeps persons that are not fired, pass
 * the Filter and are among the ids from ServerCompletionHelper, and pushes the result into a
 * BehaviorSubject. getPersonListObservable combines the latest list with the latest search text,
 * so calling refreshPersons or setSearchRequest makes current subscribers receive a new result.
 * The constructor loads once, so the first subscriber gets data without calling refreshPersons.
 */
package net.pellania.androidclient.newdesign.contacts.roles

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import net.pellania.androidclient.common.BooleanFunc
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.ListSearcher
import net.pellania.androidclient.helpers.ServerCompletionHelper
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.service.CacheController

class PersonsRepository (
    private val cc: CacheController,
    val filter: Filter,
    private val debounceScheduler: Scheduler = Schedulers.computation()
) {

    /**
     * Each filter decides per person whether the person is listed, and the CacheController is
     * passed in for lookups.
     */
    interface Filter : BiFunction<Person, CacheController, Boolean> {

        class EmptyFilter : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean {
                return true
            }
        }

        class RolesFilter(
            private val orgId: Int
        ) : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean {
                return person.orgId == orgId && person.isRole
            }
        }

        class PersonsOnBlockRoleFilter(
            private val roleId: Int
        ) : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean {
                return person.id != roleId
            }

        }

        class PersonsOnAddRoleFilter(roleId: Int, cc: CacheController) : Filter {
            /**
             * Members are read once, when the filter is built, so later changes to the role's
             * members are not seen; RoleMembersFilter instead looks them up on every call.
             */
            val memberIds: Set<Int> = cc.getPerson(roleId)?.memberIds?.toSet() ?: setOf()

            override fun apply(person: Person, cc: CacheController): Boolean {
                return person.id !in memberIds && !person.isRole
            }
        }

        class RoleMembersFilter(
            private val roleId: Int
        ) : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean {
                // A role missing from the cache, or one with no member ids, gives false, so nobody
                // passes.
                return cc.getPerson(roleId)?.memberIds?.contains(person.id) == true
            }

        }
    }

    companion object {
        /**
         * Debounce delay in milliseconds for search text changes.
         */
        private const val SEARCH_DELAY = 150L
        /**
         * Passed to ListSearcher as its limit argument.
         */
        private const val TOP_SEARCH = 50
    }

    private val personEntriesSubject : BehaviorSubject<List<ContactsPersonEntry>> = BehaviorSubject.create()
    /**
     * Starts as "", so combineLatest can emit before any search, though only after the 150 ms
     * debounce.
     */
    private var searchTextSubject : BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * Must stay below the subject declarations: property initializers run in order, and
     * refreshPersons needs personEntriesSubject to be already set.
     */
    init {
        refreshPersons()
    }

    fun getPersonListObservable() : Observable<List<ContactsPersonEntry>> {
        return Observable.combineLatest(

            personEntriesSubject,
            searchTextSubject.debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, debounceScheduler),
            {
                    // The search text is matched against each entry's name and organizationName.
                    personEntries, searchText ->

                ListSearcher.getSearchResult(
                    personEntries,
                    searchText,
                    { personEntry, strings ->
                        with(personEntry) {
                            strings.add(name)
                            strings.add(organizationName)
                        }
                    },
                    TOP_SEARCH
                )
            }
        )
    }

    fun refreshPersons(){
        // Sorted so that binarySearch below can be used
        val connectedCorrIds = ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds(cc).toMutableList().apply {
            // Sorted ascending so that binarySearch below works; with ids [9, 3, 7] the result is
            // [3, 7, 9].
            if (size > 1) {
                sortWith({ id1, id2 -> id1.compareTo(id2) })
            }
        }

        // binarySearch gives a non-negative index only when the id is present: with [3, 7, 9], id
        // 7 gives 1 and is kept, while id 5 gives -3 and is dropped.
        cc.getPersons(
            BooleanFunc<Person> { p ->
                p != null && !p.isFired && filter.apply(p, cc) && p.id.let(connectedCorrIds::binarySearch) > -1
            }
        )
            .map { ContactsPersonEntry.create(it) }
            .let(this::fetchResult)

    }

    fun setSearchRequest(searchText: String){
        searchTextSubject.onNext(searchText)
    }

    fun getSearchText() : String {
        // The subject is created with a default, so the "" fallback only matters if it ever holds
        // no value.
        return searchTextSubject.value ?: ""
    }

    private fun fetchResult(list: List<ContactsPersonEntry>){
        personEntriesSubject.onNext(list)
    }
}
