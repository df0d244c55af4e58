/*
 * Presenter for the screen that composes a new task or, when isBlog is set, a blog post. On view
 * attach it copies draft data from NewTaskInteractor into NewTaskView, and it forwards user events
 * back to that interactor and to NewTaskStateInteractor. Changes then come back through the Rx
 * subscriptions registered in init. The screen state (DEFAULT, ATTACHES, CLEAR, CREATE,
 * CREATE_AND_NEW) is read from the state interactor's observable and drawn by applyState.
 * Broadcasts bring in the clear-draft dialog result and the participants chosen in the multi-step
 * workflow; every view call goes through mView? and is skipped while no view is attached.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.presenter

import android.content.Intent
import java.util.Calendar
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Attach
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.dialogs.YesNoDialogNd
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowHelper
import net.pellania.androidclient.newdesign.new_modal_task.domain.NewTaskInteractor
import net.pellania.androidclient.newdesign.new_modal_task.domain.NewTaskStateInteractor
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.NewTaskView
import net.pellania.androidclient.newdesign.new_new_task.domain.NewTaskSettings
import net.pellania.androidclient.newdesign.settings.KeyboardInfo
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.ui.fragment.TaskParticipantsController
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R
import okhttp3.internal.toHexString

/**
 * isBlog picks the mode for the whole screen: title hint and multiline title, send button label,
 * description field visibility, send-and-new visibility and the action button layout.
 */
class NewTaskPresenter(
    accountKey: AccountKey, private val isBlog: Boolean, private val cc: CacheController, private val imageProvider: ImageProvider,
    private val pm: PreferencesManager,
    private val ac: AccountController, private val newTaskInteractor: NewTaskInteractor, private val newTaskStateInteractor: NewTaskStateInteractor,
    private val newTaskSettings: NewTaskSettings,
    private val keyboardInfo: KeyboardInfo,
    broadcaster: Broadcaster
) :
    PresenterWithReceiver<NewTaskView>(accountKey, broadcaster){

    /**
     * While true, all four optional action buttons are shown whatever their data or settings;
     * onExtendActionButtonClick sets it and a pop back resets it to false.
     */
    private var actionButtonsIsExtended = false
    /**
     * Limits the forced keyboard to the first onViewReady; later attachments of a view leave the
     * keyboard as it is.
     */
    private var isFirstViewAttach = true
    /**
     * The first onPopBack call is swallowed and not forwarded to the interactor; only later calls
     * reach it.
     */
    private var isFirstPopBack = true
    /**
     * Id of the view to refocus with the keyboard after a pop back; -1 means the keyboard was
     * hidden when the next window opened.
     */
    private var preOpenNextWindowFocusViewId = -1

    override fun getIntentFilterActions(): Array<String> {
        // Only these two actions reach onIntentReceive: dialog results and participant selection
        // from the multi-step workflow.
        return arrayOf(
            "ACTION_RESULT_DIALOG_FINISHED",
            "TASK_PARTICIPANTS_SELECTED"
        )
    }

    override fun onIntentReceive(intent: Intent) {
        // The clear-draft dialog is opened with this presenter's uid, so a result code of 1 for
        // that uid clears the draft. CLEAR must come before DEFAULT: CLEAR empties the text fields
        // and DEFAULT then reopens the input tab and refreshes the action buttons.
        if (YesNoDialogNd.getResultCode(uid, intent) == 1) {
            newTaskInteractor.clearDraft()
            newTaskStateInteractor.setState(NewTaskStateInteractor.State.CLEAR)
            newTaskStateInteractor.setState(NewTaskStateInteractor.State.DEFAULT)
        } else if(intent.action == "TASK_PARTICIPANTS_SELECTED"){
            // The !! throws if the intent carries no participants.
            val participants = MultiStepWorkflowHelper.getParticipants(intent)!!
            val selectedAssigneeId = MultiStepWorkflowHelper.getSelectedAssigneeId(intent)
            newTaskInteractor.setParticipantsFromMultiStepWorkFlow(selectedAssigneeId, participants)
        }
    }

    override fun onViewReady(view: NewTaskView) {
        super.onViewReady(view)

        mView?.setTitleText(newTaskInteractor.getTitleText())
        mView?.setDescriptionText(newTaskInteractor.getDescriptionText())
        if(isBlog){
            mView?.setTitleHintText(ResourceUtils.string(R.string.nd_new_blog_title_hint))
            mView?.setTitleTextMultilineState(true)
            mView?.setSendButtonText(ResourceUtils.string(R.string.publish))
            mView?.setDescriptionEditTextVisibility(false)
        } else {
            mView?.setTitleHintText(ResourceUtils.string(R.string.nd_new_task_title_hint))
            mView?.setTitleTextMultilineState(false)
            mView?.setSendButtonText(ResourceUtils.string(R.string.send))
            mView?.setDescriptionEditTextVisibility(true)
        }

        // No previous state is passed here, so needShowKeyboard decides with a null previous
        // state.
        applyState(newTaskStateInteractor.getCurrentState())
        updateAttachesList(newTaskInteractor.attaches)
        setClearDraftVisibility(newTaskInteractor.canClearDraft())
        setSendNewTaskButtonsVisibility(newTaskInteractor.canCreateNewTask())

        // The tip is marked as seen while it is being shown, so it appears on one onViewReady
        // only.
        setAddParticipantsTipVisibility()

        mView?.setFilesSelection(newTaskInteractor.attaches)
        if(isFirstViewAttach){
            view.showKeyboardOnInputTab()
        }
        isFirstViewAttach = false
    }

    override fun onViewCleared() {
        // Interactor cleanup runs before the base class releases the view.
        newTaskInteractor.onClear()
        super.onViewCleared()
    }

    fun onAddParticipantsButtonClick(){
        // Drafts with more than one step open the split-into-steps editor; otherwise the simple
        // picker opens with the assignee id, or 0 when there is no assignee.
        if(newTaskInteractor.moreThenOneStep()){
            openSplitFragment()
        } else {
            val assignee = newTaskInteractor.getAssignee()
            mView?.openNewTaskParticipantsFragment(assignee?.id ?: 0, newTaskInteractor.getParticipants())
        }
    }

    fun onSendButtonClick() {
        // CREATE is set before createTask. applyState draws nothing specific for CREATE, and the
        // screen is then closed.
        newTaskStateInteractor.setState(NewTaskStateInteractor.State.CREATE)
        newTaskInteractor.createTask()
        mView?.closeFragment()
    }

    fun onSendAndNewButtonClick() {
        // Stays on the screen: after creating the task, CLEAR wipes the fields and DEFAULT returns
        // to the input tab, then a toast confirms.
        newTaskStateInteractor.setState(NewTaskStateInteractor.State.CREATE_AND_NEW)
        newTaskInteractor.createTask()
        newTaskStateInteractor.setState(NewTaskStateInteractor.State.CLEAR)
        newTaskStateInteractor.setState(NewTaskStateInteractor.State.DEFAULT)
        mView?.showToast(ResourceUtils.string(R.string.task_created))
    }

    fun onTextChanged(titleText: String, descriptionText: String) {
        // Both texts are stored on every change, even when only one of them changed.
        newTaskInteractor.setNewTaskTitleText(titleText)
        newTaskInteractor.setNewTaskDescriptionText(descriptionText)
    }

    fun onClearDraftButtonClick() {
        mView?.showClearDraftDialog(uid)
    }

    fun onAddAttachesButtonClick() {
        // Toggles the attaches panel. From any state other than ATTACHES, including CLEAR or
        // CREATE, it goes to ATTACHES.
        if (newTaskStateInteractor.getCurrentState() === NewTaskStateInteractor.State.ATTACHES) {
            newTaskStateInteractor.setState(NewTaskStateInteractor.State.DEFAULT)
        } else {
            newTaskStateInteractor.setState(NewTaskStateInteractor.State.ATTACHES)
        }
    }

    fun onAttacheItemClick(fileName: String, uri: String, type: Attach.Type) {
        // create may return null, for example for an entry it cannot build; the click is then
        // ignored.
        val entry = MediaHelper.AttachEntry.create(fileName, uri, type, imageProvider)
            ?: return
        onAddOrRemoveAttachments(entry)
    }

    fun onRemoveFileClick(path: String?) {
        if(path == null) return
        newTaskInteractor.removeAttachesByPath(path)
    }

    /**
     * Because this toggles, a recording whose path is already attached removes it. The button's
     * last usage time is updated in both cases.
     */
    fun onAddAudioRecord(attachEntry: MediaHelper.AttachEntry) {
        onAddOrRemoveAttachments(attachEntry)
        newTaskSettings.updateAudioRecordButtonLastUsageTime()
    }

    fun onNewAttach(attachEntry: MediaHelper.AttachEntry) {
        val path  = attachEntry.path
        newTaskInteractor.removeAttachesByPath(path) //Убираем прежний аттач с тем же путём, чтобы не было дублей.
        // Unlike onAddOrRemoveAttachments, the entry always ends up attached, so the list always
        // scrolls to the end.
        newTaskInteractor.addAttaches(attachEntry)
        mView?.scrollToEndAttachesList()
    }

    //Если аттач с таким путём уже есть - он удаляется, иначе добавляется.
    private fun onAddOrRemoveAttachments(attachEntry: MediaHelper.AttachEntry) {
        val path = attachEntry.path
        // true means an entry with this path was removed. For example, tapping an already picked
        // file a second time removes it and skips both the add and the scroll to the end.
        val removeAttachesByPath = newTaskInteractor.removeAttachesByPath(path)
        if (!removeAttachesByPath) {
            newTaskInteractor.addAttaches(attachEntry)
        }
        // The input window scrolls to the bottom whether the entry was added or removed.
        scrollToBottomInputWindow()
        if (!removeAttachesByPath) {
            mView?.scrollToEndAttachesList()
        }
    }

    //Применяет состояние экрана к представлению.
    private fun applyState(currentState: NewTaskStateInteractor.State, previousState: NewTaskStateInteractor.State? = null) {
        // DEFAULT and ATTACHES both open the input tab and refresh the action buttons; they differ
        // only in keyboard handling and in whether the bottom tab is open. CLEAR only empties the
        // text fields.
        when (currentState) {
            NewTaskStateInteractor.State.DEFAULT -> {
                openInputTab()
                updateActionButtons()

                // The decision uses whether the keyboard is shown right now and the state being
                // left.
                if(NewTaskInteractor.needShowKeyboard(keyboardInfo.isShown, previousState)){
                    mView?.showKeyboardOnInputTab()
                }
                mView?.setBottomTabState(false)
            }
            NewTaskStateInteractor.State.CLEAR -> clearUi()
            NewTaskStateInteractor.State.CREATE, NewTaskStateInteractor.State.CREATE_AND_NEW -> {
            }
            NewTaskStateInteractor.State.ATTACHES -> {
                openInputTab()
                updateActionButtons()
                mView?.hideKeyboard()
                mView?.setBottomTabState(true)
            }
        }
        // These three updates run after every state, including CREATE and CLEAR.
        setClearDraftVisibility(newTaskInteractor.canClearDraft())
        setAddParticipantsButtonSelectedState()
        setAttachButtonSelectedState(newTaskInteractor.attaches, currentState)
    }

    private fun setParticipantsCount(participantsCount: Int) {
        // The counter shows only for two or more participants: 1 hides it, 2 shows "2". The text
        // is updated either way.
        mView?.setParticipantsCounterVisibility(participantsCount > 1)
        val countStr = participantsCount.toString()
        mView?.updateParticipantsCounter(countStr)
    }

    /*Аргумент может быть null - тогда текст участника сбрасывается*/
    private fun setParticipantText(assignee: TaskParticipantsController.TaskParticipant?) {
        mView?.setParticipantText(if(assignee == null) null else getAssigneeName(assignee))
    }

    /*Name for display. nullable*/
    private fun getAssigneeName(assignee: TaskParticipantsController.TaskParticipant): String?{
        // Email participants show their address. Others are looked up in the cache, and the result
        // is null when the person is not cached.
        return if(assignee.isEmail){
            assignee.email
        } else {
            cc.getPerson(assignee.id)?.name(accountKey, ac)
        }
    }

    private fun setAssigneeAvatar(assignee: TaskParticipantsController.TaskParticipant?) {
        // The avatar is hidden when there is no assignee, or when a Person-type assignee is
        // missing from the cache.
        if(assignee == null){
            mView?.setAssigneeAvatarVisibility(false)
        } else {
            if(assignee.type == TaskParticipantsController.TaskParticipant.Type.Person){
                val person = cc.getPerson(assignee.id) ?: let{
                    mView?.setAssigneeAvatarVisibility(false)
                    return
                }
                mView?.setParticipantAvatar(person)
                mView?.setAssigneeAvatarVisibility(true)
            } else {
                // Other participant types get a placeholder Person whose first name is the first
                // character of the email, with a fixed color given as a hex string.
                mView?.setParticipantAvatar(Person().apply {
                    firstName = assignee.email.substring(0,1)
                    avatarColor = (-0x777778).toHexString()
                })
                mView?.setAssigneeAvatarVisibility(true)
            }
        }
    }

    private fun setClearDraftVisibility(canClearDraft: Boolean) {
        mView?.setClearDraftButtonVisibility(canClearDraft)
    }

    private fun updateAttachesCounter(attaches: List<MediaHelper.AttachEntry>) {
        // Shows the attachment count, for example "3", and hides the counter when the list is
        // empty.
        mView?.updateAttachesCounter(attaches.size.toString())
        mView?.setAttachesCounterVisibility(attaches.isNotEmpty())
    }

    private fun updateAttachesList(attaches: List<MediaHelper.AttachEntry>) {
        mView?.setAttachesItems(attaches)
        mView?.setAttachesListVisibility(attaches.isNotEmpty())
    }

    fun onPopBack() {
        if(!isFirstPopBack){
            newTaskInteractor.onPopBack()
        }
        isFirstPopBack = false
    }

    //Запоминаем вью с фокусом, только если открыта клавиатура, чтобы вернуть её при возврате назад.
    fun onOpenNewWindow(focusedViewId: Int) {
        // The id is kept only while the keyboard is open; otherwise -1 is stored, so the keyboard
        // is not brought back after returning.
        preOpenNextWindowFocusViewId = if(!keyboardInfo.isShown) -1 else focusedViewId
    }

    fun onExtendActionButtonClick() {
        // Reveals all optional action buttons, with animation.
        setActionButtonsExtendedState(true)
    }

    private fun clearUi() {
        mView?.setTitleText("")
        mView?.setDescriptionText("")
    }

    private fun openInputTab() {
        mView?.openInputTab()
        // Send-and-new appears only for tasks that are neither recurring nor forwarded.
        mView?.setSendAndNewButtonVisibility(!isBlog && newTaskInteractor.recurringTaskData == null && !newTaskInteractor.isForward)
    }


    private fun updateActionButtons() {
        // Refreshes every action-button view from the interactor. DEFAULT and ATTACHES call this,
        // and the position update here runs without animation.
        setAssigneeAvatar(newTaskInteractor.getAssignee())
        setParticipantText(newTaskInteractor.getAssignee())
        setParticipantsCount(newTaskInteractor.participantsCount)
        setDueDateButton(newTaskInteractor.dueDate)
        setRemindButton(newTaskInteractor.scheduleDate)
        setSelectedProjectsCount(newTaskInteractor.selectedProjectsCount)
        updateAttachesCounter(newTaskInteractor.attaches)
        updateActionButtonsPositionAndAlpha(false)
    }

    private fun setActionButtonsExtendedState(isExtendedState: Boolean) {
        actionButtonsIsExtended = isExtendedState
        updateActionButtonsPositionAndAlpha(true)
    }

    private fun updateActionButtonsPositionAndAlpha(withAnimation: Boolean) {
        // Blog and recurring drafts get fixed layouts and return early. Blog is checked first, so
        // a blog draft never uses the recurring layout.
        if(isBlog){
            mView?.updateActionButtonsForBlog()
            return
        }
        if (newTaskInteractor.recurringTaskData != null){
            mView?.updateActionButtonsForRecurring()
            return
        }
        // Each of the four flags is true when the button already holds a value, when the buttons
        // are extended, or when its setting keeps it always visible. Audio record has no value
        // condition.
        mView?.updateActionButtonsPositionAndAlpha(
            newTaskInteractor.dueDate != null || actionButtonsIsExtended || newTaskSettings.dueDateButtonIsAlwaysVisible,
            newTaskInteractor.scheduleDate != null || actionButtonsIsExtended || newTaskSettings.remindButtonIsAlwaysVisible,
            newTaskInteractor.selectedProjectsCount > 0 || actionButtonsIsExtended || newTaskSettings.selectProjectsButtonIsAlwaysVisible,
            actionButtonsIsExtended || newTaskSettings.audioRecordButtonIsAlwaysVisible,
            withAnimation
        )
    }

    private fun setSendNewTaskButtonsVisibility(canCreateNewTask: Boolean) {
        // Send and send-and-new share one enable flag.
        mView?.setSendButtonEnableState(canCreateNewTask)
        mView?.setSendAndNewButtonEnableState(canCreateNewTask)
    }


    private fun setAttachButtonSelectedState(attaches: List<MediaHelper.AttachEntry>, currentState: NewTaskStateInteractor.State) {
        // Selected when any attachment exists or when the attaches panel is open, even if it is
        // still empty.
        mView?.setAttachButtonSelectedState(attaches.isNotEmpty() || currentState == NewTaskStateInteractor.State.ATTACHES)
    }


    private fun scrollToBottomInputWindow() {
        mView?.scrollToBottomInputWindow()
    }


    private fun setAddParticipantsButtonSelectedState() {
        // Always deselected.
        mView?.setWorkflowButtonSelectedState( false)
    }


    private fun setDueDateButton(dueDate: Calendar?) {
        mView?.setDueDateTextVisibility(dueDate != null)
        // The due text is built only when a date is set, from that date, the time-set flag and the
        // duration.
        if (dueDate != null) {
            val dueText = TimeHelper.getDueTextByDate(
                dueDate,
                newTaskInteractor.isTimeSet,
                newTaskInteractor.duration
            )
            mView?.setDueDateText(dueText)
        }
        mView?.setDueDateButtonSelectedState(dueDate != null)
    }

    private fun setRemindButton(scheduleDate: Calendar?) {
        mView?.setRemindButtonTextVisibility(scheduleDate != null)
        if (scheduleDate != null) {
            val reminderDateText = TimeHelper.getScheduledTextForNewTask(scheduleDate)
            mView?.setRemindButtonText(reminderDateText)
        }
        mView?.setRemindButtonSelectedState(scheduleDate != null)
    }

    private fun setSelectedProjectsCount(selectedProjectsCount: Int) {
        mView?.setSelectedProjectsButtonTextVisibility(selectedProjectsCount > 0)
        // The count text is written even for 0, but it is hidden unless the count is above 0.
        mView?.setSelectedProjectsCountText(selectedProjectsCount.toString())
        mView?.setSelectProjectsButtonSelectedState(
            selectedProjectsCount > 0
        )
    }


    fun onParticipantsRemovedFromText(removedParticipantsIds: Set<Int>) {
        newTaskInteractor.removeParticipants(removedParticipantsIds)
    }

    fun onParticipantAddedFromText(person: Person) {
        newTaskInteractor.addParticipant(person)
    }

    fun onCloseParticipantsTip() {
        mView?.setParticipantsTipVisibility(false)
    }

    private fun setAddParticipantsTipVisibility() {
        // The flag is read before it is written, so this first call still returns the unseen
        // value.
        val hasSeenNewTaskParticipantsTip = pm.hasSeenNewTaskParticipantsTip()
        mView?.setParticipantsTipVisibility(!hasSeenNewTaskParticipantsTip)
        pm.setHasSeenNewTaskParticipantsTip()
    }

    companion object {
        val TAG: String = NewTaskPresenter::class.java.simpleName
    }

    init {
        _L.d(TAG, "init")

        // Interactor state is reset before any subscription is made, so the subscribers below
        // start from a cleared draft.
        newTaskInteractor.onClear()

//subs
        addDisposable(newTaskInteractor.attachesObservable.subscribe { attaches: MutableList<MediaHelper.AttachEntry> ->
            setAttachButtonSelectedState(
                attaches,
                newTaskStateInteractor.getCurrentState()
            )
            updateAttachesList(attaches)
            updateAttachesCounter(attaches)
            mView?.setFilesSelection(attaches)
        })

        addDisposable(newTaskInteractor.canClearDraftObservable.subscribe { canClearDraft: Boolean ->
            setClearDraftVisibility(
                canClearDraft
            )
        })

        addDisposable(newTaskInteractor.canCreateTaskObservable.subscribe { canCreateNewTask: Boolean ->
            setSendNewTaskButtonsVisibility(
                canCreateNewTask
            )
        })

        /*
        * Subscribe only on assignee changes and set all data about assignee.*/
        addDisposable(newTaskInteractor.assigneeChangeObservable.subscribe {
            setAssigneeAvatar(newTaskInteractor.getAssignee())
            setParticipantText(newTaskInteractor.getAssignee())
        })

        addDisposable(newTaskStateInteractor.getStateObservable().subscribe {
            // Each emission carries both the new and the previous state; the previous state
            // controls the keyboard in DEFAULT.
            applyState(it.currentState,it.previousState)
        })

        addDisposable(newTaskInteractor.participantsCountObservable.subscribe { integer: Int ->
            setParticipantsCount(
                integer
            )
        })

        addDisposable(newTaskInteractor.dueDateChangeObservable.subscribe {
            setDueDateButton(newTaskInteractor.dueDate)
        })

        addDisposable(newTaskInteractor.scheduleDateChangeObservable.subscribe {
            setRemindButton(newTaskInteractor.scheduleDate)
        })


        addDisposable(newTaskInteractor.selectedProjectsCountObservable.subscribe { integer: Int ->
            setSelectedProjectsCount(
                integer
            )
        })

        addDisposable(newTaskInteractor.popBackObservable.subscribe {
            // On return from another window the buttons collapse and the keyboard goes back to the
            // view remembered in onOpenNewWindow.
            setActionButtonsExtendedState(false)
            mView?.showKeyboardOn(preOpenNextWindowFocusViewId)
        })
    }

    fun onParticipantsSelected(assigneeId: Int, participants: ArrayList<ArrayList<TaskParticipantsController.TaskParticipant>>){
        // Same handling as the TASK_PARTICIPANTS_SELECTED broadcast, called directly.
        newTaskInteractor.setParticipantsFromMultiStepWorkFlow(assigneeId, participants)
    }

    private fun openSplitFragment() {
        mView?.hideKeyboard()
        // Without an assignee, the current account's user is passed as the assignee.
        val assignee = newTaskInteractor.getAssignee() ?: TaskParticipantsController.TaskParticipant.fromPersonId(accountKey.userId)
        val participantsToEditWorkflow = newTaskInteractor.getParticipantsToEditWorkflow()
        // A workflow made of a single empty step is seeded with the assignee, so the editor opens
        // with at least one participant.
        if(participantsToEditWorkflow.size == 1 && participantsToEditWorkflow[0].isEmpty()){
            participantsToEditWorkflow[0].add(assignee)
        }
        mView?.openSplitIntoStepFragment(
            assignee,
            participantsToEditWorkflow,
            uid
        )
    }

    fun onBottomTabClosed() {
        // Closing the bottom tab leaves only the ATTACHES state; any other state stays as it is.
        if (newTaskStateInteractor.getCurrentState() === NewTaskStateInteractor.State.ATTACHES) {
            newTaskStateInteractor.setState(NewTaskStateInteractor.State.DEFAULT)
        }
    }
}
