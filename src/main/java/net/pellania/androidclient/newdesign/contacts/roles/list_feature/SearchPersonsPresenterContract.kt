/*
 * Presenter contract for a person-search screen: search button, search text changes, a back press
 * returning a Boolean, and a data refresh with a new person list.
 */
package net.pellania.androidclient.newdesign.contacts.roles.list_feature

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.MvpContract

interface SearchPersonsPresenterContract : MvpContract.Presenter<SearchPersonsView>{

    fun onSearchButtonClick()

    fun onSearchChanged(searchText: String)

    fun onBackButtonClick(): Boolean

    fun onRefreshData(newList: List<Person>)

}
