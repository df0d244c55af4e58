/*
 * A form list entry with no field data, holding only an isShowAction flag, shown as view type 18.
 */
package net.pellania.androidclient.ui.entry.form

import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter

class FormFieldEntryHiddenButton(
    val isShowAction: Boolean,
    adapter: FormTaskAdapter
) : FormFieldEntryBase(null, null, null, adapter) {

    override fun getViewType() = 18
}
