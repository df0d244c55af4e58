/*
 * Shows a dialog for renaming an organisation and broadcasts the new name. A caller builds it with
 * newInstance, which stores the recipient uid, organisation id and current name in the fragment
 * arguments. onCreateDialog prefills the text field from those arguments, and the save button
 * sends an EDIT_ORG_NAME_EVENT intent through the app broadcaster. A receiver reads the result
 * with unpackEditOrgName and unpackOrgId, which use the same private keys as the sender.
 */
package net.pellania.androidclient.newdesign.contacts.partners

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd

class EditOrgNameDialog : BaseDialogFragmentNd() {
    /**
     * Assigned in onCreateDialog, and sendOrgName reads it, so sending can only happen after the
     * dialog view is built.
     */
    private lateinit var editOrgNameEt: EditText

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context: Context? = activity
        val view = View.inflate(context, R.layout.dialog_edit_org_name, null)

        val cancelBtn = view.findViewById<Button>(R.id.edit_org_name_cancel)
        val okBtn = view.findViewById<Button>(R.id.edit_org_name_save)

        cancelBtn.setOnClickListener { dismiss() }
        okBtn.setOnClickListener { sendOrgName() }

        editOrgNameEt = view.findViewById(R.id.edit_org_name_et)
        editOrgNameEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Saving is allowed only for a non-blank name that differs from the current one
            override fun afterTextChanged(s: Editable?) {
                // Example: with current name "Acme", the texts "Acme" and "  " disable the button,
                // while "Acme Ltd" enables it.
                okBtn.isEnabled = if (s == null || s.isBlank()) false
                else {
                    val oldName = arguments!!.getString(CURRENT_ORG_NAME_KEY)
                    oldName != s.toString()
                }
            }
        })
        // The text is set after the watcher is attached, so afterTextChanged runs once on the
        // prefilled name and leaves save disabled until the user changes the text.
        editOrgNameEt.setText(
            arguments!!.getString(CURRENT_ORG_NAME_KEY) ?: ""
        )

        val alertDialog = AlertDialog.Builder(context)
            .setView(view)
            .create()

        return alertDialog
    }

    private  fun sendOrgName() {
        if (editOrgNameEt.text == null || editOrgNameEt.text.isBlank()) dismiss()

        // The intent carries the typed text, the organisation id from the arguments and the
        // recipient uid packed by Broadcaster.
        val intent = Intent(EDIT_ORG_NAME_EVENT)
        intent.putExtra(ORG_NAME_KEY, editOrgNameEt.text.toString())
        intent.putExtra(ORG_ID_KEY, arguments!!.getInt(ORG_ID_KEY))
        Broadcaster.packRecipientUid(intent, arguments!!.getString(RECIPIENT_UID_KEY))

        this.appComponent().broadcaster().send(intent)
        dismiss()
    }

    companion object {
        const val EDIT_ORG_NAME_EVENT = "EDIT_ORG_NAME_EVENT"

        private const val RECIPIENT_UID_KEY = "RECIPIENT_UID_KEY"
        private const val CURRENT_ORG_NAME_KEY = "CURRENT_ORG_NAME_KEY"
        private const val ORG_NAME_KEY = "ORG_NAME_KEY"
        private const val ORG_ID_KEY = "ORG_ID_KEY"

        /**
         * All three values go into the arguments bundle, which the fragment framework keeps when
         * it recreates the fragment, so the dialog reads them from arguments instead of from
         * fields.
         */
        fun newInstance(recipientUid: String, orgId: Int, currentOrgName: String): EditOrgNameDialog {
            val args = Bundle()
            args.putString(RECIPIENT_UID_KEY, recipientUid)
            args.putString(CURRENT_ORG_NAME_KEY, currentOrgName)
            args.putInt(ORG_ID_KEY, orgId)

            val fragment = EditOrgNameDialog()
            fragment.arguments = args
            return fragment
        }

        fun unpackEditOrgName(intent: Intent): String? {
            return intent.getStringExtra(ORG_NAME_KEY)
        }

        /**
         * Returns 0 when the intent has no id extra, so a real id of 0 looks the same as a missing
         * one.
         */
        fun unpackOrgId(intent: Intent): Int {
            return intent.getIntExtra(ORG_ID_KEY, 0)
        }
    }
}
