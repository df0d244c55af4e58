package net.pellania.androidclient.newdesign.library.library_new_file

import net.pellania.androidclient.data.Project
import net.pellania.androidclient.newdesign.arch.MvpContract

/**
 * Screen contract the new-file presenter drives.
 */
interface LibraryNewFileView : MvpContract.View {

    /**
     * Updates list of selected projects
     * @param selectedProjectList selected projects
     */
    fun updateProjectList(selectedProjectList: ArrayList<Project>)

    /**
     * If isVisible is true => shows message that file is not selected
     * else hides message
     * @param isVisible flag for message visibility
     */
    fun setFileNotSelectedView(isVisible: Boolean)

    /**
     * If isVisible is true => shows message that list of selected projects is empty
     * else hide message
     * @param isVisible flag for message visibility
     */
    fun setEmptyProjectListView(isVisible: Boolean)

    /**
     * Pairs with showUploading; each shown progress state is expected to be dismissed again.
     */
    fun dismissUploading()
    fun showUploading()

    fun showToastText(toastText: String)
    fun openFileProvider()
    /**
     * Opens project selection with the current project ids so they can start out preselected.
     */
    fun openProjectSelectionFragment(
        selectedProjectList: ArrayList<Int>,
        uId: String
    )
    fun hideKeyboard()

    fun updateEntry()
    fun updateViews()
    fun closeFragment()
}
