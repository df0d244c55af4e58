/*
 * Asks the user to confirm transferring control of an organization to a recipient. newInstance
 * stores the recipient uid, organization name and organization id in the fragment arguments.
 * onCreateDialog uses the name in the description, and Apply broadcasts TRANSFER_CONTROL_EVENT
 * with the id and recipient uid before closing. Receivers read the id back with unpackOrgId. The
 * dialog must be built through newInstance, because the code dereferences arguments with !!.
 */
package net.pellania.androidclient.newdesign.contacts.partners

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd
import net.pellania.androidclient.utils.ResourceUtils

class TransferControlDialog : BaseDialogFragmentNd() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = View.inflate(activity, R.layout.dialog_transfer_control, null)

        val descriptionTv = v.findViewById<TextView>(R.id.transfer_control_description_tv)
        // The organization name from the arguments is inserted into the localized description
        // string.
        descriptionTv.text = ResourceUtils.string(net.pellania.resources.R.string.transfer_control_description, arguments!!.getString(ORG_NAME_KEY))

        val buttonCancel = v.findViewById<Button>(R.id.transfer_control_cancel)
        val buttonApply = v.findViewById<Button>(R.id.transfer_control_apply)

        buttonCancel.setOnClickListener { dismiss() }
        buttonApply.setOnClickListener { applyTransferControl() }

        // The builder adds no buttons of its own; the layout's Cancel and Apply buttons handle
        // both outcomes.
        val builder = AlertDialog.Builder(activity)
                .setView(v)

        return builder.create()
    }

    private fun applyTransferControl() {
        val intent = Intent(TRANSFER_CONTROL_EVENT)
        // Stored under ORG_ID_KEY, the same key unpackOrgId reads.
        intent.putExtra(ORG_ID_KEY, arguments!!.getInt(ORG_ID_KEY))
        // The recipient uid is attached through Broadcaster before sending.
        Broadcaster.packRecipientUid(intent, arguments!!.getString(RECIPIENT_UID_KEY))
        appComponent().broadcaster().send(intent)
        dismiss()
    }

    companion object {

        /**
         * Public action name that receivers match when listening for the transfer.
         */
        const val TRANSFER_CONTROL_EVENT = "TRANSFER_CONTROL_EVENT"

        private const val RECIPIENT_UID_KEY = "RECIPIENT_UID_KEY"
        private const val ORG_NAME_KEY = "ORG_NAME_KEY"
        private const val ORG_ID_KEY = "ORG_ID_KEY"

        fun newInstance(recipientUid: String, orgId: Int, currentOrgName: String): TransferControlDialog {
            val args = Bundle()
            args.putString(RECIPIENT_UID_KEY, recipientUid)
            args.putString(ORG_NAME_KEY, currentOrgName)
            args.putInt(ORG_ID_KEY, orgId)
            val dialog = TransferControlDialog()
            dialog.arguments = args
            return dialog
        }

        /**
         * Returns 0 if the intent carries no organization id extra.
         */
        fun unpackOrgId(intent: Intent): Int = intent.getIntExtra(ORG_ID_KEY, 0)
    }
}
