/*
 * Holds an operator id, a field name and a possibly null value.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

import androidx.annotation.Keep

@Keep
class FormFilterSTO(
    val operatorId: Int,
    val fieldName: String,
    val value: Any?
)
