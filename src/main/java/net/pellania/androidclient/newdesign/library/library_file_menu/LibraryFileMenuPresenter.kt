/*
 * Presenter for the file menu: it gives the view its version list once the view is ready, then
 * turns each user action into view calls. Each call goes through mView?, so an action with no view
 * attached does nothing.
 */
package net.pellania.androidclient.newdesign.library.library_file_menu

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileVersionEntry

class LibraryFileMenuPresenter(private val versionList : List<LibraryFileVersionEntry>) : PresenterBase<LibraryFileMenuView>(), MvpContract.Presenter<LibraryFileMenuView>
{
    override fun onViewReady(view: LibraryFileMenuView)
    {
        super.onViewReady(view)

        // Runs on each onViewReady call, so a view that is attached again gets the list again.
        mView?.setVersionList(versionList)
    }

    fun onCreateNewVersion()
    {
        // Navigation actions close the menu first and then open their target.
        mView?.closeFragment()
        mView?.openNewFileVersionFragment()
    }

    fun onEditFile()
    {
        mView?.closeFragment()
        mView?.openEditFileFragment()
    }

    fun onShareButtonClick()
    {
        // Sharing is the one exception: the file is shared before the menu closes.
        mView?.shareFile()
        mView?.closeFragment()
    }

    fun onOpenPersonProfile(person: Person)
    {
        mView?.closeFragment()
        mView?.openPersonFragment(person)
    }

    fun onOpenVersion(version: Int)
    {
        mView?.closeFragment()
        mView?.openGalleryForVersion(version)
    }

    fun onDownloadClick()
    {
        mView?.closeFragment()
        mView?.openGalleryFragment()
    }
}
