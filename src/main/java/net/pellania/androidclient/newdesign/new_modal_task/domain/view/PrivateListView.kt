/*
 * The view contract for opening project selection with the ids already chosen, and for hiding the
 * keyboard.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.view

import net.pellania.androidclient.newdesign.arch.MvpContract

interface PrivateListView : MvpContract.View {
    fun openProjectSelectionFragment(
        selectedProjectsList: ArrayList<Int>,
        uId: String
    )
    fun hideKeyboard()
}
