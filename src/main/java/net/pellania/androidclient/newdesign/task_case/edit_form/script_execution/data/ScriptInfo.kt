/*
 * Bundles the inputs for one script call: source and target field arrays plus context values, and
 * every parameter except the two arrays has a default of null, zero or false.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

class ScriptInfo(
    val sourceFieldsState: Array<FieldValue>?,
    val targetFieldsSate: Array<FieldValue>?,
    val scriptUser: ScriptUser? = null,
    val methodPosition: Int = 0,
    val formId: Int = 0,
    val currentStep: Int = 0,
    val targetFieldInfo: TargetFieldInfo? = null,
    val isAsync: Boolean = false,
    val taskId: Long = 0
)
