/*
 * Lists what the file menu presenter asks its view to do: close itself, open other screens, share
 * the file and show the version list.
 */
package net.pellania.androidclient.newdesign.library.library_file_menu

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.library.library_file.LibraryFileVersionEntry

interface LibraryFileMenuView : MvpContract.View
{
    fun closeFragment()
    fun openPersonFragment(person: Person)

    fun openNewFileVersionFragment()

    fun openEditFileFragment()

    fun shareFile()

    fun openGalleryFragment()

    // The argument is the version number taken from a version entry.
    fun openGalleryForVersion(versionId : Int)

    fun setVersionList(versions : List<LibraryFileVersionEntry>)
}
