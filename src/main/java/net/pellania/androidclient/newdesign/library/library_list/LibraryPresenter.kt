/*
 * Holds the library list state and turns user actions and broadcast results into LibraryView
 * calls. Each refresh asks ConnectionManager for the account's file list. The answer comes back as
 * a FILE_LIST_LOADED intent that the fragment forwards to onIntentReceive, which maps files and
 * owners into entries and pushes them to the view. Every view call goes through the nullable
 * mView, so calls made while no view is attached are skipped.
 */
package net.pellania.androidclient.newdesign.library.library_list

import android.content.Intent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

class LibraryPresenter(
    private val accountKey: AccountKey,
    private val cm: ConnectionManager
) : PresenterBase<LibraryView>()
{
    private var entryList: List<LibraryEntry> = emptyList()
    private var personMap: HashMap<Int, Person> = hashMapOf()

    /**
     * The view is updated before the fields are stored; an empty list shows the placeholder and is
     * still handed to the adapter.
     */
    private fun setEntries(
        newEntryList: List<LibraryEntry>,
        newPersonMap: HashMap<Int, Person>)
    {
        mView?.setEmptyLayoutVisibility(newEntryList.isEmpty())
        _L.d(TAG, "setEntries, file list size: %s", newEntryList.size)
        mView?.updateFileList(newEntryList)
        mView?.scrollToStartIfNeeded()

        entryList = newEntryList
        personMap = newPersonMap
    }

    fun onAddNewFileClicked()
    {
        mView?.openAddFileFragment()
    }

    fun onSearchButtonClick()
    {
        mView?.openSearchFragment()

    }

    fun onIntentReceive(intent: Intent)
    {
        when(intent.action)
        {
            "FILE_LIST_LOADED" ->
            {
                mView?.dismissRefreshing()

                val sbiArgs = IRequestCallback.SbiCallbackArgs.unpackSelf(intent)
                // A result of another shape carries no file list and is ignored once the spinner
                // is stopped.
                if(sbiArgs !is IRequestCallback.SbiCallbackArgsWithFileList)
                {
                    return
                }

                when(sbiArgs.resultType)
                {
                    RequestQueueItem.Status.Ok ->
                    {
                        // A successful reply with no files leaves the current list and empty state
                        // as they were.
                        if(sbiArgs.files == null)
                        {
                            onRefreshComplete()
                            return
                        }

                        val newEntryList = LibraryEntryMapper.map(sbiArgs.files!!, sbiArgs.fileOwners!!)
                        setEntries(newEntryList, sbiArgs.fileOwners!!)
                        onRefreshComplete()
                    }
                    else ->
                    {
                        // On failure the placeholder replaces the list even though the adapter may
                        // still hold earlier entries.
                        onRefreshComplete()
                        mView?.setEmptyLayoutVisibility(true)
                    }
                }
            }

            "FILE_CREATED_CHANGED" ->
            {
                // Creation and change events only re-request the list, without showing the
                // spinner; the reply arrives as FILE_LIST_LOADED.
                cm.getFileList(accountKey)
            }

            "FILE_CREATED" ->
            {
                cm.getFileList(accountKey)
            }
        }
    }

    fun onFileItemClick(fileId: Long, fileName: String)
    {
        mView?.openFileFragment(fileId, fileName)
    }

    fun onRefresh()
    {
        mView?.showRefreshing()
        cm.getFileList(accountKey)
    }


    private fun onRefreshComplete()
    {
        mView?.dismissRefreshing()
    }

    override fun onViewReady(view: LibraryView)
    {
        super.onViewReady(view)

        // Every time a view attaches, including after the fragment's view is recreated, a fresh
        // load with spinner starts.
        onRefresh()
    }

    companion object
    {
        private const val TAG = "LibraryPresenter"
    }
}
