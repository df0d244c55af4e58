/*
 * Shows a bottom-sheet action menu for one task and forwards its button taps to a
 * TaskMenuPresenter obtained through ViewModelProvider, so the presenter is kept across view
 * recreation. The presenter is built from the fragment arguments in onCreate, buttons are wired in
 * onCreateView, the fragment attaches itself as the TaskMenuView in onViewCreated and detaches in
 * onDestroyView; between those calls the presenter drives the setter and navigation methods.
 * Results for the calling screen go as an Intent with one int extra straight to the target
 * fragment's onActivityResult, and the companion unwrap helpers decode that extra. A
 * TaskCalculator is also queried directly for button visibility and due-date data.
 */
package net.pellania.androidclient.newdesign.task_menu

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Calendar
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent
import net.pellania.androidclient.data.RemoteLogEvent.EventType
import net.pellania.androidclient.databinding.FragmentTaskMenuBinding
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.helpers.RemoteLoggingHelper
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.helpers.TaskHelper
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.ProjectSelectionBottomSheetFragment
import net.pellania.androidclient.newdesign.due_date.parent.DueDateModalFragment
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder
import net.pellania.androidclient.ui.fragment.ViewContainer
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.resources.R

/**
 * Acts as the passive view: it holds no task state of its own beyond the id and calculator, and
 * every decision about what to show comes from the presenter or from tc.
 */
class TaskMenuModalFragment : BaseFragmentNd(), TaskMenuView, ViewContainer {

    private lateinit var binding: FragmentTaskMenuBinding
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var taskMenuPresenter: TaskMenuPresenter

    /**
     * Created in onCreateView, so openDueDateModalFragment and the visibility checks depend on the
     * view having been created first.
     */
    private lateinit var tc: TaskCalculator
    /**
     * Copied from the arguments in onCreateView; a value of 0 means no task, and onViewCreated
     * closes the menu in that case.
     */
    private var taskId: Long = 0

    companion object {

        /**
         * Argument keys; newInstance writes them through requireArguments(), which throws unless
         * an arguments bundle already exists on the new instance.
         */
        private const val ARG_TASK_ID = "ARG_TASK_ID"
        private const val ARG_SHOW_ALL_CHANGES = "ARG_SHOW_ALL_CHANGES"
        private const val ARG_PARENT_UID = "ARG_PARENT_UID"

        /**
         * Result codes carried under RESULT_NAME_DETAILS; the unwrap helpers fall back to -1,
         * which matches none of them, so a null Intent or a missing extra yields false.
         */
        private const val RESULT_SHOW_DETAILS = 0
        private const val RESULT_HIDE_DETAILS = 1
        private const val RESULT_FOLLOW_TOGGLE = 2
        private const val RESULT_ADD_PARTICIPANTS = 3

        /**
         * One shared extra key, so each result Intent carries exactly one of the result codes.
         */
        private const val RESULT_NAME_DETAILS = "RESULT_NAME_DETAILS"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, taskId: Long, showAllChangesState: Boolean, parentUid: String)
                = TaskMenuModalFragment().apply {
            this.accountKey = accountKey
            this.requireArguments().putLong(ARG_TASK_ID, taskId)
            this.requireArguments().putBoolean(ARG_SHOW_ALL_CHANGES, showAllChangesState)
            this.requireArguments().putString(ARG_PARENT_UID, parentUid)
        }

        @JvmStatic
        fun unwrapDetailsResult(data: Intent?): Boolean {
            // For example a null Intent gives -1 and false; RESULT_HIDE_DETAILS (1) also gives
            // false here, so this helper alone cannot tell a hide result from no result.
            val res: Int = data?.getIntExtra(RESULT_NAME_DETAILS, -1) ?: -1
            return res == RESULT_SHOW_DETAILS
        }

        @JvmStatic
        fun unwrapFollowResult(data: Intent?): Boolean {
            val res: Int = data?.getIntExtra(RESULT_NAME_DETAILS, -1) ?: -1
            return res == RESULT_FOLLOW_TOGGLE
        }

        @JvmStatic
        fun unwrapParticipantsResult(data: Intent?): Boolean {
            val res: Int = data?.getIntExtra(RESULT_NAME_DETAILS, -1) ?: -1
            return res == RESULT_ADD_PARTICIPANTS
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The parent uid falls back to an empty string when absent; the other collaborators come
        // from the app and user components.
        val factory: TaskMenuPresenterFactory = TaskMenuPresenterFactory(
                accountKey,
                cc(),
                requireArguments().getLong(ARG_TASK_ID),
                requireArguments().getBoolean(ARG_SHOW_ALL_CHANGES),
                requireArguments().getString(ARG_PARENT_UID, ""),
                userComponent().taskCalculatorFactory(),
                userComponent().syncInteractor(),
                appComponent().broadcaster(),
                appComponent().ac(),
                userComponent().workflowCalculator(),
                userComponent().formDataCalculatorFactory()
        )
        // If a presenter already exists for this fragment, ViewModelProvider returns it and the
        // factory is not used, so the arguments only matter on first creation.
        taskMenuPresenter = ViewModelProvider(this, factory).get(TaskMenuPresenter::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTaskMenuBinding.inflate(inflater, container, false)
        val view = binding.content.root

        // Collapsing counts as dismissal as well as hiding, so the sheet has only the expanded
        // state while open; either transition pops the fragment.
        bottomSheetBehavior = BottomSheetBuilder<View>(view)
                .setOnStateChangedCallback { _, newState ->
                    if (newState == BottomSheetBehavior.STATE_HIDDEN
                            || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        closeFragment()
                    }
                }
                .build()

        // Expansion is posted to the root view's queue so it runs after the view is attached, not
        // during inflation.
        binding.root.post { bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED) }

        startPostponedEnterTransition()
        taskId = requireArguments().getLong(ARG_TASK_ID)
        tc = TaskCalculator(accountKey.userId, cc(), appComponent().ac())
        // Tasks with a form never show the due-date button; for other tasks it appears only when
        // the current user may close the task.
        if (tc.hasForm(taskId).not()) {
            binding.content.dueDateTaskButton.isVisible = TaskHelper.currentUserCanClose(taskId, tc, false)
        } else {
            binding.content.dueDateTaskButton.isVisible = false
        }

        // Completing is offered only while the task is still open.
        binding.content.finishTaskButton.isVisible = tc.isClosed(taskId).not()

        binding.content.listsButton.setOnClickListener { taskMenuPresenter.onListsButtonClick() }
        binding.content.inboxButton.setOnClickListener { taskMenuPresenter.onToInboxButtonClick() }
        binding.content.pinTaskButton.setOnClickListener { taskMenuPresenter.onPinButtonClick() }
        binding.content.unpinTaskButton.setOnClickListener { taskMenuPresenter.onUnpinButtonClick() }
        binding.content.addPersonButton.setOnClickListener { taskMenuPresenter.onAddPersonClick() }
        binding.content.addRemindButton.setOnClickListener { taskMenuPresenter.onRemindButtonClick() }
        binding.content.dueDateTaskButton.setOnClickListener { taskMenuPresenter.onSetDueDateClick() }
        binding.content.followTaskButton.setOnClickListener { taskMenuPresenter.onFollowButtonClick() }
        // Both follow buttons call the same toggle handler; updateActionButtons keeps exactly one
        // of them visible.
        binding.content.unfollowTaskButton.setOnClickListener { taskMenuPresenter.onFollowButtonClick() }
        binding.content.finishTaskButton.setOnClickListener { taskMenuPresenter.onCompleteButtonClick() }
        binding.content.linkedTaskButton.setOnClickListener { taskMenuPresenter.onCreateSubtaskButtonClick() }
        binding.content.linkedFormButton.setOnClickListener { taskMenuPresenter.onCreateSubtaskFormButtonClick() }
        binding.content.hideUpdatesButton.setOnClickListener { taskMenuPresenter.onHideDetailsButtonClick() }
        binding.content.showUpdatesButton.setOnClickListener { taskMenuPresenter.onShowDetailsButtonClick() }
        binding.content.setSpendTimeButton.setOnClickListener { taskMenuPresenter.onAddSpendTimeButtonClick() }


        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val taskId = requireArguments().getLong(ARG_TASK_ID)
        // onCreateView has already run with this id, but returning here skips onViewReady, so the
        // presenter never receives a view for a missing task.
        if (taskId == 0L) {
            closeFragment()
            return
        }

        // A tap on the sheet content hides it, and the state callback then pops the fragment.
        binding.content.root.setOnClickListener {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
        }
        taskMenuPresenter.onViewReady(this)
    }

    override fun onDestroyView() {
        // Detached before super so the presenter stops calling view methods before the binding's
        // views go away.
        taskMenuPresenter.onViewCleared()
        super.onDestroyView()
    }

    override fun hideKeyboard() {
        ViewUtils.hideKeyboard(this)
    }

    override fun closeFragment() {
        FragmentUtils.pop(this)
    }

    override fun setListsCount(listsCount: String) {
        binding.content.listsCountTextView.text = listsCount
    }

    override fun setListsIconSelectedState(isSelected: Boolean) {
        binding.content.listsImageView.isSelected = isSelected
    }

    /**
     * An empty colour list produces a null drawable, which clears the mark.
     */
    override fun drawListColorMark(colors: List<Int>) {
        binding.content.listsColorMark.setImageDrawable(createListsColorsDrawable(colors))
    }

    override fun setSpentTimeButtonVisibility(isVisible: Boolean) {
        binding.content.setSpendTimeButton.isVisible = isVisible
    }

    /**
     * The selected state switches both the button highlight and its title between the logged and
     * the not-yet-logged wording.
     */
    override fun setSpentTimeSelectedState(isSelected: Boolean) {
        binding.content.setSpendTimeButton.isSelected = isSelected
        binding.content.spendTimeTitleTextView.setText(
        if (isSelected) R.string.time_spent else R.string.log_time)
    }

    override fun setSpentTimeText(timeText: String) {
        binding.content.spendTimeContentTextView.text = timeText
    }

    override fun setSpentTimeTextVisibility(isVisible: Boolean) {
        binding.content.spendTimeContentTextView.isVisible = isVisible
    }

    override fun setListsCountVisibility(isVisible: Boolean) {
        binding.content.listsCountTextView.isVisible = isVisible
    }

    override fun setScheduleTextVisibility(isVisible: Boolean) {
        binding.content.scheduleContentTextView.isVisible = isVisible
    }

    override fun setScheduleButtonSelectedState(isSelected: Boolean) {
        binding.content.scheduleIconImageView.isSelected = isSelected
        binding.content.scheduleTitleTextView.setText(
                if (isSelected) R.string.nd_remind_on else R.string.nd_remind
        )
    }

    override fun setScheduleText(scheduledText: String) {
        binding.content.scheduleContentTextView.text = scheduledText
    }

    /**
     * Pin/unpin, show/hide updates and follow/unfollow are each a pair of opposite buttons, and
     * each flag makes exactly one of its pair visible.
     */
    override fun updateActionButtons(
            pinButtonIsSelected: Boolean,
            showDetailsButtonIsSelected: Boolean,
            toInboxButtonIsVisible: Boolean,
            deleteButtonIsVisible: Boolean,
            returnOnStepButtonIsVisible: Boolean,
            moreThenOneStep: Boolean,
            followButtonIsVisible: Boolean
    ) {
        binding.content.pinTaskButton.isVisible = pinButtonIsSelected.not()
        binding.content.unpinTaskButton.isVisible = pinButtonIsSelected
        binding.content.inboxButton.isVisible = toInboxButtonIsVisible
        binding.content.showUpdatesButton.isVisible = showDetailsButtonIsSelected.not()
        binding.content.hideUpdatesButton.isVisible = showDetailsButtonIsSelected
        binding.content.unfollowTaskButton.isVisible = followButtonIsVisible.not()
        binding.content.followTaskButton.isVisible = followButtonIsVisible
    }

    /**
     * The shared text is built from the task id and the account's base URL, with the task string
     * as the share subject.
     */
    override fun shareTask(linkToTask: String, taskId: Long) {
        IntentHelper.sendTextIntent(
                activity,
                Utils.createLinkToTask(taskId, accountKey.baseUrl()),
                ResourceUtils.string(R.string.task)
        )
    }

    /**
     * Only the positive button reaches the presenter; the negative button dismisses and cancelling
     * cancels, both without deleting.
     */
    override fun showDeleteDialog() {
        DialogUtils.showYesNoDialog(
                context,
                R.string.nd_delete_dialog_title,
                R.string.nd_delete_dialog_message,
                R.string.nd_delete_dialog_key_delete,
                R.string.nd_delete_dialog_key_no,
                DialogInterface.OnClickListener { di, i -> taskMenuPresenter.onAcceptDelete() },
                DialogInterface.OnClickListener { dialog, id -> dialog.dismiss() },
                { dialog -> dialog.cancel() })
    }

    override fun showRemindDateTimePicker(uid: String, currentRemindTime: Long) {
        FragmentUtils.openFragment(
                RemindMenuFragment.newInstance(accountKey, uid, currentRemindTime = currentRemindTime),
                parentFragmentManager, R.anim.fade_in, R.anim.fade_out
        )
    }

    /**
     * This menu is popped before the picker opens on the same parent manager, so the picker does
     * not sit on top of the menu.
     */
    override fun showDueDateTimePicker(
            dueDate: Calendar?,
            isTimeSet: Boolean,
            duration: Int,
            isBlog: Boolean,
            showRemoveButton: Boolean
    ) {
        FragmentUtils.pop(this)
        FragmentUtils.openFragment(
                DueDateModalFragment.newInstance(accountKey, dueDate, isTimeSet, duration, isBlog, showRemoveButton),
                parentFragmentManager, R.anim.fade_in, R.anim.fade_out
        )
    }

    override fun openProjectSelectionFragment(selectedProjectsList: ArrayList<Int>, uId: String) {
        FragmentUtils.openFragment(
                ProjectSelectionBottomSheetFragment.newInstance(accountKey, selectedProjectsList, uId),
                parentFragmentManager,
                net.pellania.resources.R.animator.nd_slide_in_from_right,
                net.pellania.resources.R.animator.nd_slide_out_from_left
        )
    }

    override fun openNewSubTaskCreation(parentTaskId: Long) {
        // The two trailing zeros are passed unchanged to the new-task opener along with the parent
        // task id.
        FragmentUtils.openNewTaskFragment(accountKey, parentFragmentManager, parentTaskId, 0, 0)
    }

    override fun openNewSubTaskFromFormCreation(parentTaskId: Long) {
        FragmentUtils.openFormListFragment(accountKey, parentTaskId, parentFragmentManager)
    }

    override fun showSpentTimePicker(uid: String) {
        // The duration picker is keyed by the task uid so its result can be matched to this task.
        DialogUtils.showDurationPickerDialog(accountKey, parentFragmentManager, 0, R.string.save_time, 1, false, uid)
    }

    /**
     * Delivery is synchronous: the target fragment's onActivityResult is called directly with
     * targetRequestCode, and nothing happens when no target fragment is set.
     */
    override fun sendDetailsStateToTarget(isShown: Boolean) {
        val intent = Intent()
        intent.putExtra(RESULT_NAME_DETAILS, if (isShown.not()) RESULT_HIDE_DETAILS else RESULT_SHOW_DETAILS)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    /**
     * Only the result code is sent; the receiving fragment recognises it through
     * unwrapParticipantsResult and opens the participants screen itself.
     */
    override fun openAddWatchersView(userId: Int, taskId: Long) {
        val intent = Intent()
        intent.putExtra(RESULT_NAME_DETAILS, RESULT_ADD_PARTICIPANTS)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    override fun sendFollowToggleToTarget() {
        val intent = Intent()
        intent.putExtra(RESULT_NAME_DETAILS, RESULT_FOLLOW_TOGGLE)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    /**
     * The request key is this fragment's uid with a fixed suffix; the selected button is asserted
     * non-null before it reaches the presenter.
     */
    override fun openSelectStepDialog(buttons: List<ButtonsBottomSheetFragment.BottomSheetButton>) {

        ButtonsBottomSheetFragment.show(this,
                uid + "CODE_STEPS", ResourceUtils.string(R.string.return_to_step), null, buttons) {
            taskMenuPresenter.onStepSelected(it!!)
        }
    }

    /**
     * The due timestamp (with time) and the due date (date only) are both converted to local
     * calendars, and the modal is given whichever fits.
     */
    override fun openDueDateModalFragment(taskId: Long) {
        RemoteLoggingHelper.logRemoteEvent(
                CommonLogEvent(EventType.BOTTOM_TAB_DUE_DATE)
        )

        val isBlog: Boolean = tc.isBlog(taskId)
        val dueGmt: Calendar? = TimeHelper.utcDueDateToLocalCalendar(
                tc.getDue(taskId),
                true
        )
        val dueDateGmt: Calendar? = TimeHelper.utcDueDateToLocalCalendar(
                tc.getDueDate(taskId),
                false
        )
        val durationMin: Int = tc.getDuration(taskId)
        // Blog tasks or tasks without a due timestamp get the date-only value; others get the
        // timestamp. isTimeSet follows the timestamp and the remove button follows the date, so a
        // blog task with both set gets the date value yet isTimeSet true.
        FragmentUtils.openFragment(
                DueDateModalFragment.newInstance(
                        accountKey,
                        if (isBlog || dueGmt == null) dueDateGmt else dueGmt,
                        dueGmt != null,
                        durationMin,
                        isBlog,
                        dueDateGmt != null
                ),
                parentFragmentManager, R.anim.fade_in, R.anim.fade_out
        )
    }

    /**
     * Draws a filled circle in a square whose top-left is (padding + offsetX, padding); for
     * example padding 2, diameter 24 and offset 0 give bounds (2, 2)–(26, 26).
     */
    private fun drawCircle(canvas: Canvas, paint: Paint, padding: Float, diameter: Int, offsetX: Int) {
        val circleBounds = RectF(
                padding + offsetX,
                padding,
                padding + offsetX + diameter,
                padding + diameter
        )
        canvas.drawOval(circleBounds, paint)
    }

    /**
     * Builds a strip of overlapping circles, one per list colour, each shifted right by a third of
     * the outer circle size. With diameter 24 and padding 2, addedHeight is 28 and the step is 9
     * (integer division), so three colours give diff 18 and a 46×28 bitmap.
     */
    private fun createListsColorsDrawable(colors: List<Int>): Drawable? {
        if (colors.isEmpty()) return null

        val paddingColor = ResourceUtils.getColor(R.color.bg_primary)
        val diameter = ResourceUtils.dimension(R.dimen.dp_24)
        val padding = ResourceUtils.dimension(R.dimen.thin_line)
        val paddingAll = padding * 2
        val addedHeight = diameter + paddingAll
        val partOfAddedHeight = addedHeight / 3

        // A single colour needs no extra width, so the bitmap is then a square of the outer size.
        val diff = if (colors.size > 1) (colors.size - 1) * partOfAddedHeight else 0
        val bitmap = Bitmap.createBitmap(addedHeight + diff, addedHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.strokeWidth = padding.toFloat()

        val backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        backgroundPaint.color = paddingColor

        val grayColor = ResourceUtils.getColor(R.color.project_gray)

        // Drawn from last to first so index 0 is painted last and ends up leftmost and on top.
        for (index in colors.size - 1 downTo 0) {
            val offsetX = index * partOfAddedHeight
            // Each circle first gets a full-size disc in the background colour, which cuts a
            // border into the circle it overlaps.
            drawCircle(canvas, backgroundPaint, 0f, addedHeight, offsetX)
            val color = colors[index]
            paint.color = if (color == 0) grayColor else color
            drawCircle(canvas, paint, padding.toFloat(), diameter, offsetX)

            // a missing color is drawn as a gray ring
            if (color == 0) {
                paint.color = paddingColor
                // With diameter 24 and padding 2, this 20-pixel disc starting at 4 covers the
                // centre and leaves a 2-pixel grey ring.
                drawCircle(canvas, paint, padding.toFloat() * 2, diameter - paddingAll, offsetX)
            }
        }

        return BitmapDrawable(resources, bitmap)
    }

    override fun getViewId()= net.pellania.androidclient.R.layout.fragment_task_menu
    /**
     * IME inset changes are ignored by this menu.
     */
    override fun onImeInsetsChanged(height: Int, imeIsVisible: Boolean) {}
}
