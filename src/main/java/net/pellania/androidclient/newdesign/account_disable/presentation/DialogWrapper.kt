package net.pellania.androidclient.newdesign.account_disable.presentation

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * Hosts a plain Dialog built by the fragment that shows it, so the dialog lives through the
 * fragment manager. Dismissing the built dialog closes the wrapper with it.
 */
class DialogWrapper : DialogFragment() {

    /**
     * Builds the dialog for an id given to show.
     */
    interface DialogProvider {
        fun getDialog(id: Int): Dialog
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val provider = parentFragment as DialogProvider
        return provider.getDialog(requireArguments().getInt(DIALOG_ID_KEY))
    }

    companion object {
        private const val DIALOG_ID_KEY = "DIALOG_ID_KEY"
        private const val TAG = "DialogWrapper"

        /**
         * Shows the dialog of dialogId that provider (a DialogProvider) builds, in its child fragment
         * manager.
         */
        @JvmStatic
        fun show(provider: Fragment, dialogId: Int, cancelable: Boolean) {
            val wrapper = DialogWrapper()
            wrapper.arguments = bundleOf(DIALOG_ID_KEY to dialogId)
            wrapper.isCancelable = cancelable
            wrapper.show(provider.childFragmentManager, TAG + dialogId)
        }
    }
}
