/*
 * Shows a bottom sheet that asks the user to confirm passing on administrator rights, and reports
 * the confirmation through the Fragment Result API. The companion's show stores the caller's
 * request key as a parcelable argument. When the confirm button calls chooseAdmin, getRequestKey
 * reads that key back and a result is posted under it before the sheet dismisses. Cancel only
 * dismisses, so the listener hears nothing unless the user confirmed.
 */
package net.pellania.androidclient.newdesign.account_disable.presentation

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.parcelize.Parcelize
import net.pellania.androidclient.databinding.BottomSheetRedirectAdminRightsBinding

class RedirectAdminRightsBsDialog : BottomSheetDialogFragment() {

    companion object {
        const val ARGS_REDIRECT_ADMIN_RIGHTS = "ARGS_REDIRECT_ADMIN_RIGHTS"
        const val BUNDLE_KEY = "BUNDLE_KEY"
        const val EMPTY_RESULT = "EMPTY_RESULT"
        const val EMPTY_REQUEST_KEY = "EMPTY_REQUEST_KEY"

        private const val TAG = "RedirectAdminRightsBsDialog"

        @JvmStatic
        fun show(target: Fragment, requestKey: String) {
            RedirectAdminRightsBsDialog().apply {
                arguments = Bundle().apply {
                    putParcelable(ARGS_REDIRECT_ADMIN_RIGHTS, RedirectAdminDialogArgs(requestKey))
                }
            }.show(target.parentFragmentManager.beginTransaction(), TAG)
        }

        /**
         * As a Parcelable, the key survives in the saved arguments when the fragment is recreated.
         */
        @Parcelize
        data class RedirectAdminDialogArgs(val requestKey: String) : Parcelable
    }

    private lateinit var binding: BottomSheetRedirectAdminRightsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetRedirectAdminRightsBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("RestrictedApi")
    override fun onStart() {
        super.onStart()
        (requireView().parent as View).let {
            it.setBackgroundColor(Color.TRANSPARENT)
            BottomSheetBehavior.from(it).apply {
                // The sheet opens fully expanded. With skipCollapsed, a downward drag hides it
                // instead of stopping at a collapsed height.
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
                isDraggable = true
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.content.apply {
            cancelButton.setOnClickListener { dismiss() }
            // The bundle carries only the fixed EMPTY_RESULT marker, so the listener learns just
            // that the user confirmed.
            confirmButton.setOnClickListener {
                chooseAdmin()
                dismiss()
            }
        }
    }

    private fun chooseAdmin() {
        setFragmentResult(
            getRequestKey(),
            bundleOf(BUNDLE_KEY to EMPTY_RESULT)
        )
    }

    private fun getRequestKey(): String {
        // This throws if the arguments or the parcelable are missing, so the sheet has to be
        // opened through show.
        return requireArguments().getParcelable<RedirectAdminDialogArgs>(ARGS_REDIRECT_ADMIN_RIGHTS)!!.requestKey
    }
}
