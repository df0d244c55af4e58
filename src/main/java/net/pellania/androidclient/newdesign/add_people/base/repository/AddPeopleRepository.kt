package net.pellania.androidclient.newdesign.add_people.base.repository

import io.reactivex.Single

import net.pellania.common.core.account.AccountKey

/**
 * Read-only lookups for the add-people screen, each delivered as a single value.
 */
interface AddPeopleRepository {
    fun getInvitationLink(accountKey: AccountKey): Single<String>
    fun getOrgName(orgId: Int): Single<String>
    fun canPersonInviteToOwnOrg(personId: Int): Single<Boolean>
}
