/*
 * Presents one fixed payment-notification layout, either as a bottom sheet fragment or, through
 * buildAlertDialog, as a plain AlertDialog built from the same binding class. The bottom sheet is
 * opened with show. In onStart it is fully expanded with a transparent container. It closes when
 * its dismiss button is clicked or as soon as the fragment pauses.
 */
package net.pellania.androidclient.dialogs

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.databinding.DialogPaymentNotificationFormDeniedBinding
import net.pellania.resources.R

class PaymentNotificationBottomSheet : BottomSheetDialog() {

    private lateinit var binding: DialogPaymentNotificationFormDeniedBinding

    override fun makeView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = DialogPaymentNotificationFormDeniedBinding.inflate(inflater, container, false)
        binding.dismiss.setOnClickListener {
            dismiss()
        }
        return binding.root
    }

    /**
     * Dismissing here closes the sheet whenever the fragment pauses, for example when the host
     * goes to the background.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The parent of the inflated root is the sheet container that BottomSheetBehavior
        // controls. requireView succeeds here because onStart runs after onCreateView has returned
        // the view.
        val bottomSheet = requireView().parent as View
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed set, dragging the expanded sheet down hides it instead of stopping at
        // the collapsed height.
        behavior.skipCollapsed = true
        behavior.isDraggable = true
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun getCallerKey(): String {
        return TAG
    }

    companion object {
        private const val TAG = "PaymentNotificationBottomSheet"

        @JvmStatic
        fun show(fm: FragmentManager) {
            val dialog = PaymentNotificationBottomSheet()
            dialog.show(fm, TAG)
        }

        /**
         * Builds the same content as a plain AlertDialog.
         */
        @JvmStatic
        fun buildAlertDialog(context: Context): AlertDialog {

            val binding = DialogPaymentNotificationFormDeniedBinding.inflate(LayoutInflater.from(context))

            val builder = AlertDialog.Builder(context).setView(binding.root)
            val dialog = builder.create()
            // The button is looked up by id rather than through binding.dismiss, and clicking it
            // dismisses this AlertDialog, not a fragment.
            val dismissButton = binding.root.findViewById<View>(net.pellania.androidclient.R.id.dismiss)
            dismissButton.setOnClickListener { dialog.dismiss() }
            return dialog
        }
    }
}
