/*
 * Shows a bottom sheet in which a person is moved from one workflow step of a task to another.
 * newInstance stores the account key, person id, source step and task id as arguments, and the
 * getters read them back on every access, so the fragment needs those arguments. onViewCreated
 * builds the bolded title and one radio button per step. onCheckedChanged records the chosen step
 * and enables the move button. onClick then either asks the sync interactor to move a watcher or
 * an approver, or simply dismisses.
 */
package net.pellania.androidclient.newdesign.task.info

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentMoveToStepBinding
import net.pellania.androidclient.helpers.FormHelper
import net.pellania.androidclient.helpers.FragmentsHelper
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.userComponent
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

/* класс, который отвечает за показ диалога перемещения участника на определенный шаг */
class MoveToStepDialogFragment : BottomSheetDialogFragment(), RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    companion object {
        val TAG = MoveToStepDialogFragment::class.java.simpleName
        private const val KEY_ACCOUNT_KEY = "KEY_ACCOUNT_KEY"
        private const val KEY_PERSON_ID = "KEY_PERSON_ID"
        private const val KEY_FROM_STEP = "KEY_FROM_STEP"
        private const val KEY_TASK_ID = "KEY_TASK_ID"

        /*
        * fromStep = -1, если перемещается наблюдатель,
        * в остальных случаях - шаг, с которого перемещается участник
        * */
        @JvmStatic
        fun newInstance(accountKey: AccountKey, personId: Int, fromStep: Int, taskId: Long): MoveToStepDialogFragment {
            val fragment = MoveToStepDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_ACCOUNT_KEY, accountKey)
            bundle.putInt(KEY_PERSON_ID, personId)
            bundle.putInt(KEY_FROM_STEP, fromStep)
            bundle.putLong(KEY_TASK_ID, taskId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private lateinit var binding: FragmentMoveToStepBinding

    /**
     * Built on first use, once the arguments are in place; mTaskCalculator reuses cc for the same
     * account.
     */
    private val cc by lazy { userComponent(accountKey).cc() }
    private val mTaskCalculator by lazy { TaskCalculator(accountKey.userId, cc, appComponent().ac(), taskId) }

    /**
     * -1 means no step has been chosen yet; onCheckedChanged replaces it with the tag of the
     * checked button.
     */
    private var mChosenStep = -1

    private val accountKey: AccountKey get() { return arguments!!.getParcelable(KEY_ACCOUNT_KEY)!! }
    private val personId: Int get() { return arguments!!.getInt(KEY_PERSON_ID) }
    private val taskId: Long get() { return arguments!!.getLong(KEY_TASK_ID) }
    private val fromStep: Int get() { return arguments!!.getInt(KEY_FROM_STEP) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMoveToStepBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.moveToStepButton.setOnClickListener(this)
        binding.moveToStepClose.setOnClickListener(this)

        // делаем строку "Переместить ИМЯ на шаг:"
        val personName = Person.getName(personId, accountKey, cc, appComponent().ac())
        val title = getString(R.string.move_person_to_step, personName)
        val spannableTitle = SpannableString(title)
        // The bold span covers the first occurrence of the name in the formatted title. For
        // example, the name "Ann" found at index 9 bolds characters 9 to 11.
        val start = title.indexOf(personName)
        spannableTitle.setSpan(StyleSpan(Typeface.BOLD),
                start,
                start + personName.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.moveToStepTitle.text = spannableTitle

        // расскладываем шаги, но не более 20
        val stepCount = mTaskCalculator.getWorkflowStepsCount(taskId).coerceAtMost(20)
        var radioButton: RadioButton
        for (i in 0 until stepCount) {
            radioButton = layoutInflater.inflate(net.pellania.androidclient.R.layout.item_move_to_step, binding.moveToStepRadioGroup, false) as RadioButton
            // The tag holds the zero-based step index that onCheckedChanged reads back; the label
            // comes from FormHelper for the same index.
            radioButton.tag = i
            radioButton.text = FormHelper.getStepNameIfEmpty(i)
            binding.moveToStepRadioGroup.addView(radioButton)
        }

        binding.moveToStepRadioGroup.setOnCheckedChangeListener(this)
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        // Each check sets the sheet's behavior to the expanded state, then enables the move
        // button.
        val bottomSheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as View
        BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        binding.moveToStepButton.isEnabled = true
        mChosenStep = group.findViewById<View>(checkedId).tag as Int
    }

    override fun onClick(v: View) {
        when (v.id) {
            net.pellania.androidclient.R.id.move_to_step_button -> {
                // Choosing the step the person is already on skips the sync call but still
                // dismisses. A fromStep of -1 marks a watcher, and since every button's tag is at
                // least 0, a checked step always differs from it.
                if (fromStep != mChosenStep) {
                    if (fromStep == -1) { // если пришли со шага "Наблюдатель"
                        userComponent(accountKey).syncInteractor().moveWatcherToStep(taskId, mChosenStep, personId, mTaskCalculator)
                    } else {
                        userComponent(accountKey).syncInteractor().moveApprovalToStep(taskId, fromStep, mChosenStep, personId, mTaskCalculator)
                    }
                }
                FragmentsHelper.dismissDialogFragment(this)
            }
            net.pellania.androidclient.R.id.move_to_step_close -> FragmentsHelper.dismissDialogFragment(this)
        }
    }
}
