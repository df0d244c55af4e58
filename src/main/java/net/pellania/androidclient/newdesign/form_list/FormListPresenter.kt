/*
 * Shows a browsable folder tree of projects (forms) and drives a FormListView, first from cached
 * projects and then from the server's forms list. The constructor builds the tree from the cache
 * and starts a forms-list request. A FORMS_LIST_LOADED broadcast whose request id is not older
 * than the pending one rebuilds the tree and refreshes the view. A navigator list of folder keys
 * holds the path from the root: folder clicks append to it, back removes the last key, and each
 * change recomputes the title, back-button visibility and entries. Search shows name matches from
 * the whole tree, and clearing it restores the current folder.
 */
package net.pellania.androidclient.newdesign.form_list

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import net.pellania.androidclient.data.ProjectHeader
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ServerCompletionHelper
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter
import net.pellania.androidclient.newdesign.form_list.entry.DividerEntry
import net.pellania.androidclient.newdesign.form_list.entry.FolderEntry
import net.pellania.androidclient.newdesign.form_list.entry.RecentHeaderEntry
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R
import java.util.Locale

class FormListPresenter(
    accountKey: AccountKey,
    private val cc: CacheController,
    private val cm: ConnectionManager,
    private val parentTaskId: Long,
    broadcaster: Broadcaster,
    navigator: List<String> = emptyList()
    ) : PresenterWithReceiver<FormListView>(accountKey, broadcaster)
{
    /**
     * Path of folder keys from the root; empty means the root, and its size is the depth that
     * decides whether recent forms are shown.
     */
    private var currentNavigator: List<String> = navigator
    private var rootFolder: ProjectFolder
    private var currentEntryList: List<SimpleAsyncAdapter.IdProvider>
    /**
     * Id of the pending forms request, reset to 0 when a response arrives; a non-zero value is
     * treated as loading and disables swipe refresh.
     */
    private var formListRequestId: Int
    private var currentSearchState: Boolean = false

    init {
        // Seeds the tree from cached projects so entries can be shown before the server answers;
        // null projects are dropped.
        val originalProjects = ServerCompletionHelper.getFeatureFlagCorrespondingForms(cc, null, -1)
        rootFolder = ProjectFolder.buildTree(originalProjects.filterNotNull())
        // calculateEntries reads rootFolder and currentNavigator, so rootFolder must be assigned
        // before this call.
        currentEntryList = calculateEntries(rootFolder.projects)
        formListRequestId = cm.getFormsList(accountKey)
    }

    override fun onViewReady(view: FormListView) {
        super.onViewReady(view)
        mView?.showEntries(currentEntryList)
        mView?.setLoadingState(formListRequestId != 0)
        updateTitle()
        updateBackButtonVisibility()
        mView?.setSwipeRefreshEnabledState(formListRequestId == 0)
    }

    override fun getIntentFilterActions(): Array<String> = arrayOf("FORMS_LIST_LOADED")

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "FORMS_LIST_LOADED" -> {
                val responseArgs = IRequestCallback.SbiCallbackArgs.unpackSelf(intent)
                        as? IRequestCallback.SbiCallbackArgsWithProjectsSuggestions ?: return
                // Responses to older requests are dropped: with pending id 5, a response with id 4
                // is ignored while 5 or higher is accepted, and any response passes once the id is
                // 0.
                if (formListRequestId > responseArgs.requestId) {
                    return
                }

                // Loading ends whether or not the response status is OK.
                formListRequestId = 0
                mView?.setSwipeRefreshEnabledState(true)
                mView?.setLoadingState(false)
                if (IRequestCallback.SbiCallbackArgs.statusIsOk(intent)) {
                    rootFolder = ProjectFolder.buildTree(responseArgs.projects)

                    // The old path may not exist in the new tree; in that case the list falls back
                    // to the root and the title and back button are refreshed.
                    val currentFolder = ProjectFolder.getFolderByNavigator(rootFolder, currentNavigator)
                    if (currentFolder == null) {
                        currentNavigator = emptyList()
                        updateTitle()
                        updateBackButtonVisibility()
                        currentEntryList = calculateEntries(rootFolder.projects)
                    } else {
                        currentEntryList = calculateEntries(currentFolder.projects)
                    }
                    mView?.showEntries(currentEntryList)
                } else {
                    mView?.showLoadError()
                }
            }
        }
    }

    /**
     * Toggles search mode; leaving it restores the current folder's entries through
     * onSearchText("").
     */
    fun onSearchClicked() {
        if (!currentSearchState) {
            currentSearchState = true
            mView?.setSearchState()
        } else {
            currentSearchState = false
            mView?.setDefaultState()
            onSearchText("")
        }
    }

    /**
     * Empty text shows the current folder again without changing currentEntryList; other text
     * searches from the root, whatever the current path.
     */
    fun onSearchText(searchText: String) {
        if (searchText.isEmpty()) {
            val currentFolder = ProjectFolder.getFolderByNavigator(rootFolder, currentNavigator)
            if (currentFolder == null) {
                return
            } else {
                mView?.showEntries(calculateEntries(currentFolder.projects))
            }
        } else {
            mView?.showEntries(ProjectFolder.getProjectByName(rootFolder, searchText))
        }
    }

    fun onFolderClick(folderKey: String) {
        // A stale path or an unknown key leaves everything unchanged.
        val currentFolder = ProjectFolder.getFolderByNavigator(rootFolder, currentNavigator) ?: return
        val currentSubFolder = currentFolder.folders[folderKey] ?: return
        // The path is extended before calculateEntries, which reads the depth and the folder from
        // it.
        currentNavigator = currentNavigator + folderKey

        updateTitle()
        updateBackButtonVisibility()
        currentEntryList = calculateEntries(currentSubFolder.projects)
        mView?.showEntries(currentEntryList)
    }

    private fun updateBackButtonVisibility() {
        // Hidden only on a tablet at the root with parentTaskId 0; inside a folder, on a phone, or
        // with a parent task it is visible.
        mView?.setBackButtonVisibility(
            currentNavigator.isNotEmpty()
                    || !ResourceUtils.isTablet()
                    || parentTaskId != 0L
        )
    }

    private fun updateTitle() {
        mView?.setTitle(
            if (currentNavigator.isEmpty()) ResourceUtils.string(R.string.forms)
            else currentNavigator[currentNavigator.size - 1]
        )
    }

    /**
     * Returns true when it moved up one level, or false at the root or when the parent folder is
     * missing, so the caller can handle back itself.
     */
    fun onBackPressed(): Boolean {
        if (currentNavigator.isEmpty()) {
            return false
        } else {
            // Drops the last key: ["A","B"] becomes ["A"].
            val newNavigator = currentNavigator.subList(0, currentNavigator.size - 1)
            val newFolder = ProjectFolder.getFolderByNavigator(rootFolder, newNavigator) ?: return false

            currentNavigator = newNavigator
            updateTitle()
            updateBackButtonVisibility()
            currentEntryList = calculateEntries(newFolder.projects)
            mView?.showEntries(currentEntryList)
            return true
        }
    }

    /**
     * Acts only at the root, rebuilding the entries so the recent section is read from the cache
     * again.
     */
    fun onBackStackChanged() {
        if (currentNavigator.isNotEmpty()) return
        val currentFolder = ProjectFolder.getFolderByNavigator(rootFolder, currentNavigator) ?: return
        currentEntryList = calculateEntries(currentFolder.projects)
        mView?.showEntries(currentEntryList)
    }

    fun onRefreshSwiped() {
        // The new id supersedes the pending one, so responses to earlier requests are then
        // ignored.
        formListRequestId = cm.getFormsList(accountKey)
    }

    /**
     * Recent forms should be added to the top of the list only if;
     * - It is a root of the tree
     * - There are minimum {MIN_FORM_COUNT_TO_SHOW_RECENT} forms in the list
     */
    private fun shouldShowRecentForms(navigatorLevel: Int, formCount: Int): Boolean {
        // At the root, 5 forms gives false and 6 gives true; inside any folder it is always false.
        return navigatorLevel == 0 && formCount >= MIN_FORM_COUNT_TO_SHOW_RECENT
    }

    /**
     * Builds the list in this order: the optional recent section (header, recent projects sorted
     * by name, divider), then subfolders sorted by title, then forms sorted by name, all ignoring
     * case. Subfolders come from the folder at currentNavigator and not from forms, so callers
     * pass that same folder's projects.
     */
    private fun calculateEntries(forms: List<ProjectHeader>): ArrayList<SimpleAsyncAdapter.IdProvider> {
        val entries = ArrayList<SimpleAsyncAdapter.IdProvider>()
        if (shouldShowRecentForms(currentNavigator.size, forms.size)) {
            //add recent projects
            // retrieving cached projects and then streaming the project
            val cachedFormsList = cc.getRecentFormsList().getRecentFormsIds()
            // Recent ids whose project is missing from the cache are skipped.
            val projectsInCacheList = cachedFormsList.asSequence()
                .mapNotNull { id -> cc.getProject(id) }
                .toList()

            // don't show the header if the list is empty
            if (projectsInCacheList.isNotEmpty()) {
                entries.add(RecentHeaderEntry())
                entries.addAll(
                    projectsInCacheList.sortedBy { project ->
                        project.name.lowercase(Locale.getDefault())
                    })
                entries.add(DividerEntry())
            }
        }

        val currentFolder = ProjectFolder.getFolderByNavigator(rootFolder, currentNavigator)
        if (currentFolder != null) {
            // Each index follows the map's iteration order before sorting, so it can differ from
            // the displayed position; a null title sorts as an empty string.
            entries.addAll(currentFolder.folders.entries.asSequence()
                .mapIndexed { index: Int, mutableEntry ->
                    FolderEntry(
                        index,
                        mutableEntry.value.folderName
                    )
                }.toList()
                .sortedBy { (it.title ?: "").lowercase(Locale.getDefault()) })
        }

        entries.addAll(forms.sortedBy { project ->
            project.name.lowercase(Locale.getDefault())
        })
        return entries
    }


    /**
     * Creates presenters that always start at the root, because no navigator is passed.
     */
    class FormListPresenterFactory(
        private val accountKey: AccountKey,
        private val cc: CacheController,
        private val cm: ConnectionManager,
        private val parentTaskId: Long,
        private val broadcaster: Broadcaster,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Rejects any requested class that a FormListPresenter cannot be assigned to.
            if (!modelClass.isAssignableFrom(FormListPresenter::class.java)) {
                throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
            }

            val presenter = FormListPresenter(
                accountKey,
                cc,
                cm,
                parentTaskId,
                broadcaster
            )
            @Suppress("UNCHECKED_CAST")
            return presenter as T
        }
    }

    companion object {
        /**
         * Minimum number of forms at the root before the recent section is shown.
         */
        private const val MIN_FORM_COUNT_TO_SHOW_RECENT = 6
    }
}
