/*
 * Binds a form field to a card that shows a title, an optional tooltip hint and a group of child
 * rows: one row per catalog item for catalog entries, or a single row for a form-link entry. Each
 * child row sends clear taps, taps on an empty row and taps on a filled row back to the outer
 * holder. The holder maps each tap to an EditFormActionType based on the view type recorded at the
 * last bind. It then forwards the action to the entry's adapter with the field id and row id. bind
 * must run before any click, because the actions depend on the last bound entry.
 */
package net.pellania.androidclient.ui.view.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.pellania.androidclient.databinding.ItemNdFormCatalogBinding
import net.pellania.androidclient.databinding.ItemNdFormCatalogItemBinding
import net.pellania.androidclient.newdesign.task.main.FormTaskAdapter
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormContract
import net.pellania.androidclient.ui.entry.form.FormFieldCatalogEntry
import net.pellania.androidclient.ui.entry.form.FormFieldEntryBase
import net.pellania.androidclient.ui.entry.form.FormFieldFormEntry
import net.pellania.resources.R

internal class ViewHolderFormFieldCatalog(
    private val binding: ItemNdFormCatalogBinding
) : ViewHolderFormFieldBase<FormFieldEntryBase>(binding.root), EditFormContract.FormFieldView
{
    // 16: catalog field, 17: form field
    private var entryType = 16

    init
    {
        mTitleTv = binding.catalogNameTextView
    }

    override fun bind(entry: FormFieldEntryBase)
    {
        super.bind(entry)

        // Later clicks use this value, so a view type other than 16 or 17 makes add and remove
        // taps do nothing.
        entryType = entry.viewType

        val hint = entry.formField.tooltip
        // The text is reset when hidden so a hint from an earlier binding never remains.
        if (hint.isEmpty())
        {
            binding.catalogHint.visibility = View.GONE
            binding.catalogHint.text = ""
        }
        else
        {
            binding.catalogHint.visibility = View.VISIBLE
            binding.catalogHint.text = entry.formField.tooltip
        }

        // Rows are rebuilt on every bind; without clearing, rows from the previous entry would
        // stay and pile up.
        binding.catalogGroup.removeAllViews()

        if (entry is FormFieldCatalogEntry)
        {
            // An empty item list leaves the group empty, with no placeholder row.
            for (entryItem in entry.catalogItemEntryList)
            {
                ViewHolderFormFieldCatalogItem(
                    binding = ItemNdFormCatalogItemBinding.inflate(
                        LayoutInflater.from(binding.catalogGroup.context),
                        binding.catalogGroup,
                        false
                    ),
                    emptyClickListener = { onAddItemClick() },
                    removeListener = { onRemoveCatalogItemClick(it) },
                    itemClickListener = { onStartEditItemClick() }
                )
                    .apply {
                        // Editability only decides whether filled rows show a clear button.
                        bindViewHolder(
                            entry = entryItem,
                            isEditable = mEntry.getAdapter().userCanEditForm()
                        )
                    }
                    .let { binding.catalogGroup.addView(it.itemView) }
            }
        }
        else if (entry is FormFieldFormEntry)
        {
            // A form entry always gets exactly one row, showing its first linked task.
            ViewHolderFormFieldCatalogItem(
                binding = ItemNdFormCatalogItemBinding.inflate(
                    LayoutInflater.from(binding.catalogGroup.context),
                    binding.catalogGroup,
                    false
                ),
                emptyClickListener = { onAddItemClick() },
                removeListener = { onRemoveCatalogItemClick(it) },
                itemClickListener = { onStartEditItemClick() }
            )
                .apply {
                    bindViewHolder(
                        entry = entry,
                        isEditable = entry.getAdapter().userCanEditForm()
                    )
                }
                .let { binding.catalogGroup.addView(it.itemView) }
        }
    }

    // For a tap on an empty row, a catalog field (16) asks to add an item and a form field (17)
    // starts editing.
    private fun onAddItemClick()
    {
        if (entryType == 16)
            sendClickToAdapter(EditFormActionType.EDIT_FORM_ACTION_ADD_CATALOG_ITEM)
        else if (entryType == 17)
            sendClickToAdapter(EditFormActionType.EDIT_FORM_ACTION_START_EDIT)
    }

    // A catalog field attaches the removed item's id to the action through setData. A form field
    // ignores the id and clears the whole field.
    private fun onRemoveCatalogItemClick(catalogItemId: Long)
    {
        if (entryType == 16)
            sendClickToAdapter(
                EditFormActionType.EDIT_FORM_ACTION_REMOVE_CATALOG_ITEM.setData(
                    catalogItemId
                )
            )
        else if (entryType == 17)
            sendClickToAdapter(EditFormActionType.EDIT_FORM_ACTION_CLEAR)
    }

    private fun onStartEditItemClick()
    {
        sendClickToAdapter(EditFormActionType.EDIT_FORM_ACTION_START_EDIT)
    }

    // Every row action passes through here, together with the field id, the row id and this holder
    // as the view.
    private fun sendClickToAdapter(action: EditFormActionType)
    {
        // Without a form field there is no id to report, so the click is dropped.
        if (mEntry.formField == null)
            return

        val adapter = mEntry.getAdapter()
        val formFieldId = mEntry.formField.id
        val rowId = mEntry?.fieldData?.rowId
        adapter.onFormContentClicked(formFieldId, rowId, this, action)
    }

    // This holder only inflates and binds one row, which the outer holder adds straight to its
    // group.
    private class ViewHolderFormFieldCatalogItem(
        private val binding: ItemNdFormCatalogItemBinding,
        private val emptyClickListener: () -> Unit,
        private val removeListener: (itemId: Long) -> Unit,
        private val itemClickListener: () -> Unit,
    ) : RecyclerView.ViewHolder(binding.root)
    {
        /**
         * A null value marks an empty row. It decides whether a root tap means add or edit, and
         * whether the clear button does anything.
         */
        private var itemId: Long? = null

        init
        {
            // Listeners are set once but read itemId at click time, so they follow the latest
            // bind.
            binding.clearButton.setOnClickListener {
                itemId?.let { removeListener.invoke(it) }
            }

            binding.root.setOnClickListener {
                itemId.let {
                    if (it == null) emptyClickListener.invoke()
                    else itemClickListener.invoke()
                }
            }
        }

        fun bindViewHolder(entry: FormFieldCatalogEntry.FormFieldCatalogItemEntry, isEditable: Boolean)
        {
            itemId = entry.catalogItemId?.toLong()
            if (entry.catalogItemId == null)
            {
                binding.clearButton.visibility = View.GONE
                binding.root.setBackgroundResource(R.drawable.bg_shape_empty_catalog)
                binding.catalogItemTextView.text = ""
                binding.emptyArrowImageView.visibility = View.VISIBLE
            }
            else
            {
                // The clear button appears only on filled rows of an editable form; empty rows
                // show the arrow instead.
                binding.clearButton.visibility = if (isEditable) View.VISIBLE else View.GONE
                binding.root.setBackgroundResource(R.drawable.bg_shape_catalog)
                binding.catalogItemTextView.text = entry.catalogItemText
                binding.emptyArrowImageView.visibility = View.GONE
            }
        }

        fun bindViewHolder(entry: FormFieldFormEntry, isEditable: Boolean)
        {
            // Only the first task id counts. A null fieldData or an empty list leaves the row in
            // its empty state.
            itemId = entry.fieldData?.taskIds?.firstOrNull()
            if (itemId == null)
            {
                binding.clearButton.visibility = View.GONE
                binding.root.setBackgroundResource(R.drawable.bg_shape_empty_catalog)
                binding.catalogItemTextView.text = ""
                binding.emptyArrowImageView.visibility = View.VISIBLE
            }
            else
            {
                binding.clearButton.visibility = if (isEditable) View.VISIBLE else View.GONE
                binding.root.setBackgroundResource(R.drawable.bg_shape_catalog)
                // The subject may be null when fieldData is missing, which leaves the text blank.
                binding.catalogItemTextView.text = entry.fieldData?.subject
                binding.emptyArrowImageView.visibility = View.GONE
            }
        }
    }
}
