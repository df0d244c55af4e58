package net.pellania.androidclient.newdesign.add_people.base.repository

import io.reactivex.Single

import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.Organization
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.newdesign.add_people.base.entries.AdminEntry
import net.pellania.androidclient.service.CacheController
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey

class AddPeopleRepositoryImpl(
    private val schedulerProvider: SchedulerProvider,
    private val cacheController: CacheController,
) : AddPeopleRepository {

    /**
     * Work runs on the computation scheduler and results arrive on the main thread.
     */
    private fun <T> Single<T>.schedule(): Single<T> =
        this.subscribeOn(schedulerProvider.computation())
            .observeOn(schedulerProvider.main())

    override fun getInvitationLink(accountKey: AccountKey): Single<String> {
        // A missing profile or invite URL yields an empty string, so the Single never errors for
        // absent data.
        return Single.just(cacheController.getProfile(accountKey) ?: Profile())
            .map { profile -> profile.orgInviteUrl ?: "" }
            .schedule()
    }

    /**
     * The link of the signed-in account with this user id; no such account yields an empty string.
     */
    override fun getInvitationLink(userId: Int): Single<String> {
        val accountKey = cacheController.getAllAccountKeys().firstOrNull { it.userId == userId }
            ?: return Single.just("").schedule()
        return getInvitationLink(accountKey)
    }

    /**
     * Active administrators of the organization, roles left out. The avatar URL is built for the
     * signed-in account of that organization, and is null when there is none or no avatar is set.
     */
    override fun getAdminPersons(orgId: Int): Single<List<AdminEntry>> {
        return Single.fromCallable {
            val accountKey = cacheController.getAllAccountKeys()
                .firstOrNull { cacheController.getProfile(it)?.organizationId == orgId }
            cacheController.getPersons(Person.MY_ORG(orgId))
                .filter { it.isAdministrator() && !it.isRole() }
                .map { person ->
                    val first = person.firstName?.trim().orEmpty()
                    val last = person.lastName?.trim().orEmpty()
                    AdminEntry(
                        person.id,
                        person.name(),
                        person.departmentName.orEmpty(),
                        (if (first.isNotEmpty()) Utils.convertFirstLetterToUpperCase(first) else "") +
                                (if (last.isNotEmpty()) Utils.convertFirstLetterToUpperCase(last) else ""),
                        person.getAvatarColor(),
                        accountKey?.let { person.getAvatarUrl(it) }
                    )
                }
        }.schedule()
    }

    override fun getOrgName(orgId: Int): Single<String> {
        // A missing organization falls back to one named by the profile of the signed-in account
        // in it (the organizations cache fills only from the older answers, Sync2 brings the
        // profile), whose name is what gets emitted.
        return Single.just(cacheController.getOrganization(orgId) ?: Organization(orgId, profileOrgName(orgId)))
            .map { organization -> organization.name }
            .schedule()
    }

    private fun profileOrgName(orgId: Int): String =
        cacheController.getAllAccountKeys()
            .firstNotNullOfOrNull { key ->
                cacheController.getProfile(key)?.takeIf { it.organizationId == orgId }?.organizationName
            } ?: ""

    override fun canPersonInviteToOwnOrg(personId: Int): Single<Boolean> {
        // An unknown person is replaced by a default Person before the permission check.
        return Single.just(cacheController.getPerson(personId) ?: Person())
            .map { person -> person.canInviteToOwnOrg() }
            .schedule()
    }
}
