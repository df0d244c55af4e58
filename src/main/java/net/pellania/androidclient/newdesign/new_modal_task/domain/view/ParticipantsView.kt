/*
 * The view contract for the participants picker. It shows people as tokens and a searchable person
 * list, exposes hints, tips and progress controls, and opens the split-into-steps and add-people
 * screens. sendResultAndClose returns the chosen assignee and participants.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain.view

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.newdesign.arch.MvpContract
import net.pellania.androidclient.ui.fragment.TaskParticipantsController
import net.pellania.androidclient.ui.view.viewholder.TokenViewModel

interface ParticipantsView : MvpContract.View {
    fun close()

    /**
     * Takes mutable nested ArrayLists, while openSplitIntoStepFragment accepts read-only nested
     * Lists of the same type.
     */
    fun sendResultAndClose(assigneeId: Int, participants: ArrayList<ArrayList<TaskParticipantsController.TaskParticipant>>)

    /**
     * Open fragments.
     */
    fun openSplitIntoStepFragment(
        assignee: TaskParticipantsController.TaskParticipant,
        participants: List<List<TaskParticipantsController.TaskParticipant>>,
        uid: String
    )
    /**
     * email has a default, so callers may pass only the user id and the invite flag.
     */
    fun openAddPeopleFragment(userId: Int, email: String = "", canInviteToOwnOrg: Boolean)

    /**
     * Set up tokens.
     */
    fun setTokens(
        tokens: List<TokenViewModel>,
        assigneeId: Int,
        incompleteText: String
    )
    /**
     * Unlike setTokens, this carries no assignee id; both take the incomplete input text.
     */
    fun appendTokens(
        tokens: List<TokenViewModel>,
        incompleteText: String
    )
    fun appendToken(token: TokenViewModel)

    /**
     * Set UI.
     */
    fun setAddUserButtonVisibility(isVisible: Boolean)
    fun setParticipantsHintVisibility(isVisible: Boolean)
    fun setParticipantsHintText(hintText: String)
    fun updatePersonsList(list: List<Person>)
    fun setPersonsListVisibility(isVisible: Boolean)
    fun setSearchParticipantsHint(hintText: String)
    fun setAddTeammateTipVisibility(isVisible: Boolean)
    fun setAddTeammateTipText(bubbleText: String)
    /**
     * Show and hide overlap with setParticipantsProgressBarVisibility below, which sets the same
     * bar from a flag.
     */
    fun showParticipantsProgressBar()
    fun hideParticipantsProgressBar()
    fun setParticipantsProgressBarVisibility(isVisible: Boolean)
    fun setApplyEditParticipantsButtonState(isEnabled: Boolean)
    fun setSplitToStepsButtonVisibility(isVisible: Boolean)
    fun hideKeyboard()
    fun showKeyboardOnParticipantsTab()
}
