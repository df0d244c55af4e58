/*
 * Contract for the local person cache. It covers predicate-filtered reads with an optional result
 * cap, single lookups by id, bulk inserts, connected ids and roles. It also holds the cached id
 * list and the cache sign that RequestBuilder copies into requests.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.data.Person
import net.pellania.common.BooleanFunc

interface PersonLocalStore {
    fun setPerson(person: Person): Boolean
    fun getPersons(whereFunc: BooleanFunc<Person>): List<Person>
    fun getPersons(whereFunc: BooleanFunc<Person>, maxTop: Int): List<Person>
    fun getPerson(id: Int): Person?
    fun insertPersonsToDb(persons: java.util.ArrayList<Person>)
    fun getConnectedPersonIds(): List<Int>
    fun getRolesOfPerson(person: Person): List<Person>
    fun getPersonCacheIds(): Collection<Int>
    fun setPersonCacheIds(personCacheIds: MutableList<Int>)
    var personCacheSign: String?
    fun clearPersonCacheSign()
}
