/*
 * Declares the data source for the contacts screens: partners, partner companies, the org
 * structure, and people by company, department or id. Every list or person lookup comes back as an
 * RxJava Single that the caller subscribes to, while the friend and invite checks return a Boolean
 * right away.
 */
package net.pellania.androidclient.newdesign.contacts.base.repository

import io.reactivex.Single

import java.util.ArrayList

import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.contacts.base.entries.AbstractContactsEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.ContactsCompanyEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPartnerEntry
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry

interface ContactsRepository {

    fun getCurrentUserPartnerList() : Single<ArrayList<ContactsPartnerEntry>>
    fun getCurrentUserPartnerCompanyList() : Single<ArrayList<ContactsCompanyEntry>>
    fun getOrgStructureFromCompany() : Single<ArrayList<AbstractContactsEntry>>
    fun getPersonsFromCompany(orgId: Int) : Single<ArrayList<ContactsPersonEntry>>
    fun getCachedPerson(personId: Int, ac: AccountController) : Single<ContactsPersonEntry>
    fun getPersonsFromDepartment(departmentId: Int, departmentDepth: Int) : Single<ArrayList<ContactsPersonEntry>>
    /**
     * Synchronous, unlike the list queries, so an adapter can call it while binding without
     * subscribing.
     */
    fun isPartnerFriend(partnerId: Int) : Boolean
    fun getAllPartners() : Single<ArrayList<AbstractContactsEntry>>
    fun canInviteToOwnOrg() : Boolean
}
