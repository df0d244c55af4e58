/*
 * Shows a bottom sheet of four actions for one form and reports the chosen action back to the
 * target fragment. newInstance stores the account key, form id and form name in the arguments.
 * onCreateView inflates the binding, which onViewCreated then wires to this click handler and
 * fills with the title. onClick packs the id, the name and an option code into an Intent, delivers
 * it with RESULT_OK through onActivityResult, and dismisses. The receiver reads the result back
 * with the unpack helpers, which use the same extra keys.
 */
package net.pellania.androidclient.newdesign

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.Fragment

import com.google.android.material.bottomsheet.BottomSheetDialog

import net.pellania.androidclient.databinding.FormOptionsDialogLayoutBinding
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class FormOptionsDialogFragment : BaseDialogFragmentNd(), View.OnClickListener {

    companion object {
        private const val FORM_NAME_KEY = "FORM_NAME_KEY"
        private const val FORM_ID_KEY = "FORM_ID_KEY"
        private const val FORM_OPTION_TYPE = "FORM_OPTION_TYPE"
        /**
         * These option codes are stored in the result under FORM_OPTION_TYPE. -1 is what
         * unpackFormOptionType returns when that extra is missing.
         */
        const val FILL_FORM_OPTION = 0
        const val DASHBOARD_OPTION = 1
        const val TASKS_FROM_FORM_OPTION = 2
        const val FORM_CALENDAR_OPTION = 3
        const val FAILED_WHILE_CHOOSING_OPTION = -1

        @JvmStatic
        fun generateTag(): String {
            return FormOptionsDialogFragment::class.java.simpleName
        }

        @JvmStatic
        fun newInstance(accountKey: AccountKey, formId: Int, formName: String?): FormOptionsDialogFragment {
            val fragment = FormOptionsDialogFragment()
            fragment.setAccountKey(accountKey)

            // requireArguments throws when no arguments bundle is set, so a bundle must already
            // exist at this point. The form extras are added to it.
            fragment.requireArguments().apply {
                putString(FORM_NAME_KEY, formName)
                putInt(FORM_ID_KEY, formId)
            }
            return fragment
        }

        @JvmStatic
        fun unpackFormOptionType(intent: Intent) = intent.getIntExtra(FORM_OPTION_TYPE, FAILED_WHILE_CHOOSING_OPTION)

        @JvmStatic
        fun unpackFormId(intent: Intent) = intent.getIntExtra(FORM_ID_KEY, 0)

        @JvmStatic
        fun unpackFormName(intent: Intent) = intent.getStringExtra(FORM_NAME_KEY)
    }

    /**
     * Assigned in onCreateView. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FormOptionsDialogLayoutBinding
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
            .apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FormOptionsDialogLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.apply {
            formOptionsFillFormButton.setOnClickListener(this@FormOptionsDialogFragment)
            formOptionsDashboardButton.setOnClickListener(this@FormOptionsDialogFragment)
            formOptionsTasksFromFormButton.setOnClickListener(this@FormOptionsDialogFragment)
            formOptionsFormCalendar.setOnClickListener(this@FormOptionsDialogFragment)
            formOptionsDashboardButton.visibility = View.VISIBLE
        }

        // Bundle.getString returns the default when the key is absent or holds null, so a null
        // form name shows an empty title.
        val formName = requireArguments().getString(FORM_NAME_KEY, "")
        binding.formOptionsTitle.text = formName
    }

    override fun onClick(view: View) {
        val intent = Intent()
        intent.putExtra(FORM_ID_KEY, requireArguments().getInt(FORM_ID_KEY, 0))
        intent.putExtra(FORM_NAME_KEY, requireArguments().getString(FORM_NAME_KEY))

        when (view.id) {
            net.pellania.androidclient.R.id.form_options_fill_form_button -> {
                intent.putExtra(FORM_OPTION_TYPE, FILL_FORM_OPTION)
            }
            net.pellania.androidclient.R.id.form_options_dashboard_button -> {
                intent.putExtra(FORM_OPTION_TYPE, DASHBOARD_OPTION)
            }
            net.pellania.androidclient.R.id.form_options_tasks_from_form_button -> {
                intent.putExtra(FORM_OPTION_TYPE, TASKS_FROM_FORM_OPTION)
            }
            net.pellania.androidclient.R.id.form_options_form_calendar -> {
                intent.putExtra(FORM_OPTION_TYPE, FORM_CALENDAR_OPTION)
            }
            else -> {
                // A click from any other view closes the sheet without sending a result.
                dismiss()
                return
            }
        }

        // With no target fragment, nothing is delivered, but the sheet is still dismissed below.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)

        dismiss()
    }
}
