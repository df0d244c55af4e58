/*
 * Each query returns a one-shot Single. The invitation link can be looked up either by account key
 * or by user id, and administrators are listed per organization.
 */
package net.pellania.androidclient.newdesign.add_people.base.repository

import io.reactivex.Single

import net.pellania.androidclient.newdesign.add_people.base.entries.AdminEntry
import net.pellania.common.core.account.AccountKey

interface AddPeopleRepository {
    fun getInvitationLink(accountKey: AccountKey): Single<String>
    fun getInvitationLink(userId: Int): Single<String>
    fun getOrgName(orgId: Int): Single<String>
    fun canPersonInviteToOwnOrg(personId: Int): Single<Boolean>
    fun getAdminPersons(orgId: Int): Single<List<AdminEntry>>
}
