/*
 * Shows a bottom sheet listing people so the user can pick an assignee for one task, then reports
 * the choice to a target fragment through onActivityResult. The arguments carry the account key,
 * the task id and an approve flag. onCreate settles the first selection from saved state or from
 * the task's current assignee, onCreateView wires the adapter and the button, and onViewCreated
 * gets a ParticipantsPresenter that calls back through the ParticipantsView methods. Without the
 * flag a tap sends the result and closes the sheet; with it a tap only selects and the button
 * sends. Keyboard insets are observed from onResume to onPause so the sheet is padded above the
 * keyboard.
 */
package net.pellania.androidclient.newdesign.edit_tasks

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.disposables.Disposable
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentAsignPersonBinding
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class AssignPersonBottomSheetFragment : BottomSheetDialogFragment(), ParticipantsView {

    /**
     * The person currently marked; it is saved by id across recreation and matched against each
     * new list in updatePersonsList.
     */
    private var selectedAssignee: Person? = null

    private lateinit var participantsAdapter: ParticipantsAdapterNd
    private lateinit var participantsPresenter: ParticipantsPresenter
    private lateinit var binding: FragmentAsignPersonBinding
    private var insetsDisposable: Disposable? = null

    private var taskAssignee: Person? = null
    /**
     * Null on first creation; after recreation it is the stored id, or
     * DEFAULT_SELECTED_ASSIGNEE_POSITION (-2) when no selection was saved.
     */
    private var savedId: Int? = null

    /**
     * Re-reads the arguments on every access and throws if the key is absent.
     */
    private val accountKey get() = requireArguments().getParcelable<AccountKey>(ARG_ACCOUNT_KEY)!!
    private val taskId get() = requireArguments().getLong(ARG_TASK_ID, 0)
    private val cc: CacheController get() = userComponent(accountKey).cc()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.RoundCornersBottomSheetDialogTheme);
        savedId = savedInstanceState?.getInt(RESULT_PERSON_ID, DEFAULT_SELECTED_ASSIGNEE_POSITION)
        // Resolves the task's assignee id to a Person through the cache controller.
        taskAssignee = userComponent(accountKey).taskCalculatorFactory().create().getAssigneeId(taskId).let { cc.getPerson(it) }
        // A restored id wins over the task's assignee, e.g. a saved id 17 gives cc.getPerson(17);
        // null or -2 falls back to taskAssignee.
        selectedAssignee = savedId.let {
            if (it != null && it != DEFAULT_SELECTED_ASSIGNEE_POSITION) cc.getPerson(it)
            else taskAssignee
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAsignPersonBinding.inflate(inflater, container, false)

        // In approve mode the cancel button becomes a send button.
        val mustBeApproved = requireArguments().getBoolean(ARG_APPROVE_ID)
        if (mustBeApproved) {
            binding.cancelEditParticipants.setText(R.string.nd_task_btnsnooze_text_send)
            // On first open savedId is null, so sending stays disabled until the user taps
            // someone, even when the task already has an assignee.
            binding.cancelEditParticipants.isEnabled = !(savedId == null || savedId == DEFAULT_SELECTED_ASSIGNEE_POSITION)
        } else {
            binding.cancelEditParticipants.setText(R.string.cancel)
            binding.cancelEditParticipants.isEnabled = true
        }
        binding.participantsEditText.addTextChangedListener(SmallTextWatcher {
            participantsPresenter.onIncompleteTextChanged(it.toString())
        })

        // In approve mode this sends the selection if there is one; in both modes it closes the
        // sheet.
        binding.cancelEditParticipants.setOnClickListener {

            if (requireArguments().getBoolean(ARG_APPROVE_ID)) {
                selectedAssignee?.let {
                    sendResult(it)
                }
            }

            ViewUtils.hideKeyboard(this)
            dismiss()
        }

        participantsAdapter = ParticipantsAdapterNd(
                accountKey,
                cc,
                appComponent().ac(),
                userComponent(accountKey).imageProvider(),
                emptyList(),
                userComponent(accountKey).avatarLoader(),
                {
                    selectedAssignee = it
                    if (requireArguments().getBoolean(ARG_APPROVE_ID)) {
                        // The adapter reports -1 when nothing is selected, so the send button
                        // follows the tap state.
                        binding.cancelEditParticipants.isEnabled = participantsAdapter.selectedPosition != -1
                    } else {
                        // Without approval a single tap both sends the choice and closes the
                        // sheet.
                        selectedAssignee?.let { assignee ->
                            sendResult(assignee)
                        }
                        ViewUtils.hideKeyboard(this)
                        dismiss()
                    }

                }, userComponent(accountKey).formDataCalculatorFactory(), appComponent().broadcaster(), userComponent(accountKey).downloadHelper()).apply {
            setSelectionMarkNeeded(true)
            setLayoutRes(net.pellania.androidclient.R.layout.nd_item_participants)
        }

        binding.participantsRecyclerView.adapter = participantsAdapter
        binding.participantsRecyclerView.layoutManager = LinearLayoutManager(context)

        // Avoid collapsing the bottom sheet dialog.
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            peekHeight = 0
            skipCollapsed = true
        }

        // Only on first creation, so recreation does not pop the keyboard up again.
        if (savedInstanceState == null) {
            binding.participantsEditText.focusAndShowKeyboard()
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to this fragment through ViewModelProvider; it is built after the views exist
        // because its callbacks use binding and participantsAdapter.
        participantsPresenter = ViewModelProvider(
            this,
            ParticipantsPresenterFactory(
                accountKey,
                taskId,
                cc,
                appComponent().cm(),
                userComponent(accountKey).taskCalculatorFactory(),
                appComponent().ac(),
                appComponent().broadcaster()
            )
        )[ParticipantsPresenter::class.java]


        // Registers this fragment as the view; from here the presenter may call updatePersonsList
        // and the visibility methods.
        participantsPresenter.onViewReady(this)
        if (savedInstanceState == null) {
            ViewUtils.showKeyboard2(binding.participantsEditText)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is stored when there is no selection, so restoring falls back to -2 in onCreate.
        selectedAssignee?.run { outState.putInt(RESULT_PERSON_ID, this.id) }
    }

    override fun onResume() {
        super.onResume()

        // Subscribes on each resume and disposes in onPause, so only one subscription is live
        // while the sheet is shown.
        insetsDisposable = appComponent().appSettings().keyboardInfo.windowInsetsObservable.subscribe(
            { insets ->
                onApplyWindowInsets(insets)
            },
            { throwable ->
                _L.e(TAG, throwable, "onResume, insets error: %s", throwable.message)
            }
        )
    }

    override fun onPause() {
        insetsDisposable?.dispose()
        super.onPause()
    }

    override fun onDestroy() {
        // Detaches the view from the presenter, which was set in onViewCreated.
        participantsPresenter.onViewCleared()
        super.onDestroy()
    }

    override fun updatePersonsList(list: List<Person>) {
        participantsAdapter.setItems(list)
        // indexOf compares with equals; if the filtered list lacks the selected person the result
        // is -1 and no row is marked.
        participantsAdapter.selectedPosition = list.indexOf(selectedAssignee)
        participantsAdapter.notifyDataSetChanged()
    }

    override fun showParticipantsProgressBar() {
        binding.participantsProgressBar.show()
    }

    override fun hideParticipantsProgressBar() {
        binding.participantsProgressBar.hide()
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        binding.participantsRecyclerView.visibility = if (isVisible) VISIBLE else GONE
    }

    override fun setEmptyViewHolderVisibility(isVisible: Boolean) {
        binding.emptyViewHolderTextView.visibility = if (isVisible) VISIBLE else GONE
    }

    private fun sendResult(result: Person) {
        // Stores the chosen person in the cache before the target is told its id.
        cc.setPerson(result)
        val data: Intent = Intent().apply {
            putExtra(RESULT_PERSON_ID, result.id)
            putExtra(ARG_APPROVE_ID, requireArguments().getBoolean(ARG_APPROVE_ID))
        }
        // Delivered directly to the target fragment; nothing is sent when no target is set.
        targetFragment?.onActivityResult(targetRequestCode, RESULT_OK, data)
    }

    private fun onApplyWindowInsets(insets: WindowInsetsCompat) {
        val insetsIme = insets.getInsets(WindowInsetsCompat.Type.ime())
        val insetsSystem = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // Keyboard height above the system bars, e.g. ime 900 and bars 126 give 774; with the
        // keyboard hidden, 0 - 126 is clamped to 0.
        val bottomPadding = insetsIme.bottom - insetsSystem.bottom
        val correctedBottomPadding = if (bottomPadding < 0) {
            0
        } else {
            bottomPadding
        }

        // Insets can arrive after the view is gone, and then they are ignored.
        val view = view ?: return
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, correctedBottomPadding)
    }

    companion object {
        private const val TAG = "AssignPersonBottomSheetFragment"

        private const val ARG_ACCOUNT_KEY = "ARG_ACCOUNT_KEY"
        private const val ARG_TASK_ID = "ARG_TASK_ID"
        private const val ARG_APPROVE_ID = "ARG_APPROVE_ID"

        private const val RESULT_PERSON_ID = "RESULT_PERSON_ID"
        /**
         * Marks an absent saved selection; it differs from the adapter's -1 for no selection.
         */
        private const val DEFAULT_SELECTED_ASSIGNEE_POSITION = -2

        @JvmStatic
        @JvmOverloads
        fun show(
            accountKey: AccountKey,
            taskId: Long,
            target: Fragment,
            requestCode: Int,
            mustBeApprovedInDialog: Boolean = false
        ) {
            val args = Bundle().apply {
                putParcelable(ARG_ACCOUNT_KEY, accountKey)
                putLong(ARG_TASK_ID, taskId)
                putBoolean(ARG_APPROVE_ID, mustBeApprovedInDialog)
            }

            // Shown untagged through the target's parent fragment manager, with the target and
            // request code used later by sendResult.
            AssignPersonBottomSheetFragment().apply {
                arguments = args
                setTargetFragment(target, requestCode)
            }.show(target.parentFragmentManager.beginTransaction(), null)
        }

        @JvmStatic
        fun getResultPersonId(data: Intent?): Int {
            // Returns 0 when data is null or has no person id.
            return data?.getIntExtra(RESULT_PERSON_ID, 0) ?: 0
        }

        @JvmStatic
        fun isChoiceApproved(data: Intent?): Boolean {
            // Returns false when data is null or the flag is missing.
            return data?.getBooleanExtra(ARG_APPROVE_ID, false) ?: false
        }
    }
}
