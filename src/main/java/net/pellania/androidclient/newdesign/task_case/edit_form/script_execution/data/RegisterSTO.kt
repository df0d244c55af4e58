/*
 * Wraps a list of TaskSTO and prints it through the list's toString.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

class RegisterSTO(val tasks: List<TaskSTO>) {
    override fun toString(): String = "RegisterSTO(tasks=$tasks)"
}
