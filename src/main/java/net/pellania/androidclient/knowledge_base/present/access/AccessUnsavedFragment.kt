/*
 * Shows a centered, fully expanded bottom sheet that warns about unsaved access changes, and
 * reports the user's choice through the Fragment Result API. newInstance stores the request key
 * inside a parcelable args object. When the sheet is disposed, sendResult posts a Boolean under
 * BUNDLE_KEY to that key. The flag stays true unless the cancel button was pressed, so a backdrop
 * tap and the confirm button both report discarding.
 */
package net.pellania.androidclient.knowledge_base.present.access

import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.JvmStatic
import kotlinx.parcelize.Parcelize
import net.pellania.androidclient.databinding.BottomSheetAccessUnsavedBinding
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.setMaxWidthForBottomSheetDialog
import net.pellania.resources.R

class AccessUnsavedFragment : BottomSheetFragment() {

    private lateinit var binding: BottomSheetAccessUnsavedBinding
    /**
     * Defaults to discarding, and only the cancel button turns it off.
     */
    private var discardChanges = true

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = BottomSheetAccessUnsavedBinding.inflate(
            inflater, container, false
        )
        // The lateinit field must be set here, because onStart and onViewCreated read it and would
        // throw if this had not run first.
        this.binding = binding
        binding.content.confirmButton.setText(ResourceUtils.string(R.string.close2))
        binding.content.tvErrorTitle.setText(ResourceUtils.string(R.string.nd_unsaved_changes))
        binding.content.tvTransferRightsHint.setText(ResourceUtils.string(R.string.kb_changes_not_saved_hint))
        return binding.getRoot()
    }

    override fun onStart() {
        super.onStart()
        // The cast assumes the root sits in a CoordinatorLayout, and BottomSheetBehavior.from
        // likewise throws if the view is not its child with a bottom sheet behavior.
        val view: View = binding.getRoot()
        (view.getLayoutParams() as CoordinatorLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL

        setMaxWidthForBottomSheetDialog(view)
        val behavior = BottomSheetBehavior.from(view)
        // The sheet opens fully expanded, and skipping the collapsed state means dragging it down
        // hides it without stopping halfway.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        behavior.setSkipCollapsed(true)
        behavior.setDraggable(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backgroundView.setOnClickListener { v: View? -> closeFragment() }
        binding.content.cancelButton.setOnClickListener { v: View? ->
            discardChanges = false
            closeFragment()
        }
        binding.content.confirmButton.setOnClickListener { v: View? -> closeFragment() }
    }

    /**
     * The result is posted before the base class's own disposal runs, carrying whatever
     * discardChanges holds at that moment.
     */
    override fun disposeFragment() {
        sendResult()
        super.disposeFragment()
    }

    private fun sendResult() {
        setFragmentResult(getRequestKey(), bundleOf(BUNDLE_KEY to discardChanges))
    }

    private fun getRequestKey(): String {
        // If the arguments bundle exists but lacks the args object, the key falls back to
        // EMPTY_REQUEST_KEY, so the result goes to a key no caller registered; requireArguments
        // throws if no bundle was set at all.
        val args = requireArguments().getParcelable<AccessUnsavedDialogArgs>(ARGS_ACCESS_UNSAVED_DIALOG)
        return args?.requestKey ?: EMPTY_REQUEST_KEY
    }

    companion object {
        @JvmStatic
        fun newInstance(requestKey: String): AccessUnsavedFragment {
            val fragment = AccessUnsavedFragment()
            val arguments = Bundle()
            arguments.putParcelable(
                ARGS_ACCESS_UNSAVED_DIALOG,
                AccessUnsavedDialogArgs(requestKey)
            )
            fragment.setArguments(arguments)
            return fragment
        }

        private const val ARGS_ACCESS_UNSAVED_DIALOG = "ARGS_ACCESS_UNSAVED_DIALOG"

        /**
         * A listener reads this Boolean: true means drop the unsaved changes, false means the user
         * chose cancel.
         */
        const val BUNDLE_KEY = "BUNDLE_KEY"
        const val EMPTY_REQUEST_KEY = "EMPTY_REQUEST_KEY"

        @Parcelize
        data class AccessUnsavedDialogArgs(val requestKey: String) : Parcelable
    }
}
