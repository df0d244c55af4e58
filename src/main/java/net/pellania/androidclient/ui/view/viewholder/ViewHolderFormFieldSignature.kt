/*
 * Shows a signature field by reusing the files field holder with its own layout and adding one
 * button that asks the adapter to add a signature. The button's enabled state follows whether the
 * user can edit the form.
 */
package net.pellania.androidclient.ui.view.viewholder

import android.view.View
import android.view.ViewGroup

import net.pellania.androidclient.R
import net.pellania.androidclient.helpers.DownloadHelper
import net.pellania.androidclient.newdesign.task_case.edit_form.EditFormActionType
import net.pellania.androidclient.ui.entry.form.FormFieldFilesEntry
import net.pellania.androidclient.utils.ViewUtils

class ViewHolderFormFieldSignature(root: ViewGroup, downloadHelper: DownloadHelper) : ViewHolderFormFieldFiles(
    root, R.layout.item_nd_form_field_signature, downloadHelper
) {

    private val mSignatureAddButton: View

    init {
        mSignatureAddButton = itemView.findViewById(R.id.ffSignatureAddBtn)
        mSignatureAddButton.setOnClickListener(this)
    }

    /**
     * Only the add button is handled here. Clicks on any other view do nothing, because the base
     * handler is not called.
     */
    override fun onClick(v: View) {
        val vId = v.id
        when (vId) {
            R.id.ffSignatureAddBtn -> onFieldContentClicked(EditFormActionType.EDIT_FORM_ACTION_ADD_SIGNATURE)
        }
    }

    override fun bind(entry: FormFieldFilesEntry) {
        super.bind(entry)

        ViewUtils.setEnabledState(mSignatureAddButton, mEntry.adapter.userCanEditForm())
    }

    /**
     * Fades only the title and description. The add button's look is left to
     * ViewUtils.setEnabledState.
     */
    override fun setAlphaForContent(alpha: Float) {
        mTitleTv.alpha = alpha
        mDescriptionTv.alpha = alpha
    }
}
