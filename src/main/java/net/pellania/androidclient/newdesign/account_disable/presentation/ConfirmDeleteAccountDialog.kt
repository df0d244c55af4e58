/*
 * Shows a centered dialog that asks the user to confirm deleting the account. The caller supplies
 * a request key through show(), which stores it as a parcelled argument and adds the dialog to the
 * target's parent fragment manager. Confirm posts a placeholder result under that key and
 * dismisses; cancel dismisses silently. On tablets, the window width is overridden with a fixed
 * dimension each time the dialog resumes.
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
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.setFragmentResult
import kotlinx.parcelize.Parcelize
import net.pellania.androidclient.databinding.ConfirmDeleteAccountDialogBinding
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class ConfirmDeleteAccountDialog : DialogFragment() {

    private lateinit var binding: ConfirmDeleteAccountDialogBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ConfirmDeleteAccountDialogBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.content.cancelButton.setOnClickListener {
            dismiss()
        }
        binding.content.confirmButton.setOnClickListener {
            confirm()
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Only tablets get the fixed width; phones keep the default window width. The attributes
        // are copied out, changed and assigned back, because the window applies the width only on
        // reassignment.
        if (ResourceUtils.isTablet()) {
            val attributes = dialog?.window?.attributes
            attributes?.width =
                ResourceUtils.dimension(R.dimen.acc_disable_dialog_width)
            dialog?.window?.attributes = attributes
        }
    }

    private fun confirm() {
        val requestKey = getRequestKey()
        // The listener registered on the target's parent fragment manager with this key receives
        // the bundle. Only the key's arrival matters, since the value is the EMPTY_RESULT
        // placeholder.
        setFragmentResult(requestKey, bundleOf(BUNDLE_KEY to EMPTY_RESULT))
    }

    private fun getRequestKey(): String {
        // If the parcel is missing, the result goes out under EMPTY_REQUEST_KEY, which a listener
        // waiting on the real key never receives.
        return requireArguments().getParcelable<ConfirmDeleteAccountDialogArgs>(ARGS_CONFIRM_DELETE_ACCOUNT)?.requestKey ?: EMPTY_REQUEST_KEY
    }

    companion object {
        const val ARGS_CONFIRM_DELETE_ACCOUNT = "ARGS_CONFIRM_DELETE_ACCOUNT"
        const val BUNDLE_KEY = "BUNDLE_KEY"
        const val EMPTY_RESULT = "EMPTY_RESULT"
        const val EMPTY_REQUEST_KEY = "EMPTY_REQUEST_KEY"

        private const val TAG = "ConfirmDeleteAccountDialog"

        @Parcelize
        data class ConfirmDeleteAccountDialogArgs(val requestKey: String): Parcelable

        @JvmStatic
        fun show(target: Fragment, requestKey: String) {
            val dialog = ConfirmDeleteAccountDialog()

            val bundle = Bundle()
            bundle.putParcelable(ARGS_CONFIRM_DELETE_ACCOUNT, ConfirmDeleteAccountDialogArgs(requestKey))
            dialog.arguments = bundle

            // Adding the dialog to the target's parent manager makes that manager the one that
            // carries the fragment result.
            val fragmentManager: FragmentManager = target.parentFragmentManager
            val ft: FragmentTransaction = fragmentManager.beginTransaction()
            dialog.show(ft, TAG)
        }
    }
}
