/*
 * Drives a task's context menu: when the view attaches, it reads the task's lists, spent time,
 * schedule date, category, pin and follow state, and closed workflow steps from one task
 * calculator, and pushes them into TaskMenuView. Button handlers either open a picker or dialog on
 * the view, or queue a change through SyncInteractor and then close the menu. Results from the
 * duration picker, the list selection and the remind picker arrive as broadcasts, and are relayed
 * to the parent identified by parentUid before the menu closes. Returning to a workflow step takes
 * two stages: onReturnOnStepButtonClick either reverts directly or asks the view for a step, and
 * that choice comes back through onStepSelected.
 */
package net.pellania.androidclient.newdesign.task_menu

import android.content.Intent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.dialogs.DurationPickerDialog
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ProjectHelper
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskHelper
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.helpers.WorkflowCalculator
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.TaskInfoFragmentNd
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * showAllChangesState only seeds the selected state of the details button; the details handlers
 * pass the new flag to the view's target and never change this value.
 */
class TaskMenuPresenter(
        accountKey: AccountKey,
        private val cc: CacheController,
        private val taskId: Long,
        private val showAllChangesState: Boolean,
        private val parentUid: String,
        private val taskCalculatorFactory: TaskCalculatorFactory,
        private val syncInteractor: SyncInteractor,
        broadcaster: Broadcaster,
        private val ac: AccountController,
        private val workflowCalculator: WorkflowCalculator,
        private val formDataCalculatorFactory: FormDataCalculatorFactory
) :
        PresenterWithReceiver<TaskMenuView>(accountKey, broadcaster) {

    companion object{
        private const val TAG = "TaskMenuPresenter"
    }

    /**
     * Created once per presenter and shared by every handler and update method; only the
     * closed-step lookups hand the factory itself to TaskHelper.
     */
    private val taskCalculator = taskCalculatorFactory.create()

    /**
     * Runs the four update methods after the base class has taken the view, so every indicator and
     * action button matches the task's stored state when the menu appears.
     */
    override fun onViewReady(view: TaskMenuView) {
        super.onViewReady(view)
        updateListsButton()
        updateSpentTimeButton()
        updateScheduleDateButton()
        updateActionButtons()
    }

    /**
     * These three actions are exactly the ones onIntentReceive handles; an action not matched in
     * its when has no effect.
     */
    override fun getIntentFilterActions(): Array<String> {
        return arrayOf(
                "DURATION_PICKER_DIALOG_FINISHED",
                "PROJECT_SELECTION_CHANGED",
                "TASK_REMIND_VALUE_SELECTED"
        )
    }

    override fun onIntentReceive(intent: Intent) {
        when (intent.action) {
            "DURATION_PICKER_DIALOG_FINISHED" -> {
                // A finished duration dialog without a picked value is dropped and the menu stays
                // open; only a picked duration is forwarded.
                if (!DurationPickerDialog.isDurationPicked(intent)) return
                sendBroadcastToParent(intent)
            }
            "PROJECT_SELECTION_CHANGED", "TASK_REMIND_VALUE_SELECTED" ->
                sendBroadcastToParent(intent)
        }
    }

    /**
     * Relays the received intent unchanged to the receiver addressed by parentUid, then closes the
     * menu, so this presenter never applies the picked value itself.
     */
    private fun sendBroadcastToParent(intent: Intent) {
        broadcaster.send(intent, parentUid)
        mView?.closeFragment()
    }

    fun onRemindButtonClick() {
        val date = taskCalculator.getScheduleDateTime(taskId)

        // Without a schedule date the picker starts from 0 milliseconds; otherwise it starts from
        // the scheduled time's epoch milliseconds.
        mView?.showRemindDateTimePicker(
                uid = uid,
                currentRemindTime = date?.timeInMillis ?: 0
        )
    }

    fun onAddSpendTimeButtonClick() {
        mView?.showSpentTimePicker(uid)
    }

    fun onListsButtonClick() {
        mView?.openProjectSelectionFragment(
                selectedProjectsList = getTaskProjects(),
                uId = uid
        )
    }

    fun onUnpinButtonClick() {
        // Sends category value 1 through SyncInteractor, while onPinButtonClick sends 2; both
        // close the menu afterwards.
        syncInteractor.addChangeCategoryComment(taskId, 1, taskCalculator)
        mView?.closeFragment()
    }

    fun onPinButtonClick() {
        syncInteractor.addChangeCategoryComment(taskId, 2, taskCalculator)
        mView?.closeFragment()
    }

    fun onToInboxButtonClick() {
        // When the current user is on the current workflow step or is the assignee, the task gets
        // the same category change as unpin; otherwise an approval of the current step is added.
        // The menu closes in both cases.
        if (TaskHelper.isUserPresentOnCurrentStepOrAssignee(taskId, accountKey.userId, cc, taskCalculator))
            syncInteractor.addChangeCategoryComment(taskId, 1, taskCalculator)
        else
            syncInteractor.addApprovalToCurrentStep(taskId, taskCalculator)
        mView?.closeFragment()
    }

    fun onReturnOnStepButtonClick() {
        val closedWorkFlowSteps = TaskHelper.getClosedWorkFlowSteps(taskId, cc, taskCalculatorFactory)

        // Exactly one closed step skips the dialog. The button that calls this is shown only when
        // updateActionButtons finds at least one closed step.
        if (closedWorkFlowSteps.size == 1) {
            returnToStep(closedWorkFlowSteps[0].number)
        } else {
            // several closed steps: let the user pick the one to return to
            closedWorkFlowSteps.sortBy { it.number }
            // The steps are sorted in place by number first, so steps 3, 1, 2 appear as 1, 2, 3;
            // each button id is a step number, which onStepSelected receives back.
            mView?.openSelectStepDialog(
                    closedWorkFlowSteps.map {
                        ButtonsBottomSheetFragment.BottomSheetButton(
                                id = it.number,
                                text = it.title
                        )
                    }
            )
        }
    }

    fun onStepSelected(stepNumber: Int) {
        // -1 is treated as no step chosen: it is logged with the task and account, and the menu
        // closes without a revert.
        if (stepNumber == -1) {
            _L.e(TAG, "stepNumber = -1, taskId: $taskId, accountKey: $accountKey")
            mView?.closeFragment()
        } else returnToStep(stepNumber)
    }

    private fun returnToStep(stepToReturn: Int) {
        // Reverts only to a step from 0 up to, but not including, the current agreement step. With
        // current step 3, step 1 is sent, while step 3 or -2 sends nothing. The menu closes either
        // way.
        if (stepToReturn < taskCalculator.getCurrentAgreementStep(taskId) &&
                stepToReturn >= 0) {
            syncInteractor.sendRevertStepTo(taskId, stepToReturn, taskCalculator)
        }

        mView?.closeFragment()
    }

    fun onHideDetailsButtonClick() {
        // Showing and hiding details only pass the flag to the view's target; showAllChangesState
        // stays as constructed.
        mView?.sendDetailsStateToTarget(false)
        mView?.closeFragment()
    }

    fun onShowDetailsButtonClick() {
        mView?.sendDetailsStateToTarget(true)
        mView?.closeFragment()
    }

    fun onDeleteButtonClick() {
        mView?.showDeleteDialog()
    }

    /**
     * Runs once the delete dialog is confirmed; onDeleteButtonClick itself only shows that dialog.
     */
    fun onAcceptDelete() {
        syncInteractor.deleteTask(taskId)
        mView?.closeFragment()
    }

    fun onCreateSubtaskButtonClick() {
        // The menu is closed before the creation screen opens. The form variant and
        // onAddPersonClick use the same order.
        mView?.closeFragment()
        mView?.openNewSubTaskCreation(
                parentTaskId = taskId
        )
    }

    fun onCreateSubtaskFormButtonClick() {
        mView?.closeFragment()
        mView?.openNewSubTaskFromFormCreation(
                parentTaskId = taskId
        )
    }

    fun onCompleteButtonClick() {
        // Completion is delegated to TaskInfoFragmentNd.closeTask with this presenter's
        // dependencies, and the menu closes afterwards.
        TaskInfoFragmentNd.closeTask(
                taskId,
                accountKey,
                taskCalculator,
                cc,
                syncInteractor,
                broadcaster,
                ac,
                workflowCalculator,
                formDataCalculatorFactory
        )

        mView?.closeFragment()
    }

    fun onAddPersonClick() {
        mView?.closeFragment()
        mView?.openAddWatchersView(
                userId = accountKey.userId,
                taskId = taskId
        )
    }

    fun onFollowButtonClick() {
        mView?.sendFollowToggleToTarget()
        mView?.closeFragment()
    }

    fun onSetDueDateClick() {
        mView?.openDueDateModalFragment(
                taskId = taskId
        )
    }

    private fun updateActionButtons() {
        val taskCategory = taskCalculator.getCategory(taskId)
        val closedWorkFlowSteps = TaskHelper.getClosedWorkFlowSteps(taskId, cc, taskCalculatorFactory)
        // The return button appears for one or more closed steps, while moreSteps needs two or
        // more. For example, one closed step gives visible true and moreSteps false.
        val returnStepButtonIsVisible = closedWorkFlowSteps.isNotEmpty()
        val moreSteps = closedWorkFlowSteps.size > 1
        val categoryButtonIsSelected = taskCalculator.isPinned(taskId)
        // The to-inbox button is hidden when the category equals 1, the value that unpin sends.
        val toInboxButtonIsVisible = taskCategory != 1
                && taskCategory != 1
        val deleteButtonIsVisible = TaskHelper.currentUserCanDelete(taskId,
                accountKey.userId, cc, taskCalculator)
        // The follow button is hidden when getFollowInt returns 1 and is shown for any other
        // value.
        val followButtonIsVisible = taskCalculator.getFollowInt(taskId) != 1

        mView?.updateActionButtons(
                pinButtonIsSelected = categoryButtonIsSelected,
                showDetailsButtonIsSelected = showAllChangesState,
                toInboxButtonIsVisible = toInboxButtonIsVisible,
                deleteButtonIsVisible = deleteButtonIsVisible,
                returnOnStepButtonIsVisible = returnStepButtonIsVisible,
                moreThenOneStep = moreSteps,
                followButtonIsVisible = followButtonIsVisible
        )
    }

    private fun updateScheduleDateButton() {

        // One flag drives both the text visibility and the button's selected state; the text is
        // formatted only for a scheduled task.
        val scheduleDateIsVisible = TaskHelper.isScheduled(taskCalculator, taskId)

        mView?.setScheduleTextVisibility(
                isVisible = scheduleDateIsVisible)
        mView?.setScheduleButtonSelectedState(
                isSelected = scheduleDateIsVisible)

        if (!scheduleDateIsVisible) return

        mView?.setScheduleText(
            scheduledText = TimeHelper.getScheduledText(
                    taskCalculator.getScheduleDateTime(taskId)
            )
        )
    }

    private fun updateSpentTimeButton() {
        val isBlog = taskCalculator.isBlog(taskId)
        mView?.setSpentTimeButtonVisibility(isVisible = !isBlog)

        // Blog tasks hide the button and skip the minutes lookup.
        if (isBlog) return

        val minutes = taskCalculator.getSpentMinutes(taskId)
        // Zero minutes leaves the button unselected and the text hidden, although the text is
        // still set. For example, 90 minutes selects the button and shows getHoursMinutesText(90,
        // true).
        mView?.setSpentTimeSelectedState(isSelected = minutes > 0)

        mView?.setSpentTimeTextVisibility(isVisible = minutes > 0)
        mView?.setSpentTimeText(
                timeText = TimeHelper.getHoursMinutesText(minutes, true)
        )
    }

    private fun updateListsButton() {
        // The count, icon state and color marks all derive from the filtered ids of
        // getTaskProjects; a count of 0 hides the count and leaves the icon unselected.
        val projects = getTaskProjects()
        val listsCount = projects.size

        mView?.setListsCount(
                listsCount = listsCount.toString()
        )
        mView?.setListsIconSelectedState(
                isSelected = listsCount > 0
        )
        mView?.setListsCountVisibility(
                isVisible = listsCount > 0
        )

        mView?.drawListColorMark(
                colors = getListsColorsById(
                        projectsIds = projects
                )
        )
    }

    // colors of at most the first three lists
    private fun getListsColorsById(projectsIds: ArrayList<Int>): List<Int> {
        var counter = 0
        val colors = ArrayList<Int>()
        for (projectId in projectsIds) {
            // counter is incremented before the check, so the fourth id triggers the break; with
            // five ids, colors holds those of the first three in list order.
            counter++
            if (counter > 3) break
            colors.add(ProjectHelper.getProjectColor(projectId, cc))
        }

        return colors
    }

    private fun getTaskProjects(): ArrayList<Int> {
        // Shared by updateListsButton and onListsButtonClick, so the selection screen starts from
        // the same filtered ids that the count shows.
        return ProjectHelper.excludeFormsAndDescendants(taskCalculator.getProjectIds(taskId), cc)
    }


}
