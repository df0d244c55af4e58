/*
 * Declares what the task menu screen offers its presenter: setters for the lists, spent-time and
 * schedule indicators, one updateActionButtons call for the action row's flags, and navigation to
 * pickers, dialogs and creation screens. It also takes on the MVP view contract and the remind,
 * due date and private list view contracts. The presenter calls closeFragment before some
 * navigation calls and after others, so both orders occur.
 */
package net.pellania.androidclient.newdesign.task_menu

import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.DueDateView
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.PrivateListView
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.RemindView

interface TaskMenuView:
        MvpContract.View,
        RemindView,
        DueDateView,
        PrivateListView {

    /**
     * Takes the count already turned into text; its visibility and the icon's selected state come
     * in separate calls driven by the same count > 0 flag.
     */
    fun setListsCount(listsCount: String)
    fun setListsIconSelectedState(isSelected: Boolean)
    fun setListsCountVisibility(isVisible: Boolean)
    /**
     * Receives at most three colors, one per list, in list order.
     */
    fun drawListColorMark(colors: List<Int>)

    fun setSpentTimeText(timeText: String)
    fun setSpentTimeTextVisibility(isVisible: Boolean)
    fun setSpentTimeSelectedState(isSelected: Boolean)
    fun setSpentTimeButtonVisibility(isVisible: Boolean)
    fun showSpentTimePicker(uid: String)

    fun setScheduleText(scheduledText: String)
    fun setScheduleTextVisibility(isVisible: Boolean)
    fun setScheduleButtonSelectedState(isSelected: Boolean)

    /**
     * moreThenOneStep is true for two or more closed workflow steps, while
     * returnOnStepButtonIsVisible is true for one or more.
     */
    fun updateActionButtons(pinButtonIsSelected: Boolean,
                            showDetailsButtonIsSelected: Boolean,
                            toInboxButtonIsVisible: Boolean,
                            deleteButtonIsVisible: Boolean,
                            returnOnStepButtonIsVisible: Boolean,
                            moreThenOneStep: Boolean,
                            followButtonIsVisible: Boolean)

    fun shareTask(linkToTask: String, taskId: Long)

    fun showDeleteDialog()

    /**
     * Each button id carries a workflow step number, which the presenter's onStepSelected takes,
     * treating -1 as no choice.
     */
    fun openSelectStepDialog(buttons: List<ButtonsBottomSheetFragment.BottomSheetButton>)

    fun openNewSubTaskCreation(parentTaskId: Long)

    fun openNewSubTaskFromFormCreation(parentTaskId: Long)

    fun closeFragment()

    fun sendDetailsStateToTarget(isShown: Boolean)

    fun sendFollowToggleToTarget()

    fun openAddWatchersView(userId: Int,
                            taskId: Long)

    fun openDueDateModalFragment(taskId: Long)

}
