/*
 * Holds the state of a task being written in a modal screen (a normal task, a blog post or a
 * recurring task) and shows it to the UI through RxJava subjects. The model comes from the
 * recurring task data or from a cached draft. Each setter changes that model, then pushes fresh
 * derived values (can clear, can create, counts, attaches) or a Unit change signal through the
 * matching BehaviorSubject. createTask sends the model through SyncInteractor for normal tasks or
 * ConnectionManager for recurring ones, and onClear decides whether the draft is saved or dropped.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.data.RecurringTaskData
import net.pellania.androidclient.data.Rule
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.MediaHelper
import net.pellania.androidclient.helpers.SyncInteractor
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.ForwardInfo
import net.pellania.androidclient.newdesign.new_modal_task.data.DraftMapper
import net.pellania.androidclient.newdesign.new_modal_task.data.NewTaskModel
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.ui.fragment.TaskParticipantsController
import net.pellania.androidclient.ui.fragment.TaskParticipantsController.TaskParticipant
import net.pellania.common.Utils
import net.pellania.common.core.account.AccountKey

/**
 * initialProjectId, initialDueDateTimestamp and initialAssigneeId describe the starting state, and
 * calculateCanClearDraft treats values equal to them as untouched, so a draft holding only those
 * is not worth keeping.
 */
class NewTaskInteractor(
    private val accountKey: AccountKey,
    private val parentTaskId: Long,
    val isBlog: Boolean,//если true, то это пост в блоге
    private val cc: CacheController,
    private val pm: PreferencesManager,
    private val cm: ConnectionManager,
    private val draftManager: DraftManager,
    private val forwardInfo: ForwardInfo?,
    private val initialProjectId: Int,
    private val initialDueDateTimestamp: Long,
    private val initialAssigneeId: Int,
    private val syncInteractor: SyncInteractor,
    private val broadcaster: Broadcaster,
    val recurringTaskData: RecurringTaskData? = null
) {
    /**
     * Properties are initialized in declaration order, so the model must come first: assignee and
     * every default subject value below read it.
     */
    private var newTaskModel: NewTaskModel = recurringTaskData?.let { DraftMapper.createNewTaskModelFromTaskParamsForRecurringTask(accountKey.userId, it, cc) }//для регулярной задачи используем модель из параметров
            ?: draftManager.getDraftFromCache(accountKey.userId, parentTaskId, isBlog, recurringTaskData, forwardInfo, initialProjectId, initialDueDateTimestamp, initialAssigneeId)//иначе используем кэш

    /**
     * Runs before the subjects are built because it may add the assignee to the watchers or reset
     * assigneeId to 0, which the counts computed next must already reflect.
     */
    private var assignee: TaskParticipant? = findAssigneeAndFixParticipants()

    /**
     * Subjects with a default always hold a value, which is why the getters below can use value!!;
     * a new subscriber first receives the current value.
     */
    private val canClearDraftSubject = BehaviorSubject.createDefault(calculateCanClearDraft())
    private val canCreateTaskSubject = BehaviorSubject.createDefault(textIsNotEmpty())
    private val attachesSubject = BehaviorSubject.createDefault(newTaskModel.attaches)
    private val participantsCountSubject = BehaviorSubject.createDefault(calculateParticipantsCount())
    private val selectedProjectCountSubject = BehaviorSubject.createDefault(newTaskModel.selectedProjectIds.size)
    /**
     * These Unit subjects have no default, so subscribers get nothing until the first change;
     * after that, any late subscriber still receives the last signal, popBack included.
     */
    private val assigneeSubject = BehaviorSubject.create<Unit>()
    private val dueDateSubject = BehaviorSubject.create<Unit>()
    private val scheduleSubject = BehaviorSubject.create<Unit>()
    private val popBackSubject = BehaviorSubject.create<Unit>()

    val canClearDraftObservable: Observable<Boolean>
        get() = canClearDraftSubject

    val canCreateTaskObservable: Observable<Boolean>
        get() = canCreateTaskSubject

    val attachesObservable: Observable<MutableList<MediaHelper.AttachEntry>>
        get() = attachesSubject

    val assigneeChangeObservable: Observable<Unit>
        get() = assigneeSubject

    val dueDateChangeObservable: Observable<Unit>
        get() = dueDateSubject

    val scheduleDateChangeObservable: Observable<Unit>
        get() = scheduleSubject

    val participantsCountObservable: Observable<Int>
        get() = participantsCountSubject

    val selectedProjectsCountObservable: Observable<Int>
        get() = selectedProjectCountSubject

    val popBackObservable: Observable<Unit>
        get() = popBackSubject

    /**
     * Reads the last pushed value rather than recomputing, so it is only as current as the last
     * setter that emitted it.
     */
    fun canClearDraft(): Boolean = canClearDraftSubject.value!!

    fun canCreateNewTask(): Boolean = canCreateTaskSubject.value!!

    val attaches: MutableList<MediaHelper.AttachEntry>
        get() = attachesSubject.value!!

    val participantsCount: Int
        get() = participantsCountSubject.value ?: 0

    val selectedProjectsCount: Int
        get() = selectedProjectCountSubject.value ?: 0

    val selectedProjectsIds: ArrayList<Int>
        get() = newTaskModel.selectedProjectIds

    val isForward: Boolean
        get() = forwardInfo != null

    /**
     * Removes the stored draft, builds a fresh one from the initial values, then re-emits every
     * subject so that all observers reset to the new model.
     */
    fun clearDraft() {
        draftManager.removeDraft(newTaskModel, isForward)
        newTaskModel = draftManager.createNewTaskDraft(accountKey.userId, parentTaskId, isBlog, recurringTaskData, forwardInfo, initialProjectId, initialDueDateTimestamp, initialAssigneeId)
        assignee = findAssigneeAndFixParticipants()
        assigneeSubject.onNext(Unit)
        canCreateTaskSubject.onNext(textIsNotEmpty())
        canClearDraftSubject.onNext(calculateCanClearDraft())
        attachesSubject.onNext(newTaskModel.attaches)
        participantsCountSubject.onNext(calculateParticipantsCount())
        dueDateSubject.onNext(Unit)
        scheduleSubject.onNext(Unit)
        selectedProjectCountSubject.onNext(newTaskModel.selectedProjectIds.size)
    }

    /**
     * Subjects are only updated when the model reports that something was removed, so an unknown
     * path causes no emission.
     */
    fun removeAttachesByPath(path: String): Boolean {
        val success = newTaskModel.removeAttachesByPath(path)
        if (success) {
            attachesSubject.onNext(newTaskModel.attaches)
            canClearDraftSubject.onNext(calculateCanClearDraft())
        }
        return success
    }

    /**
     * The model's list is changed in place and then pushed again so that subscribers see the new
     * entry.
     */
    fun addAttaches(attachEntry: MediaHelper.AttachEntry) {
        newTaskModel.attaches.add(attachEntry)
        attachesSubject.onNext(newTaskModel.attaches)
        canClearDraftSubject.onNext(calculateCanClearDraft())
    }

    /**
     * Only normal tasks clear the draft after sending; the recurring branch leaves the model as
     * is.
     */
    fun createTask() {
        if (!isRecurring) {
            pm.setHadTasks()
            // The temporary id is set before the params are built from the model.
            newTaskModel.taskId = draftManager.getNewTaskTempId()
            syncInteractor.sendNewTask(DraftMapper.createTaskParamsFromNewTaskDraft(newTaskModel, syncInteractor))
            // For forwarded content, the completion intent is broadcast after the task has been
            // handed to SyncInteractor.
            forwardInfo?.let { broadcaster.send(it.forwardingFilesCompletedIntent) }
            clearDraft()
        } else {
            recurringTaskData ?: return//по идее такого быть не может
            val params = DraftMapper.createTaskParamsFromNewTaskDraft(newTaskModel, syncInteractor)
            // newTaskModel.recurringTaskData is this same object, so the rule and relativeDueDate
            // that setRule and setRelativeDueDate changed are the ones sent.
            params.relativeDueDate = recurringTaskData.relativeDueDate
            // A recurringTaskId of 0 marks a recurring task not yet created, so it goes through
            // create instead of update.
            if (recurringTaskData.recurringTaskId != 0L) {
                cm.updateRecurringTask(accountKey, recurringTaskData.recurringTaskId, newTaskModel.titleText,
                        recurringTaskData.rule, recurringTaskData.turnedOnState, params)
            } else {
                cm.createRecurringTask(accountKey, newTaskModel.titleText, recurringTaskData.rule, params)
            }
        }
    }

    private val isRecurring: Boolean
        get() = recurringTaskData != null

    /**
     * Returns the watchers list followed by the approval steps, but the approval steps are added
     * only when moreThenOneStep is true. The lists are the model's own, so editing them edits the
     * draft.
     */
    fun getParticipantsToEditWorkflow(): List<MutableList<TaskParticipant>> {
        val participants = ArrayList<MutableList<TaskParticipant>>()
        participants.add(newTaskModel.watchers)
        if (moreThenOneStep()) {
            participants.addAll(newTaskModel.approvalsByStep)
        }
        return participants
    }

    fun getAssignee(): TaskParticipant? = assignee

    /**
     * A draft that differs from the initial state is saved; otherwise any stored draft is removed,
     * so empty drafts do not remain. Recurring tasks always take the remove branch.
     */
    fun onClear() {
        if (calculateCanClearDraft()) {
            draftManager.saveDraft(newTaskModel, isForward)
        } else {
            draftManager.removeDraft(newTaskModel, isForward)
        }
    }

    /**
     * True when anything differs from the starting state. Example: no text, only forwarded
     * attaches, the initial assignee as the sole watcher, no schedule, the initial due date and
     * only the initial project gives false. Recurring tasks always give false.
     */
    private fun calculateCanClearDraft(): Boolean {
        return if (isRecurring) {
            false
        } else !(!textIsNotEmpty()
                && (newTaskModel.attaches.isEmpty() || onlyForwardFilesInAttaches())
                && (!participantsIsNotEmpty() || onlyInitialAssigneeInParticipants())
                && (newTaskModel.assigneeId == 0 || newTaskModel.assigneeId == initialAssigneeId)
                && newTaskModel.scheduleDate == null
                && ((newTaskModel.dueDate == null || newTaskModel.dueDate?.timeInMillis == initialDueDateTimestamp)
                && (newTaskModel.selectedProjectIds.size <= 0 || newTaskModel.selectedProjectIds.size == 1 && newTaskModel.selectedProjectIds[0] == initialProjectId)))
    }

    /**
     * Expects approvalsByStep to hold at least one list, since index 0 is read whenever there is
     * only one.
     */
    private fun participantsIsNotEmpty(): Boolean {
        return newTaskModel.approvalsByStep.size > 1 || !newTaskModel.approvalsByStep[0].isEmpty() || !newTaskModel.watchers.isEmpty()
    }

    /**
     * Returns true for an empty list as well; the caller checks emptiness separately.
     */
    private fun onlyForwardFilesInAttaches(): Boolean {
        for (entry in newTaskModel.attaches) {
            if (!entry.isForwardedAttach) return false
        }
        return true
    }

    /**
     * Matches a draft whose only participant is the initial assignee added as a watcher, which
     * counts as unchanged.
     */
    private fun onlyInitialAssigneeInParticipants(): Boolean {
        return initialAssigneeId != 0 && !moreThenOneStep() && newTaskModel.watchers.size == 1 && newTaskModel.watchers[0].id == initialAssigneeId
    }

    /**
     * A non-empty title is enough, but description text counts only when the task is not
     * recurring, because && binds tighter than ||.
     */
    private fun textIsNotEmpty(): Boolean {
        return newTaskModel.titleText.isNotEmpty() || newTaskModel.descriptionText.isNotEmpty() && !isRecurring
    }

    /**
     * The title is stored trimmed, so whitespace alone leaves it empty and keeps creation
     * disabled.
     */
    fun setNewTaskTitleText(titleText: String) {
        newTaskModel.titleText = titleText.trim()
        canClearDraftSubject.onNext(calculateCanClearDraft())
        canCreateTaskSubject.onNext(textIsNotEmpty())
    }

    fun setNewTaskDescriptionText(descriptionText: String) {
        newTaskModel.descriptionText = descriptionText.trim()
        canClearDraftSubject.onNext(calculateCanClearDraft())
        canCreateTaskSubject.onNext(textIsNotEmpty())
    }

    /**
     * Returns early on an unchanged id, so no signals are emitted.
     */
    fun setAssigneeId(assigneeId: Int) {
        if (assigneeId == newTaskModel.assigneeId) return
        newTaskModel.assigneeId = assigneeId
        assignee = getAssigneeById(assigneeId)
        participantsCountSubject.onNext(calculateParticipantsCount())
        assigneeSubject.onNext(Unit)
    }

    fun getTitleText(): String {
        return newTaskModel.titleText
    }

    fun getDescriptionText(): String {
        return newTaskModel.descriptionText
    }

    /**
     * Step 0 becomes the watchers and later steps become approvalsByStep. With a single step,
     * approvalsByStep is set to one empty list so that the at-least-one-list rule holds.
     * participantsBySteps must not be empty.
     */
    fun setParticipantsFromMultiStepWorkFlow(assigneeId: Int, participantsBySteps: ArrayList<ArrayList<TaskParticipant>>) {
        newTaskModel.watchers = participantsBySteps[0]
        if (participantsBySteps.size > 1) {
            newTaskModel.approvalsByStep = participantsBySteps.subList(1, participantsBySteps.size)
        } else {
            val list = ArrayList<TaskParticipant>()
            newTaskModel.approvalsByStep = arrayListOf(list)
        }
        setAssigneeId(assigneeId)
        val assignee = getAssignee()
        // In a single-step flow with no watchers, the assignee is added as the only watcher so
        // that the assignee appears among the participants.
        if (!moreThenOneStep()
                && assignee != null
                && newTaskModel.watchers.isEmpty()) {
            newTaskModel.watchers.add(assignee)
        }
        participantsCountSubject.onNext(calculateParticipantsCount())
        canClearDraftSubject.onNext(calculateCanClearDraft())
    }

    /**
     * True when there are several approval lists or the first one has entries, so an empty single
     * list means a one-step flow.
     */
    fun moreThenOneStep(): Boolean {
        return newTaskModel.approvalsByStep.size > 1
                || newTaskModel.approvalsByStep[0].size != 0
    }

    fun getParticipants(): List<TaskParticipant> {
        return newTaskModel.watchers
    }

    /**
     * Ids are used in order: the assignee first, then the watchers, then each approval step, with
     * one id for each email participant. Example: ids [5, -1] with emails A (assignee), B and C
     * (watchers): A becomes person 5, B stays an email, and C gets no id and is removed.
     */
    fun replaceEmailParticipantsByPersons(personIdsForEmails: List<Int>?) {
        if (personIdsForEmails == null) return
        val idIter = personIdsForEmails.iterator()
        val emailsWithoutPerson: ArrayList<TaskParticipant> = ArrayList()

        replaceIfNeeded(idIter, emailsWithoutPerson, assignee)
        for (watcher in newTaskModel.watchers) {
            replaceIfNeeded(idIter, emailsWithoutPerson, watcher)
        }
        for (list in newTaskModel.approvalsByStep) {
            for (participant in list) {
                replaceIfNeeded(idIter, emailsWithoutPerson, participant)
            }
        }

        // An assignee left without a person is dropped, and assigneeId falls back to 0.
        if (assignee != null && emailsWithoutPerson.contains(assignee)) {
            assignee = null
            newTaskModel.assigneeId = 0
        }

        newTaskModel.assigneeId = assignee?.id ?: 0

        // Email participants without an id are removed from the watchers and from every approval
        // step.
        newTaskModel.watchers.removeAll(emailsWithoutPerson)
        for (list in newTaskModel.approvalsByStep) {
            list.removeAll(emailsWithoutPerson)
        }
    }


    /**
     * A negative id still uses up its slot but leaves the participant as an email, and that
     * participant is kept. Non-email participants use up no id.
     */
    private fun replaceIfNeeded(idsIter: Iterator<Int>, emailsWithoutPerson: ArrayList<TaskParticipant>, participant: TaskParticipant?) {
        participant?.let {
            if (participant.isEmail) {
                if (idsIter.hasNext()) {
                    val personId = idsIter.next()
                    if (personId < 0) return
                    participant.toPersonParticipant(personId)
                } else {
                    emailsWithoutPerson.add(participant)
                }
            }
        }
    }

    /**
     * The due date is stored converted through TimeHelper.localDueDateToUtcCalendar, so the
     * dueDate getter returns the converted calendar.
     */
    fun setDueDate(dueDate: Calendar?, isTimeSet: Boolean, duration: Int) {
        newTaskModel.dueDate = TimeHelper.localDueDateToUtcCalendar(dueDate, isTimeSet)
        newTaskModel.isTimeSet = isTimeSet
        newTaskModel.duration = duration
        canClearDraftSubject.onNext(calculateCanClearDraft())
        dueDateSubject.onNext(Unit)
    }

    val dueDate: Calendar? get() = newTaskModel.dueDate

    val isTimeSet: Boolean get() = newTaskModel.isTimeSet

    val duration: Int get() = newTaskModel.duration

    /**
     * Setting the schedule date also refreshes canClearDraft, because any schedule date makes the
     * draft worth keeping.
     */
    var scheduleDate: Calendar?
        get() = newTaskModel.scheduleDate
        set(scheduleDate) {
        newTaskModel.scheduleDate = scheduleDate
        canClearDraftSubject.onNext(calculateCanClearDraft())
        scheduleSubject.onNext(Unit)
    }

    /**
     * The given list becomes the model's list itself, so later changes the caller makes to it
     * reach the draft.
     */
    fun setPrivateLists(selectedProjectsIds: ArrayList<Int>) {
        newTaskModel.selectedProjectIds = selectedProjectsIds
        canClearDraftSubject.onNext(calculateCanClearDraft())
        selectedProjectCountSubject.onNext(selectedProjectsIds.size)
    }

    fun getParticipantsIds(): HashSet<Int> = newTaskModel.watchers.mapTo(HashSet()) { it.id }

    /**
     * The watchers list is cleared and refilled in place, so references to the model's list stay
     * valid.
     */
    fun setParticipants(participants: List<TaskParticipant>) {
        newTaskModel.watchers.clear()
        newTaskModel.watchers.addAll(participants)
        participantsCountSubject.onNext(calculateParticipantsCount())
        canClearDraftSubject.onNext(calculateCanClearDraft())
    }

    /**
     * When the removal call reports no change, nothing else happens. If the assignee was removed,
     * the first remaining participant takes over.
     */
    fun removeParticipants(removedParticipantsIds: Set<Int>) {
        if (!Utils.Collections.removeif(newTaskModel.watchers) { participant -> removedParticipantsIds.contains(participant.id) }) return
        if (removedParticipantsIds.contains(newTaskModel.assigneeId)) findAndSetNewAssignee()
        participantsCountSubject.onNext(calculateParticipantsCount())
        canClearDraftSubject.onNext(calculateCanClearDraft())
    }

    /**
     * A person whose id is already a watcher is ignored. The first participant added while no one
     * is assigned becomes the assignee.
     */
    fun addParticipant(person: Person) {
        if (Utils.Collections.any(newTaskModel.watchers) { participant -> person.id == participant.id }) return
        val participant = TaskParticipantsController.TaskParticipant.fromPerson(person)
        newTaskModel.watchers.add(participant)
        participantsCountSubject.onNext(calculateParticipantsCount())
        canClearDraftSubject.onNext(calculateCanClearDraft())
        if (assignee == null) setAssignee(participant)
    }

    /**
     * Accepts null, which stores assigneeId 0; the participant count and canClearDraft are not
     * refreshed here.
     */
    fun setAssignee(assignee: TaskParticipantsController.TaskParticipant?) {
        this.assignee = assignee
        newTaskModel.assigneeId = assignee?.id ?: 0
        assigneeSubject.onNext(Unit)
    }

    /**
     * Changes the rule inside the model's recurring data, which createTask later reads from
     * recurringTaskData.
     */
    fun setRule(rule: Rule) {
        newTaskModel.recurringTaskData?.rule = rule
    }

    fun setRelativeDueDate(relativeDueDate: Int) {
        newTaskModel.recurringTaskData?.relativeDueDate = relativeDueDate
    }

    /**
     * Positive ids make a participant directly from the person id. Negative ids are only found
     * among participants already in the draft, and 0 means no assignee.
     */
    private fun getAssigneeById(assigneeId: Int): TaskParticipantsController.TaskParticipant? {
        return when {
            assigneeId > 0 -> TaskParticipantsController.TaskParticipant.fromPersonId(assigneeId)
            assigneeId < 0 -> findParticipantInDraftById(assigneeId)
            else -> null
        }
    }

    /**
     * Counts distinct ids across the assignee, all approval steps and the watchers. Example:
     * assignee 7 and watchers [7, 9] give 2.
     */
    private fun calculateParticipantsCount(): Int {
        val participantsSet = HashSet<Int>()
        if (newTaskModel.assigneeId != 0) participantsSet.add(newTaskModel.assigneeId)
        for (list in newTaskModel.approvalsByStep) {
            list.mapTo(participantsSet) { it.id }
        }
        newTaskModel.watchers.mapTo(participantsSet) { it.id }
        return participantsSet.size
    }

    /**
     * Watchers are searched first, then each approval step in order; the result is null when the
     * id appears nowhere.
     */
    private fun findParticipantInDraftById(participantId: Int): TaskParticipantsController.TaskParticipant? {
        return newTaskModel.watchers.firstOrNull { it.id == participantId }
                ?: run {
                    for (list in newTaskModel.approvalsByStep) {
                        list.firstOrNull { it.id == participantId }?.let { return it }
                    }
                    null
                }
    }

    /**
     * Prefers a participant already in the draft. Otherwise the person is looked up in the cache
     * and added as a watcher in a one-step flow. If the person is not cached, assigneeId is reset
     * to 0 and null is returned.
     */
    private fun findAssigneeAndFixParticipants(): TaskParticipantsController.TaskParticipant? {
        findAssigneeInParticipants(newTaskModel.assigneeId)?.let {
            return it
        }
        return cc.getPerson(newTaskModel.assigneeId)?.let {
            with(TaskParticipantsController.TaskParticipant.fromPerson(it)) {
                if (!moreThenOneStep()) {
                    newTaskModel.watchers.add(this)
                } else if (!moreThenOneStep()) {
                    newTaskModel.approvalsByStep[0].add(this)
                }
                this
            }
        } ?: run {
            newTaskModel.assigneeId = 0
            null
        }
    }

    /**
     * Approval steps are searched before the watchers, the reverse of findParticipantInDraftById.
     */
    private fun findAssigneeInParticipants(assigneeId: Int): TaskParticipantsController.TaskParticipant? {
        for (list in newTaskModel.approvalsByStep) {
            for (taskParticipant in list) {
                if (assigneeId == taskParticipant.id) {
                    return taskParticipant
                }
            }
        }
        for (taskParticipant in newTaskModel.watchers) {
            if (assigneeId == taskParticipant.id) {
                return taskParticipant
            }
        }
        return null
    }

    /**
     * Only emits the signal; observers of popBackObservable react to it.
     */
    fun onPopBack() {
        popBackSubject.onNext(Unit)
    }

    /**
     * Picks the first watcher, otherwise the first participant of the earliest non-empty approval
     * step, otherwise clears the assignee. Each loop returns on its first item.
     */
    private fun findAndSetNewAssignee() {
        for (item in newTaskModel.watchers) {
            setAssignee(item)
            return
        }
        for (list in newTaskModel.approvalsByStep) {
            for (item in list) {
                setAssignee(item)
                return
            }
        }
        setAssignee(null)
    }

    companion object {

        /**
         * The keyboard is wanted if it is already shown or if the previous state was ATTACHES.
         */
        internal fun needShowKeyboard(keyboardIsShown: Boolean, previousState: NewTaskStateInteractor.State?): Boolean {
            return keyboardIsShown || previousState == NewTaskStateInteractor.State.ATTACHES
        }
    }

}
