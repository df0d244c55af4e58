/*
 * Edits a task's assignee and participants. It keeps a mutable set of participants and an optional
 * assignee, both seeded from the initial values, and enables the apply button only while they
 * differ from those values. Local suggestions come from the repository's observable on the main
 * thread. When the typed text is longer than three characters or no local match exists, a server
 * completion is requested, and its broadcast reply is merged only if the request id matches. Other
 * broadcasts add participants or deliver a workflow selection, and onViewReady pushes all current
 * state to a newly attached view.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.presenter

import android.content.Intent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEvent
import net.pellania.androidclient.data.RemoteLogEvent.CommonLogEventParams
import net.pellania.androidclient.data.RemoteLogEvent.EventType
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.ImageProvider
import net.pellania.androidclient.helpers.RemoteLoggingHelper
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.multistepworkflow.MultiStepWorkflowHelper
import net.pellania.androidclient.newdesign.new_modal_task.data.ParticipantsRepository
import net.pellania.androidclient.newdesign.new_modal_task.domain.view.ParticipantsView
import net.pellania.androidclient.newdesign.teammate.AddTeammateMapper
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.androidclient.ui.fragment.TaskParticipantsController
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel
import net.pellania.androidclient.utils.AvatarLoader
import net.pellania.androidclient.utils.ResourceUtils
import net.pellania.common.Constant
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey
import net.pellania.resources.R

class ParticipantsPresenter(
    accountKey: AccountKey,
    private val participantsRepository: ParticipantsRepository,
    private val cc: CacheController,
    private val imageProvider: ImageProvider,
    private val cm: ConnectionManager,
    private val pm: PreferencesManager,
    private val ac: AccountController,
    private val initialAssigneeId: Int,
    private val initialParticipants: List<TaskParticipantsController.TaskParticipant>,
    private val avatarLoader: AvatarLoader,
    broadcaster: Broadcaster
) : PresenterWithReceiver<ParticipantsView>(accountKey, broadcaster) {

    /**
     * Id of the pending server completion request, with 0 meaning none is pending; a
     * SUGGESTIONS_LOADED reply carrying any other id is dropped, so an older query's reply cannot
     * overwrite newer results.
     */
    private var serverCompletionRequestId = 0
    /**
     * Last text typed into the search field: its length decides whether setPersonListData asks the
     * server, and updateTokens hands it back to the view.
     */
    private var incompleteText = ""
    private var personsList: List<Person> = emptyList()
    /**
     * Starts as UNDEFINED, so the first EMPTY_LIST or LIST passed to changePersonsListState is
     * always applied to the view.
     */
    private var personsListState = PersonsListState.UNDEFINED
    /**
     * LinkedHashSet keeps insertion order, so the fallback to first() in setAssigneeId picks the
     * earliest added participant and tokens keep their order.
     */
    private val editedParticipants: MutableSet<TaskParticipantsController.TaskParticipant> = LinkedHashSet()
    /**
     * Computed once at construction, while onViewReady repeats the same check when it picks the
     * search hint.
     */
    private val canAddPersons: Boolean = Person.canAddPersons(cc.getPerson(accountKey.userId), accountKey)
    /**
     * Null means no assignee, which is reported as id 0 to the view and in the result.
     */
    private var editedAssignee: TaskParticipantsController.TaskParticipant? = null

    init {
        // Each emitted list replaces personsList through setPersonListData on the main thread, and
        // the subscription is kept with addDisposable.
        val observable = participantsRepository.getParticipantsObservable()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
        addDisposable(
            observable
                .doOnNext { list: List<Person> -> setPersonListData(list) }
                .subscribe()
        )
        // The initial participant ids are registered as excluded, the same list that
        // addParticipant and removeParticipant keep up to date.
        participantsRepository.setExcludedParticipants(initialParticipants.map { it.id })
        // An id of 0 means no initial assignee, and any other id, positive or negative, is wrapped
        // with fromPersonId.
        if (initialAssigneeId != 0) {
            editedAssignee = TaskParticipantsController.TaskParticipant.fromPersonId(initialAssigneeId)
        }
        editedParticipants.addAll(initialParticipants)
    }

    override fun onIntentReceive(intent: Intent) {
        // Participants arrive as a list of groups. Exactly one group is merged into this screen's
        // selection, while several groups are returned as the result right away and the screen
        // closes.
        if (intent.action == "TASK_PARTICIPANTS_SELECTED") {
            val participants = MultiStepWorkflowHelper.getParticipants(intent)!!
            val selectedAssigneeId = MultiStepWorkflowHelper.getSelectedAssigneeId(intent)
            if (participants.size == 1) {
                editedParticipants.addAll(participants[0])
                setAssigneeId(selectedAssigneeId)
                // If no participant has the selected assignee's id, the current editedAssignee is
                // added as a participant so the assignee also appears among the tokens.
                if (!Utils.Collections.any(editedParticipants) { it.id == selectedAssigneeId } && editedAssignee != null) {
                    editedParticipants.add(editedAssignee!!)
                }
                updateTokens()
            } else {
                mView?.sendResultAndClose(selectedAssigneeId, participants)
            }
        } else if (intent.action == "TEAMMATE_ADDED") {
            // A teammate already present as participant or as assignee is ignored, and so is an id
            // with no cached person.
            val addedTeammateId = AddTeammateMapper.unpackAddedTeammateId(intent) ?: return
            if (Utils.Collections.any(editedParticipants) { it.id == addedTeammateId } || addedTeammateId == (editedAssignee?.id
                    ?: 0)
            ) {
                return
            }
            val person = cc.getPerson(addedTeammateId) ?: return
            val participant = TaskParticipantsController.TaskParticipant.fromPerson(person)
            addParticipant(participant)
            mView?.appendToken(TokenViewModel.fromPerson(person, accountKey, ac, avatarLoader))
            RemoteLoggingHelper.logRemoteEvent(
                CommonLogEvent(
                    EventType.INVITE_SENT,
                    CommonLogEventParams.Builder()
                        .setInvitationType(CommonLogEventParams.InvitationType.MEMBER)
                        .build()
                )
            )
        } else if (intent.action == "SBT_BUSINESS_PARTNER_FLOW_COMPLETE") {
            // Each id that is not yet a participant or the assignee is added, and ids with no
            // cached person are skipped. The invite event is logged once for the batch, even if
            // nothing was added.
            val ids = Broadcaster.unpackPeronIds(intent) ?: return
            for (id in ids) {
                if (!Utils.Collections.any(editedParticipants) { it.id == id } && id != (editedAssignee?.id ?: 0)) {
                    val person = cc.getPerson(id!!) ?: continue
                    val participant = TaskParticipantsController.TaskParticipant.fromPerson(person)
                    addParticipant(participant)
                    mView?.appendToken(TokenViewModel.fromPerson(person, accountKey, ac, avatarLoader))
                }
            }
            RemoteLoggingHelper.logRemoteEvent(
                CommonLogEvent(
                    EventType.INVITE_SENT,
                    CommonLogEventParams.Builder()
                        .setInvitationType(CommonLogEventParams.InvitationType.MEMBER)
                        .build()
                )
            )
        } else if (intent.action == "SUGGESTIONS_LOADED") {
            // When unpacking yields null, the handling ends here.
            val callbackArgs = IRequestCallback.SbiCallbackArgs.unpackSelf(intent) as IRequestCallback.SbiCallbackArgsWithPersons? ?: return
            if (callbackArgs.getRequestId() != serverCompletionRequestId) {
                return
            }
            // Reset so that a second reply with the same id is ignored.
            serverCompletionRequestId = 0
            val remotePersons: List<Person> = callbackArgs.getPersons()
            if (remotePersons.isNotEmpty()) {
                // Remote persons are appended after the local ones, skipping ids already present;
                // local [A, B] with remote [B, C] gives [A, B, C].
                val absentPersons = ArrayList<Person>()
                absentPersons.addAll(personsList)
                absentPersons.addAll(remotePersons.filter { remotePerson ->
                    personsList.none { remotePerson.id == it.id }
                })
                this.personsList = absentPersons
            }
            updateProgressBar(false)
            changePersonsListState(if (personsList.isEmpty()) PersonsListState.EMPTY_LIST else PersonsListState.LIST)
            mView?.updatePersonsList(personsList)
        }
    }

    /**
     * Each action tested in onIntentReceive is listed here.
     */
    override fun getIntentFilterActions() = arrayOf(
        "TASK_PARTICIPANTS_SELECTED",
        "TEAMMATE_ADDED",
        "SBT_BUSINESS_PARTNER_FLOW_COMPLETE",
        "SUGGESTIONS_LOADED"
    )

    /**
     * Replays the whole state to the attached view, because every earlier mView call made while no
     * view was attached did nothing.
     */
    override fun onViewReady(view: ParticipantsView) {
        super.onViewReady(view)
        updateTokens()
        mView?.setSearchParticipantsHint(
            ResourceUtils.string(
                if (Person.canAddPersons(
                        cc.getPerson(accountKey.userId),
                        accountKey
                    )
                ) R.string.nd_participant_search_hint_with_email else R.string.nd_participant_search_hint
            )
        )
        mView?.setAddTeammateTipText(
            ResourceUtils.string(
                if (Person.canInvitePeopleToOwnOrganization(
                        accountKey.userId,
                        cc
                    )
                ) R.string.add_person_description_org else R.string.add_person_description
            )
        )
        mView?.updatePersonsList(personsList)
        updateTokens()
        setSpitToStepsButtonVisibility()
        setAddUserButtonVisibility()
        setAddTeammateVisibility()
        applyPersonsListState(personsListState)
    }

    fun onPersonClick(person: Person) {
        // Clicking a person who is already selected does nothing.
        if (Utils.Collections.any(editedParticipants) { it.id == person.id }) {
            return
        }
        val participant = TaskParticipantsController.TaskParticipant.fromPerson(person)
        addParticipant(participant)
        mView?.appendToken(TokenViewModel.fromPerson(person, accountKey, ac, avatarLoader))
    }

    /**
     * An e-mail typed by a user who can add persons opens the add people screen,
     * any other text becomes the search request.
     */
    fun onIncompleteTextChanged(incompleteText: String) {
        // find() accepts an e-mail anywhere in the text, and group() passes only the matched part
        // on. In that branch the search request is left unchanged, but incompleteText is still
        // stored.
        val matcher = Constant.emailPattern.matcher(incompleteText)
        if (canAddPersons && matcher.find()) {
            val email = matcher.group()
            updateProgressBar(false)
            mView?.openAddPeopleFragment(
                accountKey.userId,
                email!!,
                Person.canInvitePeopleToOwnOrganization(accountKey.userId, cc)
            )
        } else {
            participantsRepository.setSearchRequest(incompleteText)
        }
        this.incompleteText = incompleteText
    }

    fun onTokenSelected(assigneeId: Int) = setAssigneeId(assigneeId)

    fun onTokenDeleted(participantId: Int) = removeParticipant(participantId)

    /**
     * With no assignee chosen, the current user is offered as assignee, and the participants are
     * passed as one group.
     */
    fun onSplitIntoStepsButtonClick() {
        mView?.hideKeyboard()
        mView?.openSplitIntoStepFragment(
            editedAssignee
                ?: TaskParticipantsController.TaskParticipant.fromPersonId(accountKey.userId),
            listOf(ArrayList(editedParticipants)),
            uid
        )
    }

    fun onCancelEditParticipantsClick() {
        mView?.close()
    }

    /**
     * The result is a single group of the edited participants, with 0 as the assignee id when none
     * is set.
     */
    fun onApplyEditParticipantsClick() {
        mView?.sendResultAndClose(
            editedAssignee?.id ?: 0,
            arrayListOf(ArrayList(editedParticipants))
        )
    }

    /**
     * Nothing opens if the current user is missing from the cache.
     */
    fun onAddTeammateClick() {
        val person = cc.getPerson(accountKey.userId) ?: return
        mView?.openAddPeopleFragment(accountKey.userId, "", person.canInviteToOwnOrg())
    }

    fun onCloseAddTeammateTip() {
        mView?.setAddTeammateTipVisibility(false)
    }

    /**
     * Runs for each repository emission. With stored text "anna" (four characters), a server
     * completion is requested even when local matches exist. With "ann" it is requested only when
     * the local list is empty.
     */
    private fun setPersonListData(newItems: List<Person>) {
        personsList = newItems
        updateProgressBar(false)
        changePersonsListState(if (newItems.isEmpty()) PersonsListState.EMPTY_LIST else PersonsListState.LIST)
        val isRemoteCompletionNeeded = incompleteText.length > 3 || newItems.isEmpty()
        if (isRemoteCompletionNeeded) {
            updateProgressBar(true)
            serverCompletionRequestId = cm.getFamiliarV3Completion(accountKey, incompleteText)
        } else {
            serverCompletionRequestId = 0
        }
        mView?.updatePersonsList(newItems)
    }

    private fun updateProgressBar(isActive: Boolean) {
        if (isActive) mView?.showParticipantsProgressBar() else mView?.hideParticipantsProgressBar()
    }

    /**
     * A repeated state is not re-applied, which is why onViewReady calls applyPersonsListState
     * directly.
     */
    private fun changePersonsListState(personsListState: PersonsListState) {
        if (this.personsListState == personsListState) {
            return
        }
        applyPersonsListState(personsListState)
        this.personsListState = personsListState
    }

    /**
     * The list is hidden first and shown again only for LIST. The hint is visible only for
     * EMPTY_LIST, and UNDEFINED leaves both hidden.
     */
    private fun applyPersonsListState(personsListState: PersonsListState) {
        mView?.setPersonsListVisibility(false)
        when (personsListState) {
            PersonsListState.EMPTY_LIST -> mView?.setParticipantsHintText(
                ResourceUtils.string(R.string.nd_participant_search_enter_email)
            )
            PersonsListState.LIST -> mView?.setPersonsListVisibility(true)
            PersonsListState.UNDEFINED -> {
            }
        }
        mView?.setParticipantsHintVisibility(personsListState == PersonsListState.EMPTY_LIST)
    }

    private fun setSpitToStepsButtonVisibility() {
        mView?.setSplitToStepsButtonVisibility(true)
    }

    private fun setAddUserButtonVisibility() {
        mView?.setAddUserButtonVisibility(canAddPersons)
    }

    /**
     * The tip is marked as seen as soon as its visibility is decided, even when it was not shown,
     * so later checks return false.
     */
    private fun setAddTeammateVisibility() {
        mView?.setAddTeammateTipVisibility(shouldShowAddTeammateTip(personsList, accountKey.userId))
        pm.setHasSeenAddPersonTip()
    }

    private fun addParticipant(participant: TaskParticipantsController.TaskParticipant) {
        // Only non-e-mail participants are registered as excluded with the repository.
        if (!participant.isEmail) {
            participantsRepository.addExcludedParticipant(participant.id)
        }
        editedParticipants.add(participant)
        updateApplyEditParticipantsButtonState()
    }

    /**
     * Removing the last participant also clears the assignee, while removing the assignee when
     * other participants remain leaves editedAssignee unchanged.
     */
    private fun removeParticipant(participantId: Int) {
        participantsRepository.removeExcludedParticipant(participantId)
        Utils.Collections.removeif(editedParticipants) { it.id == participantId }
        if (editedParticipants.size == 0) {
            editedAssignee = null
        }
        updateApplyEditParticipantsButtonState()
    }

    /**
     * A usable id becomes the assignee. Otherwise the first participant takes the role, or nobody
     * if the set is empty, and the tokens are refreshed only in these fallback cases.
     */
    private fun setAssigneeId(assigneeId: Int) {
        val assigneeById = getAssigneeById(assigneeId)
        if (assigneeById != null) {
            editedAssignee = assigneeById
        } else {
            if (editedParticipants.isNotEmpty()) {
                editedAssignee = editedParticipants.first()
                updateTokens()
            } else {
                editedAssignee = null
                updateTokens()
            }
        }
        updateApplyEditParticipantsButtonState()
    }

    /**
     * Rebuilds every token from the whole set each time and returns null when no view is attached.
     */
    private fun updateTokens() = mView?.let { view ->
        val tokens = editedParticipants.map {
            TokenViewModel.fromTaskParticipant(
                it, cc, accountKey, ac, avatarLoader
            )
        }
        view.setTokens(
            tokens,
            editedAssignee?.id ?: 0,
            incompleteText
        )
    }

    private fun updateApplyEditParticipantsButtonState() =
        mView?.setApplyEditParticipantsButtonState(hasChanges())

    /**
     * Reports a change if the assignee id differs (0 for none), the counts differ, or any edited
     * participant is absent from the initial list. For example, initial [A, B] against edited [A,
     * C] has equal size, but C is new, so the result is true.
     */
    private fun hasChanges(): Boolean {
        if ((editedAssignee?.run { id } ?: 0) != initialAssigneeId) return true
        if (initialParticipants.size != editedParticipants.size) return true
        editedParticipants.forEach {
            if (!initialParticipants.contains(it)) {
                return true
            }
        }
        return false
    }

    /**
     * Positive ids are wrapped as person ids directly, negative ids must match an existing
     * participant, and 0 yields null.
     */
    private fun getAssigneeById(assigneeId: Int) = when {
        assigneeId > 0 -> TaskParticipantsController.TaskParticipant.fromPersonId(assigneeId)
        assigneeId < 0 -> editedParticipants.find { it.id == assigneeId }
        else -> null
    }

    /**
     * The tip shows only if it was never seen and the suggestions are empty or consist of the
     * current user alone.
     */
    private fun shouldShowAddTeammateTip(suggestionsList: List<Person>, userId: Int): Boolean =
        !pm.hasSeenAddPersonTip() &&
                (suggestionsList.isEmpty()
                        || suggestionsList.size == 1 && suggestionsList[0].id == userId)

    /**
     * Suggestion list states as applied to the view by applyPersonsListState.
     */
    private enum class PersonsListState {
        EMPTY_LIST, LIST, UNDEFINED
    }
}
