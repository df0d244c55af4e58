/*
 * A form list entry for a form field. It adds nothing to the base entry except view type 17, which
 * tells it apart from other entries.
 */
package net.pellania.androidclient.ui.entry.form

import net.pellania.androidclient.data.FieldData
import net.pellania.androidclient.data.FormField
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter

class FormFieldFormEntry(ff: FormField,
                         fd: FieldData?,
                         parent: Int?,
                         adapter: FormTaskAdapter)
    : FormFieldEntryBase(ff, fd, parent, adapter) {

    override fun getViewType() = 17
}
