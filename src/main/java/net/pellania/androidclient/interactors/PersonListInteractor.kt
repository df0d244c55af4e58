/*
 * Builds ranked lists of persons from the cache: each public list method collects the persons who
 * are not fired, filters them by search text and excluded ids, orders them through SortUtils and
 * cuts the result to a requested count. The candidates come from the ids reported by
 * ServerCompletionHelper, optionally widened by extra ids, with the bot id and ids the cache
 * cannot resolve left out. When a task is given, TaskCalculator supplies its creator, assignee,
 * reply-to person, approvers and watchers so they rank ahead. The user's organisation id is read
 * once at construction and reused by every sort.
 */
package net.pellania.androidclient.interactors

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.ListSearcher
import net.pellania.androidclient.helpers.ServerCompletionHelper
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey

// Person id that is never offered in the lists
private const val BOT_PERSON_ID = 1730

class PersonListInteractor(private val accountKey: AccountKey, private val cc: CacheController, val ac: AccountController) {

    /**
     * Read only once, at construction; if the current user is not cached this is 0, and persons
     * whose orgId is 0 then count as the same organisation when sorting.
     */
    private val userOrgId: Int = cc.getPerson(accountKey.userId)?.orgId ?: 0

    /**
     * Returns up to [top] not fired persons matching [searchText];
     * participants of the task [taskId] are sorted ahead of the others.
     **/
    fun getMentionList(top: Int, searchText: String?, taskId: Long = -1L): List<Person> {
        // Here -1 means no task, whereas getPersons uses 0 for that; any other value loads the
        // task's participant ids.
        val list = searchAndSortPersons(getNotFiredPersons(null), searchText, personIdsInTask = if (taskId != -1L) getPersonIdsFromTask(taskId) else null)
        return top(list, top)
    }

    /**
     * @param top number of items to get
     * @param unaccessedIds ids of persons to take in addition to the cached ones
     * @param excludeIds ids of persons to leave out
     * @param taskId task whose participants are sorted first, 0 for none
     * */
    @JvmOverloads
    fun getPersons(top: Int, searchText: String?, unaccessedIds: Set<Int>?, excludeIds: Set<Int>?, taskId: Long = 0L): List<Person> {
        val list = searchAndSortPersons(getNotFiredPersons(unaccessedIds), searchText, excludeIds, if (taskId == 0L) null else getPersonIdsFromTask(taskId))
        return top(list, top)
    }

    fun getParticipants(top: Int, searchText: String?, excludeIds: Set<Int>?): List<Person> {
        val list = searchAndSortPersons(getNotFiredPersons(null), searchText, excludeIds)
        return top(list, top)
    }

    /**
     * Maps ids to cached persons, sorts them with no task preference and returns their ids; ids
     * with no cached person are dropped, so the result can be shorter than the input, and null
     * yields null.
     */
    fun sortPersonIds(personIds: List<Int>?): List<Int>? {
        if (personIds == null) return null

        val persons = mutableListOf<Person>()
        for (personId in personIds) {
            cc.getPerson(personId)?.let {
                persons.add(it)
            }
        }

        val sortedPersons = SortUtils.getSortedPersons(persons, accountKey, userOrgId, null, ac)
        return sortedPersons.map { it.id }
    }

    /**
     * Fired persons are filtered out after the extra ids are merged in, so an extra id cannot
     * bring back a fired person.
     */
    private fun getNotFiredPersons(additionalIds: Set<Int>?): Set<Person> {
        val fromCache = getCachedPersons()
        return if (additionalIds == null) {
            fromCache.filter { !it.isFired() }.toSet()
        } else {
            (fromCache + getPersons(additionalIds)).filter { !it.isFired() }.toSet()
        }
    }

    private fun searchAndSortPersons(persons: Set<Person>, searchText: String?, excludeIds: Set<Int>? = null, personIdsInTask: Set<Int>? = null): List<Person> {
        val filteredPersons = mutableListOf<Person>()
        // A null or blank query skips the searcher and keeps every candidate; the exclusion below
        // runs on the search result.
        val searchResultCollection = if (!searchText.isNullOrBlank()) {
            ListSearcher.searchPersons(persons, searchText)
        } else {
            persons
        }

        for (person in searchResultCollection) {
            if (excludeIds != null && excludeIds.contains(person.id)) continue

            filteredPersons.add(person)
        }

        return SortUtils.getSortedPersons(filteredPersons, accountKey, userOrgId, personIdsInTask, ac)
    }

    private fun getPersons(personIds: Set<Int>): Set<Person> {
        // Copied into a new HashSet so that removing the bot id leaves the caller's set unchanged.
        @Suppress("NAME_SHADOWING") val personIds = HashSet(personIds)
        personIds.remove(BOT_PERSON_ID)
        // Ids the cache cannot resolve are left out without notice.
        return personIds.mapNotNull {
            cc.getPerson(it)
        }.toSet()
    }

    private fun getCachedPersons(): Set<Person> {
        val ids = HashSet(ServerCompletionHelper.getFeatureFlagCorrespondingPersonIds(cc))
        return getPersons(ids)
    }

    fun getPersonIdsFromTask(taskId: Long): MutableSet<Int> {
        val result = HashSet<Int>()

        val calculator = TaskCalculator(accountKey.userId, cc, ac)
        // All the sources add into one set, so a person who is, say, both creator and watcher is
        // listed once.
        result.add(calculator.getCreatorId(taskId))

        result.add(calculator.getAssigneeId(taskId))
        result.add(calculator.getReplyToPersonId(taskId, accountKey.userId))

        val allApprovals = calculator.getApprovalsListBySteps(taskId)
        allApprovals?.let { approvalsListBySteps ->
            approvalsListBySteps.forEach {
                it.forEach { approval ->
                    result.add(approval.personId)
                }
            }
        }


        val watchers = calculator.getWatchers(taskId)
        watchers.forEach { watcherId ->
            result.add(watcherId)
        }

        // drop the empty id and the bot
        result.remove(0)
        result.remove(BOT_PERSON_ID)
        return result
    }

    private fun <T> top(list: List<T>, n: Int): List<T> {
        return Utils.Collections.getFirstNItems(list, n)
    }
}
