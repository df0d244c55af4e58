/*
 * Operations the library file presenter calls on its screen: showing file data, spinner control,
 * toasts, closing, and navigation to the gallery, a preview URL or a project search.
 */
package net.pellania.androidclient.newdesign.library.library_file

import net.pellania.androidclient.newdesign.arch.MvpContract

interface LibraryFileView: MvpContract.View {
    fun updateFile(newFile: LibraryFileWithNotesEntry)
    fun closeFragment()
    fun showRefreshing()
    fun dismissRefreshing()
    fun showToastText(text: String)
    fun openFileGalleryFragment()
    fun openPreviewUrl(url: String)
    fun openSearchResultFragmentForProject(projectId: Int)
}
