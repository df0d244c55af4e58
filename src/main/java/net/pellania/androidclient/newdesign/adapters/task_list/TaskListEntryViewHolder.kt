/*
 * Builds and fills the rows of a RecyclerView task list: date headers, tasks, pinned tasks, form
 * groups, pinned task groups, a collapse button, unread announcements and dividers. Each holder
 * inflates its own layout through the shared private constructor and wires its click, long-click
 * and check listeners once, when it is created. Each later bind call then writes one entry into
 * the recycled views and records the entry's id or object, which those listeners read when they
 * fire. Holders with a check box pass through bindMultiCheckBox, which sets the box without firing
 * the listener. Callbacks tag their source with view type 1 for tasks, 3 for forms and 5 for
 * pinned groups.
 */
package net.pellania.androidclient.newdesign.adapters.task_list

import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.R
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListEntry
import net.pellania.androidclient.newdesign.edit_tasks.Checkable.CheckableState
import net.pellania.common.ItemClickListener
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils

/**
 * The constructor is private, so only the nested classes here can extend it. The layout is
 * inflated with attachToRoot false because RecyclerView attaches the row itself.
 */
abstract class TaskListEntryViewHolder private constructor(parent: ViewGroup, layoutRes: Int) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(
        layoutRes, parent, false
    )
) {
    /**
     * Header row that shows a date string in the entry's color. It has no listeners.
     */
    class DateViewHolder(parent: ViewGroup) : TaskListEntryViewHolder(parent, R.layout.nd_date_item) {

        fun bind(entry: TaskListEntry.Date) {
            itemView.findViewById<TextView>(R.id.nd_item_date_text).text = entry.dateString
            itemView.findViewById<TextView>(R.id.nd_item_date_text).setTextColor(entry.textColor)
        }
    }

    /**
     * Shared by TaskViewHolder and PinnedTaskViewHolder. The listeners set up here hold no entry
     * of their own: they read id, which the latest bind has stored.
     */
    abstract class BaseTaskViewHolder protected constructor(
        parent: ViewGroup,
        layoutRes: Int,
        onItemClickListener: ItemClickListener<Int>?,
        onEntryCheckedListener: ((entryId: Long, isChecked: Boolean, viewType: Int) -> Unit)?
    ) : TaskListEntryViewHolder(parent, layoutRes) {

        // Listeners report view type 1 for task entries
        private val onCheckedChangeListener = onEntryCheckedListener?.let { listener ->
            object : CompoundButton.OnCheckedChangeListener {

                // The id of 0 marks a holder that has not been bound yet, so changes to the box
                // before any bind are not reported.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    if (id != 0L) {
                        listener.invoke(id, isChecked, 1)
                    }
                }
            }.also {
                // The listener is attached as soon as it is built, and bindMultiCheckBox attaches
                // it again after each programmatic state change.
                itemView.findViewById<AppCompatCheckBox>(R.id.taskListCheckBox).setOnCheckedChangeListener(it)
            }
        }

        /**
         * Starts at 0 and is overwritten by every bind. While it is 0, the click and check
         * listeners do nothing, so an entry whose id is 0 never reports.
         */
        private var id: Long = 0L

        init {
            // At most one click behavior is installed. An item click listener takes precedence
            // over toggling the check box, and if both listeners are null the row gets no click
            // listener.
            when {
                onItemClickListener != null -> {
                    itemView.setOnClickListener(object : View.OnClickListener {

                        override fun onClick(v: View) {
                            if (id != 0L) {
                                // ItemClickListener takes an Int, so the Long id is narrowed with
                                // toInt().
                                onItemClickListener.onItemClicked(id.toInt())
                            }
                        }
                    })
                }
                onEntryCheckedListener != null -> {
                    itemView.setOnClickListener(object : View.OnClickListener {

                        override fun onClick(v: View) {
                            if (id != 0L) {
                                // A row click reports the opposite of the box's current state as
                                // if the box had been toggled, but it does not change the box
                                // itself. Example: the box is unchecked, so the listener receives
                                // (id, true, 1).
                                onEntryCheckedListener.invoke(
                                    id,
                                    !itemView.findViewById<AppCompatCheckBox>(R.id.taskListCheckBox).isChecked,
                                    1
                                )
                            }
                        }
                    })
                }
            }
        }

        /**
         * Every view is set on both branches of each condition, because a recycled row would
         * otherwise keep the text, style or visibility left by the previous entry.
         */
        fun bind(entry: TaskListEntry.Task) {
            // Stored first, so that listeners firing during the rest of bind already see this
            // entry's id.
            id = entry.id

            // Closed tasks get struck-through text. If toStrikeThrough returns null, the text
            // falls back to an empty string.
            itemView.findViewById<TextView>(R.id.nd_tli_task_text).text =
                if (entry.isClosed) ViewUtils.toStrikeThrough(entry.taskSubject) ?: "" else entry.taskSubject
            itemView.findViewById<TextView>(R.id.nd_tli_task_text).setTextColor(
                ResourceUtils.getColor(
                    if (entry.isClosed) R.color.nd_common_lighter_text_fg
                    else R.color.nd_common_header_text_fg
                )
            )
            if (entry.isUnread) {
                itemView.findViewById<TextView>(R.id.nd_tli_task_text).setTypeface(null, Typeface.BOLD)
            } else {
                itemView.findViewById<TextView>(R.id.nd_tli_task_text).setTypeface(null, Typeface.NORMAL)
            }

            val checkableState: CheckableState = entry.checkableState

            // The unread dot appears only when the list is not in checking mode. INVISIBLE keeps
            // its space so rows stay aligned, and in checking mode it is GONE so the check box can
            // take its place.
            itemView.findViewById<ImageView>(R.id.nd_tli_task_unread_mark).visibility =
                when (checkableState) {
                    CheckableState.NOT_CHECKABLE -> if (entry.isUnread) View.VISIBLE else View.INVISIBLE
                    CheckableState.CHECKED, CheckableState.UNCHECKED, CheckableState.PART_CHECKED -> View.GONE
                }

            // The due date is hidden for closed tasks and for blank date text, even if a color is
            // set.
            if (!entry.isClosed && !entry.dateText.isBlank()) {
                itemView.findViewById<TextView>(R.id.nd_tli_task_due_date).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.nd_tli_task_due_date).text = entry.dateText
                itemView.findViewById<TextView>(R.id.nd_tli_task_due_date).setTextColor(entry.dateTextColor)
            } else {
                itemView.findViewById<TextView>(R.id.nd_tli_task_due_date).visibility = View.GONE
            }

            // Pending changes show the clock with the loading animation. The background resource
            // is set again on each bind before the AnimationDrawable is started.
            if (!entry.hasPendingChanges) {
                itemView.findViewById<ImageView>(R.id.nd_tli_clock).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.nd_tli_clock).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.nd_tli_clock).setBackgroundResource(
                    R.drawable.nd_loading_animation
                )
                (itemView.findViewById<ImageView>(R.id.nd_tli_clock).background as AnimationDrawable).start()
            }

            // The ASAP icon, like the unread dot, shows only outside checking mode.
            itemView.findViewById<ImageView>(R.id.nd_tli_task_asap).visibility =
                if (checkableState == CheckableState.NOT_CHECKABLE && entry.isAsap) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

            // Blank step names and blank last comments collapse their views with GONE, so no empty
            // gap is left in the row.
            if (entry.stepName.isBlank()) {
                itemView.findViewById<TextView>(R.id.nd_tli_task_wfsteps).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.nd_tli_task_wfsteps).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.nd_tli_task_wfsteps).text = entry.stepName
            }

            if (entry.lastCommentText.isBlank()) {
                itemView.findViewById<TextView>(R.id.nd_tli_task_last_comment).visibility = View.GONE
            } else {
                itemView.findViewById<TextView>(R.id.nd_tli_task_last_comment).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.nd_tli_task_last_comment).text =
                    if (entry.isClosed) ViewUtils.toStrikeThrough(entry.lastCommentText) ?: ""
                    else entry.lastCommentText
            }

            // Runs last, after the id is stored, so that the listener it reattaches applies to the
            // current entry.
            bindMultiCheckBox(
                itemView.findViewById(R.id.taskListCheckBox),
                checkableState,
                onCheckedChangeListener
            )
        }
    }

    /**
     * Plain task row. The long-click callback gets the adapter position rather than the task id,
     * with view type 1.
     */
    class TaskViewHolder(
        parent: ViewGroup,
        onItemClickListener: ItemClickListener<Int>?,
        onLongClickListener: ((position: Int, viewType: Int) -> Unit)?,
        onEntryCheckedListener: ((entryId: Long, isChecked: Boolean, viewType: Int) -> Unit)?
    ) : BaseTaskViewHolder(parent, R.layout.nd_tasklist_item, onItemClickListener, onEntryCheckedListener) {

        init {
            if (onLongClickListener != null) {
                itemView.setOnLongClickListener(object : View.OnLongClickListener {

                    override fun onLongClick(v: View?): Boolean {
                        onLongClickListener.invoke(adapterPosition, 1)
                        // Returning true consumes the long press, so no click follows it.
                        return true
                    }
                })
            }
        }
    }

    /**
     * Task row in the pinned section. It reuses BaseTaskViewHolder's listeners and bind with its
     * own layout.
     */
    class PinnedTaskViewHolder(
        parent: ViewGroup,
        onItemClickListener: ItemClickListener<Int>?,
        onLongClickListener: ((position: Int, viewType: Int) -> Unit)?,
        onEntryCheckedListener: ((entryId: Long, isChecked: Boolean, viewType: Int) -> Unit)?
    ) : BaseTaskViewHolder(parent, R.layout.nd_tasklist_item_pinned, onItemClickListener, onEntryCheckedListener) {

        init {
            if (onLongClickListener != null) {
                itemView.setOnLongClickListener(object : View.OnLongClickListener {

                    override fun onLongClick(v: View?): Boolean {
                        onLongClickListener.invoke(adapterPosition, 1)
                        return true
                    }
                })
            }
        }

        /**
         * This overload wraps the inherited bind. Before delegating, it copies the pinned
         * wrapper's checkable state into the inner task, which changes that task object, so the
         * shared bind uses the pinned state. It then overrides some of the views that bind has
         * set.
         */
        fun bind(entry: TaskListEntry.PinnedTask) {
            entry.task.checkableState = entry.checkableState

            super.bind(entry.task)

            // Cleared after super.bind, so the pinned row drops the row background defined in its
            // layout.
            itemView.findViewById<RelativeLayout>(R.id.nd_tli_btntask).background = null

            val checkableState: CheckableState = entry.checkableState

            // Replaces the unread dot that super.bind set: pinned rows never show the dot. Outside
            // checking mode it stays INVISIBLE only to keep its space, and unread state is shown
            // by the pin icon below instead.
            itemView.findViewById<ImageView>(R.id.nd_tli_task_unread_mark).visibility =
                when (checkableState) {
                    CheckableState.NOT_CHECKABLE -> View.INVISIBLE
                    CheckableState.CHECKED, CheckableState.UNCHECKED, CheckableState.PART_CHECKED -> View.GONE
                }

            // The pin icon doubles as the unread marker, with a separate drawable for unread
            // tasks.
            if (entry.task.isUnread) {
                itemView.findViewById<ImageView>(R.id.taskListEntryPinnedUnread)
                    .setImageResource(R.drawable.ic_pin_unread)
            } else {
                itemView.findViewById<ImageView>(R.id.taskListEntryPinnedUnread)
                    .setImageResource(R.drawable.ic_pin)
            }

            itemView.findViewById<ImageView>(R.id.taskListEntryPinnedUnread).visibility =
                if (checkableState == CheckableState.NOT_CHECKABLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * Row for a group of tasks that belong to one form. It stores the whole entry rather than an
     * id, because the click listener passes the Form itself, and a null entry marks a holder that
     * has not been bound.
     */
    class FormViewHolder(
        parent: ViewGroup,
        onFormEntryClickListener: ItemClickListener<TaskListEntry.Form>?,
        onLongClickListener: ((position: Int, viewType: Int) -> Unit)?,
        onEntryCheckedListener: ((entryId: Long, isChecked: Boolean, viewType: Int) -> Unit)?
    ) : TaskListEntryViewHolder(parent, R.layout.nd_tasklist_form) {

        private var entry: TaskListEntry.Form? = null

        // Listeners report view type 3 for form entries
        private val onCheckedChangeListener = onEntryCheckedListener?.let { listener ->
            object : CompoundButton.OnCheckedChangeListener {

                // Reports the form's id with view type 3. Nothing is reported before the first
                // bind, because entry is still null.
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    entry?.let {
                        listener.invoke(it.id, isChecked, 3)
                    }
                }

            }.also {
                itemView.findViewById<AppCompatCheckBox>(R.id.formGroupCheckBox).setOnCheckedChangeListener(it)
            }
        }

        init {
            if (onLongClickListener != null) {
                itemView.setOnLongClickListener(object : View.OnLongClickListener {

                    override fun onLongClick(v: View?): Boolean {
                        onLongClickListener.invoke(adapterPosition, 3)
                        return true
                    }
                })
            }

            when {
                // Click priority matches BaseTaskViewHolder: the form click listener wins over
                // toggling the box, and with neither listener set the row gets no click listener.
                onFormEntryClickListener != null -> {
                    itemView.setOnClickListener(object : View.OnClickListener {

                        override fun onClick(v: View) {
                            entry?.let { onFormEntryClickListener.onItemClicked(it) }
                        }
                    })
                }
                onEntryCheckedListener != null -> {
                    itemView.setOnClickListener(object : View.OnClickListener {

                        override fun onClick(v: View?) {
                            entry?.let {
                                // As in task rows, a click reports the inverse of the box's
                                // current state without changing the box.
                                onEntryCheckedListener.invoke(
                                    it.id,
                                    !itemView.findViewById<AppCompatCheckBox>(R.id.formGroupCheckBox).isChecked,
                                    3
                                )
                            }
                        }
                    })
                }
            }
        }

        fun bind(entry: TaskListEntry.Form) {
            // Stored before any view is touched, so callbacks fired during bind see the new entry.
            this.entry = entry
            // A new builder is made on each bind, so a bold span from an earlier entry cannot
            // carry over. The span covers the whole title. Example: unreadCount 2 makes the title
            // bold, 0 leaves it plain.
            val title = SpannableStringBuilder(entry.title)

            if (entry.unreadCount > 0) {
                title.setSpan(StyleSpan(Typeface.BOLD), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            val checkableState: CheckableState = entry.checkableState

            // Same rule as the task unread dot: shown only outside checking mode and only when
            // unreadCount > 0.
            itemView.findViewById<ImageView>(R.id.taskList_form_unread).visibility = when (checkableState) {
                CheckableState.NOT_CHECKABLE -> if (entry.unreadCount > 0) View.VISIBLE else View.INVISIBLE
                CheckableState.CHECKED, CheckableState.UNCHECKED, CheckableState.PART_CHECKED -> View.GONE
            }

            itemView.findViewById<TextView>(R.id.taskList_form_title).text = title
            itemView.findViewById<TextView>(R.id.taskList_form_count).text = entry.taskCount.toString()

            // Unlike task rows, this test uses isNotEmpty, so a step name made only of whitespace
            // is still shown when grouping by step.
            if (entry.groupByStep && entry.stepName.isNotEmpty()) {
                itemView.findViewById<TextView>(R.id.taskList_form_step).text = entry.stepName
                itemView.findViewById<TextView>(R.id.taskList_form_step).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.taskList_form_step).visibility = View.GONE
            }

            bindMultiCheckBox(
                itemView.findViewById(R.id.formGroupCheckBox),
                checkableState,
                onCheckedChangeListener
            )
        }
    }

    /**
     * Row that stands for a whole group of pinned tasks. The row click goes straight to the given
     * listener, while long-click and check events carry view type 5.
     */
    class PinnedTaskGroupViewHolder(
        parent: ViewGroup,
        onClickListener: View.OnClickListener?,
        onLongClickListener: ((position: Int, viewType: Int) -> Unit)?,
        onEntryCheckedListener: ((entryId: Long, isChecked: Boolean, viewType: Int) -> Unit)?
    ) : TaskListEntryViewHolder(parent, R.layout.nd_tasklist_item_pinned_task_group) {

        // Listeners report view type 5 for pinned task groups
        private val onCheckedChangeListener = onEntryCheckedListener?.let { listener ->
            object : CompoundButton.OnCheckedChangeListener {

                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Skips reporting until a bind has set a non-zero id.
                    if (id == 0L) {
                        return
                    }

                    if (!isChecked) {
                        // Unchecking also clears the box's selected flag before the listener is
                        // told.
                        itemView.findViewById<AppCompatCheckBox>(R.id.pinnedGroupCheckBox).isSelected = false
                    }

                    listener.invoke(id, isChecked, 5)
                }

            }.also {
                itemView.findViewById<AppCompatCheckBox>(R.id.pinnedGroupCheckBox).setOnCheckedChangeListener(it)
            }
        }

        private var id: Long = 0L

        init {
            // Passed through as given, so a null listener sets no click handler here.
            itemView.setOnClickListener(onClickListener)

            if (onLongClickListener != null) {
                itemView.setOnLongClickListener(object : View.OnLongClickListener {

                    override fun onLongClick(v: View?): Boolean {
                        onLongClickListener.invoke(adapterPosition, 5)
                        return true
                    }
                })
            }
        }

        fun bind(entry: TaskListEntry.PinnedTaskGroup) {
            id = entry.id

            // Plural resources pick the wording from taskCount, and the count is also passed as
            // the format argument.
            itemView.findViewById<TextView>(R.id.pinnedGroupCount).text = itemView.context.resources.getQuantityString(
                R.plurals.tasks, entry.taskCount, entry.taskCount
            )

            // The unread text is written only when unreadCount > 0. If unreadCount is 0, old text
            // may remain, but the when below hides the view with GONE in that case.
            if (entry.unreadCount > 0) {
                itemView.findViewById<TextView>(R.id.pinnedGroupUnread).text =
                    itemView.context.resources.getQuantityString(
                        R.plurals.unread, entry.unreadCount, entry.unreadCount
                    )
            }

            val checkableState: CheckableState = entry.checkableState

            itemView.findViewById<TextView>(R.id.pinnedGroupUnread).visibility = when (checkableState) {
                CheckableState.NOT_CHECKABLE -> if (entry.unreadCount > 0) View.VISIBLE else View.GONE
                CheckableState.CHECKED, CheckableState.UNCHECKED, CheckableState.PART_CHECKED -> View.GONE
            }

            // The pin is hidden in checking mode so the check box can take its place, matching the
            // unread label.
            bindMultiCheckBox(
                itemView.findViewById(R.id.pinnedGroupCheckBox),
                checkableState,
                onCheckedChangeListener
            )

            itemView.findViewById<ImageView>(R.id.pinnedGroupPin).visibility =
                if (checkableState == CheckableState.NOT_CHECKABLE) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
        }
    }

    /**
     * Row with no bind step. Its only job is to forward clicks to the listener given at
     * construction.
     */
    class PinnedTaskGroupCollapseButtonViewHolder(parent: ViewGroup, onClickListener: View.OnClickListener?) :
        TaskListEntryViewHolder(parent, R.layout.nd_tasklist_item_pinned_task_group_collapse_button) {

        init {
            itemView.setOnClickListener(onClickListener)
        }
    }

    class UnreadAnnouncementsViewHolder(parent: ViewGroup, onClickListener: View.OnClickListener?) :
        TaskListEntryViewHolder(parent, R.layout.nd_tasklist_item_unread_announcements) {

        init {
            itemView.setOnClickListener(onClickListener)
        }

        /**
         * Disabled entries are drawn at half opacity and set isEnabled false, so the view does not
         * run its click listener.
         */
        fun bind(entry: TaskListEntry.UnreadAnnouncements) {
            itemView.findViewById<TextView>(R.id.unreadAnnouncementsTitle).text = entry.title
            itemView.findViewById<TextView>(R.id.unreadAnnouncementsAuthors).text = entry.authors

            itemView.alpha = if (entry.isEnabled) 1f else 0.5f
            itemView.isEnabled = entry.isEnabled
        }
    }

    /**
     * Fixed separator row with no data and no listeners.
     */
    class DividerViewHolder(parent: ViewGroup) :
        TaskListEntryViewHolder(parent, R.layout.nd_tasklist_item_divider)

    companion object {

        /**
         * Shared by every holder that has a check box. It shows or hides the box for the given
         * checkable state and sets its checked flag without triggering the check listener.
         */
        private fun bindMultiCheckBox(
            checkBox: CheckBox,
            checkableState: CheckableState,
            onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
        ) {
            when (checkableState) {
                // In NOT_CHECKABLE mode the box is only hidden. Its listener stays attached, and
                // its checked flag is not changed.
                CheckableState.NOT_CHECKABLE -> checkBox.visibility = View.GONE
                CheckableState.CHECKED, CheckableState.UNCHECKED, CheckableState.PART_CHECKED -> {
                    checkBox.visibility = View.VISIBLE
                    // The listener is removed before isChecked is set. Otherwise the programmatic
                    // change would report to the callback as if the user had toggled the box while
                    // the row was being bound.
                    checkBox.setOnCheckedChangeListener(null)
                    // Only CHECKED shows a ticked box. PART_CHECKED and UNCHECKED both give
                    // isChecked false. Example: PART_CHECKED ends up as an unchecked box.
                    checkBox.isChecked = checkableState == CheckableState.CHECKED
                    // Puts the holder's listener back. If the listener is null, the box is left
                    // with no listener.
                    checkBox.setOnCheckedChangeListener(onCheckedChangeListener)
                }
            }
        }
    }
}
