/*
 * Orders persons by a fixed chain of keys, shared by PersonListInteractor's lists and its id
 * sorting.
 */
package net.pellania.androidclient.interactors

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.common.core.account.AccountKey
import java.util.Locale

object SortUtils {

    /**
     * @param usersInTaskIds - ids of task participants, sorted ahead of the others; may be null
     */
    @JvmStatic
    fun getSortedPersons(persons: List<Person>, accountKey: AccountKey, userOrgId: Int, usersInTaskIds: Set<Int>?, ac: AccountController): List<Person> {
        // Boolean keys sort false first, so the current user leads, then task participants, then
        // the same organisation, then non-roles; weight is negated so weight 5 comes before 3;
        // lowercase name and then id break ties.
        return persons.sortedWith(
                compareBy(
                        { it.id != accountKey.userId },
                        { usersInTaskIds?.contains(it.id) != true },
                        { it.orgId != userOrgId },
                        { it.isRole() },
                        { -it.weight },
                        { it.name(accountKey, ac).lowercase(Locale.getDefault()) },
                        { it.id }
                )
        )
    }
}
