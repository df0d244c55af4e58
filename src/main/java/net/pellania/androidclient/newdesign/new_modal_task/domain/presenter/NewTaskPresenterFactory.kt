/*
 * Builds the new-task screen's presenters as ViewModels. One NewTaskInteractor, NewTaskSettings
 * and NewTaskStateInteractor are made when the factory is made and handed to the presenters that
 * take them, so those presenters work on the same task state. Start arguments given without val
 * are used only to build that interactor: parent task, project, due date, assignee, forward and
 * recurring data, and sync.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import net.pellania.androidclient.data.RecurringTaskData
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.new_modal_task.domain.DraftManager
import net.pellania.androidclient.newdesign.new_modal_task.domain.NewTaskInteractor
import net.pellania.androidclient.newdesign.new_modal_task.domain.NewTaskStateInteractor
import net.pellania.androidclient.newdesign.new_new_task.domain.NewTaskSettings
import net.pellania.androidclient.newdesign.settings.KeyboardInfo
import net.pellania.androidclient.newdesign.user_mention.MentionPresenter
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.common.core.account.AccountKey

class NewTaskPresenterFactory(
    private val accountKey: AccountKey,
    private val cacheController: CacheController,
    private val pm: PreferencesManager,
    private val cm: ConnectionManager,
    private val imageProvider: ImageProvider,
    private val keyboardInfo: KeyboardInfo,
    private val accountController: AccountController,
    parentTaskId: Long = 0,
    private val isBlog: Boolean,
    projectId: Int,
    dueDateTimestamp: Long,
    initialAssigneeId: Int,
    forwardInfo: ForwardInfo?,
    recurringTaskData: RecurringTaskData?,
    syncInteractor: SyncInteractor,
    private val broadcaster: Broadcaster
) : ViewModelProvider.Factory {
    private val newTaskSettings = NewTaskSettings(pm)
    /**
     * Its DraftManager gets the same cacheController and imageProvider that the presenters
     * receive.
     */
    private val newTaskInteractor: NewTaskInteractor = NewTaskInteractor(
        accountKey,
        parentTaskId,
        isBlog,
        cacheController,
        pm,
        cm,
        DraftManager(cacheController, imageProvider),
        forwardInfo,
        projectId,
        dueDateTimestamp,
        initialAssigneeId,
        syncInteractor,
        broadcaster,
        recurringTaskData
    )
    /**
     * Handed only to NewTaskPresenter; it lives as long as this factory, as do the two fields
     * above.
     */
    private val newTaskStateInteractor = NewTaskStateInteractor()

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom holds when the requested class is the branch's class or a supertype of
        // it, so the created object is a T and the unchecked cast holds. Branches are tried in
        // order, so a request for a shared supertype gets the first match, and an unknown class
        // throws UnsupportedOperationException.
        return when {
            modelClass.isAssignableFrom(NewTaskPresenter::class.java) -> NewTaskPresenter(
                accountKey,
                isBlog,
                cacheController,
                imageProvider,
                pm,
                accountController,
                newTaskInteractor,
                newTaskStateInteractor,
                newTaskSettings,
                keyboardInfo,
                broadcaster
            ) as T
            modelClass.isAssignableFrom(DueDatePresenter::class.java) ->
                DueDatePresenter(newTaskInteractor, newTaskSettings) as T
            modelClass.isAssignableFrom(RemindPresenter::class.java) -> RemindPresenter(
                accountKey,
                newTaskInteractor,
                newTaskSettings,
                broadcaster
            ) as T
            modelClass.isAssignableFrom(SelectedProjectsPresenter::class.java) -> SelectedProjectsPresenter(
                accountKey,
                newTaskInteractor,
                newTaskSettings,
                broadcaster
            ) as T
            // MentionPresenter shares no interactor with the others; it gets its constructor
            // values straight from this factory, with 0 as the third argument.
            modelClass.isAssignableFrom(MentionPresenter::class.java) ->
                MentionPresenter(accountKey, cacheController, 0, accountController, cm, broadcaster) as T
            modelClass.isAssignableFrom(RecurringPresenter::class.java) -> RecurringPresenter(
                accountKey,
                newTaskInteractor,
                broadcaster
            ) as T
            else -> throw UnsupportedOperationException("Unknown class " + modelClass.simpleName)
        }
    }
}
