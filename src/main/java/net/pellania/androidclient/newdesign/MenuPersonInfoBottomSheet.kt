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
 * Menu of the person card: open tasks, new task, edit and the interaction (block, restore or
 * unfriend) named by MenuProfileInfo.text. Each row is shown as the card shows its own button. The
 * chosen item goes back to the card as the fragment result "KEY" holding "OPEN_TASKS", "NEW_TASK",
 * "EDIT" or "REMOVE"; without MenuProfileInfo only cancel is offered.
 */
class MenuPersonInfoBottomSheet : BottomSheetFragment() {

    override fun onCreateBottomSheetView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentInfoProfileMenuContentBinding.inflate(inflater, container, false)
        val info = requireArguments().getParcelable<MenuProfileInfo>(MENU_PROFILE_INFO_KEY)

        binding.ndPersonInfoOpenTasksTextLl.visibility = info?.visibilityOpenTask ?: View.GONE
        binding.ndPersonInfoNewTaskTextLl.visibility = info?.visibilityNewTask ?: View.GONE
        binding.editLl.visibility = info?.visibilityEdit ?: View.GONE
        binding.removeFromOrgLl.visibility = info?.visibilityUserInteraction ?: View.GONE
        binding.removeFromOrgTv.text = info?.text ?: ""

        binding.ndPersonInfoOpenTasksTextLl.setOnClickListener { sendResultAndExit("OPEN_TASKS") }
        binding.ndPersonInfoNewTaskTextLl.setOnClickListener { sendResultAndExit("NEW_TASK") }
        binding.editLl.setOnClickListener { sendResultAndExit("EDIT") }
        binding.removeFromOrgLl.setOnClickListener { sendResultAndExit("REMOVE") }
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
        private const val RESULT_KEY = "KEY"
        private const val MENU_PROFILE_INFO_KEY = "MENU_PROFILE_INFO_KEY"

        @JvmStatic
        fun newInstance(accountKey: AccountKey, menuProfileInfo: MenuProfileInfo?) =
            MenuPersonInfoBottomSheet().apply {
                arguments = bundleOf(MENU_PROFILE_INFO_KEY to menuProfileInfo)
                setAccountKey(accountKey)
            }
    }
}
