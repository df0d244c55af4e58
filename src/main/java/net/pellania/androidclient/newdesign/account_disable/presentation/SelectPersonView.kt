/*
 * Lists the calls the presenter makes on the person picker: toggling progress, list, empty state
 * and the button, posting the chosen id, and closing. SelectPersonBsDialog implements each one.
 */
package net.pellania.androidclient.newdesign.account_disable.presentation

import net.pellania.androidclient.newdesign.account_disable.data.SelectPersonEntry
import net.pellania.androidclient.newdesign.arch.MvpContract

interface SelectPersonView : MvpContract.View {

    fun showProgressBar()

    fun hideProgressBar()

    fun updatePersonsList(entries: List<SelectPersonEntry>)

    fun showPersonsList()

    fun hidePersonsList()

    fun showNoResults()

    fun hideNoResults()

    fun activateDeleteAccountButton()

    fun deactivateDeleteAccountButton()

    fun close()

    fun sendResult(selectedPersonId: Int)
}
