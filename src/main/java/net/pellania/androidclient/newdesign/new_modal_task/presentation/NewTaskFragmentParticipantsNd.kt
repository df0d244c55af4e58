/*
 * Shows a bottom sheet for picking the participants of a one-step task and acts as the passive
 * view of a ParticipantsPresenter. newInstance stores the starting participants in the arguments
 * as a single group. onViewCreated unpacks the first group, gets the presenter from
 * ViewModelProvider through a factory and attaches this fragment. From then on the presenter
 * drives the token field, person list, hints and buttons through the ParticipantsView callbacks,
 * and every click or token edit is passed back to it. Back press, close and sendResultAndClose all
 * hide the sheet, and the sheet's state callback then hides the keyboard and pops the fragment.
 */
package net.pellania.androidclient.newdesign.new_modal_task.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.R
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.databinding.FragmentNewNewTaskParticipantsBinding
import net.pellania.androidclient.network.requests.invite_to_org.ContactEntry
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd
import net.pellania.androidclient.newdesign.add_people_parent.AddPeopleParentFragment
import net.pellania.androidclient.newdesign.add_people_parent.AddPersonsState
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowFragmentNd
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowHelper
import net.pellania.androidclient.newdesign.new_modal_task.domain.presenter.ParticipantsPresenter
import net.pellania.androidclient.newdesign.new_modal_task.domain.presenter.ParticipantsPresenterFactory
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.ParticipantsView
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder
import net.pellania.androidclient.ui.fragment.TaskParticipantsController.TaskParticipant
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.ItemClickListener
import net.pellania.common.core.account.AccountKey

class NewTaskFragmentParticipantsNd : BaseFragmentNd(), ParticipantsView {

    companion object {
        private const val KEY_UID = "KEY_UID"
        private const val KEY_ASSIGNEE_ID = "KEY_ASSIGNEE_ID"
        private const val KEY_PARTICIPANTS = "KEY_PARTICIPANTS"
        private const val KEY_IS_ONE_STEP = "KEY_IS_ONE_STEP"

        /**
         * The participants are wrapped in arrayListOf, so the packed bundle holds a list with
         * exactly one group. That matches the single-step shape that onViewCreated reads back with
         * firstOrNull. requireArguments runs after setAccountKey and throws if no arguments bundle
         * exists by then.
         */
        fun newInstance(accountKey: AccountKey, assigneeId: Int, participants: ArrayList<TaskParticipant>, uid: String): NewTaskFragmentParticipantsNd {
            val fragment = NewTaskFragmentParticipantsNd()
            fragment.setAccountKey(accountKey)
            fragment.requireArguments().putInt(KEY_ASSIGNEE_ID, assigneeId)
            fragment.requireArguments().putBundle(KEY_PARTICIPANTS, MultiStepWorkflowHelper.packParticipants(arrayListOf(participants)))
            fragment.requireArguments().putString(KEY_UID, uid)
            return fragment
        }

        /**
         * Returns 0 when the key is absent. The result bundle from sendResultAndClose uses the
         * same key, so callers can read either the arguments or a delivered result with this
         * helper.
         */
        fun getAssigneeId(bundle: Bundle): Int {
            return bundle.getInt(KEY_ASSIGNEE_ID, 0)
        }

        /**
         * Returns every packed group, not just the first. A result from sendResultAndClose can be
         * read with the same key.
         */
        fun getParticipants(bundle: Bundle): ArrayList<ArrayList<TaskParticipant>> {
            return MultiStepWorkflowHelper.unpackParticipants(bundle.getBundle(KEY_PARTICIPANTS))
        }
    }

    /**
     * The lateinit fields are set in onCreateView and onViewCreated. Reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentNewNewTaskParticipantsBinding
    private lateinit var participantsPresenter: ParticipantsPresenter
    private lateinit var participantsAdapter: ParticipantsAdapterNd
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNewNewTaskParticipantsBinding.inflate(inflater, container, false)

        // The adapter starts empty and is filled through updatePersonsList. Its click lambda reads
        // participantsPresenter only when a click happens, so it depends on onViewCreated having
        // already assigned the presenter.
        participantsAdapter = ParticipantsAdapterNd(
            accountKey,
            cc(),
            appComponent().ac(),
            userComponent().imageProvider(),
            emptyList(), /* Items will be added later */
            userComponent().avatarLoader(),
            ItemClickListener<Person> { person: Person -> participantsPresenter.onPersonClick(person) },
            userComponent().formDataCalculatorFactory(),
            appComponent().broadcaster(),
            userComponent().downloadHelper()
        ).apply {
            setLayoutRes(R.layout.nd_item_participants)
        }

        binding.content.selectParticipantsRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.content.selectParticipantsRecyclerView.adapter = participantsAdapter

        // These listeners hand over nullable values, and the !! asserts each one is present before
        // it reaches the presenter.
        binding.content.selectedParticipantsEditText.setOnSelectTokenListener { participantId -> participantsPresenter.onTokenSelected(participantId!!) }
        binding.content.selectedParticipantsEditText.setOnDeleteTokenListener { participantId -> participantsPresenter.onTokenDeleted(participantId!!) }
        binding.content.selectedParticipantsEditText.setIncompleteTextChangeListener { text -> participantsPresenter.onIncompleteTextChanged(text!!) }

        // A collapsed or hidden sheet both count as dismissal. Every close path sets STATE_HIDDEN
        // and relies on this callback to hide the keyboard and pop the fragment.
        bottomSheetBehavior = BottomSheetBuilder<View>(binding.content.root)
            .setOnStateChangedCallback { _, newState ->
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideKeyboard()
                    FragmentUtils.pop(this)
                }
            }.build()
        // The expand is posted so it runs after the root view has been attached and laid out, not
        // while the view is still being built.
        binding.root.post { bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }

        return binding.root
    }

    //------------ View lifecycle
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.content.splitIntoStepButton.setOnClickListener { participantsPresenter.onSplitIntoStepsButtonClick() }
        binding.content.cancelEditParticipants.setOnClickListener { participantsPresenter.onCancelEditParticipantsClick() }
        binding.content.applyEditParticipants.setOnClickListener { participantsPresenter.onApplyEditParticipantsClick() }
        binding.content.addTeammateButton.setOnClickListener { participantsPresenter.onAddTeammateClick() }
        binding.content.addTeammateTipCloseButton.setOnClickListener { participantsPresenter.onCloseAddTeammateTip() }

        // Only the first group is used, because this screen edits a single step. Missing groups
        // fall back to an empty list further down.
        val participants = MultiStepWorkflowHelper.unpackParticipants(requireArguments().getBundle(KEY_PARTICIPANTS)).firstOrNull()
        val viewModelFactory = ParticipantsPresenterFactory(
            accountKey,
            cc(),
            userComponent().imageProvider(),
            appComponent().cm(),
            appComponent().pm(),
            getAssigneeId(requireArguments()),
            participants ?: emptyList(),
            appComponent().ac(),
            userComponent().avatarLoader(),
            appComponent().broadcaster()
        )
        // ViewModelProvider keeps the presenter across configuration changes. When the fragment is
        // recreated, the existing instance is returned and this new factory and its arguments are
        // not used.
        participantsPresenter =
            ViewModelProvider(this, viewModelFactory)[ParticipantsPresenter::class.java]
        // onViewReady attaches the view; onDestroyView must detach it again with onViewCleared.
        participantsPresenter.onViewReady(this)

        // The keyboard is requested only on first creation. After a restore, the focus and
        // keyboard state are left as they are.
        if (savedInstanceState == null) {
            binding.content.selectedParticipantsEditText.focusAndShowKeyboard()
        }
    }

    override fun onDestroyView() {
        // The presenter is detached before super runs, so it stops calling view methods that reach
        // into the binding of a destroyed view.
        participantsPresenter.onViewCleared()
        super.onDestroyView()
    }

    /**
     * Returning true consumes the back press. The actual pop comes later, from the bottom sheet
     * state callback, once the sheet reaches STATE_HIDDEN.
     */
    override fun onBackPressed(): Boolean {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        return true
    }

    //--------------------------------- ParticipantsView
    override fun updatePersonsList(list: List<Person>) {
        // The list is replaced whole and notifyDataSetChanged redraws every row. No diffing is
        // done.
        participantsAdapter.setItems(list)
        participantsAdapter.notifyDataSetChanged()
    }

    override fun setParticipantsProgressBarVisibility(isVisible: Boolean) {
        binding.content.selectParticipantsProgressBar.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun showParticipantsProgressBar() {
        binding.content.selectParticipantsProgressBar.show()
    }

    override fun hideParticipantsProgressBar() {
        binding.content.selectParticipantsProgressBar.hide()
    }

    override fun setPersonsListVisibility(isVisible: Boolean) {
        binding.content.selectParticipantsRecyclerView.visibility = if (isVisible) View.VISIBLE else View.GONE
        // Nested scrolling is switched off together with the visibility, so a hidden list takes no
        // part in the sheet's scroll handling.
        binding.content.selectParticipantsRecyclerView.isNestedScrollingEnabled = isVisible
    }

    override fun setParticipantsHintVisibility(isVisible: Boolean) {
        binding.content.selectParticipantsHint.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun appendToken(token: TokenViewModel) {
        binding.content.selectedParticipantsEditText.appendToken(token)
    }

    override fun setTokens(tokens: List<TokenViewModel>, assigneeId: Int, incompleteText: String) {
        // initTokens receives the whole token list plus the assignee id and the leftover typed
        // text. appendToken and appendTokens, by contrast, add to what the field already shows.
        binding.content.selectedParticipantsEditText.initTokens(tokens, assigneeId, incompleteText)
    }

    override fun setSplitToStepsButtonVisibility(isVisible: Boolean) {
        binding.content.splitIntoStepButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setAddUserButtonVisibility(isVisible: Boolean) {
        binding.content.addTeammateButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setAddTeammateTipVisibility(isVisible: Boolean) {
        binding.content.addTeammateTipLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * The cast checks only that the outer object is a List; its element type is not checked at
     * runtime. The step screen replaces this one inside new_task_fragment_container with a slide
     * from the right.
     */
    override fun openSplitIntoStepFragment(assignee: TaskParticipant, participants: List<List<TaskParticipant>>, uid: String) {
        FragmentUtils.openFragment(
            MultiStepWorkflowFragmentNd.newInstance(
                accountKey,
                uid,
                assignee,
                participants as List<ArrayList<TaskParticipant>>,
                true
            ),
            R.id.new_task_fragment_container,
            parentFragmentManager,
            net.pellania.resources.R.animator.nd_slide_in_from_right,
            net.pellania.resources.R.animator.nd_slide_out_from_left
        )
    }

    override fun setSearchParticipantsHint(hintText: String) {
        binding.content.selectedParticipantsEditText.hint = hintText
    }

    override fun setAddTeammateTipText(bubbleText: String) {
        binding.content.addTeammateTipTv.text = bubbleText
    }

    override fun showKeyboardOnParticipantsTab() {
        binding.content.selectedParticipantsEditText.focusAndShowKeyboard()
    }

    override fun appendTokens(tokens: List<TokenViewModel>, incompleteText: String) {
        binding.content.selectedParticipantsEditText.appendEmailTokens(tokens, incompleteText)
    }

    override fun setParticipantsHintText(hintText: String) {
        binding.content.selectParticipantsHint.text = hintText
    }

    /**
     * The text colour is switched along with the enabled flag, white when enabled and the disabled
     * colour otherwise, so the button looks inactive as well as ignoring taps.
     */
    override fun setApplyEditParticipantsButtonState(isEnabled: Boolean) {
        binding.content.applyEditParticipants.isEnabled = isEnabled
        binding.content.applyEditParticipants.setTextColor(
            ResourceUtils.getColor(
                if (isEnabled) net.pellania.resources.R.color.white else net.pellania.resources.R.color.create_task_button_disabled_text
            )
        )
    }

    /**
     * canInviteToOwnOrg picks the add-people mode: true opens ADD_TEAMMATE and false opens
     * ADD_PARTNER. The given email is passed along as a ContactEntry.
     */
    override fun openAddPeopleFragment(userId: Int, email: String, canInviteToOwnOrg: Boolean) {
        FragmentUtils.openFragment(
            AddPeopleParentFragment.newInstance(
                accountKey,
                if (canInviteToOwnOrg) AddPersonsState.ADD_TEAMMATE else AddPersonsState.ADD_PARTNER,
                true,
                ContactEntry(email)
            ),
            R.id.new_task_fragment_container,
            parentFragmentManager,
            net.pellania.resources.R.anim.slide_in_right,
            net.pellania.resources.R.anim.slide_out_right
        )
    }

    /**
     * Only the bottom padding changes, set to the IME height, while left, top and right are kept
     * as they are. For example, a height of 840 lifts the content above an 840-pixel keyboard, and
     * a height of 0 removes the extra space again.
     */
    override fun onImeInsetsChanged(height: Int, imeIsVisible: Boolean) {
        binding.content.participantsContent.setPadding(
            binding.content.participantsContent.paddingLeft,
            binding.content.participantsContent.paddingTop,
            binding.content.participantsContent.paddingRight,
            height
        )
    }

    override fun hideKeyboard() {
        ViewUtils.hideKeyboard(this)
    }

    override fun close() {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * The result carries KEY_IS_ONE_STEP set to true, the assignee and the packed participant
     * groups. It is posted under the uid given to newInstance, so only a listener registered for
     * that key receives it. Hiding the sheet afterwards triggers the usual pop through the state
     * callback.
     */
    override fun sendResultAndClose(assigneeId: Int, participants: ArrayList<ArrayList<TaskParticipant>>) {
        val bundle = Bundle()
        bundle.putBoolean(KEY_IS_ONE_STEP, true)
        bundle.putInt(KEY_ASSIGNEE_ID, assigneeId)
        bundle.putBundle(KEY_PARTICIPANTS, MultiStepWorkflowHelper.packParticipants(participants))

        parentFragmentManager.setFragmentResult(requireArguments().getString(KEY_UID, ""), bundle)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }
}
