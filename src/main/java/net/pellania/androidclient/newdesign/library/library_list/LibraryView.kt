/*
 * Operations LibraryPresenter calls on its screen: spinner control, list and empty-state updates,
 * pinning to the top, and opening the file, add-file or search screens.
 */
package net.pellania.androidclient.newdesign.library.library_list

import net.pellania.androidclient.newdesign.arch.MvpContract

interface LibraryView : MvpContract.View {
    fun dismissRefreshing()

    fun openAddFileFragment()

    fun openFileFragment(fileId: Long, fileName: String)

    fun openSearchFragment()

    fun scrollToStartIfNeeded()

    fun setEmptyLayoutVisibility(isEmpty: Boolean)

    fun showRefreshing()

    fun updateFileList(fileList: List<LibraryEntry>)
}
