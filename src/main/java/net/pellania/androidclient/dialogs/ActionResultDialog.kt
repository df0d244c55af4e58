package net.pellania.androidclient.dialogs

import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.pellania.androidclient.helpers.FragmentsHelper

abstract class ActionResultDialog : BottomSheetDialogFragment() {

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Back press or an outside touch reports RESULT_CANCELLED under "ARG_INT", so a cancel
        // still delivers a result to the caller.
        notifyFinished(
            bundleOf(
                "ARG_INT" to RESULT_CANCELLED
            )
        )
    }

    /**
     * Closes current dialog and sends result as fragmentResult
     */
    protected open fun notifyFinished(result: Bundle) {
        // The dialog is dismissed before the result is posted under the caller's key.
        FragmentsHelper.dismissDialogFragment(this)
        setFragmentResult(getCallerKey(), result)
    }

    /**
     * Should return key to get access to result of current dialog.
     *
     * The caller receives the result via setFragmentResultListener(...) registered with this key.
     */
    protected abstract fun getCallerKey(): String

    companion object {
        val RESULT_CANCELLED = 0
        val RESULT_POSITIVE = 1
    }
}
