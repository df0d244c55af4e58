/*
 * Holds a filtered list of person entries and a search string, and combines them into one stream
 * of search results. Construction fills the list from the cache, and refreshPersons later replaces
 * it from a given list, with the same filtering in both cases. Search text is debounced before it
 * is combined with the list. Both values sit in BehaviorSubjects, so a new subscriber gets the
 * current results at once. Filter implementations decide which persons appear.
 */
package net.pellania.androidclient.newdesign.contacts.roles

import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.ListSearcher
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class RolesRepository(
        private val accountKey: AccountKey,
        private val cc: CacheController,
        private val ac: AccountController,
        val filter: Filter,
        private val debounceScheduler: Scheduler = Schedulers.computation())
{

    /**
     * Declared before init on purpose: Kotlin runs property initializers and init blocks in
     * declaration order, so init's fetchResult would find this subject null if it were moved
     * below.
     */
    private val personEntriesSubject = BehaviorSubject.create<List<ContactsPersonEntry>>()
    /**
     * The empty default lets combineLatest emit the unfiltered list before any search request,
     * after the first debounce delay.
     */
    private var searchTextSubject = BehaviorSubject.createDefault("")

    init {
        val time = System.currentTimeMillis()
        // Skips fired persons and any person the filter rejects.
        val entries = cc.getPersons {
            !it.isFired && filter.apply(it, cc)
        }.map {
            ContactsPersonEntry.create(accountKey, it, ac)
        }
        fetchResult(entries)

        _L.d(TAG, "Init repository with list size of - ${entries.size}, time - ${System.currentTimeMillis() - time}")
    }

    /**
     * Emits only once both subjects have a value, then again on each new list or settled search
     * text, running ListSearcher over the whole list with each entry's name and organization name
     * as searchable strings.
     */
    fun getPersonListObservable(): Observable<List<ContactsPersonEntry>> =
            Observable.combineLatest(personEntriesSubject, searchTextSubject
                    .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, debounceScheduler),
                    BiFunction { list: List<ContactsPersonEntry>, searchText: String ->
                        return@BiFunction ListSearcher.getSearchResult(list, searchText, {
                            it, list -> list.add(it.name) ; list.add(it.organizationName)
                        }, null)
                    }
            )

    /**
     * Filters only the given list, not the cache, so calling with the default empty list publishes
     * an empty list.
     */
    fun refreshPersons(newList: List<Person> = emptyList()) {
        val entries = newList.filter {
            !it.isFired && filter.apply(it, cc)
        }.map {
            ContactsPersonEntry.create(accountKey, it, ac)
        }
        fetchResult(entries)
    }

    fun setSearchRequest(searchText: String) {
        searchTextSubject.onNext(searchText)
    }

    /**
     * Returns the latest text at once, without the debounce, so it can be ahead of the text used
     * for the last emitted result.
     */
    fun getSearchText(): String =
            searchTextSubject.value?: ""

    private fun fetchResult(persons: List<ContactsPersonEntry>) {
        personEntriesSubject.onNext(persons)
    }

    fun interface Filter : BiFunction<Person, CacheController, Boolean> {

        override fun apply(person: Person, cc: CacheController): Boolean

        class EmptyFilter : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean =
                    true
        }

        class RolesFilter(private val orgId: Int) : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean =
                    person.orgId == orgId && person.isRole
        }

        /**
         * Keeps persons who are not roles and not yet members of the role. If the role or its
         * member ids are missing from the cache, everyone is rejected.
         */
        class PersonsOnAddRoleFilter(private val roleId: Int) : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean =
                    cc.getPerson(roleId)?.memberIds?.let {
                        !it.contains(person.id) && !person.isRole
                    }?: false
        }

        /**
         * Excludes only the role itself.
         */
        class PersonsOnBlockRoleFilter(private val roleId: Int) : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean =
                person.id != roleId
        }

        /**
         * Keeps only current members of the role, and no one if the role or its member ids are
         * missing.
         */
        class RoleMembersFilter(private val roleId: Int) : Filter {
            override fun apply(person: Person, cc: CacheController): Boolean =
                    cc.getPerson(roleId)?.memberIds?.contains(person.id)?: false
        }
    }

    companion object {
        private const val TAG = "RolesRepository"
        /**
         * Debounce delay in milliseconds.
         */
        private const val SEARCH_DELAY = 150L
    }
}
