/*
 * Shows a bottom sheet that asks the user to confirm deleting the account. Callers open it through
 * show(), which stores the caller's request key in the arguments as a parcel and adds the sheet to
 * the target's parent fragment manager. Confirm posts a fragment result under that key and then
 * dismisses; cancel only dismisses, so no result means the user declined. Because the sheet lives
 * in that manager, the caller must register its result listener on the same manager with the same
 * key.
 */
package net.pellania.androidclient.newdesign.account_disable.presentation

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.parcelize.Parcelize
import net.pellania.androidclient.databinding.BottomSheetConfirmDeleteAccountBinding

class ConfirmDeleteAccountBsDialog : BottomSheetDialogFragment() {

    private lateinit var binding: BottomSheetConfirmDeleteAccountBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = BottomSheetConfirmDeleteAccountBinding.inflate(
            inflater,
            container,
            false
        )

        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The inflated root sits inside the bottom sheet container, so clearing the container's
        // background leaves only the layout's own background visible. This runs in onStart because
        // the view is attached to its parent by then.
        val bottomSheet = (requireView().parent as View)
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)

        // With the sheet expanded and skipCollapsed set, it opens at full height, and dragging
        // down dismisses it instead of stopping at a collapsed peek height.
        BottomSheetBehavior.from(bottomSheet).apply {
            this.state = BottomSheetBehavior.STATE_EXPANDED
            this.skipCollapsed = true
            this.isDraggable = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.content.cancelButton.setOnClickListener {
            dismiss()
        }
        binding.content.confirmButton.setOnClickListener {
            // The result is posted before dismissing. The bundle holds only a placeholder value,
            // so the listener treats the key arriving at all as the confirmation.
            deleteAccount()
            dismiss()
        }
    }

    private fun deleteAccount() {
        val requestKey = getRequestKey()
        setFragmentResult(requestKey, bundleOf(BUNDLE_KEY to EMPTY_RESULT))
    }

    private fun getRequestKey(): String {
        // The !! throws if the arguments lack the parcel, for example when the sheet was created
        // without going through show().
        return requireArguments().getParcelable<ConfirmDeleteAccountDialogArgs>(ARGS_CONFIRM_DELETE_ACCOUNT)!!.requestKey ?: EMPTY_REQUEST_KEY
    }

    companion object {
        const val ARGS_CONFIRM_DELETE_ACCOUNT = "ARGS_CONFIRM_DELETE_ACCOUNT"
        /**
         * These keys are public so the listener can read the result bundle with BUNDLE_KEY.
         */
        const val BUNDLE_KEY = "BUNDLE_KEY"
        const val EMPTY_RESULT = "EMPTY_RESULT"
        const val EMPTY_REQUEST_KEY = "EMPTY_REQUEST_KEY"

        private const val TAG = "ConfirmDeleteAccountBsDialog"

        /**
         * The key is wrapped in a Parcelable so it survives in the arguments bundle when the
         * fragment is recreated.
         */
        @Parcelize
        data class ConfirmDeleteAccountDialogArgs(val requestKey: String): Parcelable

        @JvmStatic
        fun show(target: Fragment, requestKey: String) {
            val dialog = ConfirmDeleteAccountBsDialog()

            val bundle = Bundle()
            bundle.putParcelable(ARGS_CONFIRM_DELETE_ACCOUNT, ConfirmDeleteAccountDialogArgs(requestKey))
            dialog.arguments = bundle

            // The result is delivered through this same manager, because setFragmentResult posts
            // to the dialog's parent manager.
            val fragmentManager: FragmentManager = target.parentFragmentManager
            val ft: FragmentTransaction = fragmentManager.beginTransaction()
            dialog.show(ft, TAG)
        }
    }
}
