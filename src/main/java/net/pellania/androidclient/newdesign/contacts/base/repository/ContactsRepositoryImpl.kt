/*
 * Builds the entry lists behind the contacts screens from data held by CacheController and a
 * PersonController: partner companies, individual partners, the user's own company as a department
 * tree, and the people in one department or company. Most queries wrap a cache read in
 * Single.just, turn the rows into entry objects in a map step, and pass through schedule, which
 * runs that step on the computation scheduler and delivers the result on the main scheduler. The
 * department tree comes from HierarchicalCatalogHelper and is converted into nested
 * ContactsDepartmentEntry objects. Their member counts and head names come from two lookup tables
 * filled from the person list and the department catalog. Partner and company queries keep only
 * persons whose ids appear in getPersonIds.
 */
package net.pellania.androidclient.newdesign.contacts.base.repository

import android.text.TextUtils
import android.util.SparseArray
import android.util.SparseIntArray

import io.reactivex.Single

import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.CatalogItem
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.hierarchical_catalog.HierarchicalCatalogHelper
import net.pellania.androidclient.helpers.hierarchical_catalog.HierarchicalPath
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyBigEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsDepartmentEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonBuilder
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.BooleanFunc
import net.pellania.common.TextProvider
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * currentOrgId is the user's own organization: it is left out of the partner companies and selects
 * the persons counted in the org structure. cm is used only by the constructor.
 */
class ContactsRepositoryImpl constructor(private val accountKey: AccountKey,
                                         private val currentOrgId: Int,
                                         private val schedulerProvider: SchedulerProvider,
                                         private val cc: CacheController,
                                         private val personController: PersonController,
                                         cm: ConnectionManager,
                                         private val ac: AccountController) : ContactsRepository {

    companion object {
        private const val TAG = "ContactsRepositoryImpl"

        /**
         * Title of the catch-all entry for persons whose department id is 0.
         */
        private val NO_DEPARTMENT_ENTRY_NAME = TextProvider.Res(R.string.no_department)
    }

    /**
     * Asks for the departments catalog when the cache does not have it yet. Nothing here waits for
     * that request, so an org-structure query made earlier sees whatever departmentsList holds at
     * that moment.
     */
    init {
        if (!cc.departmentsAreReady()) {
            cm.getCatalogs(hashSetOf(cc.departmentsCatalogId), accountKey)
        }
    }


    override fun getCurrentUserPartnerCompanyList(): Single<ArrayList<ContactsCompanyEntry>> {
        // Single.just evaluates its argument when this method is called, on the caller's thread;
        // only the map step runs on the computation scheduler.
        return Single.just(cc.getOrganizationsList().orEmpty())
                .map { orgList ->
                    _L.d(TAG, "getCurrentUserPartnerCompanyList, size - ${orgList.size}")
                    val orgEntryList = ArrayList<ContactsCompanyEntry>()

                    val partnerPersonList = personController.getPersons(Person.PARTNER_ORG(currentOrgId))
                    // Copied into a HashSet so each contains check in the filters below is a hash
                    // lookup.
                    val personIds = HashSet<Int>(personController.getPersonIds())
                    val partners = partnerPersonList.filter { personIds.contains(it.id) }

                    for (org in orgList) {
                        // The user's own company is skipped even when it is flagged as a business
                        // partner.
                        if (org.id != currentOrgId && org.isMyBusinessPartner) {
                            val activePartners = partners
                                    .filter { !it.isFired && it.orgId == org.id }

                            // Companies with no non-fired partner in the contact list are not
                            // shown. For example, two fired partners give an empty list and no
                            // entry.
                            if (activePartners.isEmpty())
                                continue

                            val entry = ContactsCompanyEntry(org.id,
                                    org.name,
                                    activePartners.size,
                                    if (!TextUtils.isEmpty(org.orgInviteUrl)) org.orgInviteUrl else null)
                            orgEntryList.add(entry)
                        }
                    }

                    if (orgEntryList.size > 1) {
                        orgEntryList.sortBy { it.companyName }
                    }

                    orgEntryList
                }
                .schedule()
    }

    override fun getCurrentUserPartnerList(): Single<ArrayList<ContactsPartnerEntry>> {
        return Single.just(
                personController.getPersons(Person.PARTNER_ORG(currentOrgId)))
                .map { partnerPersonList ->
                    _L.d(TAG, "getCurrentUserPartnerList, size - ${partnerPersonList.size}")

                    val personIds = HashSet<Int>(personController.getPersonIds())
                    partnerPersonList
                            .filter { personIds.contains(it.id) }
                            .filter { !(cc.getOrganization(it.orgId)?.isMyBusinessPartner ?: true) }
                            .map {
                                ContactsPersonBuilder()
                                        .fromPerson(accountKey, it, ac, cc)
                                        .isFriend(true)
                                        .isAdmin(it.isAdministrator && Person.calculateAdminFieldAreAllowed(accountKey.userId, cc, it))
                                        .buildPartner()
                            }
                            .toCollection(ArrayList())
                }
                .schedule()
    }

    override fun getAllPartners(): Single<ArrayList<AbstractContactsEntry>> {
        // getMappedPartners runs here, on the caller's thread, before Single.just; schedule only
        // moves delivery to the main scheduler.
        return Single.just(getMappedPartners())
                .schedule()
    }

    /**
     * The ac parameter shadows the ac field, so the entry is built with the caller's controller.
     */
    override fun getCachedPerson(personId: Int, ac: AccountController): Single<ContactsPersonEntry> {
        return Single.just(cc.getPerson(personId))
                .map {
                    ContactsPersonEntry.create(accountKey, it, ac)
                }
                .schedule()
    }

    override fun getOrgStructureFromCompany(): Single<ArrayList<AbstractContactsEntry>> {
        return Single.just(cc.departmentsList)
                .map { departmentsList ->
                    _L.d(TAG, "getOrgStructureFromCompany, size - ${departmentsList.size}")
                    // The cast holds because createOrgStructure and
                    // convertPathsToDepartmentEntries both build ArrayList instances. Returning
                    // another List type from them would make it throw ClassCastException.
                    val departmentEntryList = createOrgStructure(departmentsList) as ArrayList<AbstractContactsEntry>
                    // The company summary is always first and the no-department entry always last,
                    // with the tree roots between them.
                    departmentEntryList.add(0, createCurrentOrgCompanyEntry(departmentsList))
                    departmentEntryList.add(createDepartmentEntryForPersonsWithNoDepartment())
                    departmentEntryList
                }.schedule()
    }

    override fun getPersonsFromDepartment(departmentId: Int, departmentDepth: Int): Single<ArrayList<ContactsPersonEntry>> {
        return Single.just(
                personController.getPersons(Person.MATCHING_DEPARTMENT(currentOrgId, departmentId)))
                .map { personList ->
                    _L.d(TAG, "getPersonsFromDepartment, size - ${personList.size}")
                    personList
                            .map{ ContactsPersonEntry.create(accountKey, it, ac, departmentId, departmentDepth, Person.calculateAdminFieldAreAllowed(accountKey.userId, cc, it) )}
                            .toCollection(ArrayList())
                }.schedule()
    }

    override fun isPartnerFriend(partnerId: Int): Boolean {
        return personController.getPersonIds().contains(partnerId)
    }

    override fun canInviteToOwnOrg(): Boolean {
        return Person.canInvitePeopleToOwnOrganization(accountKey.userId, cc)
    }

    override fun getPersonsFromCompany(orgId: Int): Single<ArrayList<ContactsPersonEntry>> {
        return Single.just(personController.getPersons(Person.PERSONS_MATCHING_ORG(orgId)))
                .map { personsList ->
                    _L.d(TAG, "getPersonsFromCompany, size - ${personsList.size}")
                    val personIds = HashSet<Int>(personController.getPersonIds())
                    personsList
                            .filter { personIds.contains(it.id)}
                            .map { ContactsPersonEntry.create(
                                accountKey,
                                it,
                                ac,
                                orgId,
                                0,
                                Person.calculateAdminFieldAreAllowed(accountKey.userId, cc, it)) }
                            .toCollection(ArrayList())
                }
                .schedule()
    }

    /**
     * Every Single-returning query ends here, so its map step runs on computation and subscribers
     * are called on the main thread.
     */
    private fun <T> Single<T>.schedule(): Single<T> {
        return this
                .subscribeOn(schedulerProvider.computation())
                .observeOn(schedulerProvider.main())
    }

    /**
     * Returns an empty list without building the lookup tables when there are no departments.
     * Otherwise the tree roots come back with their descendants nested inside them.
     */
    private fun createOrgStructure(departmentsList: List<CatalogItem>) : List<AbstractContactsEntry> {
        if (departmentsList.isEmpty())
            return ArrayList()

        val departmentsSizesMap = fillDepartmentsSizesMap()
        val headsMap = fillDepartmentsHeadsMap()
        val catalog = cc.getCatalog(cc.departmentsCatalogId)
        // Without a cached catalog the tree is built with no settings and null workflow columns.
        val settings = catalog?.settings ?: emptyList()
        val helper = HierarchicalCatalogHelper(true)
        return helper.createCatalogTree(departmentsList, settings, catalog?.workflowColumnIds)
                .let { convertPathsToDepartmentEntries(it, departmentsSizesMap, headsMap) }
    }

    private fun createCurrentOrgCompanyEntry(departmentsList: List<CatalogItem>) : ContactsCompanyBigEntry {
        // The company head is the person id found in the first item whose only non-empty value is that id
        var headId = 0
        for (departmentItem in departmentsList) {
            // Item values are joined with " | ". For " | 42" the split gives ["", "42"]; after the
            // empty values are removed only "42" is left and it equals the last value, so headId
            // becomes 42. "Sales | 17" keeps two values and is passed over.
            val localList = ArrayList(departmentItem._valuesStr.split(" | "))
            // An item with no non-empty value stops the whole scan, so items after it are never
            // checked.
            if (localList.none { it.isNotEmpty() }) {
                break
            }

            val last = localList.last()
            if (TextUtils.isDigitsOnly(last)) {
                localList.removeAll { it.isEmpty() }
                if (localList.size == 1 && last == localList[0])
                    headId = last.toInt()

                // A head id of 0 does not count as found, and the scan goes on.
                if (headId != 0)
                   break
            }
        }
        // The boss is an empty string when no head was found or the person is not known.
        val boss = if (headId == 0) "" else personController.getPerson(headId)?.name(accountKey, ac) ?: ""
        val profile = cc.getProfile(accountKey)
        val orgName = profile?.organizationName ?: ""
        // The size counts every person matched to the current org by PERSONS_MATCHING_ORG, with no
        // getPersonIds filter.
        val orgSize = personController.getPersons(Person.PERSONS_MATCHING_ORG(currentOrgId)).size
        return ContactsCompanyBigEntry(orgName, boss, orgSize)
    }

    private fun createDepartmentEntryForPersonsWithNoDepartment(): ContactsDepartmentEntry {
        val count = personController.getPersons(Person.MATCHING_DEPARTMENT(currentOrgId, 0)).size
        // Built with id 0, no head, depth 1 and no children, so it shows as a top-level leaf.
        return ContactsDepartmentEntry(0, NO_DEPARTMENT_ENTRY_NAME, "",
                count,
                1, ArrayList())

    }

    private fun fillDepartmentsSizesMap(): SparseIntArray {
        val personsList = personController.getPersons(Person.PERSONS_MATCHING_ORG(currentOrgId))
        val departmentsSizesMap = SparseIntArray()
        for (person in personsList) {
            // SparseIntArray.get returns 0 for a missing key, so this counts persons per
            // department. Departments 5, 5 and 7 give {5: 2, 7: 1}, and persons with no department
            // are counted under key 0.
            departmentsSizesMap.put(person.departmentId, departmentsSizesMap.get(person.departmentId) + 1)
        }
        return departmentsSizesMap
    }

    private fun fillDepartmentsHeadsMap(): SparseArray<String> {
        val departmentsList = cc.departmentsList
        val result = SparseArray<String>()
        for (departmentItem in departmentsList) {
            // The last value of a department item holds the head's person id
            val items = departmentItem._valuesStr.split(" | ")
            val headId = items.last()
            // Any item whose last value is all digits gets a head, even when other values are set.
            // The key is stored even when the person is unknown, with an empty name.
            if (headId.isNotEmpty() && TextUtils.isDigitsOnly(headId)) {
                val departmentHeadName = personController.getPerson(headId.toInt())?.name(accountKey, ac) ?: ""
                result.put(departmentItem.id, departmentHeadName)
            }
        }
        return result
    }

    /**
     * Sums the department's own count and, recursively, those of all its descendants. Three people
     * in a department, two in its child and one in a grandchild give 6.
     */
    private fun calculateFullDepartmentAmountOfMembers(hierarchicalPath: HierarchicalPath,
                                                       departmentsSizesMap: SparseIntArray): Int {
        var amount = departmentsSizesMap.get(hierarchicalPath.id, 0)
        for (childPath in hierarchicalPath.children) {
            amount += calculateFullDepartmentAmountOfMembers(childPath, departmentsSizesMap)
        }
        return amount
    }

    /**
     * Converts depth-first: children are converted before their parent entry is made, and each
     * parent carries their entries as its own children.
     */
    private fun convertPathsToDepartmentEntries(hierarchicalPaths: List<HierarchicalPath>,
                                                currentCompanyDepartmentsSizes: SparseIntArray,
                                                currentCompanyDepartmentsHeads: SparseArray<String>)
            : List<AbstractContactsEntry> {
        if (hierarchicalPaths.isEmpty())
            return ArrayList()

        val entries = ArrayList<AbstractContactsEntry>(hierarchicalPaths.size)
        for (path in hierarchicalPaths) {
            val localList = ArrayList<AbstractContactsEntry>()
            localList.addAll(
                    convertPathsToDepartmentEntries(path.children, currentCompanyDepartmentsSizes, currentCompanyDepartmentsHeads))
            entries.add(
                    ContactsDepartmentEntry(path.id,
                            TextProvider.Simple(path.name),
                            currentCompanyDepartmentsHeads.get(path.id, ""),
                            calculateFullDepartmentAmountOfMembers(path, currentCompanyDepartmentsSizes),
                            path.depth,
                            localList))
        }
        return entries
    }

    private fun getMappedPartners() : ArrayList<AbstractContactsEntry> {
        val partnerList = personController.getPersons(Person.PARTNER_ORG(currentOrgId))
        val orgList = cc.getOrganizationsList().orEmpty()
        _L.d(TAG, "getAllPartners, size - ${partnerList.size} - org.size = ${orgList.size}")
        val companyEntryList = ArrayList<ContactsCompanyEntry>()

        // The same PARTNER_ORG query as partnerList, read a second time.
        val partnerPersonList = personController.getPersons(Person.PARTNER_ORG(currentOrgId))
        val personIds = HashSet<Int>(personController.getPersonIds())
        val partners = partnerPersonList.filter { personIds.contains(it.id) }

        // Same company rules as getCurrentUserPartnerCompanyList. Here the entry also gets
        // isMyBusinessPartner, which the filter has already made true.
        orgList.filter { it.id != currentOrgId && it.isMyBusinessPartner }
                .forEach { org ->
                    partners
                            .filter { !it.isFired && it.orgId == org.id }
                            .run {
                                if (isEmpty())
                                    // return@forEach skips only this company; the outer method
                                    // goes on.
                                    return@forEach

                                val entry = ContactsCompanyEntry(org.id, org.name,
                                        size,
                                        if (!TextUtils.isEmpty(org.orgInviteUrl)) org.orgInviteUrl else null,
                                        org.isMyBusinessPartner)
                                companyEntryList.add(entry)
                            }
                }

        if (companyEntryList.size > 1) {
            companyEntryList.sortBy { it.companyName }
        }

        val partnerEntryList = partnerList
                .filter { personIds.contains(it.id) }
                .filter { cc.getOrganization(it.orgId)?.let{ org -> !org.isMyBusinessPartner } ?: false }
                .map {
                    ContactsPersonBuilder()
                            .fromPerson(accountKey, it, ac, cc)
                            .isFriend(true)
                            .isAdmin(it.isAdministrator && Person.calculateAdminFieldAreAllowed(accountKey.userId, cc, it))
                            .buildPartner()
                }

        // Companies come first, sorted by name, followed by the individual partners in query
        // order.
        val allPartnersList = ArrayList<AbstractContactsEntry>(companyEntryList.size + partnerEntryList.size)
        allPartnersList.addAll(companyEntryList)
        allPartnersList.addAll(partnerEntryList)
        return allPartnersList
    }

    /**
     * Source of person data for this repository. getPersonIds gives the ids used as the
     * contact-list filter, getPersons selects by a predicate such as PARTNER_ORG or
     * MATCHING_DEPARTMENT, and getPerson may return null for an unknown id.
     */
    interface PersonController {
        fun getPersonIds(): Collection<Int>
        fun getPersons(personCondition: BooleanFunc<Person>): List<Person>
        fun getPerson(id: Int): Person?
    }
}
