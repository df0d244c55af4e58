/*
 * Shows the same administrator-rights confirmation in a plain dialog window instead of a bottom
 * sheet. It uses the same argument key, result key and result value, so a listener can handle
 * either version. show stores the request key, confirm posts a result under it before dismissing,
 * and cancel dismisses without a result. On tablets, onResume sets the window width to a fixed
 * dimension.
 */
package net.pellania.androidclient.newdesign.account_disable.presentation

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import kotlinx.parcelize.Parcelize
import net.pellania.androidclient.databinding.RedirectAdminRightsDialogBinding
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class RedirectAdminRightsDialog : DialogFragment() {

    companion object {
        const val ARGS_REDIRECT_ADMIN_RIGHTS = "ARGS_REDIRECT_ADMIN_RIGHTS"
        const val BUNDLE_KEY = "BUNDLE_KEY"
        const val EMPTY_RESULT = "EMPTY_RESULT"
        const val EMPTY_REQUEST_KEY = "EMPTY_REQUEST_KEY"

        private const val TAG = "RedirectAdminRightsDialog"

        @JvmStatic
        fun show(target: Fragment, requestKey: String) {
            RedirectAdminRightsDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGS_REDIRECT_ADMIN_RIGHTS, RedirectAdminDialogArgs(requestKey))
                }
            }.show(target.parentFragmentManager.beginTransaction(), TAG)
        }

        @Parcelize
        data class RedirectAdminDialogArgs(val requestKey: String) : Parcelable
    }

    private lateinit var binding: RedirectAdminRightsDialogBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = RedirectAdminRightsDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.content.apply {
            cancelButton.setOnClickListener { dismiss() }
            confirmButton.setOnClickListener {
                confirm()
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (ResourceUtils.isTablet()) {
            dialog?.window?.attributes?.also {
                it.width = ResourceUtils.dimension(R.dimen.acc_disable_dialog_width)
            }
            // Changing fields on the attributes object alone does not reach the window; assigning
            // it back makes the window apply the new width. This runs on every resume, and phones
            // keep the default width.
            dialog?.window?.attributes = dialog?.window?.attributes
        }
    }


    private fun confirm() {
        setFragmentResult(
            getRequestKey(),
            bundleOf(BUNDLE_KEY to EMPTY_RESULT)
        )
    }

    private fun getRequestKey(): String {
        // Unlike the bottom-sheet version, a missing parcelable falls back to EMPTY_REQUEST_KEY
        // instead of throwing, and the result is then posted under that key.
        return requireArguments().getParcelable<RedirectAdminDialogArgs>(ARGS_REDIRECT_ADMIN_RIGHTS)?.requestKey
            ?: EMPTY_REQUEST_KEY
    }
}
