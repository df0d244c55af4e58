/*
 * Drives the screen for creating, editing or versioning a library file, keeping its working state
 * in the shared LibraryNewFileEntry. Project choices arrive as a broadcast and become added and
 * removed id sets measured against the projects known at construction. On upload, edit mode sends
 * those sets directly. Create and new-version modes first upload the file on an IO thread to get a
 * guid, then send the matching request on the main thread. The outcome returns as one of the file
 * broadcasts, which dismisses the uploading indicator and closes the screen.
 */
package net.pellania.androidclient.newdesign.library.library_new_file

import android.content.Intent

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Project
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

class LibraryNewFilePresenter(
    accountKey: AccountKey,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    mInitialProjectList: List<Project>,
    private val fileEntry: LibraryNewFileEntry,
    broadcaster: Broadcaster
) : PresenterWithReceiver<LibraryNewFileView>(accountKey, broadcaster) {

    /**
     * Ids present at construction; the added and removed sets are always measured against this
     * list, not against the previous selection.
     */
    private val initialProjects: ArrayList<Int>
    private var addedProjects: Set<Int>
    private var removedProjects: Set<Int>
    private val guidSingle: Single<String>
    private var guidDisposable: Disposable? = null

    init {
        initialProjects = ArrayList(mInitialProjectList.map { project -> project.id })
        addedProjects = emptySet()
        removedProjects = emptySet()

        // Nothing uploads until subscribe, and each subscription calls sendUploadFile again. It
        // reads fileEntry's path and name at that moment, so a file attached after construction is
        // the one uploaded. A null guid and a thrown exception both end as an error.
        guidSingle = Single.create<String> { emitter: SingleEmitter<String> ->
            try {
                val guid: String? = cm.sendUploadFile(
                    accountKey,
                    fileEntry.fullFilePath,
                    fileEntry.fullFileName
                )

                if (guid == null) {
                    emitter.tryOnError(Exception("$TAG: Null guid"))
                } else emitter.onSuccess(guid)
            } catch (e: Exception) {
                emitter.tryOnError(e)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * For example, initial [1, 2] and selection [2, 3] give added {3} and removed {1}.
     */
    private fun setProjectList(selectedProjectList: ArrayList<Int>) {
        addedProjects = selectedProjectList subtract initialProjects
        removedProjects = initialProjects subtract selectedProjectList

        // An id the cache cannot resolve makes the lambda return from setProjectList itself,
        // leaving the entry's list and the view unchanged while both sets already hold the new
        // values.
        fileEntry.selectedProjects = ArrayList(selectedProjectList.map { projectId: Int ->
            cc.getProject(projectId, false) ?: return
        })
        mView?.updateProjectList(fileEntry.selectedProjects)
    }

    fun onProjectListClicked() {
        mView?.openProjectSelectionFragment(
            ArrayList(fileEntry.selectedProjects.map { project -> project.id }),
            uid
        )
        mView?.hideKeyboard()
    }

    fun onUploadClick() {
        // The view is asked to update the entry before checkFields reads fileName and
        // selectedProjects.
        mView?.updateEntry()

        if (!checkFields()) return
        mView?.showUploading()

        // Edit mode uploads no file; the result of this request arrives through onIntentReceive.
        if (fileEntry.state == STATE_EDIT) {
            cm.changeFileRequest(accountKey,
                fileEntry.fileId,
                addedProjects.toList(),
                removedProjects.toList(),
                fileEntry.description,
                fileEntry.fullFileName)
        } else {
            // Disposing the earlier subscription first stops its result from reaching the
            // callbacks after a repeated click.
            guidDisposable?.dispose()
            guidDisposable = guidSingle
                .subscribe({ guid: String ->
                    when (fileEntry.state) {
                        // With initial {1, 2}, added {3} and removed {1}, the request gets [2, 3],
                        // matching the current selection.
                        STATE_CREATE ->
                            cm.createFile(accountKey,
                                (initialProjects union addedProjects subtract removedProjects).toList(),
                                fileEntry.description,
                                guid)
                        STATE_NEW_VERSION ->
                            cm.newVersionFile(
                                accountKey,
                                fileEntry.fileId,
                                fileEntry.description,
                                guid)
                    }
                }, { t: Throwable ->
                    _L.e(TAG, t, "Error while uploading the file")

                    // An upload error is only logged, and the screen closes without a toast.
                    mView?.dismissUploading()
                    mView?.closeFragment()
                })
        }
    }

    fun onFileClick() {
        mView?.openFileProvider()
    }

    fun onFileAttached(fileName: String, filePath: String) {
        fileEntry.fullFileName = fileName
        fileEntry.fullFilePath = filePath

        val fileNameAndPostfix: Array<String> = LibraryNewFileMapper.getFileNameAndPostfix(fileName)
        fileEntry.fileName = fileNameAndPostfix[0]
        fileEntry.postFix = fileNameAndPostfix[1]
        mView?.updateViews()
    }

    override fun getIntentFilterActions(): Array<String> = arrayOf(
        "PROJECT_SELECTION_CHANGED",
        "FILE_CREATED",
        "FILE_CREATED_CHANGED",
        "FILE_NEW_VERSION"
    )

    override fun onIntentReceive(intent: Intent) {
        if (intent.action == "PROJECT_SELECTION_CHANGED") {
            // The assertion throws if the selection intent carries no result.
            val selectedProjectList: ArrayList<Int> =
                ProjectSelectionFragmentNd.getSelectionResult(intent)!!
            setProjectList(selectedProjectList)
        } else if (intent.action == "FILE_CREATED" ||
            intent.action == "FILE_CREATED_CHANGED" ||
            intent.action == "FILE_NEW_VERSION"
        ) {

            _L.d(TAG, "Received intent - " + intent.action)

            mView?.dismissUploading()

            // If unpacking fails, the method returns here with the indicator dismissed but the
            // screen still open.
            val callbackArgs: IRequestCallback.SbiCallbackArgs =
                IRequestCallback.SbiCallbackArgs.unpackSelf(intent) ?: return

            if (callbackArgs.resultType != RequestQueueItem.Status.Ok) {
                mView?.showToastText(callbackArgs.errorText)
            }
            mView?.closeFragment()
        }
    }

    override fun onDestroy() {
        guidDisposable?.dispose()

        super.onDestroy()
    }

    override fun onViewReady(view: LibraryNewFileView) {
        super.onViewReady(view)

        mView?.updateViews()
    }

    private fun checkFields(): Boolean {
        // A state outside the three known values fails validation, so no request is sent.
        return when (fileEntry.state) {
            STATE_CREATE -> checkFieldsCreate()
            STATE_NEW_VERSION -> checkFieldsNewVersion()
            STATE_EDIT -> checkFieldsEdit()
            else -> false
        }
    }

    private fun checkFieldsCreate(): Boolean = checkProjectList() && checkFilePath()

    private fun checkFieldsEdit(): Boolean = checkProjectList()

    private fun checkFieldsNewVersion(): Boolean = checkFilePath()

    /**
     * Each check sets the view's error flag before returning, so a passing check also clears an
     * earlier error.
     */
    private fun checkProjectList(): Boolean {
        mView?.setEmptyProjectListView(fileEntry.selectedProjects.isEmpty())
        return fileEntry.selectedProjects.isNotEmpty()
    }

    private fun checkFilePath(): Boolean {
        mView?.setFileNotSelectedView(fileEntry.fileName.isEmpty())
        return fileEntry.fileName.isNotEmpty()
    }

    companion object {
        private const val TAG: String = "LibraryNewFilePresenter"
        private const val STATE_CREATE = 0
        private const val STATE_EDIT = 1
        private const val STATE_NEW_VERSION = 2
    }
}
