/*
 * Defines the RecyclerView view holders for every kind of task list row: date headers, loading and
 * divider rows, tasks, pinned tasks, friendship requests, announcement and service desk summaries,
 * and form and group rows. Each holder attaches its listeners once, in init, and refreshes its
 * content in bind, which runs again each time the holder is recycled for another entry. The
 * listeners read per-bind state (currentCheckable, taskId, entry) when they fire, so a recycled
 * holder always reports the entry it currently shows. Task rows are bound in a fixed order
 * (subject layout, shared fields, then margin), because later steps read visibility set by earlier
 * ones. Checkboxes are updated with their listener detached, so binding never fires selection
 * callbacks.
 */
package net.pellania.androidclient.ui.task_list

import android.graphics.Typeface
import android.graphics.drawable.Animatable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPopupHelper
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.common.rich_text.TextSpanner
import net.pellania.androidclient.data.SnippetStorage
import net.pellania.androidclient.databinding.NdDateItemBinding
import net.pellania.androidclient.databinding.NdTasklistFormBinding
import net.pellania.androidclient.databinding.NdTasklistItemBinding
import net.pellania.androidclient.databinding.NdTasklistItemDividerBinding
import net.pellania.androidclient.databinding.NdTasklistItemFriendshipRequestBinding
import net.pellania.androidclient.databinding.NdTasklistItemLoadingBinding
import net.pellania.androidclient.databinding.NdTasklistItemPinnedBinding
import net.pellania.androidclient.databinding.NdTasklistItemUnreadAnnouncementsBinding
import net.pellania.androidclient.databinding.NdTasklistItemUnreadServicedeskReplyBinding
import net.pellania.androidclient.helpers.ConnectivityHelper
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TaskHelper
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.ResourceUtilsNd
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.baseUrl
import net.pellania.resources.R

@Suppress("PrivatePropertyName")
sealed class TaskListEntryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Helpers shared by every holder type: layout constants, strikethrough formatting for closed
     * tasks, and selection checkbox binding.
     */
    companion object {
        /**
         * Project names longer than this get the wider scroll-bar-width end padding. For example,
         * a 20-character name gets horizontal_scroll_bar_width on the right, while a 10-character
         * name gets nd_task_padding_small on both sides.
         */
        private const val MAX_PROJECT_LENGTH_SYMBOLS = 16
        /**
         * Vertical bias for the second-line Flow: 1.0 pins it to the bottom of its constraints,
         * 0.0 to the top.
         */
        private const val BOTTOM_PROJECT_TOKEN = 1.0f
        private const val TOP_PROJECT_TOKEN = 0.0f
        /**
         * Subject maxLines when a row is expanded by long press, and in the default collapsed
         * state.
         */
        private const val EXPANDED_TASK_SUBJECT_LINES = 4
        private const val COLLAPSED_TASK_SUBJECT_LINES = 1

        /**
         * Wraps the whole text, from 0 to length, in a single StrikethroughSpan. Null input
         * returns null so callers can pick their own fallback.
         */
        private fun CharSequence?.toStrikeThrough(): SpannableString? {
            if (this == null) {
                return null
            }
            val spannable = SpannableString(this)
            spannable.setSpan(StrikethroughSpan(), 0, this.length, 0)

            return spannable
        }

        /**
         * Closed tasks get struck-through text and open tasks get plain text. Null becomes an
         * empty string in both cases, so the result can go straight into a TextView.
         */
        private fun CharSequence?.strikeThroughIfClosed(entry: TaskListEntry.DueDateEntry.Task): CharSequence {
            return if (entry.isClosed) {
                this.toStrikeThrough() ?: ""
            }
            else {
                this ?: ""
            }
        }

        /**
         * Shared by task, form and group rows. NOT_CHECKABLE means the list is not in selection
         * mode, so the box is removed from layout (GONE); any other state shows it ticked or
         * unticked.
         */
        private fun bindMultiCheckBox(
            checkBox: CheckBox,
            checkableState: Checkable.CheckableState,
            onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?,
        ) {
            if (checkableState != Checkable.CheckableState.NOT_CHECKABLE) {
                checkBox.visibility = View.VISIBLE
                // The listener is detached before isChecked is set, so restoring a recycled row's
                // state does not report a user selection. It is reattached afterwards for real
                // taps.
                checkBox.setOnCheckedChangeListener(null)
                checkBox.isChecked = (checkableState == Checkable.CheckableState.CHECKED)
                checkBox.setOnCheckedChangeListener(onCheckedChangeListener)
            }
            else {
                checkBox.visibility = View.GONE
            }
        }
    }

    /**
     * Section header row whose text and color come entirely from the entry.
     */
    class DateViewHolder(private val binding: NdDateItemBinding) : TaskListEntryViewHolder(binding.root) {
        fun bind(entry: TaskListEntry.Date) {
            binding.ndItemDateText.text = entry.dateString
            binding.ndItemDateText.setTextColor(entry.textColor)
        }
    }

    /**
     * Rows with no per-entry data; they only inflate their layout.
     */
    class LoadingViewHolder(binding: NdTasklistItemLoadingBinding) : TaskListEntryViewHolder(binding.root)

    class DividerViewHolder(binding: NdTasklistItemDividerBinding) : TaskListEntryViewHolder(binding.root)

    /**
     * Holds all binding logic for a task row. The view and the task layout binding are passed
     * separately so PinnedTaskViewHolder can supply its own root and a nested task layout.
     */
    abstract class BaseTaskViewHolder protected constructor(
        view: View,
        private val binding: NdTasklistItemBinding,
        private val onItemClickListener: ItemClickListener<Long>?,
        onEntryCheckedListener: Function2<Checkable, Boolean, Unit>?,
        private val extendedTaskSubject: Boolean,
        private val pm: PreferencesManager?,
        private val accountKey: AccountKey,
    ) : TaskListEntryViewHolder(view) {

        /**
         * The entry that selection callbacks report. bind sets it to the task, and
         * PinnedTaskViewHolder then replaces it with the pinned wrapper.
         */
        internal var currentCheckable: Checkable? = null
        /**
         * 0 means no task has been bound yet. Row clicks, the view menu item and copy link all
         * ignore taps until bind sets a real id.
         */
        private var taskId = 0L
        /**
         * Kept in a field so bindMultiCheckBox can reattach the same listener after each
         * programmatic state change.
         */
        private val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
        protected val expandedItems: MutableSet<Int> = LinkedHashSet()

        /**
         * Click priority: with an item click listener, a tap opens the task. Otherwise, with a
         * checked listener, a tap toggles selection by reporting the inverse of the checkbox
         * state. With neither, the row gets no click listener here.
         */
        init {
            if (onEntryCheckedListener != null) {
                // One listener instance serves every entry this holder is rebound to, because it
                // reads currentCheckable when the event fires.
                onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked: Boolean ->
                    currentCheckable?.let { onEntryCheckedListener.invoke(it, isChecked) }
                }.also { binding.cbSelect.setOnCheckedChangeListener(it) }
            }
            else {
                onCheckedChangeListener = null
            }

            if (onItemClickListener != null) {
                binding.root.setOnClickListener {
                    if (taskId != 0L) {
                        onItemClickListener.onItemClicked(taskId)
                    }
                }
            }
            else if (onEntryCheckedListener != null) {
                binding.root.setOnClickListener {
                    currentCheckable?.let {
                        onEntryCheckedListener.invoke(
                            it,
                            !binding.cbSelect.isChecked
                        )
                    }
                }
            }
        }

        /**
         * taskId must be set before the subject steps, because setupFirstLine prints it. The
         * margin step runs last because it reads the tvTaskId and tvComment visibility that the
         * earlier steps decide.
         */
        fun bind(entry: TaskListEntry.DueDateEntry.Task) {
            currentCheckable = entry
            taskId = entry.id

            // The extended layout can put the project name on its own first line. The other layout
            // shows only the subject, which can be expanded.
            if (extendedTaskSubject) {
                bindSubjectWithTwoLines(entry)
            }
            else {
                originalBind(entry)
            }

            commonBind(entry)
            addBottomMarginToSubjectIfNeeded()
        }

        /**
         * Branches on whether the project name and the computed subject are empty. Only when both
         * exist does the project take the first line, with the Flow biased to the top. Otherwise
         * the single available text goes into tvSubject, the first line is cleared and the Flow is
         * biased to the bottom. The last comment is offered only when the project name is empty.
         * For example, formName "Sales" with an empty subject puts "Sales" in tvSubject and hides
         * the comment.
         */
        private fun bindSubjectWithTwoLines(entry: TaskListEntry.DueDateEntry.Task) {
            val projectName = entry.formName ?: ""
            val taskSubject = TaskHelper.getTaskSubject(entry.taskSubject, projectName)

            if (projectName.isNotEmpty() && taskSubject.isNotEmpty()) {
                setupFirstLine(projectName.strikeThroughIfClosed(entry))
                binding.secondLineFlow.changeVerticalBias(TOP_PROJECT_TOKEN)
                binding.tvSubject.text = taskSubject.strikeThroughIfClosed(entry)
                setupComment(entry, false, 2)
            }
            else if (projectName.isNotEmpty() && taskSubject.isEmpty()) {
                setupFirstLine("")
                binding.secondLineFlow.changeVerticalBias(BOTTOM_PROJECT_TOKEN)
                binding.tvSubject.text = projectName.strikeThroughIfClosed(entry)
                setupComment(entry, false, 2)
            }
            else if (projectName.isEmpty() && taskSubject.isNotEmpty()) {
                setupFirstLine("")
                binding.secondLineFlow.changeVerticalBias(BOTTOM_PROJECT_TOKEN)
                binding.tvSubject.text = taskSubject.strikeThroughIfClosed(entry)
                setupComment(entry, true, 2)
            }
            else if (projectName.isEmpty() && taskSubject.isEmpty()) {
                setupFirstLine("")
                binding.secondLineFlow.changeVerticalBias(BOTTOM_PROJECT_TOKEN)
                binding.tvSubject.text = null
                setupComment(entry, true, COLLAPSED_TASK_SUBJECT_LINES)
            }
        }

        /**
         * Shows only the raw task subject, struck through when closed. The line limit depends on
         * whether this adapter position was expanded by a long press.
         */
        private fun originalBind(entry: TaskListEntry.DueDateEntry.Task) {
            binding.tvSubject.text =
                if (entry.isClosed)
                    entry.taskSubject.toStrikeThrough() ?: ""
                else
                    entry.taskSubject

            // expandedItems is keyed by adapter position, not task id. An expansion therefore
            // applies to whatever entry later binds at the same position.
            val expanded = expandedItems.contains(absoluteAdapterPosition)

            // Passing an empty string still shows "#id" when the task id preference is on.
            setupFirstLine("")

            setupComment(entry, true, if (expanded) EXPANDED_TASK_SUBJECT_LINES else COLLAPSED_TASK_SUBJECT_LINES)
        }

        /**
         * Fields shared by both subject layouts. Closed tasks use the muted text_h2 color and
         * unread tasks use a bold subject.
         */
        private fun commonBind(entry: TaskListEntry.DueDateEntry.Task) {
            setupProject(entry)

            binding.tvSubject.setTextColor(
                ResourceUtilsNd.getColor(
                    if (entry.isClosed) R.color.text_h2 else R.color.text_primary,
                    binding.root.context
                )
            )
            binding.tvSubject
                .setTypeface(null, if (entry.isUnread) Typeface.BOLD else Typeface.NORMAL)

            // The due date is shown only for open tasks with non-blank date text outside search
            // results. Text and color are written only when it is visible.
            binding.tvDueDate.isVisible = (!entry.isClosed && entry.dateText.isNotBlank() && !entry.search)
                    .also {
                        if (it) {
                            binding.tvDueDate.text = entry.dateText
                            binding.tvDueDate.setTextColor(entry.dateTextColor)
                        }
                    }

            (binding.ivClock.drawable as? Animatable)?.let { animatable ->
                if (entry.hasPendingChanges) {
                    animatable.start()
                } else {
                    animatable.stop()
                }
            }
            binding.ivClock.isVisible = entry.hasPendingChanges
            // The step name is hidden in search results and when the task has none. Its text is
            // set only when it is shown.
            binding.tvStep.isVisible = (entry.stepName != null && !entry.search).also {
                if (it) {
                    binding.tvStep.text = entry.stepName
                }
            }

            // In normal mode the unread dot is INVISIBLE rather than GONE, so read and unread rows
            // keep the same alignment. In selection mode it is GONE and the checkbox takes its
            // place.
            val checkable = entry.checkableState
            binding.ivUnreadMark.visibility =
                if (checkable == Checkable.CheckableState.NOT_CHECKABLE) {
                    if (entry.isUnread) View.VISIBLE else View.INVISIBLE
                }
                else {
                    View.GONE
                }

            // The asap marker appears only in normal mode, never next to a selection checkbox.
            binding.ivAsap.visibility =
                if (checkable == Checkable.CheckableState.NOT_CHECKABLE && entry.isAsap) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            val multiCheckbox = binding.cbSelect
            bindMultiCheckBox(multiCheckbox, checkable, onCheckedChangeListener)
        }

        /**
         * Search results hide both project badges. Otherwise the list name chip and a "+N" counter
         * for further lists are shown when there is data.
         */
        private fun setupProject(entry: TaskListEntry.DueDateEntry.Task) {
            if (!entry.search) {
                binding.tvOtherProjects.isVisible = entry.listCountToDisplay > 0
                binding.tvProject.isVisible = (entry.listNameToDisplay != null)

                entry.listNameToDisplay?.let {
                    binding.tvProject.text = it

                    // Longer names get extra end padding sized to the horizontal scroll bar width,
                    // per MAX_PROJECT_LENGTH_SYMBOLS.
                    binding.tvProject.setPadding(
                        ResourceUtils.dimension(R.dimen.nd_task_padding_small),
                        0,
                        if (it.length > MAX_PROJECT_LENGTH_SYMBOLS) {
                            ResourceUtils.dimension(R.dimen.horizontal_scroll_bar_width)
                        } else {
                            ResourceUtils.dimension(R.dimen.nd_task_padding_small)
                        },
                        0
                    )
                }

                // Lists without a color fall back to gray_200. mutate() gives this row its own
                // drawable state, so tinting one chip does not recolor other rows that share the
                // same background resource.
                val listColor = entry.listColorToDisplay ?: ResourceUtilsNd.getColor(
                    R.color.color_gray_200,
                    binding.root.context
                )
                val drawable = DrawableCompat.wrap(binding.tvProject.background.mutate())
                DrawableCompat.setTint(drawable, listColor)

                // Black text on the default gray chip, white text on any custom list color.
                val textColorResId = if (entry.listColorToDisplay == null) {
                    R.color.black
                }
                else {
                    R.color.white
                }
                val textColor = ResourceUtilsNd.getColor(textColorResId, binding.root.context)
                binding.tvProject.setTextColor(textColor)
                // For example, listCountToDisplay 3 shows "+3". At 0 the text is left unchanged,
                // but the view was already hidden above.
                entry.listCountToDisplay.takeIf { it > 0 }?.let {
                    binding.tvOtherProjects.text = "+$it"
                }
            }
            else {
                binding.tvOtherProjects.isVisible = false
                binding.tvProject.isVisible = false
            }
        }

        /**
         * In search results with a stored snippet, the snippet replaces the comment and the
         * subject is limited to one line. Otherwise the last comment is shown, subject to the
         * caller's preference. The subject line limit and END ellipsis apply only on this second
         * path.
         */
        private fun setupComment(
            entry: TaskListEntry.DueDateEntry.Task,
            preferredVisibility: Boolean,
            preferredMaxLines: Int,
        ) {
            // Snippets are looked up by entry.taskId, while task-id display and clicks use
            // entry.id.
            val snippet = SnippetStorage.get(entry.taskId)
            if (entry.search && !snippet.isNullOrEmpty()) {
                binding.tvSubject.maxLines = 1

                binding.tvComment.text = TextSpanner().markupToSpans(snippet)
                binding.tvComment.isVisible = true

                // Gives -1 when the snippet has no closing em tag.
                val startIndex = snippet.lastIndexOf("</em>")

                // Keep the last highlighted match visible when it sits near the end of the snippet
                binding.tvComment.ellipsize =
                    if ((startIndex <= snippet.lastIndex) && (snippet.lastIndex - 25 <= startIndex)) {
                        // Example: a 100-character snippet has lastIndex 99 and a threshold of 74.
                        // A closing tag at 80 gives START, keeping the tail visible, and one at 40
                        // gives END. With no tag (-1), START is still chosen when the snippet is
                        // 25 characters or shorter.
                        TextUtils.TruncateAt.START
                    }
                    else {
                        TextUtils.TruncateAt.END
                    }
                // Returns early so the maxLines and ellipsize defaults below do not undo the
                // snippet settings.
                return
            }
            else if (entry.lastCommentText.isBlank()) {
                // A blank comment is hidden whatever the caller prefers, but this path still
                // applies the line limit below.
                binding.tvComment.isVisible = false
            }
            else {
                binding.tvComment.isVisible = preferredVisibility
                binding.tvComment.text = entry.lastCommentText.strikeThroughIfClosed(entry)
            }

            binding.tvSubject.maxLines = preferredMaxLines
            binding.tvComment.ellipsize = TextUtils.TruncateAt.END
        }

        /**
         * A null pm counts as "ids off", which is always the case for pinned rows. Example: taskId
         * 42 with "Sales" gives "#42;  Sales", and with "" it gives "#42". With ids off, only an
         * empty string hides the line; whitespace-only text is still shown.
         */
        private fun setupFirstLine(desiredText: CharSequence) {
            if (pm?.isShowTaskIds == true) {
                binding.tvTaskId.isVisible = true

                if (desiredText.isBlank()) {
                    binding.tvTaskId.text = "#$taskId"
                }
                else {
                    binding.tvTaskId.text = "#$taskId;  $desiredText"
                }
            }
            else if (desiredText.isEmpty()) {
                binding.tvTaskId.isVisible = false
            }
            else {
                binding.tvTaskId.isVisible = true
                binding.tvTaskId.text = desiredText
            }
        }

        /**
         * Edits the Flow's vertical bias at runtime by cloning the parent ConstraintLayout's
         * constraints, changing this view id's bias and reapplying them. Nothing happens when the
         * parent is not a ConstraintLayout.
         */
        private fun Flow.changeVerticalBias(newBias: Float) {
            (parent as? ConstraintLayout)?.let { layout ->
                val constraintSet = ConstraintSet()
                constraintSet.clone(layout)
                constraintSet.setVerticalBias(id, newBias)
                constraintSet.applyTo(layout)
            }
        }

        /**
         * Builds a themed popup anchored to vPopupAnchor. It is shown through MenuPopupHelper so
         * icons are forced visible and gravity can be set. The helper is returned so the caller
         * can keep it and dismiss it later.
         */
        fun showTaskPopupMenu(
            binding: NdTasklistItemBinding,
            gravity: Int,
            selectable: Boolean,
            onLogTapListener: Function2<Int, Int, Unit>?,
        ): MenuPopupHelper {
            val wrapper = ContextThemeWrapper(
                binding.root.context,
                R.style.CommonAlertDialog
            )
            val popup = PopupMenu(wrapper, binding.vPopupAnchor)
            // The selectable flag chooses the menu resource that includes or omits the select
            // entry.
            popup.inflate(if (selectable) R.menu.task_item_popup else R.menu.task_item_popup_without_select)
            popup.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.menu_view -> {
                        if (taskId != 0L) {
                            onItemClickListener?.onItemClicked(taskId)
                        }
                        return@setOnMenuItemClickListener true
                    }

                    // Select reports the adapter position with action code 1, the same code long
                    // press sends when popup options are off.
                    R.id.menu_select -> {
                        onLogTapListener?.invoke(absoluteAdapterPosition, 1)
                        return@setOnMenuItemClickListener true
                    }

                    R.id.menu_copy_link -> {
                        copyLink()
                        return@setOnMenuItemClickListener true
                    }

                    else -> return@setOnMenuItemClickListener false
                }
            }

            // The binding parameter shadows the field, so this.binding refers to the holder's own
            // layout here, while binding.root is the parameter's.
            val menuHelper = MenuPopupHelper(
                this.binding.root.context,
                popup.menu as MenuBuilder,
                binding.root
            )
            menuHelper.setForceShowIcon(true)
            menuHelper.setAnchorView(binding.vPopupAnchor)
            menuHelper.gravity = gravity
            menuHelper.show()

            return menuHelper
        }

        /**
         * Builds the task link from the task id and the account's base URL and copies it under the
         * "task" label. A row with no bound task (id 0) copies nothing.
         */
        private fun copyLink() {
            binding.root.context?.let {
                if (taskId != 0L) {
                    val link = Utils.createLinkToTask(taskId, accountKey.baseUrl())
                    ViewUtils.copyToClipboard(
                        binding.root.context,
                        link,
                        ResourceUtils.string(R.string.task),
                        R.string.copied2clipboard
                    )
                }
            }
        }

        /**
         * Adds an 8dp bottom margin under the subject only when the first line is visible and no
         * comment follows. Any other combination resets it to 0, so recycled rows do not keep a
         * stale margin.
         */
        private fun addBottomMarginToSubjectIfNeeded() {
            val params = binding.tvSubject.layoutParams as ViewGroup.MarginLayoutParams
            val bottomMargin = if (binding.tvTaskId.isVisible && !binding.tvComment.isVisible) {
                ResourceUtils.dimension(R.dimen.dp_8)
            } else {
                0
            }
            params.bottomMargin = bottomMargin
        }
    }

    /**
     * Adds long-press handling to the shared task binding: a popup menu when the longTapOptions
     * preference is on, otherwise a direct callback.
     */
    class TaskViewHolder(
        binding: NdTasklistItemBinding,
        onItemClickListener: ItemClickListener<Long>?,
        onLongClickListener: Function2<Int, Int, Unit>?,
        onEntryCheckedListener: Function2<Checkable, Boolean, Unit>?,
        extendedTaskSubject: Boolean,
        pm: PreferencesManager?,
        selectable: Boolean,
        accountKey: AccountKey,
        setPopupHelper: ((MenuPopupHelper) -> Unit)?,
    ) : BaseTaskViewHolder(
        binding.root, binding, onItemClickListener, onEntryCheckedListener,
        extendedTaskSubject, pm, accountKey
    ) {
        /**
         * The x of the last ACTION_DOWN, used to open the popup on the side the user touched.
         */
        private var touchEventX = 0f
        var popupMenu: MenuPopupHelper? = null

        init {
            // Returns false so the touch still reaches the click and long-click handling.
            binding.root.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    touchEventX = event.x
                }

                return@setOnTouchListener false
            }

            // Example: clTask width 600 and touch x 400 is greater than 300, so the popup opens
            // with END|BOTTOM, otherwise START|BOTTOM. The subject expands immediately and its
            // position is recorded so a later originalBind keeps four lines. The listener always
            // returns true, consuming the long press.
            binding.root.setOnLongClickListener {
                if (pm?.longTapOptions == true) {
                    binding.tvSubject.maxLines = EXPANDED_TASK_SUBJECT_LINES
                    expandedItems.add(absoluteAdapterPosition)
                    val helper = showTaskPopupMenu(
                        binding,
                        if (touchEventX > binding.clTask.width / 2) Gravity.END or Gravity.BOTTOM else Gravity.START or Gravity.BOTTOM,
                        selectable,
                        onLongClickListener
                    )
                    // The helper is kept on the holder and also handed to the caller through
                    // setPopupHelper.
                    popupMenu = helper
                    setPopupHelper?.invoke(helper)
                }
                else {
                    onLongClickListener?.invoke(absoluteAdapterPosition, 1)
                }
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * A pinned task row that reuses the task binding through a nested taskLayout. It passes no
     * PreferencesManager, so task ids are never shown and there is no popup path.
     */
    class PinnedTaskViewHolder(
        private val binding: NdTasklistItemPinnedBinding,
        onItemClickListener: ItemClickListener<Long>?,
        onLongClickListener: Function2<Int, Int, Unit>?,
        onEntryCheckedListener: Function2<Checkable, Boolean, Unit>?,
        extendedTaskSubject: Boolean,
        accountKey: AccountKey
    ) : BaseTaskViewHolder(
        binding.root, binding.taskLayout, onItemClickListener,
        onEntryCheckedListener, extendedTaskSubject, null, accountKey
    ) {
        /**
         * The wrapper's checkable state is copied onto the inner task before super.bind, so the
         * checkbox and markers follow the pinned entry. currentCheckable is then replaced with the
         * wrapper, so selection callbacks report the pinned entry rather than its task.
         */
        fun bind(entry: TaskListEntry.PinnedTask) {
            entry.task.checkableState = entry.checkableState
            super.bind(entry.task)
            currentCheckable = entry

            // Clearing clTask's background leaves the outer pinned layout's background visible.
            binding.taskLayout.clTask.background = null
            // This overrides commonBind: in normal mode the dot stays INVISIBLE and the pin icon
            // shows unread state through its drawable instead.
            binding.taskLayout.ivUnreadMark.visibility =
                if (entry.checkableState == Checkable.CheckableState.NOT_CHECKABLE) View.INVISIBLE else View.GONE
            binding.taskListEntryPinnedUnread.setImageResource(
                if (entry.task.isUnread)
                    R.drawable.ic_pin_filled_unread_20dp
                else
                    R.drawable.ic_pin_filled_accent_20dp
            )
            binding.taskListEntryPinnedUnread.visibility =
                if (entry.checkableState == Checkable.CheckableState.NOT_CHECKABLE) View.VISIBLE else View.GONE
        }


        /**
         * The long press always sends code 1 with the position and sits on clTask, not on the
         * root.
         */
        init {
            if (onLongClickListener != null) {
                binding.taskLayout.clTask.setOnLongClickListener {
                    onLongClickListener.invoke(absoluteAdapterPosition, 1)
                    true
                }
            }
        }
    }

    /**
     * A row for a friendship request that switches between accept/decline buttons, a pending state
     * and a final result.
     */
    class FriendshipRequestViewHolder(
        private val binding: NdTasklistItemFriendshipRequestBinding,
        private val cc: CacheController,
        private val taskCalculatorFactory: TaskCalculatorFactory,
        private val syncInteractor: SyncInteractor
    ) : TaskListEntryViewHolder(binding.root) {

        /**
         * Click listeners are replaced on every bind so they capture the current entry.
         */
        fun bind(entry: TaskListEntry.FriendshipRequest) {

            setupVisibility(entry)

            binding.ivAccept.setOnClickListener {
                // With no connection, the row is redrawn from cached state and a short no-internet
                // toast is shown.
                if (ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None) {
                    setupVisibility(entry)
                    Toast.makeText(
                        itemView.context,
                        ResourceUtils.string(R.string.no_internet_connection),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                // true accepts the request; the decline handler below passes false.
                syncInteractor.answerFriendship(entry.task.taskId, true, taskCalculatorFactory)
            }
            binding.ivDecline.setOnClickListener {
                if (ConnectivityHelper.getConnectionStatus() == ConnectivityHelper.ConnectionStatus.None) {
                    setupVisibility(entry)
                    Toast.makeText(
                        itemView.context,
                        ResourceUtils.string(R.string.no_internet_connection),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
                syncInteractor.answerFriendship(entry.task.taskId, false, taskCalculatorFactory)
            }
        }

        /**
         * Three states. When the cached task's creator is entry.userId, the final accepted or
         * declined text and a hide link are shown. When changes are unsynced, an hourglass and the
         * locally chosen answer are shown. Otherwise the accept and decline buttons are shown. If
         * the task is missing from the cache it returns before touching any view, leaving whatever
         * a recycled holder showed before.
         */
        private fun setupVisibility(entry: TaskListEntry.FriendshipRequest) {
            val task = cc.getTask(entry.task.taskId) ?: return
            // A fresh calculator per call. The hide listener captures this same instance.
            val calculator = taskCalculatorFactory.create()
            if (calculator.getCreatorId(task.id) == entry.userId) {
                binding.tvFriendshipHide.run {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // Hiding marks the task as read in the cache.
                        cc.setTaskRead(task.taskId, calculator)
                    }
                }
                binding.tvFriendshipAccepted.visibility = View.GONE
                binding.ivHourglass.visibility = View.GONE
                binding.ivAccept.visibility = View.GONE
                binding.ivDecline.visibility = View.GONE

                binding.tvRequestFrom.text = ResourceUtils.string(
                    if (task.isFriendshipConfirmed) {
                        R.string.user_accepted_request
                    }
                    else {
                        R.string.user_declined_request
                    },
                    entry.from
                )
            }
            else if (entry.task.hasPendingChanges) {
                binding.tvRequestFrom.text =
                    ResourceUtils.string(R.string.friendship_request_from, entry.from)
                binding.tvFriendshipAccepted.run {
                    visibility = View.VISIBLE
                    text = ResourceUtils.string(
                        if (calculator.isPendingFriendshipRequestConfirmed(task.id)) {
                            R.string.accepted
                        }
                        else {
                            R.string.ignored
                        }
                    )
                }
                binding.ivHourglass.visibility = View.VISIBLE
                binding.ivAccept.visibility = View.GONE
                binding.ivDecline.visibility = View.GONE
                binding.tvFriendshipHide.visibility = View.GONE
            }
            else {
                binding.tvRequestFrom.text =
                    ResourceUtils.string(R.string.friendship_request_from, entry.from)
                binding.tvFriendshipAccepted.visibility = View.GONE
                binding.tvFriendshipHide.visibility = View.GONE
                binding.ivHourglass.visibility = View.GONE
                binding.ivAccept.visibility = View.VISIBLE
                binding.ivDecline.visibility = View.VISIBLE
            }
        }
    }

    /**
     * A clickable summary row. The click listener is attached once, and bind updates only the text
     * and enabled state.
     */
    class UnreadAnnouncementsViewHolder(
        private val binging: NdTasklistItemUnreadAnnouncementsBinding,
        onClickListener: View.OnClickListener?
    ) : TaskListEntryViewHolder(binging.root) {

        init {
            binging.root.setOnClickListener(onClickListener)
        }

        fun bind(entry: TaskListEntry.UnreadAnnouncements) {
            binging.unreadAnnouncementsTitle.setText(entry.title)
            binging.unreadAnnouncementsAuthors.text = entry.authors
            // Disabled entries are drawn at half opacity and cannot be clicked.
            binging.root.alpha = if (entry.isEnabled) 1.0f else 0.5f
            binging.root.isEnabled = entry.isEnabled
        }

    }

    /**
     * A clickable row showing the last service desk reply text.
     */
    class UnreadServiceDeskReplyViewHolder(
        private val binging: NdTasklistItemUnreadServicedeskReplyBinding,
        onClickListener: View.OnClickListener?
    ) : TaskListEntryViewHolder(binging.root) {

        init {
            binging.root.setOnClickListener(onClickListener)
        }

        fun bind(entry: TaskListEntry.UnreadServiceDeskReply) {
            binging.unreadServiceDeskReplyLastComment.setText(entry.sdLastComment)
        }
    }

    /**
     * A form row with title, unread dot, task count, optional description and selection checkbox.
     * Listener wiring follows the task rows, but long press sends code 3.
     */
    class FormViewHolder(
        private val binding: NdTasklistFormBinding,
        onFormEntryClickListener: ItemClickListener<TaskListEntry.DueDateEntry.Form>?,
        onLongClickListener: Function2<Int, Int, Unit>?,
        onEntryCheckedListener: Function2<Checkable, Boolean, Unit>?
    ) : TaskListEntryViewHolder(binding.root) {

        /**
         * Set in bind; the listeners do nothing until the first bind.
         */
        private var entry: TaskListEntry.DueDateEntry.Form? = null
        private val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?

        init {
            if (onEntryCheckedListener != null) {
                onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked: Boolean ->
                    entry?.let { onEntryCheckedListener.invoke(it, isChecked) }
                }.also { binding.formGroupCheckBox.setOnCheckedChangeListener(it) }
            }
            else {
                onCheckedChangeListener = null
            }

            if (onLongClickListener != null) {
                binding.root.setOnLongClickListener {
                    // Code 3 marks a long press on a form or group row, versus 1 for tasks.
                    onLongClickListener.invoke(absoluteAdapterPosition, 3)
                    true
                }
            }
            if (onFormEntryClickListener != null) {
                binding.root.setOnClickListener {
                    entry?.let { onFormEntryClickListener.onItemClicked(it) }
                }
            }
            else if (onEntryCheckedListener != null) {
                binding.root.setOnClickListener {
                    entry?.let {
                        onEntryCheckedListener.invoke(
                            it,
                            !binding.formGroupCheckBox.isChecked
                        )
                    }
                }
            }
        }

        fun bind(entry: TaskListEntry.DueDateEntry.Form) {
            this.entry = entry

            // Unread forms get a bold title, one span covering the whole text.
            val builder = SpannableStringBuilder(entry.title)
            if (entry.unreadCount > 0) {
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val checkable: Checkable.CheckableState = entry.checkableState
            // Same three-way rule as task rows: visible or invisible dot in normal mode, GONE
            // while selecting.
            binding.taskListFormUnread.run {
                visibility =
                    if (checkable == Checkable.CheckableState.NOT_CHECKABLE)
                        if (entry.unreadCount > 0)
                            View.VISIBLE
                        else View.INVISIBLE
                    else View.GONE
            }
            binding.taskListFormTitle.run {
                setText(builder)
            }
            binding.taskListFormCount.run {
                // The count is the number of task ids in the form.
                text = entry.taskIds.size.toString()
            }

            // The description is hidden first and then shown only when the entry has one.
            binding.taskListGroupDescription.run {
                visibility = View.GONE
            }
            if (entry.description == null) {
                binding.taskListGroupDescription.visibility = View.GONE
            }
            else {
                binding.taskListGroupDescription.text = entry.description
                binding.taskListGroupDescription.visibility = View.VISIBLE
            }

            bindMultiCheckBox(binding.formGroupCheckBox, checkable, onCheckedChangeListener)
        }
    }

    /**
     * Same layout and wiring as FormViewHolder, except the description is always hidden.
     */
    class ModernGroupViewHolder(
        private val binding: NdTasklistFormBinding,
        onGroupEntryClickListener: ItemClickListener<TaskListEntry.DueDateEntry.ModernGroup>?,
        onLongClickListener: Function2<Int, Int, Unit>?,
        onEntryCheckedListener: Function2<Checkable, Boolean, Unit>?
    ) : TaskListEntryViewHolder(binding.root) {

        private var entry: TaskListEntry.DueDateEntry.ModernGroup? = null
        private val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?

        init {
            if (onEntryCheckedListener != null) {
                onCheckedChangeListener =
                    CompoundButton.OnCheckedChangeListener { _, isChecked: Boolean ->
                        entry?.let { onEntryCheckedListener.invoke(it, isChecked) }
                    }.also { binding.formGroupCheckBox.setOnCheckedChangeListener(it) }
            }
            else {
                onCheckedChangeListener = null
            }

            if (onLongClickListener != null) {
                binding.root.setOnLongClickListener {
                    onLongClickListener.invoke(absoluteAdapterPosition, 3)
                    true
                }
            }
            if (onGroupEntryClickListener != null) {
                binding.root.setOnClickListener {
                    entry?.let { onGroupEntryClickListener.onItemClicked(it) }
                }
            }
            else if (onEntryCheckedListener != null) {
                binding.root.setOnClickListener {
                    entry?.let {
                        onEntryCheckedListener.invoke(
                            it,
                            !binding.formGroupCheckBox.isChecked
                        )
                    }
                }
            }
        }

        fun bind(entry: TaskListEntry.DueDateEntry.ModernGroup) {
            this.entry = entry

            // Unread groups get a bold title over the full text length.
            val builder = SpannableStringBuilder(entry.title)
            if (entry.unreadCount > 0) {
                builder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    builder.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val checkable = entry.checkableState
            binding.taskListFormUnread.run {
                visibility =
                    if (checkable == Checkable.CheckableState.NOT_CHECKABLE)
                        if (entry.unreadCount > 0)
                            View.VISIBLE
                        else View.INVISIBLE
                    else View.GONE
            }
            binding.taskListFormTitle.run {
                setText(builder)
            }
            binding.taskListFormCount.run {
                text = entry.taskIds.size.toString()
            }

            // Groups never show a description, so a recycled form layout cannot leak one.
            binding.taskListGroupDescription.run {
                visibility = View.GONE
            }

            bindMultiCheckBox(binding.formGroupCheckBox, checkable, onCheckedChangeListener)
        }
    }
}
