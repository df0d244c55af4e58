/*
 * Routes menu clicks straight to the matching dialogs on the attached view. It also holds the
 * only-active-tasks filter flag and passes it along whenever the more-button menu is built.
 */
package net.pellania.androidclient.newdesign.task_list.private_list

import net.pellania.androidclient.newdesign.arch.PresenterBase

class SearchResultPresenter(private var onlyActiveTasks: Boolean = false) :
    PresenterBase<SearchListContract.View>(), SearchListContract.Presenter {
    override fun onMenuEditItemClick() {
        mView?.showEditPrivateListDialog()
    }

    override fun onMenuDeleteItemClick() {
        mView?.showDeletePrivateListDialog()
    }

    override fun onMoreButtonClick(v: android.view.View) {
        mView?.createMenu(v, onlyActiveTasks)
    }

    /**
     * Only stores the flag; nothing is reloaded, and the next more-button click uses the new
     * value.
     */
    override fun onFilterButtonClick(onlyActiveTasks: Boolean) {
        this.onlyActiveTasks = onlyActiveTasks
    }
}
