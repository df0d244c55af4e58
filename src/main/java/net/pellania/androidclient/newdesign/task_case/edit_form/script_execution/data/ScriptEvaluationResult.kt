/*
 * Holds nullable target field values, a method position, target field info and an optional error
 * text.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

data class ScriptEvaluationResult(
    val targetFieldsSate: List<FieldValue?>?,
    val methodPosition: Int,
    val targetFieldInfo: TargetFieldInfo,
    val error: String?
)
