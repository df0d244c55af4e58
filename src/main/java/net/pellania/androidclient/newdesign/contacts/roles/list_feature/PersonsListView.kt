/*
 * Display operations a person-list presenter drives: visibility of the list, the empty page and
 * the progress bar, and replacement of the shown entries.
 */
package net.pellania.androidclient.newdesign.contacts.roles.list_feature

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.contacts.base.entries.person.ContactsPersonEntry

interface PersonsListView : MvpContract.View {

    fun setPersonsListVisibility(isVisible: Boolean)
    fun setEmptyPageVisibility(isVisible: Boolean)
    fun setProgressBarVisibility(isVisible: Boolean)
    fun updatePersonsList(list: List<ContactsPersonEntry>)
}
