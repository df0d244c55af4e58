/*
 * Loads a project's private task list and republishes it as task entries through a
 * BehaviorSubject, so each new subscriber to tasks first gets the latest state. updateTasks runs
 * the request on the io scheduler and handles results on the main thread. On success the entries
 * are rebuilt from the local task list calculator rather than from the response body, while
 * loading and error states are forwarded as they arrive. clear disposes the pending request.
 */
package net.pellania.androidclient.newdesign.list_private

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.ProjectHelper
import net.pellania.androidclient.helpers.TaskListCalculator
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.requests.tasklist_get.GetTaskListUseCase
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListMapper
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.task_list.TaskListEntry

class PrivateListRepository(
    private val projectId: Int,
    private val getTaskListApi: GetTaskListUseCase,
    private val cc: CacheController,
    private val pm: PreferencesManager,
    taskListCalculatorFactory: TaskListCalculatorFactory
) {

    private var disposable: Disposable? = null
    private val taskListCalculator: TaskListCalculator = taskListCalculatorFactory.create()
    private val taskListSubject: BehaviorSubject<RestCallback<List<TaskListEntry>>> = BehaviorSubject.create()

    val tasks: Observable<RestCallback<List<TaskListEntry>>>
        get() = taskListSubject


    fun updateTasks() {
        // Disposing the previous request first lets only the latest call emit, so a stale response
        // cannot overwrite newer results.
        disposable?.dispose()
        disposable = getTaskListApi.getPrivateList(projectId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                when (it) {
                    is RestCallback.Loading -> {
                        taskListSubject.onNext(RestCallback.Loading())
                    }
                    is RestCallback.Success -> {
                        // The Success payload is not read; the list is recomputed from local data
                        // and tagged with the source string web.
                        updateTaskListEntries("web")
                    }
                    is RestCallback.Error -> {
                        taskListSubject.onNext(RestCallback.Error(it.message, it.errorType))
                    }
                    // A null result is ignored, leaving the subject's last value in place.
                    null -> {}
                }
            }
    }

    private fun updateTaskListEntries(request: String) {
        val taskHeadersPrivate =
            taskListCalculator.getTaskHeaders(4, projectId, null, 0).map {
                TaskListMapper.taskHeaderToTaskEntry(
                    it,
                    pm.taskListProjectVisibleNameType,
                    false,
                    false
                ) { i ->
                    ProjectHelper.getProjectWithParentColor(
                        i,
                        true,
                        cc
                    )
                }
            }

        taskListSubject.onNext(RestCallback.Success(request, taskHeadersPrivate))
    }

    fun clear() {
        disposable?.dispose()
    }
}
