/*
 * Presenter contract for a person list bound to PersonsListView, taking a replacement person list.
 */
package net.pellania.androidclient.newdesign.contacts.roles.list_feature

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.MvpContract

interface PersonsListPresenterContract : MvpContract.Presenter<PersonsListView> {

    fun refreshPersons(newList: List<Person>)
}
