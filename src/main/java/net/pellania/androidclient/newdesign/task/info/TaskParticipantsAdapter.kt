/*
 * Builds and shows the participants list of a task's info screen: a section of watchers, then one
 * section per approval step, each with its people and an add button. refresh reads the task
 * through the TaskCalculator and CacheController, flattens everything into a list of TaskInfoEntry
 * rows and assigns it to items. getItemViewType reports each entry's viewType, and
 * onCreateViewHolder maps that number to one of five holders. Person holders send taps to the
 * person and options listeners, and add-button holders send taps to the add listeners.
 */
package net.pellania.androidclient.newdesign.task.info

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.PersonAgreement
import net.pellania.androidclient.data.WorkflowStep
import net.pellania.androidclient.helpers.FormHelper
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.helpers.TaskHelper
import net.pellania.androidclient.newdesign.SuggestionListAdapterNd
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.adapters.AdapterBaseNd
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.ui.view.viewholder.PersonClickListener
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.core.account.AccountKey

/**
 * The holders read accountKey and ac to render names and avatarLoader for pictures, and route taps
 * to the listeners passed in here; the adapter itself holds no list state beyond items.
 */
class TaskParticipantsAdapter(
    private val accountKey: AccountKey,
    private val ac: AccountController,
    private val avatarLoader: AvatarLoader,
    private val personClickListener: PersonClickListener,
    private val addParticipantsClickListener: View.OnClickListener,
    private val addApproversClickListener: ItemClickListener<Int>,
    private val participantOptionsClickListener: SuggestionListAdapterNd.OptionsClickListener<ParticipantState>,
    private val approverOptionsClickListener: SuggestionListAdapterNd.OptionsClickListener<ParticipantState>
) : AdapterBaseNd<TaskInfoEntry>() {
    /**
     * Watcher and Approval share the person row layout, and AddWatcher and AddApproval share the
     * button layout, so the viewType number alone decides which holder class binds a row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<TaskInfoEntry> {
        var viewHolder: BaseViewHolder<*>? = null
        val inflater = LayoutInflater.from(parent.context)
        // view types as reported by TaskInfoEntry.viewType
        when (viewType) {
            1 -> {
                val view = inflater.inflate(R.layout.item_task_info_header, parent, false)
                viewHolder = Header(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.item_task_info_person, parent, false)
                viewHolder = Watcher(view)
            }
            3 -> {
                val view = inflater.inflate(R.layout.item_task_info_person, parent, false)
                viewHolder = Approval(view)
            }
            4 -> {
                val view = inflater.inflate(R.layout.item_task_info_button, parent, false)
                viewHolder = AddWatcher(view)
            }
            5 -> {
                val view = inflater.inflate(R.layout.item_task_info_button, parent, false)
                viewHolder = AddApproval(view)
            }
            else -> {
                _L.e(TAG, "onCreateViewHolder. Unknown view type %s.", viewType)
            }
        }
        // The cast holds because each holder class binds only the TaskInfoEntry subtype whose
        // viewType produced it.
        @Suppress("UNCHECKED_CAST")
        return viewHolder as BaseViewHolder<TaskInfoEntry>
    }

    /**
     * The view type comes straight from the entry, so onCreateViewHolder and TaskInfoEntry must
     * agree on the numbers 1 to 5.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Rebuilds the whole row list in display order, watchers first and then approval steps, and
     * replaces items with it. On a closed task no add buttons or empty trailing sections are
     * added.
     */
    fun refresh(taskId: Long, cc: CacheController, tc: TaskCalculator) {
        val entries: MutableList<TaskInfoEntry> = ArrayList()
        val isClosed = tc.isClosed(taskId)

        //watchers
        val watchers: Collection<Int> = tc.getWatchers(taskId)
        // With watchers present, the header is followed by one row per cached watcher; with none,
        // the header appears only on an open task, where it sits above the add button.
        if (!watchers.isEmpty()) {
            entries.add(
                TaskInfoEntry.Header(
                    ResourceUtils.string(net.pellania.resources.R.string.nd_task_info_participants_title)
                )
            )
            // The agreement states are matched to watchers by personId with a linear scan, and the
            // first match wins.
            val state: Collection<PersonAgreement> = tc.getWatchersState(taskId)
            for (id in watchers) {
                // A watcher id that the cache cannot resolve is skipped, so the section can hold
                // fewer rows than there are watcher ids.
                val person: Person = cc.getPerson(id) ?: continue
                var agreement: PersonAgreement? = null
                for (item in state) {
                    if (item.personId == id) {
                        agreement = item
                        break
                    }
                }
                // A watcher with no agreement record gets state 0, which the Watcher holder shows
                // with no state icon.
                val agreementState = agreement?.state ?: 0
                entries.add(TaskInfoEntry.Watcher(person, agreementState, isClosed))
            }

            //add button
            if (!isClosed) {
                entries.add(TaskInfoEntry.AddWatcher)
            }
        } else {
            //add button
            if (!isClosed) {
                entries.add(
                    TaskInfoEntry.Header(
                        ResourceUtils.string(net.pellania.resources.R.string.nd_task_info_participants_title)
                    )
                )
                entries.add(TaskInfoEntry.AddWatcher)
            }
        }

        //participants
        val participants = TaskHelper.getSortedParticipants(taskId, tc)
        val currentStep: Int = tc.getCurrentAgreementStep(taskId)
        val workflowSteps: List<WorkflowStep>? =
            TaskHelper.getWorkflowSteps(tc.getForm(taskId), cc)
        // Each index i of the sorted participants is an approval step, and its header title comes
        // from the workflow step at that index.
        if (!participants!!.isEmpty()) {
            for (i in participants.indices) {
                val participant: ArrayList<PersonAgreement> = participants[i]
                val title: String = FormHelper.getStepName(workflowSteps, i)
                // The current-step badge only appears when there are at least two steps. With one
                // step, i == currentStep is true for step 0, yet no badge is shown.
                val isCurrent = i == currentStep && participants.size > 1
                entries.add(TaskInfoEntry.Header(title, isCurrent))
                for (participantAgreement in participant) {
                    val person: Person = cc.getPerson(participantAgreement.personId)
                            ?: continue
                    val state: Int = participantAgreement.state
                    entries.add(TaskInfoEntry.Approval(person, i, state, isClosed))
                }

                //add button
                if (!isClosed) {
                    // Every existing step on an open task ends with its own add-approver button,
                    // carrying its step index.
                    entries.add(TaskInfoEntry.AddApproval(i))
                }
            }

            //add button
            if (!isClosed && participants.size < 20) {
                // A new empty step is offered only when the last step already has people, and only
                // below 20 steps. For example, with 3 steps and step 2 non-empty, a header named
                // for step 3 and AddApproval(3) are appended.
                if (participants.last().size > 0) {
                    entries.add(
                        TaskInfoEntry.Header(
                            FormHelper.getStepName(workflowSteps, participants.size)
                        )
                    )
                    entries.add(TaskInfoEntry.AddApproval(participants.size))
                }
            }
        } else {
            //add button
            if (!isClosed) {
                // With no steps at all, participants.size is 0, so the open task gets one header
                // and add button for step 0.
                entries.add(
                    TaskInfoEntry.Header(
                        FormHelper.getStepName(workflowSteps, participants.size)
                    )
                )
                entries.add(TaskInfoEntry.AddApproval(participants.size))
            }
        }
        // The new list replaces the old one as a whole; the adapter keeps no earlier entries.
        items = entries
    }

    /**
     * A nested rather than inner class, since binding a header needs nothing from the adapter.
     */
    private class Header(itemView: View) : BaseViewHolder<TaskInfoEntry.Header>(itemView) {
        private val title: TextView
        private val current: TextView
        override fun bind(entry: TaskInfoEntry.Header) {
            super.bind(entry)
            title.text = entry.title
            // Both branches set the visibility, so a rebound holder never keeps the badge from a
            // previous header; a null current counts as not current.
            if (entry.current == true) {
                current.visibility = View.VISIBLE
            } else {
                current.visibility = View.GONE
            }
        }

        init {
            title = itemView.findViewById(R.id.task_info_header_title)
            current = itemView.findViewById(R.id.task_info_header_current)
        }
    }

    /**
     * Inner so it can reach avatarLoader, accountKey, ac and the listeners of the adapter.
     */
    private inner class Watcher(itemView: View) :
        BaseViewHolder<TaskInfoEntry.Watcher>(itemView) {
        private val avatar: ImageView
        private val state: ImageView
        private val options: View
        private val name: TextView
        private val position: TextView
        override fun bind(entry: TaskInfoEntry.Watcher) {
            super.bind(entry)
            avatarLoader.loadPersonAvatar(avatar, entry.watcher)
            name.setText(entry.watcher.name(accountKey, ac))
            if (TextUtils.isEmpty(entry.watcher.positionName)) {
                position.visibility = View.GONE
            } else {
                position.text = entry.watcher.positionName
                position.visibility = View.VISIBLE
            }
            // States 1, 2 and 4 each have an icon; any other value clears the image so that
            // rebinding leaves no stale icon.
            when (entry.state) {
                1 -> state.setImageResource(net.pellania.resources.R.drawable.ic_approve_normal)
                2 -> state.setImageResource(net.pellania.resources.R.drawable.ic_reject_normal)
                4 -> state.setImageResource(net.pellania.resources.R.drawable.ic_acknowledge_normal)
                else -> state.setImageDrawable(null)
            }
            itemView.setOnClickListener(View.OnClickListener { v: View? ->
                personClickListener.onPersonClick(entry.watcher.id)
            })
            // Watcher options carry STEP_PARTICIPANTS as the step, which the listener can tell
            // apart from approval steps, whose indices start at 0.
            options.setOnClickListener(View.OnClickListener { v: View? ->
                participantOptionsClickListener.onOptionsClicked(
                    options, ParticipantState(entry.watcher.id, STEP_PARTICIPANTS, entry.state)
                )
            })
            // The options button is hidden through hideOptions on the entry, which refresh builds
            // from whether the task is closed.
            options.visibility = if (entry.hideOptions) View.GONE else View.VISIBLE
        }

        init {
            avatar = itemView.findViewById(R.id.task_info_person_avatar)
            state = itemView.findViewById(R.id.task_info_person_state)
            options = itemView.findViewById(R.id.task_info_person_options)
            name = itemView.findViewById(R.id.task_info_person_name)
            position = itemView.findViewById(R.id.task_info_person_position)
        }
    }

    /**
     * Binds like Watcher, but its options go to approverOptionsClickListener with the entry's real
     * step index.
     */
    private inner class Approval(itemView: View) :
        BaseViewHolder<TaskInfoEntry.Approval>(itemView) {
        private val avatar: ImageView
        private val state: ImageView
        private val options: View
        private val name: TextView
        private val position: TextView
        override fun bind(entry: TaskInfoEntry.Approval) {
            super.bind(entry)
            avatarLoader.loadPersonAvatar(avatar, entry.approval)
            name.setText(entry.approval.name(accountKey, ac))
            if (TextUtils.isEmpty(entry.approval.positionName)) {
                position.visibility = View.GONE
            } else {
                position.text = entry.approval.positionName
                position.visibility = View.VISIBLE
            }
            when (entry.state) {
                1 -> state.setImageResource(net.pellania.resources.R.drawable.ic_approve_normal)
                2 -> state.setImageResource(net.pellania.resources.R.drawable.ic_reject_normal)
                4 -> state.setImageResource(net.pellania.resources.R.drawable.ic_acknowledge_normal)
                else -> state.setImageDrawable(null)
            }
            itemView.setOnClickListener(View.OnClickListener { v: View? ->
                personClickListener.onPersonClick(entry.approval.id)
            })
            // entry.step is the index of the step this person belongs to, as set in refresh, so
            // the listener learns which step the tap came from.
            options.setOnClickListener(View.OnClickListener { v: View? ->
                approverOptionsClickListener.onOptionsClicked(
                    options, ParticipantState(entry.approval.id, entry.step, entry.state)
                )
            })
            options.visibility = if (entry.hideOptions) View.GONE else View.VISIBLE
        }

        init {
            avatar = itemView.findViewById(R.id.task_info_person_avatar)
            state = itemView.findViewById(R.id.task_info_person_state)
            options = itemView.findViewById(R.id.task_info_person_options)
            name = itemView.findViewById(R.id.task_info_person_name)
            position = itemView.findViewById(R.id.task_info_person_position)
        }
    }

    /**
     * The button layout's root view is a TextView, which bind casts to set the label.
     */
    private inner class AddWatcher(itemView: View) :
        BaseViewHolder<TaskInfoEntry.AddWatcher>(itemView) {
        override fun bind(entry: TaskInfoEntry.AddWatcher) {
            super.bind(entry)
            (itemView as TextView).text =
                ResourceUtils.string(net.pellania.resources.R.string.nd_task_info_tv_add_watcher_text)
            // The shared addParticipantsClickListener is set on every bind, since adding a watcher
            // needs no row data.
            itemView.setOnClickListener(addParticipantsClickListener)
        }
    }

    /**
     * Like AddWatcher, but each button belongs to a particular step.
     */
    private inner class AddApproval(itemView: View) :
        BaseViewHolder<TaskInfoEntry.AddApproval>(itemView) {
        override fun bind(entry: TaskInfoEntry.AddApproval) {
            super.bind(entry)
            (itemView as TextView).text =
                ResourceUtils.string(net.pellania.resources.R.string.nd_task_info_tv_add_approver_text)
            // The step index is passed along so the listener adds approvers to that step; for the
            // trailing button it is one past the last existing step.
            itemView.setOnClickListener(View.OnClickListener { v: View? ->
                addApproversClickListener.onItemClicked(entry.step)
            })
        }

    }

    companion object {
        val TAG: String = TaskParticipantsAdapter::class.java.simpleName
        /**
         * Marks the watcher section in ParticipantState, outside the range 0 and up used for
         * approval steps.
         */
        const val STEP_PARTICIPANTS = -1
    }
}
