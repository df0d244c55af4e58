/*
 * Holds an id and a nullable title, and data-class equality compares both fields.
 */
package net.pellania.androidclient.newdesign.form_list.entry

import net.pellania.androidclient.newdesign.commen_presentation.SimpleAsyncAdapter

data class FolderEntry(override val id: Int, val title: String?) : SimpleAsyncAdapter.IdProvider

