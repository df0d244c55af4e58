/*
 * Describes one file by id, with nullable name, url and existingId.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

data class FileValue(
    val id: Int,
    val name: String?,
    val url: String?,
    val existingId: Int?
)
