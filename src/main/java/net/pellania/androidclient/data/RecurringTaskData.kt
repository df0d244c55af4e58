/*
 * Serializable holder of a recurring task's id, rule, name and creation parameters; turnedOnState
 * defaults to 1.
 */
package net.pellania.androidclient.data

import java.io.Serializable

class RecurringTaskData(
        val recurringTaskId: Long = 0,
        var rule: Rule = Rule(),
        var name: String = "",
        var createTaskParams: CreateTaskParams? = null,
        var turnedOnState: Int = 1,
        var relativeDueDate: Int = 0

) : Serializable
