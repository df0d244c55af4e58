/*
 * Displays calendar tasks as rows showing the subject, an optional start and end time block, and a
 * meeting marker. Tapping a row passes that row's task id to the consumer given to the adapter.
 * The DiffUtil callback matches rows by taskId and treats a row as unchanged only when every
 * displayed field is equal, so submitList rebinds just the rows that changed. Each view holder
 * receives the consumer once at creation and keeps the id of its last bound task, so a click
 * reports whichever item is currently shown.
 */
package net.pellania.androidclient.newdesign.calendar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import net.pellania.androidclient.databinding.ItemCalendarTaskBinding
import net.pellania.androidclient.helpers.TaskHeader
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.common.Consumer

class CalendarTaskAdapter(
    private val headerClickListener: Consumer<Long>
) : ListAdapter<TaskHeader, CalendarTaskAdapter.CalendarTaskViewHolder>(object: DiffUtil.ItemCallback<TaskHeader>() {
    /**
     * Identity is taskId alone, so an edited task keeps its row position and is rebound rather
     * than removed and reinserted.
     */
    override fun areItemsTheSame(oldItem: TaskHeader, newItem: TaskHeader): Boolean {
        return oldItem.taskId == newItem.taskId
    }

    /**
     * Every field that bind reads is compared, so a change to any of them triggers a rebind.
     */
    override fun areContentsTheSame(oldItem: TaskHeader, newItem: TaskHeader): Boolean {
        return oldItem.taskId == newItem.taskId &&
                oldItem.due == newItem.due &&
                oldItem.dueDate == newItem.dueDate &&
                oldItem.scheduleDate == newItem.scheduleDate &&
                oldItem.scheduleDateTime == newItem.scheduleDateTime &&
                oldItem.duration == newItem.duration &&
                oldItem.taskSubject == newItem.taskSubject &&
                oldItem.isUnreadByImportantNote == newItem.isUnreadByImportantNote &&
                oldItem.isMeeting == newItem.isMeeting
    }
}) {

    class CalendarTaskViewHolder(private val binding: ItemCalendarTaskBinding, headerClickListener: Consumer<Long>)
        : RecyclerView.ViewHolder(binding.root) {

        // 0 means no task has been bound yet
        private var taskId: Long = 0L

        /**
         * The listener is attached once per holder and reads taskId when clicked, so a recycled
         * holder reports its current item.
         */
        init {
            binding.root.setOnClickListener {
                if (taskId != 0L) headerClickListener.accept(taskId)
            }
        }

        fun bind(header: TaskHeader) {
            taskId = header.taskId
            binding.title.text = header.taskSubject

            val time = header.due
            val duration = header.duration

            // Without a due time both the time block and its divider disappear, leaving only the
            // title and meeting marker.
            binding.timeWithDuration.visibility = if (time != null) View.VISIBLE else View.GONE
            binding.verticalDivider.visibility = if (time != null) View.VISIBLE else View.GONE

            binding.taskMeeting.visibility = if (header.isMeeting) View.VISIBLE else View.GONE

            // Duration is counted in minutes: a 10:00 due time with duration 90 gives 10:00 plus
            // 5,400,000 ms, so the end time is 11:30 and appears on a second line. A duration of
            // zero or less shows only the start time.
            if (time != null) {
                var durationText = TimeHelper.getTimeText(time)
                if (duration > 0) {
                    val endTime = TimeHelper.getCalendarUTC()
                    // The 60L literal makes the product a Long before it is added to the
                    // millisecond timestamp.
                    endTime.timeInMillis = time.timeInMillis + duration * 60L * 1000
                    durationText += "\n" + TimeHelper.getTimeText(endTime)
                }
                binding.timeWithDuration.text = durationText
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarTaskViewHolder {
        return CalendarTaskViewHolder(
            ItemCalendarTaskBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            headerClickListener
        )
    }

    override fun onBindViewHolder(holder: CalendarTaskViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
