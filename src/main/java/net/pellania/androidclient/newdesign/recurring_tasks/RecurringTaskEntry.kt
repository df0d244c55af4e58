/*
 * Holds one row of the recurring-task list; state and taskParams are mutable, and needUpdate makes
 * the differ treat the row as changed.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import java.util.Calendar

import net.pellania.androidclient.data.CreateTaskParams
import net.pellania.androidclient.data.Rule

class RecurringTaskEntry(
    val id: Long,
    val name: String,
    val rule: Rule,
    val nextRunTime: Calendar?,
    var state: Int = 0,
    var taskParams: CreateTaskParams? = null,
    val dueDate: Int? = null,
    val needUpdate: Boolean = false
)
