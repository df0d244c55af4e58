package net.pellania.androidclient.newdesign.add_people.base.repository

import io.reactivex.Single

import net.pellania.androidclient.common.schedulers.SchedulerProvider
import net.pellania.androidclient.data.Organization
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.service.CacheController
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

    override fun getOrgName(orgId: Int): Single<String> {
        // A missing organization falls back to a default instance, whose name is what gets
        // emitted.
        return Single.just(cacheController.getOrganization(orgId) ?: Organization())
            .map { organization -> organization.name }
            .schedule()
    }

    override fun canPersonInviteToOwnOrg(personId: Int): Single<Boolean> {
        // An unknown person is replaced by a default Person before the permission check.
        return Single.just(cacheController.getPerson(personId) ?: Person())
            .map { person -> person.canInviteToOwnOrg() }
            .schedule()
    }
}
