/*
 * Holds a catalog's id, name and its list of items.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

data class CatalogSTO(val id: Int,
                      val name: String,
                      val items: List<ScriptCatalogItem>)
