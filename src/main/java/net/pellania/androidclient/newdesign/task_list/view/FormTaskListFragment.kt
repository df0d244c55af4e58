/*
 * Shows a task list limited to one form group. On each update a fresh TaskCalculator filters the
 * entries by form id, agreement step and role, following the group type stored in the arguments.
 * Unless the grouping is by role, task subjects are then trimmed of the group title prefix. The
 * result goes to the superclass, and sticky headers are always hidden.
 */
package net.pellania.androidclient.newdesign.task_list.view

import net.pellania.androidclient.common._L
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.adapters.sticky_header.TaskListMapper
import net.pellania.androidclient.ui.task_list.GroupType
import net.pellania.androidclient.ui.task_list.TaskListEntry
import net.pellania.androidclient.userComponent

class FormTaskListFragment : SyncableTaskListFragmentNd() {
    override val headerText get() = requireArguments().getString("GROUP_TITLE_KEY")

    override fun toggleStickyHeaders(isVisible: Boolean) {
        // The requested visibility is ignored and headers are always turned off.
        super.toggleStickyHeaders(false)
    }

    private fun filterFormEntries(
        taskListEntries: List<TaskListEntry>,
        taskCalculator: TaskCalculator
    ): List<TaskListEntry> {
        _L.d(TAG, "filterFormEntries, tasks count: %s.", taskListEntries.size)

        val formId = requireArguments().getLong("FORM_ID_KEY")
        // Without a default, a missing role id reads as 0, so the roleId == -1 test below holds
        // only when -1 was stored explicitly.
        val roleId = requireArguments().getInt("ROLE_ID_KEY")
        // A missing step reads as -1, which matches only tasks whose current step is also -1.
        val step = requireArguments().getInt("STEP_KEY", -1)
        val groupType = unpackGroupType()

        // Only Task entries can pass; every other entry kind is dropped.
        val formEntries = taskListEntries.filter { entry ->
            if (entry is TaskListEntry.DueDateEntry.Task) {
                val id = entry.id
                val taskFormId = taskCalculator.getFormId(id)
                val taskStep = taskCalculator.getCurrentAgreementStep(id)
                when (groupType) {
                    GroupType.BY_FORM -> taskFormId == formId
                    // For example, with formId 5 and step 2, a task on form 5 at step 3 is
                    // dropped.
                    GroupType.BY_FORM_AND_STEP -> {
                        taskFormId == formId && taskStep == step
                    }
                    GroupType.BY_FORM_STEPS_AND_ROLES -> {
                        taskFormId == formId && taskStep == step && taskCalculator.getAgreementRoleIds(id).contains(roleId)
                    }
                    GroupType.BY_ROLE -> {
                        val taskAgreementRoleIds = taskCalculator.getAgreementRoleIds(id)
                        taskAgreementRoleIds.contains(roleId)
                    }
                    // no role given: match by form only
                    else -> if (roleId == -1) {
                        taskFormId == formId
                    } else {
                        taskFormId == formId && taskStep == step

                    }
                }

            } else false
        }

        // An empty result is logged as an error but still returned.
        return formEntries.also { if (it.isEmpty()) _L.e(TAG, "filterFormEntries, formEntries is empty, formId %s", formId) }
    }

    private fun trimTaskNames(entries: List<TaskListEntry>): List<TaskListEntry> {
        return entries.map { entry ->
            val id = entry.id
            val headerText = this.headerText
            if (
                entry is TaskListEntry.DueDateEntry.Task &&
                !headerText.isNullOrEmpty() &&
                headerText.length < entry.taskSubject.length
            ) {
                val trimmedTaskName = with(TaskListMapper) { entry.taskSubject.trimHeader(headerText.length + 1) }
                entry.copy(
                    taskSubject = trimmedTaskName.ifBlank { headerText }
                )
            } else {
                entry
            }
        }
    }

    override fun updateTaskEntries(taskListEntries: List<TaskListEntry>) {
        // A new calculator is created for every update.
        val taskCalculator = userComponent().taskCalculatorFactory().create()
        val filteredTaskListEntries = filterFormEntries(taskListEntries, taskCalculator)
        val result =
            if (unpackGroupType() == GroupType.BY_ROLE)
                filteredTaskListEntries
            else trimTaskNames(filteredTaskListEntries)
        super.updateTaskEntries(result)
    }

    private fun unpackGroupType(): GroupType? {
        val type = requireArguments().getInt("GROUP_TYPE_KEY", -1)
        // Treats the stored int as an index into GroupType.values(), so the stored value depends
        // on the enum order. A missing key (-1) or an out-of-range value yields null.
        return if (type >= 0 && type < GroupType.values().size)
            GroupType.values()[type]
        else null
    }

    companion object {
        private const val TAG = "FormTaskListFragment"
    }

}
