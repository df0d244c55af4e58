/*
 * Runs the new-task bottom sheet, which collects the title, description, attachments, audio
 * records, participants, due date, reminder, projects and recurrence. Every decision goes to the
 * presenters created in initPresenters. This fragment implements their view interfaces and only
 * renders what they call back with. User input travels from the click listeners and text watchers
 * to a presenter, and then back to one of the view methods below. Child screens open in
 * new_task_fragment_container and report back through fragment results keyed by uid and
 * "DUE_DATE_TIME_PICKING_FINISHED", or through back-stack changes. onCreateView must build the
 * adapter, audio view and sheet before onViewCreated creates the presenters and calls their
 * onViewReady; onDestroyView detaches them again.
 */
package net.pellania.androidclient.newdesign.new_modal_task.presentation

import android.Manifest
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.zenviren.audiocontroller.player.AudioPlayerController

import java.io.File
import java.util.Calendar

import net.pellania.androidclient.BaseFragmentNd
import net.pellania.androidclient.appComponent
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.rich_text.span.mention.MentionHelper
import net.pellania.androidclient.common.rich_text.span.mention.MentionSpan
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.RecurringTaskData
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.databinding.FragmentNewNewTaskBinding
import net.pellania.androidclient.dialogs.YesNoDialogNd
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.helpers.PermissionHelper
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.AttachedFilesAdapterNd
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.ParticipantsAdapterNd
import net.pellania.androidclient.newdesign.ProjectSelectionFragmentNd
import net.pellania.androidclient.newdesign.audio.record.AudioRecordContract
import net.pellania.androidclient.newdesign.audio.record.AudioRecordPresenter
import net.pellania.androidclient.newdesign.audio.record.AudioRecordView
import net.pellania.androidclient.newdesign.due_date.parent.DueDateModalFragment
import net.pellania.androidclient.newdesign.edit_tasks.SmallTextWatcher
import net.pellania.androidclient.newdesign.external_files.ExternalFilePresenter
import net.pellania.androidclient.newdesign.external_files.ExternalFilesPresenterFactory
import net.pellania.androidclient.newdesign.external_files.ExternalFilesView
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowFragmentNd
import net.pellania.androidclient.newdesign.new_modal_task.domain.presenter.DueDatePresenter
import net.pellania.androidclient.newdesign.new_modal_task.domain.presenter.NewTaskPresenter
import net.pellania.androidclient.newdesign.new_modal_task.domain.presenter.NewTaskPresenterFactory
import net.pellania.androidclient.newdesign.new_modal_task.domain.presenter.RecurringPresenter
import net.pellania.androidclient.newdesign.new_modal_task.domain.presenter.RemindPresenter
import net.pellania.androidclient.newdesign.new_modal_task.domain.presenter.SelectedProjectsPresenter
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.DueDateView
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.NewTaskView
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.PrivateListView
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.RecurringView
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.RemindView
import net.pellania.androidclient.newdesign.recurring_tasks.RecurringTaskModalFragment
import net.pellania.androidclient.newdesign.remind.RemindMenuFragment
import net.pellania.androidclient.newdesign.user_mention.MentionPresenter
import net.pellania.androidclient.ui.bottom_sheet.BottomSheetBuilder
import net.pellania.androidclient.ui.bottom_tab.ImeTabBehavior
import net.pellania.androidclient.ui.fragment.TaskParticipantsController
import net.pellania.androidclient.ui.keyboard.OnNewAttachListener
import net.pellania.androidclient.userComponent
import net.pellania.androidclient.utils.DialogUtils
import net.pellania.androidclient.utils.FragmentUtils
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.androidclient.utils.ViewUtils
import net.pellania.common.Consumer
import net.pellania.common.ItemClickListener
import net.pellania.common.ResourceUtilsNd
import net.pellania.resources.R

/**
 * Implements all the listed view interfaces, so the same instance is handed to each presenter's
 * onViewReady and receives every render callback from them.
 */
class NewTaskFragmentNd: BaseFragmentNd(), NewTaskView, AudioRecordContract.View, DueDateView, RemindView, PrivateListView, ExternalFilesView, RecurringView {
    /**
     * Inflated in onCreateView; every view method reads through it, so none may run before
     * onCreateView.
     */
    private lateinit var binding: FragmentNewNewTaskBinding

    /**
     * The lateinit presenters are assigned in initPresenters, which runs from onViewCreated.
     * Listeners registered earlier in onCreateView touch them only when invoked, which happens
     * after that point.
     */
    private lateinit var newTaskPresenter: NewTaskPresenter
    private lateinit var dueDatePresenter: DueDatePresenter
    private lateinit var remindPresenter: RemindPresenter
    private lateinit var suggestionDelegate: NewTaskSuggestionDelegate
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>
    private lateinit var selectedProjectsPresenter: SelectedProjectsPresenter
    private lateinit var mentionPresenter: MentionPresenter
    private lateinit var mExternalFilePresenter: ExternalFilePresenter
    private lateinit var recurringPresenter: RecurringPresenter

    /**
     * Nullable and created in onCreateView, so onImeInsetsChanged, onBackPressed and
     * setBottomTabState quietly do nothing before it exists.
     */
    private var imeTabBehavior: ImeTabBehavior? = null

    /**
     * The record presenter, its view and the shared player are all built in onCreateView and torn
     * down by the isRemoving branch of onDestroyView.
     */
    private lateinit var audioRecordPresenter: AudioRecordPresenter
    private lateinit var audioRecordView: AudioRecordView
    private lateinit var audioPlayerController: AudioPlayerController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _L.d(TAG, "onCreate, savedInstanceState: %s", savedInstanceState)

        // The participants screen gets this fragment's uid as its request key in
        // openNewTaskParticipantsFragment, so its result lands here. The key is checked again, and
        // any other key is ignored.
        parentFragmentManager.setFragmentResultListener(uid, this) { requestKey, result ->
            if (requestKey != uid)
                return@setFragmentResultListener

            // Both values are unpacked by the participants fragment's own helpers, so the bundle
            // layout is defined there and not here.
            val assigneeId = NewTaskFragmentParticipantsNd.getAssigneeId(result)
            val participants = NewTaskFragmentParticipantsNd.getParticipants(result)
            newTaskPresenter.onParticipantsSelected(assigneeId, participants)
        }
        // The due-date modal reports through a fixed key, not uid. Both listeners are registered
        // in onCreate and removed in onDestroy, so they outlive view recreation.
        parentFragmentManager.setFragmentResultListener("DUE_DATE_TIME_PICKING_FINISHED", this) { requestKey, result ->
            if (requestKey != "DUE_DATE_TIME_PICKING_FINISHED")
                return@setFragmentResultListener

            dueDatePresenter.onDueDateReceived(result)
        }
    }

    override fun onImeInsetsChanged(keyboardHeight: Int, isVisible: Boolean) {
        // Passes keyboard visibility and height to the tab behaviour so the files tab can size
        // itself against the keyboard.
        imeTabBehavior?.onImeInsertChanged(isVisible, keyboardHeight)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentNewNewTaskBinding.inflate(inflater, container, false)
        val root = binding.root

        // Tab id 0 is treated as "no tab open", and the presenter is told the bottom tab closed
        // only in that case.
        imeTabBehavior = ImeTabBehavior(root, this, appComponent().appSettings().keyboardInfo)
                .apply {
                    setOnTabChangedListener { tabId -> if (tabId == 0) newTaskPresenter.onBottomTabClosed() }
                }

        // The adapter is lazy, so this first access creates it. Its listeners are set before it is
        // attached to the RecyclerView below.
        attachesAdapter.setCurrentAccountKey(accountKey)
        attachesAdapter.setImageProvider(userComponent().imageProvider())
        // Removing a file does three things: it cancels any pending load, drops the file from the
        // draft and clears its selection in the files tab. This keeps the list, the draft and the
        // tab in agreement.
        attachesAdapter.setOnFileRemovedListener { fileUid ->
            mExternalFilePresenter.onCancelLoadingClick(fileUid)
            newTaskPresenter.onRemoveFileClick(fileUid)
            binding.content.filesTab.removeImageSelection(fileUid)
        }
        binding.content.attachesRecyclerView.adapter = attachesAdapter
        binding.content.attachesRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        val audioRecordPresenterView = this
        val imageProvider = userComponent(accountKey).imageProvider()
        val audioRecordHolder = appComponent().audioRecordControllerHolder()
        // Keyed by uid, so a recreated fragment with the same uid reconnects to the recorder held
        // in the app-level holder.
        audioRecordPresenter = AudioRecordPresenter(uid, audioRecordPresenterView, imageProvider, audioRecordHolder)
        audioPlayerController = appComponent().audioPlayer()
        // The fourth argument returns true while RECORD_AUDIO is missing. In that case
        // PermissionHelper also requests it with request code 0, and the answer arrives in
        // onRequestPermissionsResult.
        audioRecordView = AudioRecordView(
                binding.content.recordWaves,
                binding.content.addAudioRecordButton,
                audioRecordPresenter,
                { !PermissionHelper.hasPermissionAndRequestIfNot(this, Manifest.permission.RECORD_AUDIO, 0, appComponent().pm()) },
                attachesAdapter)
        attachesAdapter.setOnAttachEntryClickListener { attachEntry ->
            // item view type 2 is an audio record
            if (!mExternalFilePresenter.onRetryClick(attachEntry) && attachEntry.itemViewType == MediaHelper.AttachEntry.AUDIO_TYPE) {
                // The path is taken from the entry's localUri. If it cannot be extracted, the
                // click is ignored.
                val audioPath = Uri.parse(attachEntry.localUri).path
                audioPath ?: return@setOnAttachEntryClickListener

                val audioFile = File(audioPath)
                // The entry uid identifies the track, so clicking the same audio entry again
                // toggles that track's playback.
                audioPlayerController.togglePlayback(attachEntry.uid, audioFile)
            }
        }

        // Collapsing or hiding the sheet ends the screen: the keyboard is hidden and the parent
        // fragment is popped. Both onBackPressed and closeFragment close the screen by setting
        // STATE_HIDDEN.
        bottomSheetBehavior = BottomSheetBuilder<View>(binding.content.root)
                .setOnStateChangedCallback { _, newState ->
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                        hideKeyboard()
                        // Pops the parent, not this fragment, so the container that hosts the
                        // sheet goes away with it.
                        parentFragment?.let { FragmentUtils.pop(it as BaseFragmentNd) }
                    }
                }
                .build()
        // Posted so the expand happens after the first layout pass, once the sheet has a measured
        // height to animate to.
        binding.root.post { bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both fields share one watcher, which always sends the full title and description
        // together to the presenter.
        binding.content.taskTitleEditText.addTextChangedListener(textWatcher)
        binding.content.taskDescriptionEditText.addSelectedExclusion(MentionSpan::class.java)
        binding.content.taskDescriptionEditText.addTextChangedListener(textWatcher)

        binding.content.sendButton.setOnClickListener {
            newTaskPresenter.onSendButtonClick()
        }
        binding.content.createAndNewButton.setOnClickListener {
            newTaskPresenter.onSendAndNewButtonClick()
        }
        binding.content.clearDraftButton.setOnClickListener {
            newTaskPresenter.onClearDraftButtonClick()
        }
        binding.content.addAttachButton.setOnClickListener {
            newTaskPresenter.onAddAttachesButtonClick()
        }
        // The round participants button and the participant text row open the same screen.
        // updateActionButtonsPositionAndAlpha enables only one of them at a time.
        binding.content.addParticipantsButton.setOnClickListener {
            newTaskPresenter.onAddParticipantsButtonClick()
        }
        binding.content.participantTextLinearLayout.setOnClickListener {
            newTaskPresenter.onAddParticipantsButtonClick()
        }
        binding.content.addRecurringTaskButton.setOnClickListener {
            recurringPresenter.onRecurringButtonClicked()
        }
        binding.content.addDueDateButton.setOnClickListener {
            dueDatePresenter.onAddDueDateButtonClick()
        }
        binding.content.addRemindButton.setOnClickListener {
            remindPresenter.onAddRemindButtonClick()
        }
        binding.content.selectProjectsButton.setOnClickListener {
            selectedProjectsPresenter.onSelectProjectsButtonClick()
        }
        // Tapping outside the sheet hides it, which runs the close path registered on the sheet's
        // state callback.
        binding.backgroundView.setOnClickListener { closeFragment() }

        binding.content.extendActionButton.setOnClickListener { newTaskPresenter.onExtendActionButtonClick() }
        binding.content.addParticipantsTipCloseButton.setOnClickListener { newTaskPresenter.onCloseParticipantsTip() }

        // A missing key reads as 0. The "sub task of" line is shown only when TaskCalculator
        // returns a subject for that id.
        val parentTaskId = requireArguments().getLong(KEY_PARENT_TASK_ID)
        val subject = TaskCalculator(accountKey.userId, cc(), appComponent().ac()).getSubject(parentTaskId)
        if (subject != null) {
            binding.content.tvParentTask.text = ResourceUtils.string(R.string.new_sub_task_view_title, subject)
            binding.content.tvParentTask.visibility = View.VISIBLE
        }

        // Only on first creation. After a restore, focus and alpha come from the restored view
        // state, so the fade-in is skipped.
        if (savedInstanceState == null) {
            binding.content.taskTitleEditText.focusAndShowKeyboard()

            val showFragmentAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
            showFragmentAnimator.duration = ON_SHOW_KEYBOARD_ANIMATION_DURATION
            showFragmentAnimator.start()
        }

        // The files tab is initialised with onNewAttachListener, so picks made in it reach
        // newTaskPresenter.onAttacheItemClick.
        binding.content.filesTab.init(this, onNewAttachListener, true, accountKey, appComponent().pm())
        // Presenters must exist before initSuggestionDelegate, whose listeners call
        // newTaskPresenter and mentionPresenter. Both must run before the onViewReady calls below,
        // and mentionPresenter needs the delegate as its view.
        initPresenters()
        initSuggestionDelegate()

        mExternalFilePresenter.onViewReady(this@NewTaskFragmentNd)
        newTaskPresenter.onViewReady(this@NewTaskFragmentNd)
        // The record presenter receives the saved state rather than a view, because its view was
        // given in its constructor.
        audioRecordPresenter.onViewReady(savedInstanceState)
        dueDatePresenter.onViewReady(this)
        remindPresenter.onViewReady(this)
        recurringPresenter.onViewReady(this@NewTaskFragmentNd)
        selectedProjectsPresenter.onViewReady(this)
        mentionPresenter.onViewReady(suggestionDelegate)
        // Removed again in onDestroyView, so the listener lives exactly as long as this view.
        parentFragmentManager.addOnBackStackChangedListener(onBackStackChangeListener)
    }
    private fun initPresenters() {
        // Every key falls back to the Bundle default (0, false or null) when absent, so callers
        // pass only what applies.
        val args = requireArguments()

        // One factory serves all six domain presenters. It carries the launch arguments, including
        // forwarded content restored from the same bundle and an optional recurring-task payload.
        val presenterFactory = NewTaskPresenterFactory(
            accountKey, cc(),
            appComponent().pm(), appComponent().cm(),
            userComponent().imageProvider(),
            appComponent().appSettings().keyboardInfo,
            appComponent().ac(),
            args.getLong(KEY_PARENT_TASK_ID),
            args.getBoolean(KEY_IS_BLOG),
            args.getInt(KEY_PROJECT_ID),
            args.getLong(KEY_DUE_DATE),
            args.getInt(KEY_INITIAL_ASSIGNEE_ID),
            ForwardInfo.restoreFromBundle(arguments),
            args.getSerializable(KEY_RECURRING_TASK) as? RecurringTaskData,
            userComponent().syncInteractor(),
            appComponent().broadcaster()
        )
        // The external-file presenter uses its own factory. It reads picked content through the
        // content resolver and uses the temp directory manager.
        mExternalFilePresenter = ViewModelProvider(this,
                ExternalFilesPresenterFactory(requireContext().contentResolver,
                        userComponent().imageProvider(), false, appComponent().dirManagerTemp()))
                .get(ExternalFilePresenter::class.java)
        // ViewModelProvider scoped to this fragment returns the existing instance after a
        // configuration change, so draft state survives rotation. The factory is only consulted
        // for the first creation.
        newTaskPresenter = ViewModelProvider(this, presenterFactory).get(NewTaskPresenter::class.java)
        dueDatePresenter = ViewModelProvider(this, presenterFactory).get(DueDatePresenter::class.java)
        remindPresenter = ViewModelProvider(this, presenterFactory).get(RemindPresenter::class.java)
        selectedProjectsPresenter = ViewModelProvider(this, presenterFactory).get(SelectedProjectsPresenter::class.java)
        mentionPresenter = ViewModelProvider(this, presenterFactory).get(MentionPresenter::class.java)
        recurringPresenter = ViewModelProvider(this, presenterFactory).get(RecurringPresenter::class.java)
    }

    override fun onResume() {
        super.onResume()

        // Lets the files tab refresh its contents each time the screen returns to the foreground.
        binding.content.filesTab.onResume()
    }

    override fun onDestroyView() {
        // Presenters are detached before super so no callback reaches a view whose binding is
        // about to be discarded. The presenter objects themselves stay alive in their ViewModel
        // store.
        parentFragmentManager.removeOnBackStackChangedListener(onBackStackChangeListener)
        mExternalFilePresenter.onViewCleared()
        newTaskPresenter.onViewCleared()
        dueDatePresenter.onViewCleared()
        remindPresenter.onViewCleared()
        selectedProjectsPresenter.onViewCleared()
        mentionPresenter.onViewCleared()
        recurringPresenter.onViewCleared()

        // Playback stops only when the fragment is really leaving. On recreation it keeps playing.
        if (isRemoving) audioPlayerController.stop()

        // The recorder is told whether this is final removal, so it can tell teardown apart from
        // recreation.
        audioRecordPresenter.onViewBeingDestroyed(isRemoving)

        super.onDestroyView()
    }

    override fun onDestroy() {
        _L.d(TAG, "onDestroy")

        // Matches the two registrations in onCreate. After this, results for uid or the due-date
        // key are no longer delivered here.
        parentFragmentManager.clearFragmentResultListener(uid)
        parentFragmentManager.clearFragmentResultListener("DUE_DATE_TIME_PICKING_FINISHED")

        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        // Back always counts as handled. An open bottom tab is closed first; otherwise the sheet
        // is hidden, which closes the screen through its state callback.
        if (imeTabBehavior?.closeTab() == true)
            return true

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 goes to the external-file presenter, and code 2 goes through IntentHelper
        // into the files tab and onNewAttachListener. Any other code is ignored.
        when (requestCode) {
            1 -> {
                val context = requireContext()
                mExternalFilePresenter.onNewAttachReceived(requestCode, resultCode, data, context)
            }
            2 -> {
                IntentHelper.handleAttachFileIntent(requestCode, resultCode, data, binding.content.filesTab, context, onNewAttachListener)
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the request code is forwarded; the files tab decides from it what to reload.
        binding.content.filesTab.onPermissionGranted(requestCode)
    }

    override fun setBottomTabState(filesTabIsOpened: Boolean) {
        // The presenter chooses the tab state; this only opens the files tab or closes whatever
        // tab is open.
        when {
            filesTabIsOpened -> imeTabBehavior?.openTab(net.pellania.androidclient.R.id.filesTab)
            else -> imeTabBehavior?.closeTab()
        }
    }

    override fun openEditRule(rule: Rule, parentDueDate: Int) {
        // The recurrence editor opens over this sheet in the shared container, with the parent
        // task id and the parent's due date so it can constrain the rule.
        FragmentUtils.openFragment(
            RecurringTaskModalFragment.newInstance(
                accountKey,
                requireArguments().getLong(KEY_PARENT_TASK_ID),
                rule,
                parentDueDate
            ),
            net.pellania.androidclient.R.id.new_task_fragment_container,
            parentFragmentManager,
            R.anim.fade_in,
            R.anim.fade_out
        )
    }

    override fun setRuleText(ruleText: String) {
        // The rule text label is positioned by updateActionButtonsForRecurring, which places it
        // just after the three-button block.
        binding.content.addRecurringTextView.text = ruleText
    }
    override fun setSendAndNewButtonEnableState(enable: Boolean) {
        // Enabled state and text colour change together, so a disabled button also looks disabled.
        // The same pattern is used for the send button below.
        binding.content.createAndNewButton.isEnabled = enable
        binding.content.createAndNewButton.setTextColor(ResourceUtilsNd.getColor(
            if (enable) R.color.primary else R.color.create_and_new_button_disabled_text,
            requireContext(),
        ))
    }

    override fun setSendButtonEnableState(enable: Boolean) {
        binding.content.sendButton.isEnabled = enable
        binding.content.sendButton.setTextColor(ResourceUtilsNd.getColor(
            if (enable) R.color.white else R.color.create_task_button_disabled_text,
            requireContext(),
        ))
    }

    override fun updateActionButtonsForBlog() {
        // Posted so mainContent.width is measured before positions are computed. The blog layout
        // leaves only the attach and audio buttons, spread over the full row width.
        binding.content.mainContent.post {
            binding.content.mainContent ?: return@post
            val maxButtonsWidth = binding.content.mainContent.width
            val forbiddenButtons: Array<View> = arrayOf(
                binding.content.addDueDateButton,
                binding.content.addRemindButton,
                binding.content.selectProjectsButton,
                binding.content.addParticipantsButton,
                binding.content.assigneeAvatarImageView,
                binding.content.addRecurringTaskButton,
                binding.content.addRecurringTextView,
                binding.content.participantTextLinearLayout,
                binding.content.extendActionButton,
            )
            val availableButtons: Array<View> = arrayOf(
                binding.content.addAttachButton,
                binding.content.addAudioRecordButton,
            )
            // Counters line up with availableButtons by index. A null entry means that button has
            // no counter, which calculateCounterX and the ?. in setButtonsAndCountersVisibility
            // allow.
            val availableCounters: Array<TextView?> = arrayOf(
                binding.content.attachesCounter,
                null,
            )
            setButtonsAndCountersVisibility(
                maxButtonsWidth,
                forbiddenButtons,
                availableButtons,
                availableCounters,
            )
        }
    }

    override fun setDescriptionEditTextVisibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden description takes no vertical space.
        binding.content.taskDescriptionEditText.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateActionButtonsForRecurring() {
        // The recurring layout keeps participants, projects and recurrence, and packs them into a
        // fixed three-slot width instead of the measured row.
        binding.content.mainContent.post {
            binding.content.mainContent ?: return@post
            val forbiddenButtons: Array<View> = arrayOf(
                binding.content.addDueDateButton,
                binding.content.addRemindButton,
                binding.content.addAttachButton,
                binding.content.addAudioRecordButton,
                binding.content.extendActionButton,
                binding.content.participantTextLinearLayout,
                binding.content.assigneeAvatarImageView,
            )
            val availableButtons: Array<View> = arrayOf(
                binding.content.addParticipantsButton,
                binding.content.selectProjectsButton,
                binding.content.addRecurringTaskButton,
            )
            val availableCounters: Array<TextView?> = arrayOf(
                binding.content.participantsCounter,
                binding.content.selectedProjectsCounter,
                null,
            )
            // Each slot is the button width plus two side margins. With 24 px buttons and 16 px
            // margins: (24 + 32) * 3 = 168 px.
            val maxButtonsWidth = (ACTION_BUTTON_WIDTH + ACTION_BUTTON_SIDE_MARGIN * 2) * 3
            setButtonsAndCountersVisibility(
                maxButtonsWidth,
                forbiddenButtons,
                availableButtons,
                availableCounters,
            )
            // Here participants are chosen through the round button only; the text row is
            // disabled, which is the reverse of the extended layout.
            binding.content.participantTextLinearLayout.isEnabled = false
            binding.content.participantTextLinearLayout.isClickable = false
            binding.content.addParticipantsButton.isEnabled = true
            binding.content.addParticipantsButton.isClickable = true
            binding.content.addRecurringTextView.visibility = View.VISIBLE
            // The rule text starts exactly where the three-slot block ends, for example at x = 168
            // px in the numbers above.
            binding.content.addRecurringTextView.x = maxButtonsWidth.toFloat()
        }
    }

    override fun updateActionButtonsPositionAndAlpha(
        dueDateButtonIsVisible: Boolean,
        remindButtonIsVisible: Boolean,
        selectProjectsButtonIsVisible: Boolean,
        audioRecordButtonIsVisible: Boolean,
        withAnimation: Boolean
    ) {
        // Lays out the row of due date, remind, projects, attach and audio. When fewer than four
        // are visible, an extend button and the participant text share the row; otherwise all five
        // show with even spacing. Positions are computed after layout so the measured row width is
        // known.
        binding.content.mainContent.post {
            binding.content.mainContent ?: return@post
            val maxButtonsWidth = binding.content.mainContent.width
            // The fourth entry is always true, so the attach button is visible in every state and
            // the count is at least 1.
            val visibility = arrayOf(
                dueDateButtonIsVisible,
                remindButtonIsVisible,
                selectProjectsButtonIsVisible,
                true,
                audioRecordButtonIsVisible,
            )
            val availableButtons: Array<View> = arrayOf(
                binding.content.addDueDateButton,
                binding.content.addRemindButton,
                binding.content.selectProjectsButton,
                binding.content.addAttachButton,
                binding.content.addAudioRecordButton,
            )
            val availableCounters: Array<TextView?> = arrayOf(
                binding.content.dueDateTextView,
                binding.content.remindButtonText,
                binding.content.selectedProjectsCounter,
                binding.content.attachesCounter,
                null,
            )
            // Example: only attach and audio visible gives 2, so the extend button shows and 3
            // slots are used (2 buttons plus the extend button). With four visible, the extend
            // button hides and all 5 slots are used.
            val buttonsVisible = visibility.count { it }
            val shouldDisplayExtendActionButton = buttonsVisible < 4
            val maxVisibleButtons = if (shouldDisplayExtendActionButton) buttonsVisible + 1 else visibility.size

            // Once the extend button is not needed, all five buttons are forced visible, including
            // any the presenter marked hidden.
            if (!shouldDisplayExtendActionButton) {
                for (i in visibility.indices)
                    visibility[i] = true
            }
            setViewAlpha(binding.content.extendActionButton, withAnimation, alphaFromBool(shouldDisplayExtendActionButton), ACTION_BUTTON_ANIMATION_HALF_DURATION)
            binding.content.extendActionButton.isEnabled = shouldDisplayExtendActionButton
            binding.content.extendActionButton.isClickable = shouldDisplayExtendActionButton
            // The recurring controls are always hidden here, without animation, to undo any
            // earlier updateActionButtonsForRecurring.
            setViewAlpha(binding.content.addRecurringTaskButton, false, alphaFromBool(false), ACTION_BUTTON_ANIMATION_HALF_DURATION)
            binding.content.addRecurringTaskButton.isEnabled = false
            binding.content.addRecurringTaskButton.isClickable = false
            binding.content.addRecurringTextView.visibility = View.GONE

            // The spread padding divides what remains after six button widths into five gaps.
            // Example at 360 px: (360 - 32 - 144) / 5 = 36 px with integer division. The compact
            // case uses a fixed padding instead.
            val padding = if (shouldDisplayExtendActionButton) ACTION_BUTTON_PADDING
                else ((maxButtonsWidth - ACTION_BUTTON_SIDE_MARGIN * 2 - ACTION_BUTTON_WIDTH * 6) / 5)

            val buttonSize = ACTION_BUTTON_WIDTH
            val sideMargin = ACTION_BUTTON_SIDE_MARGIN

            // width left for the participant text before the visible buttons
            val freeSpace = maxButtonsWidth - maxVisibleButtons * (buttonSize + padding) - sideMargin * 2
            // Counts only the visible buttons, so visible buttons pack to the right of the free
            // space with no holes left by hidden ones.
            var buttonIndex = 0
            availableButtons.forEachIndexed { i, button ->
                val buttonAlpha = alphaFromBool(visibility[i])
                val durationAlpha = 300L
                setViewAlpha(button, withAnimation, buttonAlpha, durationAlpha)
                setViewAlpha(availableCounters[i], withAnimation, buttonAlpha, durationAlpha)

                // Visible example at 360 px with 3 slots and 24 px padding: freeSpace = 360 - 3 *
                // 48 - 32 = 184, so the first visible button sits at 16 + 184 + 24 = 224 and the
                // next at 272.
                var buttonX = if (visibility[i]) {
                    sideMargin + freeSpace + padding + (padding + buttonSize) * buttonIndex
                } else {
                    // A hidden button is parked at a fixed slot counted from the right edge: index
                    // 0 at 360 - 16 - 24 * 5 = 224 px. It is faded to alpha 0 and disabled.
                    maxButtonsWidth - sideMargin - ACTION_BUTTON_WIDTH * (5 - i)
                }
                setViewX(button, withAnimation, buttonX.toFloat())
                // Counters move with their button, so a counter always stays attached to the
                // button at the same index.
                setViewX(availableCounters[i], withAnimation, calculateCounterX(buttonX.toFloat(), availableCounters[i]))
                button.isEnabled = visibility[i]
                button.isClickable = visibility[i]
                if (visibility[i])
                    buttonIndex++
            }
            // In the compact layout the participants button and avatar shift slightly right, and
            // the counter switches from the outer view to the inner one.
            val buttonsShift = if (shouldDisplayExtendActionButton) PARTICIPANTS_BUTTON_MAX_X_TRANSLATION else 0f
            setViewTranslationX(binding.content.addParticipantsButton, withAnimation, buttonsShift)
            setViewTranslationX(binding.content.assigneeAvatarImageView, withAnimation, buttonsShift)
            setViewAlpha(binding.content.participantsCounter, withAnimation, alphaFromBool(!shouldDisplayExtendActionButton), ACTION_BUTTON_ANIMATION_HALF_DURATION)
            setViewAlpha(binding.content.innerParticipantsCounter, withAnimation, alphaFromBool(shouldDisplayExtendActionButton), ACTION_BUTTON_ANIMATION_HALF_DURATION)
            // The participant text row takes exactly the free space left of the buttons, for
            // example 184 px in the compact case above.
            setViewWidth(binding.content.participantTextLinearLayout, withAnimation, freeSpace)
            setViewAlpha(binding.content.participantTextLinearLayout, withAnimation, alphaFromBool(shouldDisplayExtendActionButton), ACTION_BUTTON_ANIMATION_DURATION)
            // Exactly one of the round participants button and the participant text row is
            // clickable at any time, never both.
            binding.content.addParticipantsButton.isEnabled = !shouldDisplayExtendActionButton
            binding.content.addParticipantsButton.isClickable = !shouldDisplayExtendActionButton
            binding.content.participantTextLinearLayout.isEnabled = shouldDisplayExtendActionButton
            binding.content.participantTextLinearLayout.isClickable = shouldDisplayExtendActionButton
        }
    }

    override fun setParticipantsCounterVisibility(visible: Boolean) {
        // Both the outer and inner counters follow one flag; which of them is seen is decided by
        // alpha in updateActionButtonsPositionAndAlpha.
        binding.content.participantsCounter.visibility = if (visible) View.VISIBLE else View.GONE
        binding.content.innerParticipantsCounter.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun updateAttachesCounter(text: String) {
        binding.content.attachesCounter.text = text
        // The background is chosen from text length, so a single digit gets the circular drawable.
        setCounterBackground(binding.content.attachesCounter, text.length)
    }

    override fun openInputTab() {
        // Nested scrolling follows the group's visibility, so a hidden input tab does not take
        // part in the sheet's scroll gestures.
        binding.content.inputTabGroup.visibility = View.VISIBLE
        binding.content.inputTab.isNestedScrollingEnabled = true
    }

    override fun closeInputTab() {
        // Mention suggestions are hidden before the tab closes so they do not stay visible over a
        // hidden input tab.
        suggestionDelegate.setSuggestionsVisibility(false)
        binding.content.inputTabGroup.visibility = View.GONE
        binding.content.inputTab.isNestedScrollingEnabled = false
    }

    override fun addNewAttach(attachEntry: MediaHelper.AttachEntry) {
        // The attach entry goes straight back to the task presenter, which owns the draft's file
        // list and pushes the result back through setAttachesItems.
        newTaskPresenter.onNewAttach(attachEntry)
    }

    override fun updateParticipantsCounter(text: String) {
        // The outer and inner counters always show the same text; only alpha decides which one is
        // seen.
        binding.content.participantsCounter.text = text
        setCounterBackground(binding.content.participantsCounter, text.length)

        binding.content.innerParticipantsCounter.text = text
        setCounterBackground(binding.content.innerParticipantsCounter, text.length)
    }

    override fun scrollToEndAttachesList() {
        // Smooth-scrolls the attaches list to the end so the entry just added comes into view.
        binding.content.attachesRecyclerView.smoothScrollToPosition(attachesAdapter.itemCount)
    }

    override fun addNewUnsentEntry(attachEntry: MediaHelper.AttachEntry) {
        // A finished audio recording is added to the draft as an attach entry through the same
        // presenter as picked files.
        newTaskPresenter.onAddAudioRecord(attachEntry)
    }

    override fun hideProgressDialog() {
        (parentFragmentManager.findFragmentByTag(YesNoDialogNd.generateTag(uid)) as DialogFragment?)?.dismiss()
    }

    override fun closeFragment() {
        // Same path as a background tap or back: the sheet callback hides the keyboard and pops
        // the parent.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    override fun setSendAndNewButtonVisibility(visible: Boolean) {
        binding.content.createAndNewButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setTitleTextMultilineState(isMultilineEditText: Boolean) {
        // Multiline titles drop the focus chain. In single-line mode, moving focus down from the
        // title jumps to the description field.
        if (isMultilineEditText) {
            binding.content.taskTitleEditText.setSingleLine(false)
            binding.content.taskTitleEditText.nextFocusDownId = -1
        } else {
            binding.content.taskTitleEditText.setSingleLine(true)
            binding.content.taskTitleEditText.nextFocusDownId = net.pellania.androidclient.R.id.taskDescriptionEditText
        }
    }

    override fun hideKeyboard() {
        ViewUtils.hideKeyboard(this)
    }

    override fun showRecordedSegmentFrequency(buffer: ShortArray?) {
        // The audio methods from here down to setRecordingIndicationVisibility only forward
        // presenter requests to the AudioRecordView built in onCreateView.
        audioRecordView.showRecordedSegmentFrequency(buffer)
    }

    override fun cancelMicButtonTouch() {
        audioRecordView.cancelMicButtonTouch()
    }

    override fun setAudioRecordingEnabled(isEnabled: Boolean) {
        audioRecordView.setAudioRecordingEnabled(isEnabled)
    }

    override fun setMicButtonVisibility(visible: Boolean) {
        audioRecordView.setMicButtonVisibility(visible)
    }

    override fun setRecordingIndicationVisibility(isVisible: Boolean) {
        audioRecordView.setRecordingIndicationVisibility(isVisible)
    }

    override fun showAudioRecordTooltip() {
        // Without the record permission neither the toast nor the tooltip is shown.
        if (!PermissionHelper.hasPermission(Manifest.permission.RECORD_AUDIO))
            return

        Toast.makeText(activity, R.string.nd_record_tooltip, Toast.LENGTH_SHORT).show()
        audioRecordView.showAudioRecordTooltip()
    }

    override fun setTitleText(taskTitleText: String) {
        // The watcher is detached around setText so text set by the presenter is not reported back
        // as a user edit or run through mention parsing.
        binding.content.taskTitleEditText.removeTextChangedListener(textWatcher)
        binding.content.taskTitleEditText.setText(taskTitleText)
        binding.content.taskTitleEditText.addTextChangedListener(textWatcher)
    }

    override fun setTitleHintText(hintText: String) {
        binding.content.taskTitleEditText.hint = hintText
    }

    override fun showToast(toast: String) {
        // String toasts are short and resource toasts are long.
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(stringRes: Int) {
        Toast.makeText(context, stringRes, Toast.LENGTH_LONG).show()
    }

    override fun setSendButtonText(text: String) {
        binding.content.sendButton.text = text
    }

    override fun scrollToBottomInputWindow() {
        // Posted so the scroll uses the bottom of the last child after the pending layout, not its
        // old position.
        binding.content.inputTab.post {
            val inputTab = binding.content.inputTab ?: return@post
            inputTab.smoothScrollTo(0, inputTab.getChildAt(inputTab.childCount - 1).bottom)
        }
    }

    override fun setDescriptionText(descriptionText: String) {
        // The watcher is detached for the same reason as in setTitleText.
        binding.content.taskDescriptionEditText.removeTextChangedListener(textWatcher)
        binding.content.taskDescriptionEditText.setText(descriptionText)
        binding.content.taskDescriptionEditText.addTextChangedListener(textWatcher)
    }

    override fun showClearDraftDialog(uid: String) {
        // Uses uid as the dialog's tag source, so the answer is routed by the same key as this
        // fragment's other dialogs.
        DialogUtils.showYesNoDialog(
            parentFragmentManager,
            R.style.AlertDialogWithRedPositiveButton,
            ResourceUtils.string(R.string.nd_clear_draft),
            ResourceUtils.string(R.string.are_you_sure_clear_entered_data),
            R.string.clear, R.string.cancel,
            uid
        )
    }

    //region DueDate
    override fun showDueDateTimePicker(calendar: Calendar?, isTimeSet: Boolean, interval: Int, isParentBlog: Boolean, showRemoveButton: Boolean) {
        // The focused view id, or -1, is handed to the presenter before the modal opens, and the
        // modal is then added over this sheet.
        newTaskPresenter.onOpenNewWindow(getCurrentFocusViewId())
        FragmentUtils.openFragment(
                DueDateModalFragment.newInstance(accountKey, calendar, isTimeSet, interval, isParentBlog, showRemoveButton),
                net.pellania.androidclient.R.id.new_task_fragment_container, parentFragmentManager, R.anim.fade_in, R.anim.fade_out
        )
    }

    override fun setDueDateTextVisibility(isVisible: Boolean) {
        // INVISIBLE keeps the text's layout slot, so the button row does not shift when the date
        // is cleared. The other button labels below do the same.
        binding.content.dueDateTextView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setDueDateText(text: String) {
        binding.content.dueDateTextView.text = text
    }

    override fun setDueDateButtonSelectedState(isSelected: Boolean) {
        binding.content.addDueDateButton.isSelected = isSelected
    }
    //endregion

    //region Remind
    override fun showRemindDateTimePicker(uid: String, currentRemindTime: Long) {
        // Same focus hand-off as the due-date picker, but the keyboard is also hidden explicitly.
        // The picker is opened with 0 and false as fixed arguments.
        newTaskPresenter.onOpenNewWindow(getCurrentFocusViewId())
        hideKeyboard()
        FragmentUtils.openFragment(RemindMenuFragment.newInstance(accountKey, uid, 0, currentRemindTime, false),
                net.pellania.androidclient.R.id.new_task_fragment_container, parentFragmentManager, R.anim.fade_in, R.anim.fade_out)
    }

    override fun setRemindButtonTextVisibility(isVisible: Boolean) {
        binding.content.remindButtonText.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setRemindButtonText(text: String) {
        binding.content.remindButtonText.text = text
    }

    override fun setRemindButtonSelectedState(isSelected: Boolean) {
        binding.content.addRemindButton.isSelected = isSelected
    }
    //endregion

    //region PrivateList
    override fun openProjectSelectionFragment(privateLists: ArrayList<Int>, createTaskTag: String) {
        // The project list slides in from the right. The create-task tag is passed through so the
        // selection screen can identify its caller.
        newTaskPresenter.onOpenNewWindow(getCurrentFocusViewId())
        FragmentUtils.openFragment(ProjectSelectionFragmentNd.newInstance(accountKey, privateLists, createTaskTag),
                net.pellania.androidclient.R.id.new_task_fragment_container, parentFragmentManager, R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left)
    }

    override fun setSelectedProjectsButtonTextVisibility(isVisible: Boolean) {
        // Shown or hidden through visibility here, while its position and alpha come from the
        // layout methods above.
        binding.content.selectedProjectsCounter.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun setSelectedProjectsCountText(text: String) {
        // Same single-digit circle rule as the other counters.
        binding.content.selectedProjectsCounter.text = text
        setCounterBackground(binding.content.selectedProjectsCounter, text.length)
    }

    override fun setSelectProjectsButtonSelectedState(isSelected: Boolean) {
        binding.content.selectProjectsButton.isSelected = isSelected
    }
    //endregion

    override fun setAttachesItems(entries: List<MediaHelper.AttachEntry>) {
        // The adapter shows exactly the list the presenter holds; the fragment keeps no copy.
        attachesAdapter.setItems(entries)
    }

    override fun setAttachButtonSelectedState(isSelected: Boolean) {
        binding.content.addAttachButton.isSelected = isSelected
    }

    override fun setAttachesListVisibility(visible: Boolean) {
        binding.content.attachesRecyclerView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setFilesSelection(images: List<MediaHelper.AttachEntry>) {
        // Marks the given entries as selected in the files tab, matching the draft's attachments.
        binding.content.filesTab.setImageSelection(images)
    }

    override fun setAttachesCounterVisibility(isVisible: Boolean) {
        binding.content.attachesCounter.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    override fun showKeyboardOnInputTab() {
        // If the title or description already has focus, the keyboard is reopened there; otherwise
        // focus goes to the title.
        val focus = view?.findFocus()
        _L.d(TAG, "showKeyboardInputTab,${if (focus != null) "isTitle - ${focus.id == net.pellania.androidclient.R.id.taskTitleEditText},isDescription - ${focus.id == net.pellania.androidclient.R.id.taskDescriptionEditText}" else ""}")
        if (focus is FixedKeyboardEditText
                && (focus.id == net.pellania.androidclient.R.id.taskTitleEditText || focus.id == net.pellania.androidclient.R.id.taskDescriptionEditText)) {
            focus.focusAndShowKeyboard()
            return
        }

        binding.content.taskTitleEditText.focusAndShowKeyboard()
    }

    override fun openNewTaskParticipantsFragment(assignee: Int, participants: List<TaskParticipantsController.TaskParticipant>) {
        // This uses replaceFragment while the other child screens use openFragment. uid is passed
        // as the request key that the listener in onCreate waits for.
        FragmentUtils.replaceFragment(NewTaskFragmentParticipantsNd.newInstance(accountKey,  assignee, ArrayList(participants), uid),
                net.pellania.androidclient.R.id.new_task_fragment_container, parentFragmentManager, R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left)
    }

    override fun openSplitIntoStepFragment(assignee: TaskParticipantsController.TaskParticipant, participants: List<List<TaskParticipantsController.TaskParticipant>>, uid: String) {
        // The workflow screen gets the caller's uid, the assignee and the participants grouped
        // into steps, with true as the last argument.
        newTaskPresenter.onOpenNewWindow(getCurrentFocusViewId())
        FragmentUtils.openFragment(MultiStepWorkflowFragmentNd.newInstance(accountKey,  uid, assignee, participants, true),
                net.pellania.androidclient.R.id.new_task_fragment_container, parentFragmentManager, R.animator.nd_slide_in_from_right, R.animator.nd_slide_out_from_left)
    }

    override fun setWorkflowButtonSelectedState(isSelected: Boolean) {
        binding.content.addParticipantsButton.isSelected = isSelected
    }

    override fun setParticipantAvatar(assignee: Person) {
        // The avatar is loaded through the user-scoped loader with 0 as its last argument.
        userComponent().avatarLoader().loadPersonAvatar(binding.content.assigneeAvatarImageView, assignee, 0)
    }

    override fun setAssigneeAvatarVisibility(visible: Boolean) {
        binding.content.assigneeAvatarImageView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setParticipantText(text: String?) {
        // A null text clears the label and sets the normal weight; any non-null text, even empty,
        // is shown bold.
        binding.content.participantText.text = text ?: ""
        binding.content.participantText.setTypeface(binding.content.participantText.typeface, if (text == null) Typeface.NORMAL else Typeface.BOLD)
    }

    override fun showKeyboardOn(viewId: Int) {
        // Only the title and description ids are handled. Any other id, including the -1 from
        // getCurrentFocusViewId, does nothing.
        when (viewId) {
            binding.content.taskTitleEditText.id -> binding.content.taskTitleEditText.focusAndShowKeyboard()
            binding.content.taskDescriptionEditText.id -> binding.content.taskDescriptionEditText.focusAndShowKeyboard()
        }
    }

    override fun showProgressDialog() {
        // Shown under uid, so hideProgressDialog can find and dismiss it by the same tag.
        DialogUtils.showProgressDialog(
            parentFragmentManager,
            null,
            ResourceUtils.string(R.string.nd_adding_new_teammates),
            R.string.cancel, 0, uid
        )
    }

    override fun setClearDraftButtonVisibility(visible: Boolean) {
        // Invisible and disabled together, so the hidden button cannot be tapped and still keeps
        // its layout slot.
        binding.content.clearDraftButton.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        binding.content.clearDraftButton.isEnabled = visible
    }

    /**
     * Returns -1 when no activity or no focused view exists.
     */
    private fun getCurrentFocusViewId() = activity?.currentFocus?.id ?: -1

    private fun setCounterBackground(view: View, count: Int) {
        // A count of 1 means a single-character text such as "5" and gets the circular drawable;
        // longer text such as "12" gets the other one.
        val bgRes = if (count == 1) R.drawable.style_counter_nd_circle_yellow else R.drawable.style_counter_nd_yellow
        view.setBackgroundResource(bgRes)
    }

    /**
     * Used both by the files tab and by IntentHelper for request code 2, so every new attachment
     * reaches the presenter the same way.
     */
    private val onNewAttachListener = OnNewAttachListener { fileName, uri, type ->
        newTaskPresenter.onAttacheItemClick(fileName, uri, type!!)
    }

    /**
     * Maps visible to 1f and hidden to 0f; views keep their layout slot either way.
     */
    private fun alphaFromBool(value: Boolean) = if (value) 1.0f else 0.0f

    private fun setViewAlpha(target: View?, withAnimation: Boolean, alpha: Float, duration: Long) {
        // Does nothing when the view is null or already at the target alpha, so repeated layout
        // passes do not restart animations.
        if (target != null && target.alpha != alpha) {
            if (withAnimation)
                ObjectAnimator.ofFloat(target, View.ALPHA, alpha)
                    .setDuration(duration)
                    .start()
            else
                target.alpha = alpha
        }
    }

    private fun setViewWidth(target: View?, withAnimation: Boolean, width: Int) {
        // The width animates from the view's current measured width to the target, writing layout
        // params on each frame.
        if (target == null || target.width == width)
            return

        if (withAnimation) {
            val animator = ValueAnimator.ofInt(target.width, width)
            animator.addUpdateListener { animation -> applyWidth(target, animation.animatedValue as Int) }
            animator.duration = ACTION_BUTTON_ANIMATION_DURATION
            animator.start()
        } else {
            applyWidth(target, width)
        }
    }

    private fun applyWidth(target: View, width: Int) {
        // The layout params are assigned back so the view requests a new layout with the new
        // width.
        val layoutParams = target.layoutParams
        layoutParams.width = width
        target.layoutParams = layoutParams
    }

    private fun setViewX(target: View?, withAnimation: Boolean, x: Float) {
        // Skips null views and unchanged positions, and uses the full action-button duration when
        // animating.
        if (target != null && target.x != x) {
            if (withAnimation)
                ObjectAnimator.ofFloat(target, View.X, x)
                    .setDuration(ACTION_BUTTON_ANIMATION_DURATION)
                    .start()
            else
                target.x = x
        }
    }

    private fun setViewTranslationX(target: View?, withAnimation: Boolean, translationX: Float) {
        // Same rules as setViewX, but for translation, which is added on top of the view's
        // laid-out position.
        if (target != null && target.translationX != translationX) {
            if (withAnimation)
                ObjectAnimator.ofFloat(target, View.TRANSLATION_X, translationX)
                        .setDuration(ACTION_BUTTON_ANIMATION_DURATION)
                        .start()
            else
                target.translationX = translationX
        }
    }

    private fun calculateCounterX(buttonX: Float, counterView: View?): Float {
        // A missing counter yields 0; callers pass that value only to setViewX or the ?.
        // assignment, which ignore null views.
        if (counterView == null)
            return 0f

        var x = buttonX
        val minMargin: Int
        // The due-date and remind labels are centred under their button: with button x 224, button
        // width 24 and label width 40 this gives 224 - 20 + 12 = 216. Other counters sit a fixed
        // 12 px margin right of the button's x.
        if (counterView === binding.content.remindButtonText || counterView === binding.content.dueDateTextView) {
            x -= (counterView.width / 2).toFloat()
            minMargin = ACTION_BUTTON_WIDTH / 2
        } else
            minMargin = COUNTER_COMMON_MARGIN

        return x + minMargin
    }

    private fun setButtonsAndCountersVisibility(maxButtonsWidth: Int,
                                                forbiddenButtons: Array<View>,
                                                availableButtons: Array<View>,
                                                availableCounters: Array<TextView?>) {
        // Forbidden buttons are hidden and disabled at once, without animation.
        forbiddenButtons.forEach { view ->
            view.alpha = 0f
            view.isClickable = false
            view.isEnabled = false
        }

        // The row's outer gaps are SIDE_MARGIN_PADDING_RATIO of an inner gap, so the sum is (n -
        // 1) gaps plus 2 * 0.666 gaps. Blog example at 360 px with two buttons: free 280, padding
        // 280 / 2.332 ≈ 120.1, side padding ≈ 80, x ≈ 96 and 240.
        val freeSpace = maxButtonsWidth - ACTION_BUTTON_SIDE_MARGIN * 2 - availableButtons.size * ACTION_BUTTON_WIDTH
        val padding = freeSpace / (availableButtons.size + SIDE_MARGIN_PADDING_RATIO * 2 - 1)
        val sidePadding = SIDE_MARGIN_PADDING_RATIO * padding
        availableButtons.forEachIndexed { i, button ->
            button.alpha = 1f
            button.isClickable = true
            button.isEnabled = true

            // Recurring example with a width of 168 and three buttons: free 64, padding ≈ 19.2,
            // side ≈ 12.8, x ≈ 28.8, 72.0 and 115.2.
            val buttonX = sidePadding + ACTION_BUTTON_SIDE_MARGIN + i * padding + i * ACTION_BUTTON_WIDTH
            button.x = buttonX
            availableCounters[i]?.x = calculateCounterX(buttonX, availableCounters[i])
        }
    }

    override fun setParticipantsTipVisibility(visible: Boolean) {
        binding.content.addParticipantsTipLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private val onBackStackChangeListener = FragmentManager.OnBackStackChangedListener {
        // Fires on every back-stack change, but reaches the presenter only once this fragment is
        // on top again, for example after a child screen is popped.
        if (FragmentUtils.isAtTopOfBackStack(this, true))
            newTaskPresenter.onPopBack()
    }

    private val textWatcher = SmallTextWatcher { s ->
        val title = binding.content.taskTitleEditText.text.toString()
        // Both fields are read on each edit, whichever one changed, so the presenter always sees
        // the whole draft text.
        newTaskPresenter.onTextChanged(title,  binding.content.taskDescriptionEditText.text.toString())

        // Mention parsing runs on the edited text, and participants whose mentions vanished are
        // reported through removedParticipantsListener.
        MentionHelper.afterTextChanged(s, accountKey, cc(), removedParticipantsListener, appComponent().ac())
    }
    /**
     * Declared after textWatcher, but the watcher reads this property only when it fires, after
     * construction has finished.
     */
    private val removedParticipantsListener = Consumer { removedParticipants: Set<Int> -> newTaskPresenter.onParticipantsRemovedFromText(removedParticipants) }

    /**
     * Lazy, so it is created on first use in onCreateView, after the fragment is attached and
     * appComponent is available.
     */
    private val attachesAdapter: AttachedFilesAdapterNd by lazy { AttachedFilesAdapterNd(appComponent().broadcaster(), appComponent().dirManagerTemp(), appComponent().audioPlayer()) }

    private fun initSuggestionDelegate() {
        val recyclerView = binding.content.suggestionRecyclerView
        // Nested scrolling is off so scrolling the suggestion list does not drag the bottom sheet.
        recyclerView.isNestedScrollingEnabled = false
        val adapter = ParticipantsAdapterNd(
            accountKey, cc(),
            appComponent().ac(),
            userComponent().imageProvider(),
            listOf(),
            userComponent().avatarLoader(),
            ItemClickListener<Person> {
                newTaskPresenter.onParticipantAddedFromText(it)
                mentionPresenter.onSuggestionClicked(it)
            },
            userComponent().formDataCalculatorFactory(),
            appComponent().broadcaster(),
            userComponent().downloadHelper(),
        )
        adapter.setLayoutRes(net.pellania.androidclient.R.layout.nd_item_participants)

        binding.content.suggestionRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.content.suggestionRecyclerView.adapter = adapter

        // The delegate owns the suggestion group, list, progress bar and description field;
        // mentionPresenter gets it as its view in onViewCreated.
        suggestionDelegate = NewTaskSuggestionDelegate(
            cc(),
            binding.content.suggestionGroup,
            recyclerView,
            binding.content.suggestionProgressBar,
            binding.content.taskDescriptionEditText,
            adapter
        ).also {
            it.onViewCreated()
        }
        // Recomputed only when mainContent's top edge moves, such as when the keyboard opens or
        // the sheet resizes.
        binding.content.mainContent.addOnLayoutChangeListener { _, _, top, _, _, _, oldTop, _, _ ->
            if (oldTop == top)
                return@addOnLayoutChangeListener

            // The suggestion limit is the space above the content, minus two 10 dp margins,
            // divided by the item height. If no keyboard height is known yet, the default height
            // is subtracted. Example: top 800, margins 20, default keyboard 300, item height 60
            // gives (800 - 20 - 300) / 60 = 8 suggestions.
            var maxHeightForSuggestions = top - (ResourceUtils.dimension(R.dimen.dp_10) * 2)
            if (appComponent().appSettings().keyboardInfo.lastKeyboardHeight <= 0)
                maxHeightForSuggestions -= appComponent().appSettings().keyboardInfo.defaultKeyboardHeight
            maxHeightForSuggestions /= ResourceUtils.dimension(R.dimen.nd_participants_item_height)
            mentionPresenter.setMaxSuggestions(maxHeightForSuggestions)
        }
        // Animates size changes of the suggestion group over 200 ms as suggestions appear or
        // disappear.
        binding.content.suggestionGroup.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.content.suggestionGroup.layoutTransition.setDuration(200L)
        binding.content.taskDescriptionEditText.setOnSelectionChangedListener { _, selectionStart, selectionEnd ->
            if (selectionStart == selectionEnd)
                mentionPresenter.onCursorMoved(binding.content.taskDescriptionEditText.text, selectionStart)
        }
    }

    companion object {
        private const val TAG = "NewTaskFragmentNd"

        /**
         * The argument keys are read in initPresenters and onViewCreated.
         */
        const val KEY_PARENT_TASK_ID = "KEY_PARENT_TASK_ID"
        const val KEY_IS_BLOG = "KEY_IS_BLOG"
        const val KEY_PROJECT_ID = "KEY_PROJECT_ID"
        const val KEY_DUE_DATE = "KEY_DUE_DATE"
        const val KEY_INITIAL_ASSIGNEE_ID = "KEY_INITIAL_ASSIGNEE_ID"
        const val KEY_RECURRING_TASK = "KEY_RECURRING_TASK"

        private const val MAX_ACTION_BUTTON_COUNT = 6

        /**
         * The full duration is twice the half duration, 300 ms, which matches the fixed 300L used
         * for the button alpha.
         */
        private const val ACTION_BUTTON_ANIMATION_HALF_DURATION = 150L
        private const val ACTION_BUTTON_ANIMATION_DURATION = ACTION_BUTTON_ANIMATION_HALF_DURATION * 2
        private const val ON_SHOW_KEYBOARD_ANIMATION_DURATION = 200L

        /**
         * The share of one inner gap used for each outer edge in setButtonsAndCountersVisibility.
         */
        private const val SIDE_MARGIN_PADDING_RATIO = 0.666f

        /**
         * Resolved once, when the companion is first initialised, into the pixel sizes used by all
         * the layout arithmetic.
         */
        private val ACTION_BUTTON_WIDTH = ResourceUtils.dimension(R.dimen.dp_24)
        private val ACTION_BUTTON_PADDING = ResourceUtils.dimension(R.dimen.dp_24)
        private val ACTION_BUTTON_SIDE_MARGIN = ResourceUtils.dimension(R.dimen.dp_16)
        private val COUNTER_COMMON_MARGIN = ResourceUtils.dimension(R.dimen.dp_12)
        private val PARTICIPANTS_BUTTON_MAX_X_TRANSLATION = ResourceUtils.dimension(R.dimen.dp_4).toFloat()

        fun newInstance(args: Bundle): NewTaskFragmentNd {
            // The caller builds the bundle with the KEY_ constants. requireArguments in
            // onViewCreated and initPresenters needs arguments to be set.
            val nd = NewTaskFragmentNd()
            nd.arguments = args
            return nd
        }
    }
}
