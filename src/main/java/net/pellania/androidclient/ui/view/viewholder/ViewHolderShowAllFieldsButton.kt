/*
 * Shows the toggle at the end of a form that expands or collapses hidden fields. The entry's
 * isShowAction flag picks the label, "show all" or "show less", and the same flag is passed back
 * to the adapter on click.
 */
package net.pellania.androidclient.ui.view.viewholder

import net.pellania.androidclient.databinding.ItemNdFormFieldShowAllButtonBinding
import net.pellania.androidclient.ui.entry.form.FormFieldEntryHiddenButton
import net.pellania.androidclient.ui.view.BaseViewHolder
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class ViewHolderShowAllFieldsButton(private val binding: ItemNdFormFieldShowAllButtonBinding) :
    BaseViewHolder<FormFieldEntryHiddenButton>(binding.root) {

    override fun bind(entryHiddenButton: FormFieldEntryHiddenButton) {
        super.bind(entryHiddenButton)

        binding.showAllButton.text = ResourceUtils.string(
            if (entryHiddenButton.isShowAction) R.string.show_all_fields else R.string.show_less
        )

        // The listener is set again on each bind so that it reports the flag of the entry bound
        // now, not that of an earlier entry.
        binding.showAllButton.setOnClickListener {
            entryHiddenButton.adapter.onShowHiddenFieldsButtonClick(entryHiddenButton.isShowAction)
        }
    }
}
