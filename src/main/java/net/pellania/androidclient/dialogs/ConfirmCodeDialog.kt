/*
 * Shows a code and an info message in a bottom sheet. newInstance stores both values in the
 * fragment arguments, and makeView reads them back when the view is built. A dialog created with
 * the plain constructor therefore shows empty text, because missing arguments fall back to an
 * empty string.
 */
package net.pellania.androidclient.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import kotlin.jvm.JvmStatic
import net.pellania.androidclient.databinding.DialogCodeViewBinding

class ConfirmCodeDialog : BottomSheetDialog() {

    private lateinit var binding: DialogCodeViewBinding

    companion object {
        @JvmStatic
        val TAG: String = "ConfirmCodeDialog"

        private const val KEY_CODE = "CODE"
        private const val KEY_MESSAGE = "MESSAGE"

        @JvmStatic
        fun newInstance(message: String, code: String): ConfirmCodeDialog {
            return ConfirmCodeDialog().apply {
                arguments = bundleOf(
                    KEY_CODE to code,
                    KEY_MESSAGE to message
                )
            }
        }
    }

    override fun makeView(inflater: LayoutInflater, container: ViewGroup?): View {

        binding = DialogCodeViewBinding.inflate(inflater)

        binding.code.text = arguments?.getString(KEY_CODE) ?: ""
        binding.infoMessage.text = arguments?.getString(KEY_MESSAGE) ?: ""
        // The hide button calls dismiss() rather than notifyFinished, so it posts no fragment
        // result. Only a cancel through onCancel reports RESULT_CANCELLED under TAG.
        binding.hideButton.setOnClickListener { dismiss() }

        return binding.root
    }

    override fun getCallerKey(): String {
        return TAG
    }
}
