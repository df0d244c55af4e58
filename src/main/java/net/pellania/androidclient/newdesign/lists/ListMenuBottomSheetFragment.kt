/*
 * Shows a bottom sheet menu for one project with new task, show tasks and optional sub-lists
 * buttons, and reports the choice back to a target fragment. show packs the project id and button
 * flag into the arguments and attaches the target. Each button calls the target's onActivityResult
 * with its own result code and an intent carrying the project id, then dismisses the sheet.
 * unpackProjectIdResult reads that id back on the receiving side.
 */
package net.pellania.androidclient.newdesign.lists

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import net.pellania.androidclient.databinding.ListMenuBottomSheetBinding
import net.pellania.resources.R

class ListMenuBottomSheetFragment : BottomSheetDialogFragment() {

    private lateinit var binding: ListMenuBottomSheetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.RoundCornersBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListMenuBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments is asserted non-null, so the sheet must be created through show or otherwise
        // given arguments; a missing flag reads as false and hides the button.
        binding.subListsButton.visibility = if (arguments!!.getBoolean(SHOW_SUB_LISTS_BUTTON)) View.VISIBLE else View.GONE

        binding.newTaskButton.setOnClickListener {
            // targetFragment is null if no target was set, in which case the click only dismisses
            // the sheet.
            targetFragment?.onActivityResult(targetRequestCode, NEW_TASK, createResultIntent())
            dismiss()
        }

        binding.showTasksButton.setOnClickListener {
            targetFragment?.onActivityResult(targetRequestCode, SHOW_TASKS, createResultIntent())
            dismiss()
        }

        binding.subListsButton.setOnClickListener {
            targetFragment?.onActivityResult(targetRequestCode, SUB_LISTS, createResultIntent())
            dismiss()
        }
    }

    private fun createResultIntent(): Intent {
        val data = Intent()
        // A missing PROJECT_ID key reads as 0, and the boxed Int is stored as a Serializable
        // extra; unpackProjectIdResult reads it with getIntExtra, which also yields 0 when data or
        // the extra is absent.
        data.putExtra(PROJECT_ID_RESULT, arguments?.getInt(PROJECT_ID) as Serializable?)
        return data
    }

    companion object {
        private const val SHOW_SUB_LISTS_BUTTON = "SHOW_SUB_TASKS_BUTTON"
        private const val PROJECT_ID = "PROJECT_ID"

        private const val PROJECT_ID_RESULT = "PROJECT_ID_RESULT"

        const val NEW_TASK = 10
        const val SHOW_TASKS = 11
        const val SUB_LISTS = 12

        @JvmStatic
        fun unpackProjectIdResult(data: Intent?): Int {
            return data?.getIntExtra(PROJECT_ID_RESULT, 0) ?: 0
        }

        @JvmStatic
        fun show(
            targetFragment: Fragment,
            requestCode: Int,
            showSubListsButton: Boolean,
            projectId: Int
        ) {
            val args = Bundle()
            args.putBoolean(SHOW_SUB_LISTS_BUTTON, showSubListsButton)
            args.putInt(PROJECT_ID, projectId)

            val fragment = ListMenuBottomSheetFragment()
            fragment.arguments = args
            fragment.setTargetFragment(targetFragment, requestCode)
            // The sheet is shown in the fragment manager that hosts the target fragment.
            fragment.show(targetFragment.parentFragmentManager.beginTransaction(), null)
        }
    }
}
