/*
 * Builds a confirm-or-cancel dialog for one of three user actions, chosen by an integer code. Each
 * factory method stores that code in the fragment arguments, along with an optional user id or
 * name. onCreateDialog reads the arguments back to pick the title, message and button label. On
 * confirm, it sends the code and any id to the target fragment through onActivityResult. The
 * caller must set a target fragment and request code before showing the dialog, or confirming only
 * closes it.
 */
package net.pellania.androidclient.utils.person_interaction_dialogs

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle

import net.pellania.androidclient.newdesign.BaseDialogFragmentNd
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class ConfirmationDialogFragment : BaseDialogFragmentNd() {
    companion object {
        /**
         * USER_NAME_KEY is read only for the restore message.
         */
        private const val CONFIRMATION_TYPE_KEY = "CONFIRMATION_TYPE_KEY"
        private const val USER_NAME_KEY = "USER_NAME_KEY"
        /**
         * Public because the target fragment reads the affected user id from the result Intent
         * under this same key.
         */
        const val AFFECTED_USER_ID_KEY = "AFFECTED_USER_ID_KEY"
        /**
         * These codes choose the dialog texts and are sent back as the confirmation type in the
         * result Intent.
         */
        const val REMOVE_FROM_FRIENDS_CONFIRMATION_CODE = 0
        const val BLOCK_CONFIRMATION_CODE = 1
        const val RESTORE_CONFIRMATION_CODE = 2

        @JvmStatic
        @JvmOverloads
        fun createRemoveFromFriendsFragment(affectedUserId: Int? = null): ConfirmationDialogFragment {
            val args = Bundle()
            args.putInt(CONFIRMATION_TYPE_KEY, REMOVE_FROM_FRIENDS_CONFIRMATION_CODE)
            // A null id writes no key, so the result Intent carries no user id.
            if (affectedUserId != null) {
                args.putInt(AFFECTED_USER_ID_KEY, affectedUserId)
            }

            val result = ConfirmationDialogFragment()
            result.arguments = args
            return result
        }

        @JvmStatic
        fun createBlockUserFragment(name: String?): ConfirmationDialogFragment {
            val args = Bundle()
            args.putInt(CONFIRMATION_TYPE_KEY, BLOCK_CONFIRMATION_CODE)
            args.putString(USER_NAME_KEY, name)

            val result = ConfirmationDialogFragment()
            result.arguments = args
            return result
        }

        @JvmStatic
        fun createRestoreUserFragment(name: String?): ConfirmationDialogFragment {
            val args = Bundle()
            args.putInt(CONFIRMATION_TYPE_KEY, RESTORE_CONFIRMATION_CODE)
            args.putString(USER_NAME_KEY, name)

            val result = ConfirmationDialogFragment()
            result.arguments = args
            return result
        }

        @JvmStatic
        fun generateTag(): String {
            return ConfirmationDialogFragment::class.java.simpleName
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.CommonAlertDialog)
        // requireArguments throws if no arguments were set. A missing type key would read as 0,
        // the remove-from-friends code.
        val confirmationType = requireArguments().getInt(CONFIRMATION_TYPE_KEY)
        val title: String
        val message: String
        val positiveButtonLabel : String
        when (confirmationType) {
            REMOVE_FROM_FRIENDS_CONFIRMATION_CODE -> {
                title = ResourceUtils.string(R.string.remove_from_partners)
                message = ResourceUtils.string(R.string.remove_from_contacts_description)
                positiveButtonLabel = ResourceUtils.string(R.string.buttonDelete)
            }
            BLOCK_CONFIRMATION_CODE -> {
                title = ResourceUtils.string(R.string.remove_from_org)
                message = ResourceUtils.string(R.string.remove_from_org_description)
                positiveButtonLabel = ResourceUtils.string(R.string.remove_from_org)
            }
            RESTORE_CONFIRMATION_CODE -> {
                title = ResourceUtils.string(R.string.restore_user_dialog_title)
                message = ResourceUtils.string(
                    R.string.restore_user_dialog_description,
                    requireArguments().getString(USER_NAME_KEY, "")
                )
                positiveButtonLabel = ResourceUtils.string(R.string.restore)
            }
            else -> {
                title = ""
                message = ""
                positiveButtonLabel = ""
            }
        }

        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveButtonLabel) { dialog, which ->
                // the confirmation result is delivered to the target fragment
                if (targetFragment != null) {
                    val rqCode = targetRequestCode
                    val intent = Intent()
                    intent.putExtra(CONFIRMATION_TYPE_KEY, confirmationType)
                    // Because 0 is the default, an id of 0 counts as absent. For example,
                    // createRemoveFromFriendsFragment(42) sends 42, while
                    // createRemoveFromFriendsFragment() sends no id.
                    if (arguments!!.getInt(AFFECTED_USER_ID_KEY, 0) != 0) {
                        intent.putExtra(
                            AFFECTED_USER_ID_KEY,
                            arguments!!.getInt(AFFECTED_USER_ID_KEY)
                        )
                    }
                    targetFragment!!.onActivityResult(rqCode, Activity.RESULT_OK, intent)
                }

                dismiss()
            }
            .setNegativeButton(ResourceUtils.string(R.string.cancel)) { dialog, which ->
                dismiss()
            }

        return builder.create()
    }
}
