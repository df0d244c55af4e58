/*
 * Controls the task screen's toolbar. It shows or hides the title, the selection counter, the
 * back, cancel and forward buttons, and the note actions, according to an integer state from
 * TaskAdapterNd. updateState maps each state to one fixed set of visibilities and passes it to
 * updateButtonsVisibility, which also sets the task actions menu. updateTaskActionsState and
 * updateShareButtonState can then adjust those menu items. Three constructor flags gate the title
 * chevron and its click handler, the back button, and the task actions and share items. Menu items
 * are looked up at construction, so the toolbar menu must already contain them.
 */
package net.pellania.androidclient.newdesign.task_case

import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.Toolbar
import net.pellania.androidclient.databinding.ToolbarTaskBinding
import net.pellania.androidclient.newdesign.task.main.TaskAdapterNd
import net.pellania.resources.R

/**
 * The binding views and the note action items are captured once. The three Boolean flags stay
 * fixed for the whole life of the delegate.
 */
class TaskToolbarDelegate(
        toolbarContentBinding: ToolbarTaskBinding,
        val toolbar: Toolbar,
        private val titleButtonIsEnabled: Boolean,
        private val backButtonIsEnabled: Boolean,
        private val taskActionsIsEnabled: Boolean
) {
    private val taskTitleLayout = toolbarContentBinding.ndToolbarTaskTitleLl
    private val taskTitle = toolbarContentBinding.ndToolbarTaskTitle
    private val taskSubtitle = toolbarContentBinding.ndToolbarTaskSubTitle
    private val forwardTitle = toolbarContentBinding.ndToolbarTaskNumberOfSelectedItems
    private val backButton = toolbarContentBinding.ndToolbarTaskBtnBack
    private val cancelButton = toolbarContentBinding.ndToolbarTaskBtnCancelSelection
    private val forwardButton = toolbarContentBinding.ndToolbarTaskForwardBtn
    /**
     * These note actions are cached, whereas the task actions menu and share items are looked up
     * again on every call.
     */
    private val copyAction = toolbar.menu.findItem(R.id.task_comment_actions_copy)
    private val showOriginalHtmlAction = toolbar.menu.findItem(R.id.task_comment_actions_original_html)
    private val replyAction = toolbar.menu.findItem(R.id.task_comment_actions_reply)
    private val detailsAction = toolbar.menu.findItem(R.id.task_comment_actions_details)
    private val editAction = toolbar.menu.findItem(R.id.task_comment_actions_edit)

    /**
     * Mirrors the title's enabled state. It changes only through setTaskTitleEnabled, which
     * updateTaskActionsState also calls.
     */
    var isTaskTitleEnabled = true
        private set

    /**
     * Draws the right chevron only when the title button is enabled. A resource id of 0 leaves
     * that side without a drawable.
     */
    init {
        taskTitle.setCompoundDrawablesWithIntrinsicBounds(
                /* left = */ 0,
                /* top = */ 0,
                /* right = */ if (titleButtonIsEnabled) R.drawable.ic_chevron_right_t else 0,
                /* bottom = */ 0
        )
    }

    fun setTaskTitleEnabled(value: Boolean) {
        taskTitle.isEnabled = value
        isTaskTitleEnabled = value
    }

    @JvmOverloads
    fun updateState(
            state: Int,
            selectedNoteIsEdited: Boolean,
            canEditNote: Boolean,
            canReplyToNote: Boolean = false
    ) {
        // Each toolbar state selects which title, buttons and actions are shown
        when (state) {
            // Normal view: the title is shown, the back button appears only if enabled at
            // construction, and the task actions menu may be shown.
            TaskAdapterNd.COMMON_STATE, TaskAdapterNd.SELECTED_FILE_FOR_UPDATE -> {
                updateButtonsVisibility(
                        titleIsVisible = true,
                        forwardTitleIsVisible = false,
                        backButtonIsVisible = backButtonIsEnabled,
                        cancelButtonIsVisible = false,
                        forwardButtonIsVisible = false,
                        copyActionIsVisible = false,
                        showOriginalHtmlActionIsVisible = false,
                        replyActionIsVisible = false,
                        detailsActionIsVisible = false,
                        editActionIsVisible = false,
                        commonActionsButtonIsVisible = true
                )
            }
            // Selection mode: the counter replaces the title, cancel and forward replace back, and
            // the task actions are hidden.
            TaskAdapterNd.PREPARE_TO_SELECTING_FILES_STATE, TaskAdapterNd.SELECTING_FILES_STATE -> {
                updateButtonsVisibility(
                        titleIsVisible = false,
                        forwardTitleIsVisible = true,
                        backButtonIsVisible = false,
                        cancelButtonIsVisible = true,
                        forwardButtonIsVisible = true,
                        copyActionIsVisible = false,
                        showOriginalHtmlActionIsVisible = false,
                        replyActionIsVisible = false,
                        detailsActionIsVisible = false,
                        editActionIsVisible = false,
                        commonActionsButtonIsVisible = false
                )
            }
            // Same layout as the common state, except that the task actions menu stays hidden
            // while files are forwarded.
            TaskAdapterNd.FORWARDING_FILES_STATE -> {
                updateButtonsVisibility(
                        titleIsVisible = true,
                        forwardTitleIsVisible = false,
                        backButtonIsVisible = backButtonIsEnabled,
                        cancelButtonIsVisible = false,
                        forwardButtonIsVisible = false,
                        copyActionIsVisible = false,
                        showOriginalHtmlActionIsVisible = false,
                        replyActionIsVisible = false,
                        detailsActionIsVisible = false,
                        editActionIsVisible = false,
                        commonActionsButtonIsVisible = false
                )
            }
            // A selected note offers cancel, copy and reply. Details appear only for an edited
            // note, and edit appears only when canEditNote is true.
            TaskAdapterNd.SELECTED_NOTE_STATE -> {
                updateButtonsVisibility(
                        titleIsVisible = false,
                        forwardTitleIsVisible = false,
                        backButtonIsVisible = false,
                        cancelButtonIsVisible = true,
                        forwardButtonIsVisible = false,
                        copyActionIsVisible = true,
                        showOriginalHtmlActionIsVisible = false,
                        replyActionIsVisible = true,
                        detailsActionIsVisible = selectedNoteIsEdited,
                        editActionIsVisible = canEditNote,
                        commonActionsButtonIsVisible = false
                )
            }
            // Same as SELECTED_NOTE_STATE but without the copy action.
            TaskAdapterNd.SELECTED_NOTE_STATE_NO_COPY -> {
                updateButtonsVisibility(
                        titleIsVisible = false,
                        forwardTitleIsVisible = false,
                        backButtonIsVisible = false,
                        cancelButtonIsVisible = true,
                        forwardButtonIsVisible = false,
                        copyActionIsVisible = false,
                        showOriginalHtmlActionIsVisible = false,
                        replyActionIsVisible = true,
                        detailsActionIsVisible = selectedNoteIsEdited,
                        editActionIsVisible = canEditNote,
                        commonActionsButtonIsVisible = false
                )
            }
            // External note: copy is always shown and reply only when canReplyToNote is true.
            // Details and edit are never offered here.
            TaskAdapterNd.SELECTED_EXTERNAL_NOTE_STATE -> {
                updateButtonsVisibility(
                        titleIsVisible = false,
                        forwardTitleIsVisible = false,
                        backButtonIsVisible = false,
                        cancelButtonIsVisible = true,
                        forwardButtonIsVisible = false,
                        copyActionIsVisible = true,
                        showOriginalHtmlActionIsVisible = false,
                        replyActionIsVisible = canReplyToNote,
                        detailsActionIsVisible = false,
                        editActionIsVisible = false,
                        commonActionsButtonIsVisible = false
                )
            }
            // Email note: copy and the original HTML action are shown, and reply is hidden.
            TaskAdapterNd.SELECTED_EXTERNAL_EMAIL_NOTE_STATE ->
                updateButtonsVisibility(
                        titleIsVisible = false,
                        forwardTitleIsVisible = false,
                        backButtonIsVisible = false,
                        cancelButtonIsVisible = true,
                        forwardButtonIsVisible = false,
                        copyActionIsVisible = true,
                        showOriginalHtmlActionIsVisible = true,
                        replyActionIsVisible = false,
                        detailsActionIsVisible = false,
                        editActionIsVisible = false,
                        commonActionsButtonIsVisible = false
                )
            // Same as the email note state but without the copy action.
            TaskAdapterNd.SELECTED_EXTERNAL_EMAIL_NOTE_STATE_NO_COPY ->
                updateButtonsVisibility(
                        titleIsVisible = false,
                        forwardTitleIsVisible = false,
                        backButtonIsVisible = false,
                        cancelButtonIsVisible = true,
                        forwardButtonIsVisible = false,
                        copyActionIsVisible = false,
                        showOriginalHtmlActionIsVisible = true,
                        replyActionIsVisible = false,
                        detailsActionIsVisible = false,
                        editActionIsVisible = false,
                        commonActionsButtonIsVisible = false
                )
        }
    }

    /**
     * Sets every managed view and action in one pass, so no visibility carries over from the
     * previous state. Hidden views use GONE, so they also give up their layout space.
     */
    private fun updateButtonsVisibility(
            titleIsVisible: Boolean,
            forwardTitleIsVisible: Boolean,
            backButtonIsVisible: Boolean,
            cancelButtonIsVisible: Boolean,
            forwardButtonIsVisible: Boolean,
            copyActionIsVisible: Boolean,
            showOriginalHtmlActionIsVisible: Boolean,
            replyActionIsVisible: Boolean,
            detailsActionIsVisible: Boolean,
            editActionIsVisible: Boolean,
            commonActionsButtonIsVisible: Boolean
    ) {
        taskTitleLayout.visibility = if (titleIsVisible) View.VISIBLE else View.GONE
        forwardTitle.visibility = if (forwardTitleIsVisible) View.VISIBLE else View.GONE
        backButton.visibility = if (backButtonIsVisible) View.VISIBLE else View.GONE
        cancelButton.visibility = if (cancelButtonIsVisible) View.VISIBLE else View.GONE
        forwardButton.visibility = if (forwardButtonIsVisible) View.VISIBLE else View.GONE
        copyAction.isVisible = copyActionIsVisible
        showOriginalHtmlAction.isVisible = showOriginalHtmlActionIsVisible
        replyAction.isVisible = replyActionIsVisible
        detailsAction.isVisible = detailsActionIsVisible
        editAction.isVisible = editActionIsVisible
        // This sets the task actions menu from the state and the constructor flag, so a later call to
        // updateTaskActionsState can show it again even where a state hid it.
        setTaskActionsVisibility(commonActionsButtonIsVisible)
    }

    /**
     * The title's enabled state follows isVisible. The menu's visibility also needs
     * taskActionsIsEnabled, while its enabled state follows taskIsOpen alone, so a closed task can
     * show the item greyed out.
     */
    fun updateTaskActionsState(isVisible: Boolean, taskIsOpen: Boolean) {
        setTaskTitleEnabled(isVisible)
        val menu = toolbar.menu
        menu.findItem(R.id.nd_task_actions_menu).isVisible = isVisible
                && taskActionsIsEnabled
        menu.findItem(R.id.nd_task_actions_menu).isEnabled = taskIsOpen
    }

    /**
     * Uses the same taskActionsIsEnabled gate. No state in updateState touches the share item, so
     * it keeps whatever was last set here.
     */
    fun updateShareButtonState(isVisible: Boolean) {
        toolbar.menu.findItem(R.id.nd_task_actions_share).isVisible = isVisible
                && taskActionsIsEnabled
    }

    /**
     * Like updateTaskActionsState, this respects taskActionsIsEnabled.
     */
    private fun setTaskActionsVisibility(visible: Boolean) {
        toolbar.menu.findItem(R.id.nd_task_actions_menu).isVisible = visible
                && taskActionsIsEnabled
    }

    /**
     * Hides the whole toolbar with GONE and leaves the visibility of its children as it was, so
     * that state returns when the toolbar is shown again.
     */
    fun setVisibility(visible: Boolean) {
        toolbar.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The title gets the listener only when titleButtonIsEnabled is true, matching the chevron.
     * Because every button shares one listener, the listener must tell them apart by the clicked
     * view.
     */
    fun setOnButtonClickListener(listener: View.OnClickListener) {
        if(titleButtonIsEnabled) {
            taskTitleLayout.setOnClickListener(listener)
        }
        backButton.setOnClickListener(listener)
        cancelButton.setOnClickListener(listener)
        forwardButton.setOnClickListener(listener)
    }

    fun setOnMenuItemClickListener(listener: Toolbar.OnMenuItemClickListener) {
        toolbar.setOnMenuItemClickListener(listener)
    }

    /**
     * requestLayout asks for a new layout pass so the title area is measured again for the new
     * text.
     */
    fun setTitle(text: String) {
        taskTitle.text = text
        taskTitle.requestLayout()
    }

    /**
     * When hidden, the text and color stay as they were. The default color 0 is fully transparent
     * as a ColorInt, so callers that show the subtitle should pass a real color.
     */
    @JvmOverloads
    fun setSubtitle(visible: Boolean, text: String = "", @ColorInt color: Int = 0) {
        if (visible) {
            taskSubtitle.visibility = View.VISIBLE
            taskSubtitle.text = text
            taskSubtitle.setTextColor(color)
        } else {
            taskSubtitle.visibility = View.GONE
        }
    }

    /**
     * Sets the counter view that replaces the title in the file-selection states.
     */
    fun setForwardTitle(text: String) {
        this.forwardTitle.text = text
    }
}
