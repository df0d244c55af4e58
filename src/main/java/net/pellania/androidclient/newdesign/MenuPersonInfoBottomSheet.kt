package net.pellania.androidclient.newdesign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import net.pellania.androidclient.databinding.FragmentInfoProfileMenuContentBinding
import net.pellania.androidclient.newdesign.data.MenuProfileInfo
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetFragment
import net.pellania.common.core.account.AccountKey

/**
 * Menu of a person card: open the person's tasks, new task for the person, edit, and the
 * interaction item (block, restore or unfriend) whose text and visibility come from
 * [MenuProfileInfo]. The chosen item goes back to the card as a fragment result under "KEY":
 * "OPEN_TASKS", "NEW_TASK", "EDIT" or "REMOVE".
 */
class MenuPersonInfoBottomSheet : BottomSheetFragment() {

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentInfoProfileMenuContentBinding.inflate(inflater, container, false)
        // Without the info (the card had no person yet) only cancel is offered.
        val info: MenuProfileInfo? = requireArguments().getParcelable(MENU_PROFILE_INFO_KEY)

        binding.ndPersonInfoOpenTasksTextLl.visibility = info?.visibilityOpenTask ?: View.GONE
        binding.ndPersonInfoNewTaskTextLl.visibility = info?.visibilityNewTask ?: View.GONE
        binding.editLl.visibility = info?.visibilityEdit ?: View.GONE
        binding.removeFromOrgLl.visibility = info?.visibilityUserInteraction ?: View.GONE
        binding.removeFromOrgTv.text = info?.text ?: ""

        binding.ndPersonInfoOpenTasksTextLl.setOnClickListener { sendResultAndExit(ACTION_OPEN_TASKS) }
        binding.ndPersonInfoNewTaskTextLl.setOnClickListener { sendResultAndExit(ACTION_NEW_TASK) }
        binding.editLl.setOnClickListener { sendResultAndExit(ACTION_EDIT) }
        binding.removeFromOrgLl.setOnClickListener { sendResultAndExit(ACTION_REMOVE) }
        binding.buttonCancelLl.setOnClickListener { closeFragment() }
        return binding.root
    }

    private fun sendResultAndExit(action: String) {
        // The manager is read before closing, because a detached fragment has none.
        val fragmentManager = parentFragmentManager
        closeFragment()
        fragmentManager.setFragmentResult(RESULT_KEY, bundleOf(RESULT_KEY to action))
    }

    companion object {
        private const val MENU_PROFILE_INFO_KEY = "MENU_PROFILE_INFO_KEY"
        private const val RESULT_KEY = "KEY"

        private const val ACTION_OPEN_TASKS = "OPEN_TASKS"
        private const val ACTION_NEW_TASK = "NEW_TASK"
        private const val ACTION_EDIT = "EDIT"
        private const val ACTION_REMOVE = "REMOVE"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, menuProfileInfo: MenuProfileInfo?): MenuPersonInfoBottomSheet {
            return MenuPersonInfoBottomSheet().apply {
                arguments = bundleOf(MENU_PROFILE_INFO_KEY to menuProfileInfo)
                setAccountKey(accountKey)
            }
        }
    }
}
