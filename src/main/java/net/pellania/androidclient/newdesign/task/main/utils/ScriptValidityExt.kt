/*
 * Decides whether a script step can be approved, rejected, saved or reset, using the flags of
 * ScriptFieldValidity combined by OR or by override.
 */
package net.pellania.androidclient.newdesign.task.main.utils

import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity

fun ScriptFieldValidity.canApprove(): Boolean {
    return canApprove || cannotResetStep
}

fun ScriptFieldValidity.canRejectStep(): Boolean {
    return canApprove || canReject
}

/**
 * Approve or reject permission overrides the stored cannotResetStep flag, which forces the result
 * to false.
 */
fun ScriptFieldValidity.cannotResetStep(): Boolean {
    return if (canApprove || canReject) {
        false
    } else {
        cannotResetStep
    }
}

fun ScriptFieldValidity.canSave(): Boolean {
    return canApprove || canReject || cannotResetStep || canSave
}
