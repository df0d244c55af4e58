/*
 * Drives the file detail screen. A refresh shows the spinner and asks the ConnectionManager for
 * the file, and the answer arrives later as a broadcast Intent passed to onIntentReceive. A
 * successful answer is mapped into a LibraryFileWithNotesEntry and pushed to the view, while a
 * failed one shows the error text and closes the screen. All view calls go through the nullable
 * mView, so they are skipped while no view is attached.
 */
package net.pellania.androidclient.newdesign.library.library_file

import android.content.Intent

import java.util.HashMap

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.library.LibraryFileAttachment
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

class LibraryFilePresenter(private val fileId: Long, private val accountKey: AccountKey, private val cm: ConnectionManager) : PresenterBase<LibraryFileView>() {

    private var mPersons = HashMap<Int, Person>()
    private var mProjects = listOf<Project>()

    private fun setFile(file: LibraryFileWithNotesEntry, projects: List<Project>, persons: HashMap<Int, Person>) {
        mView?.dismissRefreshing()
        mView?.updateFile(file)
        mPersons = persons
        mProjects = projects
    }

    /**
     * Created/changed and new-version broadcasts just start a fresh fetch, and any other action is
     * ignored.
     */
    fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "FILE_CREATED_CHANGED" -> {
                onRefresh()
            }
            "FILE_NEW_VERSION" -> {
                onRefresh()
            }
            "FILE_RECEIVED" -> {
                // The spinner is dismissed before unpacking. An intent whose payload is not
                // file-carrying callback args therefore still stops the refresh before returning.
                mView?.dismissRefreshing()
                val data = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as? IRequestCallback.SbiCallbackArgsWithFile ?: return

                when (data.resultType) {
                    RequestQueueItem.Status.Ok -> {
                        val fileEntry = LibraryFileEntryMapper.createFileEntry(data.file, data.projects, data.fileOwners)
                        setFile(fileEntry, data.projects, data.fileOwners)
                        onRefreshComplete()
                    }
                    else -> {
                        mView?.showToastText(data.errorText)
                        mView?.closeFragment()
                    }
                }
            }
            else -> { }
        }
    }

    /**
     * The first fetch starts as soon as a view is attached, after the base class has handled it.
     */
    override fun onViewReady(view: LibraryFileView) {
        super.onViewReady(view)
        onRefresh()
    }

    fun onRefresh() {
        mView?.showRefreshing()
        cm.getFile(accountKey, fileId)
    }

    private fun onRefreshComplete() {
        mView?.dismissRefreshing()
    }

    fun onProjectClicked(projectId: Int) {
        mView?.openSearchResultFragmentForProject(projectId)
    }

    fun onPreviewClicked(fileAttachment: LibraryFileAttachment){
        // Reference attachments open their URL directly, and any other attachment opens the
        // gallery screen.
        if (fileAttachment.isReference)
            mView?.openPreviewUrl(fileAttachment.url)
        else
            mView?.openFileGalleryFragment()
    }
}
