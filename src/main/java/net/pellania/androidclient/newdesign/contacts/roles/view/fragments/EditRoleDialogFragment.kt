/*
 * Shows a bottom sheet of three actions for one role: start a new task, open its tasks in search,
 * or open EditRoleFragment. onCreateView reads the role id and title from the arguments. It then
 * captures the three buttons and shows the block button only to users who may manage roles.
 * onViewCreated then wires each button to open a fragment through FragmentUtils and dismiss the
 * sheet, which relies on onCreateView having set the lateinit buttons first.
 */
package net.pellania.androidclient.newdesign.contacts.roles.view.fragments

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import com.google.android.material.bottomsheet.BottomSheetDialog

import net.pellania.androidclient.databinding.DialogFragmentEditRoleBinding
import net.pellania.androidclient.helpers.AcHelp
import net.pellania.androidclient.newdesign.BaseDialogFragmentNd
import net.pellania.androidclient.newdesign.search.SearchFragmentNd
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class EditRoleDialogFragment : BaseDialogFragmentNd() {
    /**
     * Stays 0 until onCreateView reads the arguments. A missing KEY_ROLE_ID also reads as 0.
     */
    private var roleId = 0
    private lateinit var newTaskButton: View
    private lateinit var openTasksButton: View
    private lateinit var blockRoleButton: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses a BottomSheetDialog instead of a plain dialog, and drops the window title so only
        // the inflated layout shows.
        val dialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogFragmentEditRoleBinding.inflate(inflater, container, false)
        roleId = arguments?.getInt(KEY_ROLE_ID) ?: 0
        binding.dialogFragmentEditRoleTitle.text = arguments?.getString(KEY_ROLE_NAME_WITH_COUNT)
        newTaskButton = binding.dialogFragmentEditRoleButtonNewTask
        openTasksButton = binding.dialogFragmentEditRoleButtonOpenTasks
        blockRoleButton = binding.dialogFragmentEditRoleButtonBlockRole
        // Only users allowed to manage roles see the block action
        blockRoleButton.visibility = if (AcHelp.getUser(accountKey.userId, cc())!!.hasPermissionToManageRole()) View.VISIBLE else View.GONE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        newTaskButton.setOnClickListener {
            // The role id is passed as the last argument to openNewTaskFragment.
            FragmentUtils.openNewTaskFragment(accountKey, fragmentManager, 0L, 0, roleId)
            dismiss()
        }

        openTasksButton.setOnClickListener {
            FragmentUtils.openFragment(
                SearchFragmentNd.newInstance(accountKey, roleId),
                fragmentManager,
                R.animator.nd_slide_in_from_right,
                R.animator.nd_slide_out_from_left
            )
            // Dismisses only after the next fragment has been requested, so the sheet closes as
            // navigation starts.
            dismiss()
        }

        blockRoleButton.setOnClickListener {
            FragmentUtils.openFragment(
                EditRoleFragment.newInstance(accountKey, roleId, 0),
                fragmentManager,
                R.animator.nd_slide_in_from_right,
                R.animator.nd_slide_out_from_left
            )
            dismiss()
        }
    }

    companion object {
        /**
         * Returns the simple class name, so every instance shares this one tag.
         */
        fun generateTag(): String {
            return EditRoleDialogFragment::class.java.simpleName
        }
        /**
         * The argument keys that newInstance writes and onCreateView reads must match.
         */
        const val KEY_ROLE_ID = "KEY_ROLE_ID"
        const val KEY_ROLE_NAME_WITH_COUNT = "KEY_ROLE_NAME_WITH_COUNT"

        fun newInstance(accountKey: AccountKey, roleNameWithCount: String, roleId: Int): EditRoleDialogFragment {
            val instance = EditRoleDialogFragment()
            instance.accountKey = accountKey
            instance.arguments?.putInt(KEY_ROLE_ID, roleId)
            instance.arguments?.putString(KEY_ROLE_NAME_WITH_COUNT, roleNameWithCount)
            return instance
        }
    }
}
