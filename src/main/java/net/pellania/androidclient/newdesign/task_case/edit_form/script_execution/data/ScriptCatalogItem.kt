/*
 * One catalog entry: an id plus column values keyed by string.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

data class ScriptCatalogItem(val id: Int,
                             val columns: Map<String, String>)
