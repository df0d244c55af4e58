/*
 * Drives a screen for picking a task to link into a form field: cached tasks of searchFormId show
 * at once, and tasks from a server search are merged in. Typed text goes through a debounced
 * subject to searchFormLinks, which cancels the previous query, clears server results and redraws
 * local matches. updateList then merges the reply when it arrives on the main thread. The shared
 * searchText both filters local tasks and stops repeated queries. A click or back press broadcasts
 * a result intent to recipientUid and closes the view.
 */
package net.pellania.androidclient.newdesign.select_form_link

import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import net.pellania.androidclient.data.Profile
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ProjectHelper
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListMapper
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.data.repository.FormRepository
import net.pellania.androidclient.newdesign.task_case.edit_form.EditedFieldInfo
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.task_list.Checkable
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/**
 * Ссылка может быть на любую задачу, но на старте отображаются только задачи формы,
 * данные о которых локально кешированы.
 * */
class SelectFormLinkPresenter(
    private val accountKey: AccountKey,
    private val ac: AccountController,
    private val fieldInfo: EditedFieldInfo,
    private val cc: CacheController,
    private val pm: PreferencesManager,
    private val searchFormId: Int,
    private val recipientUid: String,
    private val fillFieldId: Int,
    private val fillFormId: Int,
    private val formRepository: FormRepository,
    private val taskListCalculatorFactory: TaskListCalculatorFactory,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    private val broadcaster: Broadcaster
) : PresenterBase<SelectFormLinkView>() {

    /**
     * Built once in init from cached headers of searchFormId and never refetched; updateList only
     * filters it by searchText.
     */
    private val localTaskLinks: MutableList<TaskListEntry.DueDateEntry.Task>
    /**
     * Replaced by each reply and emptied whenever a new query is sent, so results of an old query
     * never show beside new text.
     */
    private var serverTaskLinks: MutableList<TaskListEntry.DueDateEntry.Task>
    /**
     * Stays false until a reply succeeds, so the empty view stays hidden while the first query
     * runs or after it fails.
     */
    private var firstSearchCompleted = false
    /**
     * Holds only the latest query, and searchFormLinks disposes the previous one, so a slow
     * earlier reply can't overwrite newer results.
     */
    private var currentSearchDisposable: Disposable? = null

    private var searchTextSubject: BehaviorSubject<String>
    private var searchText: String

    init {
        localTaskLinks = taskListCalculatorFactory.create()
            .getTaskHeaders(2).asSequence()
            .filter {
                it.formId.toInt() == searchFormId
            }
            .map {
                val projectNameType = pm.getTaskListProjectVisibleNameType()
                TaskListMapper.taskHeaderToTaskEntry(it, projectNameType, false, false)
                { parentId: Int ->
                    ProjectHelper.getProjectWithParentColor(
                        parentId,
                        true,
                        cc
                    )
                }
            }
            .toList()
            .toMutableList()
        serverTaskLinks = mutableListOf()
        searchTextSubject = BehaviorSubject.createDefault("")
        // Starts as a single space so it differs from the empty query, and the searchFormLinks("")
        // call below is not skipped as a repeat.
        searchText = " "
        // The subject's default "" still passes the debounce about 300 ms later, but by then
        // searchText is "" and the value is dropped.
        addDisposable(
            searchTextSubject.debounce(DEBOUNCE_TIMEOUT, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it == searchText) return@subscribe
                    mView?.setProgressBarVisibility(true)
                    broadcaster.sendSyncUiTimeoutDelayed()
                    searchFormLinks(it)
                }
        )

        // First server query with empty text; with empty searchText every local task matches, so
        // all cached tasks show.
        searchFormLinks("")
    }

    private fun searchFormLinks(searchRequest: String) {
        // Skips repeating a query that was already sent. The debounced subscriber checks the same
        // before showing the progress bar, so the debounced default "" never gets here.
        if (searchRequest == searchText) {
            return
        }

        val searchDisposable = formRepository.searchFormLink(
            searchFormId, fillFormId, fillFieldId, SEARCH_REQUEST_TOP, searchRequest
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                mView?.setProgressBarVisibility(false)
                firstSearchCompleted = true
                val calculator = taskListCalculatorFactory.create()
                // Each server model becomes a Task keyed by its task id. Its title is the model
                // text unless blank, else the subject from the local calculator, which also
                // supplies the closed state, last comment and form name.
                serverTaskLinks = it.asSequence()
                    .map {model ->
                        TaskListEntry.DueDateEntry.Task(
                            model.taskId,
                            model.taskId,
                            (model.text?.takeIf { it.isNotBlank() }
                                ?: calculator.taskCalculator.getSubjectNotNull(model.taskId)),
                            "",
                            0,
                            false,
                            calculator.taskCalculator.isClosed(model.taskId),
                            calculator.taskCalculator.getLastCommentText(model.taskId) ?: "",
                            null,
                            false,
                            false,
                            "",
                            0,
                            Checkable.CheckableState.NOT_CHECKABLE,
                            null,
                            null,
                            0,
                            calculator.taskCalculator.getTaskHeader(model.taskId)?.formName,
                            Profile.hasSnippetsFlag(ac.getUserProfile(accountKey)),
                            null
                        )
                    }.toMutableList()
                updateList(serverTaskLinks)
            }, {
                // On failure the list keeps only the local matches drawn when the query was sent.
                mView?.setProgressBarVisibility(false)
                mView?.showToast(ResourceUtils.string(R.string.error_no_connection))
            })
        currentSearchDisposable?.dispose()
        currentSearchDisposable = searchDisposable
        addDisposable(searchDisposable)

        // Set after subscribing, and updateList below then shows local matches for the new text
        // with no server entries until the reply comes.
        searchText = searchRequest
        serverTaskLinks = mutableListOf()
        updateList(serverTaskLinks)
    }

    override fun onViewReady(view: SelectFormLinkView) {
        super.onViewReady(view)
        // Redraws on attach, since updateList calls made while mView was null showed nothing.
        updateList(serverTaskLinks)
    }

    private fun updateList(serverResult: List<TaskListEntry.DueDateEntry.Task>) {
        // Local matches use a case-sensitive substring test and come first; a server entry is
        // appended only if its id is not already present. Example: local ids 1 and 2 match, the
        // server returns 2 and 3, and the list is 1, 2, 3 with task 2 from local data.
        val tasks = localTaskLinks.filter { it.taskSubject.contains(searchText) }.toMutableList()
        serverResult.forEach {
            if (tasks.none { max -> max.id == it.id }) {
                tasks.add(it)
            }
        }
        mView?.setEmptyViewHolderVisibility(firstSearchCompleted && tasks.isEmpty())
        mView?.setTasks(ArrayList(tasks))
    }

    /**
     * With linkId 0 no task is packed, so isPositiveResult is false for the intent, though it
     * still carries the field info. Otherwise the text saved for this link is used unless blank,
     * else the task subject.
     */
    fun onFormLinkItemClick(linkId: Long) {
        val returnIntent = Intent(SelectedTaskIntentMapper.SELECT_FORM_LINK_ACTION)
        returnIntent.putExtra("FIELD_INFO_KEY", fieldInfo)
        if (linkId != 0L) {
            val modelFromDb = formRepository.getSavedFormLink(fillFormId, fillFieldId, linkId)
            val linkText = modelFromDb?.text?.takeIf { it.isNotBlank() } ?: taskCalculatorFactory.create().getSubjectNotNull(linkId)
            val selectedTask = SelectedTask(linkId, linkText)

            SelectedTaskIntentMapper.packSelectedTask(returnIntent, selectedTask)
        }
        broadcaster.send(returnIntent, recipientUid)
        mView?.closeFragment()
    }

    fun onSearchTextChanged(searchRequest: String) {
        searchTextSubject.onNext(searchRequest)
    }

    /**
     * Sends an action-only intent without field info or task id, and always returns true.
     */
    fun onBackPressed(): Boolean {
        broadcaster.send(Intent(SelectedTaskIntentMapper.SELECT_FORM_LINK_ACTION), recipientUid)
        mView?.closeFragment()
        return true
    }

    companion object {
        /**
         * Milliseconds typed text must stay unchanged before it is searched.
         */
        const val DEBOUNCE_TIMEOUT = 300L
        const val SEARCH_REQUEST_TOP = 20
    }
}
