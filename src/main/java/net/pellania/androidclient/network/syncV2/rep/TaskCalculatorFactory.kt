/*
 * Declares three ways to obtain a TaskCalculator: with no task, by task id, or from a Task.
 */
package net.pellania.androidclient.network.syncV2.rep

import net.pellania.androidclient.data.Task
import net.pellania.androidclient.helpers.TaskCalculator

interface TaskCalculatorFactory {

    fun create() : TaskCalculator

    fun create(taskId: Long) : TaskCalculator
    fun create(task: Task) : TaskCalculator
}
