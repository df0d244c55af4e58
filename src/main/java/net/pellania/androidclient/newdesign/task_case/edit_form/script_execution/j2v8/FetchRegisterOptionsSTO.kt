/*
 * Carries the active-only and archived-only flags and an optional list of task ids.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

import androidx.annotation.Keep

@Keep
class FetchRegisterOptionsSTO(
    val activeOnly: Boolean,
    val archivedOnly: Boolean,
    val taskIds: List<Long>?
)
