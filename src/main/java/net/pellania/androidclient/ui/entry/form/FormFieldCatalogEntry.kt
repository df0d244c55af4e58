/*
 * Builds the rows shown for a catalog-backed form field, one id-and-text pair per chosen catalog
 * item. The constructor's init block looks up the catalog through the adapter and decides whether
 * a blank row for adding another item is allowed. It then passes the items, the catalog settings
 * and its hidden-column positions to createFormFieldCatalogItemEntries, which turns each item into
 * display text through FormFieldHelper. View type 16 marks these entries.
 */
package net.pellania.androidclient.ui.entry.form

import net.pellania.androidclient.data.AdditionalCatalogData
import net.pellania.androidclient.data.CatalogItem
import net.pellania.androidclient.data.FieldData
import net.pellania.androidclient.data.FormField
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper

class FormFieldCatalogEntry @JvmOverloads constructor(ff: FormField,
                            fd: FieldData?,
                            parent: Int?,
                            adapter: FormTaskAdapter,
                            items: ArrayList<CatalogItem>? = fd?.catalogItems)
    : FormFieldEntryBase(ff, fd, parent, adapter) {

    val catalogId: Int = formField.catalogId

    val catalogItemEntryList: List<FormFieldCatalogItemEntry>

    init {
        val catalog = adapter.cc.getCatalog(ff.catalogId)

        // A blank row is allowed only while editing, with the catalog found and fd present, and
        // with fewer selected items than the catalog holds or no item list at all. For example, 3
        // items in a 5-item catalog give true, but 5 of 5 give false.
        val allowAddNewItem: Boolean = adapter.isEditingForm && catalog != null && fd != null
                && (fd.catalogItems?.let { it.size < catalog.itemsCount } ?: true)

        catalogItemEntryList = createFormFieldCatalogItemEntries(
            ff.multipleChoice,
            items,
            catalog?.settings,
            FormFieldHelper.getHiddenColumnPositions(catalog?.settings, catalog?.workflowColumnIds),
            allowAddNewItem)
    }

    private fun createFormFieldCatalogItemEntries(
        isMultipleChoice: Boolean,
        catalogItems: ArrayList<CatalogItem>?,
        settings: List<AdditionalCatalogData.Settings>?,
        hiddenColumns: Array<Int?>?,
        addEmptyEntry: Boolean
    ): List<FormFieldCatalogItemEntry> {
        // Null or empty input always yields one placeholder row with a null id and empty text,
        // whatever addEmptyEntry says, so the field still shows a row.
        if (catalogItems.isNullOrEmpty()) {
            return listOf<FormFieldCatalogItemEntry>(FormFieldCatalogItemEntry(null, ""))
        } else {
            val list = ArrayList<FormFieldCatalogItemEntry>()
            if (isMultipleChoice) {
                for (item in catalogItems) {
                    val columnPositions = FormFieldHelper.getSortedCatalogItemColumnValues(item, hiddenColumns, settings)
                    val text = FormFieldHelper.getCatalogItemString(columnPositions)
                    list.add(FormFieldCatalogItemEntry(item.id, text))
                }
                // The trailing blank row is added only for multiple-choice fields.
                if (addEmptyEntry) {
                    list.add(FormFieldCatalogItemEntry(null, ""))
                }
            } else {
                // Single choice shows only the first item, and any further items are ignored.
                val item = catalogItems[0]
                val columnPositions = FormFieldHelper.getSortedCatalogItemColumnValues(item, hiddenColumns, settings)
                val text = FormFieldHelper.getCatalogItemString(columnPositions)
                list.add(FormFieldCatalogItemEntry(item.id, text))
            }
            return list
        }
    }

    override fun getViewType() = 16

    data class FormFieldCatalogItemEntry(
        val catalogItemId: Int?,
        val catalogItemText: String
    )
}
