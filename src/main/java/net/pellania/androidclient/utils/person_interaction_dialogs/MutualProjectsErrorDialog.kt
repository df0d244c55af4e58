/*
 * Shows a notice that a partner cannot be removed from contacts while they still share projects.
 * The factory stores the partner name and a projects string that the caller has already formatted.
 * Both are filled into a single message, and the one close button reports nothing back.
 */
package net.pellania.androidclient.utils.person_interaction_dialogs

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle

import net.pellania.androidclient.newdesign.BaseDialogFragmentNd
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.resources.R

class MutualProjectsErrorDialog : BaseDialogFragmentNd() {
    companion object {
        private const val PARTNER_NAME_KEY = "PARTNER_NAME_KEY"
        private const val MUTUAL_PROJECTS_KEY = "MUTUAL_PROJECTS_KEY"

        @JvmStatic
        fun newInstance(
            partnerName: String?,
            projectsListString: String?
        ): MutualProjectsErrorDialog {
            val args = Bundle()
            args.putString(PARTNER_NAME_KEY, partnerName)
            // Both strings may be null, and they are stored as given.
            args.putString(MUTUAL_PROJECTS_KEY, projectsListString)
            val result = MutualProjectsErrorDialog()
            result.arguments = args
            return result
        }

        @JvmStatic
        fun generateTag(): String {
            return MutualProjectsErrorDialog::class.java.simpleName
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity, R.style.CommonAlertDialog)
        val title = ResourceUtils.string(R.string.remove_from_partners)
        // The format arguments are positional: the partner name first, then the projects list.
        val message = ResourceUtils.string(
            R.string.remove_from_contacts_not_allowed,
            requireArguments().getString(PARTNER_NAME_KEY),
            requireArguments().getString(MUTUAL_PROJECTS_KEY)
        )
        builder.setTitle(title)
            .setMessage(message)
            .setNegativeButton(ResourceUtils.string(R.string.ab_close_dialog)) { dialog, which -> dismiss() }
        return builder.create()
    }
}
