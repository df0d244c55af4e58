/*
 * Shows a bottom-sheet confirmation for QR-code login whose texts, button visibility and success
 * or error icon come from a Serializable State placed in the fragment arguments. showState builds
 * the instance with that State, makeView binds the views and calls State.applyData, and both
 * buttons pass an int result under "ARG_INT" to notifyFinished. A receiver of that bundle calls
 * isSuccess to tell the positive button from cancel. State subclasses fix the title and some flags
 * and take the rest from an InfoType.
 */
package net.pellania.androidclient.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import java.io.Serializable
import net.pellania.androidclient.newdesign.qr_code.InfoType
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class QrConfirmDialog : BottomSheetDialog() {

    companion object {
        val TAG = "QrConfirmDialog"
        private const val STATE_KEY = "STATE_KEY"

        /**
         * Only creates and configures the dialog; the caller still has to show it.
         */
        fun showState(state: State) = QrConfirmDialog().apply {
            arguments = Bundle().apply {
                putSerializable(STATE_KEY, state)
            }
        }

        /**
         * Must use the same "ARG_INT" key as the click listeners; if the key is absent, getInt
         * returns 0.
         */
        fun isSuccess(bundle: Bundle) =
            bundle.getInt("ARG_INT") == ActionResultDialog.RESULT_POSITIVE
    }

    private lateinit var successIcon: ImageView

    private lateinit var actionButton: TextView

    private lateinit var cancelButton: View

    private lateinit var infoTitle: TextView

    private lateinit var infoText: TextView

    /**
     * Replaces the base dialog with a Material bottom sheet themed with rounded upper corners.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        com.google.android.material.bottomsheet.BottomSheetDialog(
            requireContext(),
            R.style.RoundUpperCornersBottomSheetDialogTheme
        )

    override fun getCallerKey() = TAG

    /**
     * All lateinit views are bound before applyData and the listeners use them; reading one
     * earlier would throw.
     */
    override fun makeView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(net.pellania.androidclient.R.layout.dialog_bottom_sheet_confirm, container, false)
        view.apply {
            actionButton = view.findViewById(net.pellania.androidclient.R.id.actionButton)
            cancelButton = view.findViewById(net.pellania.androidclient.R.id.cancelButton)
            infoTitle = view.findViewById(net.pellania.androidclient.R.id.infoTitle)
            infoText = view.findViewById(net.pellania.androidclient.R.id.infoMessage)
            successIcon = view.findViewById(net.pellania.androidclient.R.id.successImageView)
        }


        (arguments?.getSerializable(STATE_KEY) as? State)?.apply {
            // The label is required because inside State.apply a bare infoTitle resolves to the
            // State's Int property, not the TextView.
            applyData(this@QrConfirmDialog.infoTitle, infoText, actionButton, cancelButton, successIcon)
        }

        actionButton.setOnClickListener {
            notifyFinished(bundleOf("ARG_INT" to ActionResultDialog.RESULT_POSITIVE))
        }

        cancelButton.setOnClickListener {
            notifyFinished(bundleOf("ARG_INT" to ActionResultDialog.RESULT_CANCELLED))
        }

        return view
    }

    /**
     * Pairs a string resource with an optional format argument; Serializable so it can travel
     * inside a State in a Bundle.
     */
    data class InfoText(@StringRes val text: Int, val param: String?) : Serializable

    /**
     * Subclasses override the open properties with their own constructor values; applyData reads
     * them through those overrides.
     */
    sealed class State(
        @StringRes val infoTitle: Int,
        val textInfo: InfoText,
        @StringRes open val actionButtonText: Int,
        val isActionVisible: Boolean,
        open val isSuccessVisible: Boolean,
        open val isSuccess: Boolean,
        open val isCancelVisible: Boolean,
        open val isMessageVisible: Boolean
    ) : Serializable {

        fun applyData(
            infoTitleView: TextView,
            infoMessageView: TextView,
            actionButton: TextView,
            cancelButton: View,
            successIcon: ImageView
        ) {
            infoTitleView.setText(infoTitle)
            infoMessageView.text = ResourceUtils.string(textInfo.text, textInfo.param)
            actionButton.setText(actionButtonText)
            actionButton.isVisible = isActionVisible
            cancelButton.isVisible = isCancelVisible
            successIcon.isVisible = isSuccessVisible
            infoMessageView.isVisible = isMessageVisible

            // The icon is chosen even when isSuccessVisible hides it.
            when (isSuccess) {
                true -> successIcon.setImageResource(R.drawable.ic_qr_success_dialog)
                else -> successIcon.setImageResource(R.drawable.ic_qr_error)
            }
        }

        /**
         * Title is always log_in_with_qr_code and the action button always visible; every other
         * flag comes from the caller.
         */
        data class Info(
            val info: InfoText,
            @StringRes override val actionButtonText: Int,
            override val isCancelVisible: Boolean,
            override val isSuccessVisible: Boolean,
            override val isSuccess: Boolean,
            override val isMessageVisible: Boolean
        ) :
            State(
                R.string.log_in_with_qr_code,
                info,
                actionButtonText,
                true,
                isSuccessVisible,
                isSuccess,
                isCancelVisible,
                isMessageVisible
            ) {
            companion object {
                /**
                 * Copies every display field of the InfoType into the State.
                 */
                fun from(infoType: InfoType) = Info(
                    InfoText(infoType.infoText, infoType.stringParam),
                    infoType.actionTextId,
                    infoType.isCancelVisible,
                    infoType.isSuccessVisible,
                    infoType.isSuccess,
                    infoType.isMessageVisible
                )
            }
        }


        /**
         * Fixed layout: login_successful title, return_to_inbox button, success icon shown, cancel
         * and message hidden, so the InfoText is set but not visible.
         */
        data class Success(val info: InfoText) :
            State(
                R.string.login_successful,
                info,
                R.string.return_to_inbox,
                true,
                true,
                true,
                false,
                false
            ) {
            companion object {
                /**
                 * Only the text and its parameter are taken; the InfoType's visibility flags are
                 * ignored.
                 */
                fun from(infoType: InfoType) = Success(
                    InfoText(infoType.infoText, infoType.stringParam),
                )
            }
        }


        /**
         * Wrong_qr_code title, ok button, visible error icon and hidden cancel; only message
         * visibility varies.
         */
        data class Fail(val info: InfoText, override val isMessageVisible: Boolean) :
            State(
                R.string.wrong_qr_code,
                info,
                R.string.ok,
                true,
                true,
                false,
                false,
                isMessageVisible
            ) {
            companion object {
                /**
                 * Keeps the InfoType's message visibility but none of its other flags.
                 */
                fun from(infoType: InfoType) = Fail(
                    InfoText(infoType.infoText, infoType.stringParam),
                    infoType.isMessageVisible
                )
            }
        }
    }
}
