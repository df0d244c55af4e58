/*
 * Declares how the contacts view, its presenter and per-mode presenter delegates talk to each
 * other, plus a factory that supplies the repository and the delegate for a view-state code. The
 * delegate interface also carries two default list helpers. One filters and ranks person entries
 * for a search query and returns a new list. The other sorts people by name, inserts a letter
 * header before each new initial and rewrites the caller's list in place.
 */
package net.pellania.androidclient.newdesign.contacts.base

import android.content.Intent
import androidx.annotation.CallSuper
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsLetterEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepository
import net.pellania.androidclient.newdesign.contacts.base.repository.ContactsRepositoryImpl
import net.pellania.androidclient.newdesign.contacts.partners.PartnerActionListener
import net.pellania.common.ItemClickListener
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey

interface ContactsContract {

    /**
     * Because it extends PresenterDelegate and PartnerPresenter, an implementation must provide
     * every delegate and partner-organization callback in addition to the methods declared here.
     */
    interface Presenter : MvpContract.Presenter<View>, PresenterDelegate, PartnerPresenter {

        fun onSearchClicked()
        fun onAddPeopleClicked()

        fun onEntriesReady(entriesList: List<AbstractContactsEntry>)
        fun onCachedEntriesReadyOnSearchInZenviren(entriesList: List<AbstractContactsEntry>)

        fun onPersonCompletionReady(personList: List<Person>)
        fun onPersonRequestStateChanged(requestState: Boolean)
    }

    interface PresenterDelegate : PartnerActionListener {

        fun onSearchRequested(searchRequest: String)
        fun onOrgNameEdited(accountKey: AccountKey, orgId: Int, newName: String)
        fun onSearchPeopleResponse(intent: Intent)
        fun onAddToPartnersResponse(intent: Intent)
        fun onEntryClicked(contactsEntry: AbstractContactsEntry)

        fun onPersonUpdated(personId: Int)
        fun onRemoveConfirmed(userId: Int, removedPersonId: Int)

        @CallSuper
        fun onStateChanged(contactsViewState: Int)

        /**
         * Leaves the input untouched and returns a new list holding only ContactsPersonEntry items
         * whose name or department name contains the trimmed query, ignoring case; letter and
         * company entries are dropped.
         */
        fun prepareSearchResult(searchRequest: String, listOfPersonEntries: ArrayList<AbstractContactsEntry>): List<AbstractContactsEntry> {
            val request = searchRequest.trim()
            val result = ArrayList<AbstractContactsEntry>()

            val listOfSearchedEntries = listOfPersonEntries.filterTo(ArrayList<AbstractContactsEntry>(), { abstractContactsEntry ->
                if (abstractContactsEntry is ContactsPersonEntry) {
                    abstractContactsEntry.name.contains(request, true) ||
                            abstractContactsEntry.departmentName.contains(request, true)
                } else false
            })

            result.addAll(listOfSearchedEntries)
            // Ranks name matches before department-only matches, and within each group by how
            // early the query appears. Example: for query "an", "Anna" (index 0) sorts before
            // "Ivan" (index 2). Because the sort is stable, ties keep the filtered input order.
            result.sortWith(Comparator { o1, o2 ->
                if (o1 == null || o1 !is ContactsPersonEntry) {
                    // Non-person entries would sort before persons; after the filter above none
                    // remain.
                    return@Comparator if (o2 == null || o2 !is ContactsPersonEntry) 0 else -1
                }
                if (o2 == null || o2 !is ContactsPersonEntry) {
                    return@Comparator 1
                }
                // совпадения ближе к началу имени идут первыми, затем — ближе к началу названия отдела
                val indexOfQueryInFirstName = o1.name.indexOf(request, 0, true)
                val indexOfQueryInSecondName = o2.name.indexOf(request, 0, true)
                if (indexOfQueryInFirstName != -1 && indexOfQueryInSecondName != -1) {
                    // Indices are non-negative string positions, so the subtraction cannot
                    // overflow: 0 - 2 = -2 puts o1 first.
                    return@Comparator indexOfQueryInFirstName - indexOfQueryInSecondName
                }

                // A name match always beats a name miss, whatever either department name contains.
                if (indexOfQueryInFirstName == -1 && indexOfQueryInSecondName != -1) {
                    return@Comparator 1
                }

                if (indexOfQueryInFirstName != -1 && indexOfQueryInSecondName == -1) {
                    return@Comparator -1
                }

                val indexOfQueryInFirstTitle = o1.departmentName.indexOf(request, 0, true)
                val indexOfQueryInSecondTitle = o2.departmentName.indexOf(request, 0, true)
                if (indexOfQueryInFirstTitle != -1 && indexOfQueryInSecondTitle != -1) {
                    return@Comparator indexOfQueryInFirstTitle - indexOfQueryInSecondTitle
                }

                if (indexOfQueryInFirstTitle == -1 && indexOfQueryInSecondTitle != -1) {
                    return@Comparator 1
                }

                if (indexOfQueryInFirstTitle != -1 && indexOfQueryInSecondTitle == -1) {
                    return@Comparator -1
                }

                // Reached when both entries match only partly or equally; returning 0 keeps their
                // filtered order.
                return@Comparator 0
            })

            return result
        }

        /**
         * Returns nothing; the result replaces the contents of the passed list. Non-person entries
         * are discarded and persons are sorted case-insensitively by name. A ContactsLetterEntry
         * holding Utils.convertFirstLetterToUpperCase of the trimmed name is inserted whenever
         * that value differs from the previous one, so each new value gets its own header.
         */
        fun prepareContactsByName(listOfPersonEntries: ArrayList<AbstractContactsEntry>) {
            val sortedListOfPerson = listOfPersonEntries
                .filterIsInstance<ContactsPersonEntry>()
                .sortedWith(Comparator { o1, o2 -> String.CASE_INSENSITIVE_ORDER.compare(o1.name, o2.name) })

            var previousLetter = ""

            val preparedListOfPersonEntries = ArrayList<AbstractContactsEntry>()

            for (entry in sortedListOfPerson) {
                if (entry !is ContactsPersonEntry)
                    continue

                val peopleName = entry.name.trim()
                // Blank names are left out of the result entirely, not just placed without a
                // header.
                if (peopleName.isEmpty())
                    continue

                // region Делаем заглавной первую букву в имени
                val currentLetter = Utils.convertFirstLetterToUpperCase(peopleName)
                // endregion

                if (currentLetter != previousLetter) {
                    previousLetter = currentLetter
                    preparedListOfPersonEntries.add(ContactsLetterEntry(previousLetter))
                }
                preparedListOfPersonEntries.add(entry)
            }

            // Clearing and refilling mutates the caller's ArrayList, so every other holder of that
            // list sees the grouped version.
            listOfPersonEntries.clear()
            listOfPersonEntries.addAll(preparedListOfPersonEntries)
        }

        fun onDataUpdated()
        fun onDestroy()
    }

    interface PresenterDelegateFactory {

        /**
         * Callers may pass null for the controller and leave the person source to the
         * implementation.
         */
        fun getRepository(personController: ContactsRepositoryImpl.PersonController?): ContactsRepository

        /**
         * contactsViewState is compared against the ContactsViewState codes by the implementation.
         */
        fun getCurrentPresenter(contactsViewState: Int, contactsPresenter: Presenter, contactsRepository: ContactsRepository): PresenterDelegate
    }

    interface ViewDelegate : MvpContract.View {

        fun showContacts(contactsEntriesList: List<AbstractContactsEntry>)

        fun configure(contactsViewState: Int)
    }

    interface View : MvpContract.View, ViewDelegate, ItemClickListener<AbstractContactsEntry>, PartnerActionListener {

        fun showError(errorText: String)

        fun showRemoveWarning(contactsPartnerEntry: ContactsPersonEntry)

        fun openAddPeopleToOrgFragment(orgId: Int, orgName: String)
        fun openTransferControlFragment(orgId: Int, orgName: String)
        fun openEditOrgNameFragment(orgId: Int, orgName: String)
        fun openAddPeopleFragment(contactsViewState: Int)
        fun openNewTaskFragment(personToAdd: ContactsPersonEntry)
        fun openPersonFragment(personEntry: ContactsPersonEntry)
        fun openPersonTasksFragment(person: ContactsPersonEntry)

        @CallSuper
        fun onStateChanged(contactsViewState: Int)

        fun setSearchProgressVisibility(isVisible: Boolean)

        fun showUsersHaveMutualProjects(personId: Int): Boolean
        fun showLoading()
        fun hideLoading()

        fun showTextForEmptyList()
        fun hideTextForEmptyList()
    }

    interface PartnerPresenter {

        fun onTransferControlToOrg(contactsCompanyEntry: ContactsCompanyEntry)

        fun onControlTransferred(accountKey: AccountKey, orgId: Int)

        fun onAddPeopleToOrg(contactsCompanyEntry: ContactsCompanyEntry)

        fun onEditOrgName(contactsCompanyEntry: ContactsCompanyEntry)

        fun onOrgNameEdited(accountKey: AccountKey, orgId: Int, newName: String)
    }
}
