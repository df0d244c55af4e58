package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

import java.io.Serializable

/**
 * Represents an error state for the particular field.
 * @param fieldName name of the field.
 * @param errorText text that will be shown as an error message for this field.
 * @param canApprove if true, [TaskAction.APPROVE] allowed.
 * @param canSave if true, [TaskAction.SAVE] allowed.
 * @param canReject if true, [TaskAction.REJECT] allowed.
 * @param cannotResetStep if [EditFormFragment] can reset [Step] then it should be false.
 */
data class ScriptFieldValidity(
    val fieldName: String,
    val errorText: String,
    val canApprove: Boolean,
    val canSave: Boolean,
    val canReject: Boolean,
    val cannotResetStep: Boolean
) : Serializable
