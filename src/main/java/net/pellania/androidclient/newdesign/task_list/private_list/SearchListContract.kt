/*
 * Declares the view and presenter pair for a private list screen: the presenter takes edit,
 * delete, more-button and filter clicks, and the view shows the matching dialogs and builds the
 * popup menu.
 */
package net.pellania.androidclient.newdesign.task_list.private_list

import net.pellania.androidclient.newdesign.arch.MvpContract

interface SearchListContract {
    interface View: MvpContract.View {
        fun showEditPrivateListDialog()
        fun showDeletePrivateListDialog()
        /**
         * resentActiveState carries the current only-active-tasks filter flag.
         */
        fun createMenu(target: android.view.View?, resentActiveState: Boolean)
    }

    interface Presenter: MvpContract.Presenter<View> {
        fun onMenuEditItemClick()
        fun onMenuDeleteItemClick()
        fun onMoreButtonClick(v: android.view.View)
        fun onFilterButtonClick(onlyActiveTasks: Boolean)
    }
}
