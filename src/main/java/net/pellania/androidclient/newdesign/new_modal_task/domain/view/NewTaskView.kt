/*
 * The view contract for the new-task screen, which its presenter drives. It covers closing the
 * screen, the input tab, progress and keyboard, and title, description and attachment content. It
 * also sets the state of the due-date, remind, project and participant buttons, and opens the
 * split-into-steps and participants screens.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.view

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.ui.fragment.TaskParticipantsController

interface NewTaskView : MvpContract.View {

    /**
     * Close root fragment.
     */
    fun closeFragment()

    /**
     * Open or close the input tab.
     */
    fun closeInputTab()
    /**
     * Counterpart to closeInputTab; showKeyboardOnInputTab targets the same tab.
     */
    fun openInputTab()

    /**
     * Show or hide progress dialog.
     */
    fun showProgressDialog()
    fun hideProgressDialog()

    /**
     * Show or hide keyboard.
     */
    fun hideKeyboard()
    /**
     * The keyboard is opened on the view whose id is passed in.
     */
    fun showKeyboardOn(focusViewId: Int)
    fun showKeyboardOnInputTab()

    fun scrollToBottomInputWindow()
    fun scrollToEndAttachesList()

    /**
     * Filling & enabling / disabling:
     */
    fun setTitleText(titleText: String)
    fun setTitleHintText(hintText: String)
    fun setTitleTextMultilineState(isMultilineEditText: Boolean)
    fun setDescriptionText(descriptionText: String)
    fun setClearDraftButtonVisibility(isVisible: Boolean)

    fun setAttachesItems(attaches: List<MediaHelper.AttachEntry>)

    fun setAttachesListVisibility(visible: Boolean)
    /**
     * The counter arrives as a ready-made String, so the caller formats the number.
     */
    fun updateAttachesCounter(count: String)
    fun setAttachesCounterVisibility(isVisible: Boolean)

    fun showToast(toastText: String)

    /**
     * Set up button UI for different task types.
     */
    fun updateActionButtonsPositionAndAlpha(
        dueDateButtonIsVisible: Boolean,
        remindButtonIsVisible: Boolean,
        selectProjectsButtonIsVisible: Boolean,
        audioRecordButtonIsVisible: Boolean,
        withAnimation: Boolean)
    /**
     * These two take no arguments, unlike updateActionButtonsPositionAndAlpha, which takes one
     * visibility flag per button plus an animation flag.
     */
    fun updateActionButtonsForRecurring()
    fun updateActionButtonsForBlog()
    fun setDueDateButtonSelectedState(isSelected: Boolean)
    fun setDueDateTextVisibility(isVisible: Boolean)
    fun setDueDateText(dateText: String)

    fun setRemindButtonSelectedState(isSelected: Boolean)
    fun setRemindButtonTextVisibility(isVisible: Boolean)
    fun setRemindButtonText(remindText: String)

    fun setSelectProjectsButtonSelectedState(isSelected: Boolean)
    fun setSelectedProjectsCountText(countText: String)
    fun setSelectedProjectsButtonTextVisibility(isVisible: Boolean)

    fun setBottomTabState(filesTabIsOpened: Boolean)
    fun setAttachButtonSelectedState(isSelected: Boolean)

    fun setDescriptionEditTextVisibility(isVisible: Boolean)

    fun setSendAndNewButtonEnableState(isEnabled: Boolean)
    fun setSendAndNewButtonVisibility(isVisible: Boolean)

    fun setFilesSelection(attaches: List<MediaHelper.AttachEntry>)

    /**
     * The send button label is supplied by the caller.
     */
    fun setSendButtonText(string: String)
    fun setSendButtonEnableState(isEnabled: Boolean)

    /**
     * The text is nullable, unlike the other setters here.
     */
    fun setParticipantText(text: String?)
    fun setParticipantAvatar(participant: Person)
    fun setAssigneeAvatarVisibility(isVisible: Boolean)
    fun setParticipantsTipVisibility(isVisible: Boolean)
    fun setParticipantsCounterVisibility(isVisible: Boolean)
    fun updateParticipantsCounter(participantCount: String)

    fun setWorkflowButtonSelectedState(isSelected: Boolean)

    /**
     * callerKey is passed through with the dialog request.
     */
    fun showClearDraftDialog(callerKey: String)

    // Opening fragments:
    fun openSplitIntoStepFragment(
        assignee: TaskParticipantsController.TaskParticipant,
        participants: List<List<TaskParticipantsController.TaskParticipant>>,
        uid: String
    )

    /**
     * Takes a flat participant list plus the assignee's id, whereas openSplitIntoStepFragment
     * takes the assignee object and a nested list.
     */
    fun openNewTaskParticipantsFragment(
        assigneeId: Int,
        participants: List<TaskParticipantsController.TaskParticipant>
    )

}
