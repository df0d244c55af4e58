/*
 * Keeps the reassignment choice for one task while its draft is edited. Construction reads the
 * reassign person id from the task's note draft and resolves it through the cache. The presenter
 * then shows that person's name on the view's chip when the view becomes ready and after each
 * change. The contract callbacks change the choice, and an id of 0, an unknown person or the
 * task's current assignee all leave nothing selected. selectedAssigneeId reports the choice as an
 * id, with 0 meaning none.
 */
package net.pellania.androidclient.newdesign.assign

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.TaskCalculator
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.newdesign.arch.PresenterBase
import net.pellania.androidclient.newdesign.task.main.TaskDraftInteractor
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

internal class AssignPresenter(
    private val accountKey: AccountKey,
    private val taskId: Long,
    private val cc: CacheController,
    private val ac: AccountController
) :
    PresenterBase<AssignView>(), AssignPresenterContract {
    companion object {
        private const val TAG = "AssignPresenter"
    }

    private var taskDraftInteractor: TaskDraftInteractor
    private var selectedAssignee: Person?
    val selectedAssigneeId: Int
        get() = selectedAssignee?.id ?: 0

    /**
     * Shows the selection restored in init once a view is present, since init runs before any view
     * is attached.
     */
    override fun onViewReady(view: AssignView) {
        super.onViewReady(view)
        updateAssigneeChip(selectedAssignee)
    }

    override fun onTaskAssignToButtonClick() {
        // False is passed as shouldApproveChoice, so the dialog is opened without asking for
        // approval.
        mView?.openSelectAssignDialog(false)
    }

    override fun onRemoveAssigneeClicked() {
        selectedAssignee = null
        // Same effect as updateAssigneeChip(null): a null name clears the chip.
        mView?.setAssignChip(null)
    }

    override fun onAssigneeSelected(assigneeId: Int) {
        if (assigneeId == 0) {
            selectedAssignee = null
            updateAssigneeChip(null)
            return
        }
        // An id missing from the cache is only logged, and the assignment below then sets the
        // selection to null.
        val person = cc.getPerson(assigneeId)
        if (person == null) {
            _L.e(
                TAG,
                "onAssigneeSelected, person is null, taskId: %s, assignId: %s.",
                taskId,
                assigneeId
            )
        }
        // Selecting the task's current assignee clears the selection
        selectedAssignee =
            if (person != null && TaskCalculator(
                    accountKey.userId,
                    cc,
                    ac
                ).getAssigneeId(taskId) != person.id
            ) person else null
        updateAssigneeChip(selectedAssignee)
    }

    private fun updateAssigneeChip(assignee: Person?) {
        mView?.setAssignChip(assignee?.name(accountKey, ac))
    }

    /**
     * Sets both fields declared above, using the draft for the current external source, and a
     * missing draft or reassign id leaves no selection.
     */
    init {
        taskDraftInteractor = TaskDraftInteractor(cc, taskId)
        val externalSource = taskDraftInteractor.getCurrentExternalSourceNoteDraft()
        val noteDraft = taskDraftInteractor.getNoteDraft(externalSource?.dataSource)
        val assigneeId = noteDraft?.reassignPersonId
        selectedAssignee = if (assigneeId != null) cc.getPerson(assigneeId) else null
    }
}
