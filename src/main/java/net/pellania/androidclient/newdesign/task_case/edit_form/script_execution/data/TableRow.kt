/*
 * Identifies a table row by its integer id; rows with equal ids compare equal.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

data class TableRow(val id: Int)
