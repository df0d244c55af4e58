/*
 * Pairs a task id with its field values, any of which may be null; toString lists both.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

import androidx.annotation.Keep

@Keep
class TaskSTO(
    val taskId: Long,
    val fields: List<FieldValue?>
){
    override fun toString(): String {
        return "TaskSTO(taskId=$taskId, fields=$fields)"
    }
}
