/*
 * Keeps the participant suggestions for one task's participants picker and drives a
 * ParticipantsView to show them. The repository's observable delivers local matches on the main
 * thread, and setPersonListData filters and stores them. When the query is longer than three
 * characters or nothing matched, it also asks the ConnectionManager for server completions. Those
 * arrive as "SUGGESTIONS_LOADED" broadcasts, which onIntentReceive matches by request id before
 * they replace the list. personsList and personsListState persist between view attachments, so
 * onViewReady can replay them.
 */
package net.pellania.androidclient.newdesign.edit_tasks

import android.content.Intent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import net.pellania.androidclient.data.Person
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.arch.PresenterWithReceiver
import net.pellania.androidclient.newdesign.new_modal_task.data.ParticipantsRepository
import net.pellania.androidclient.service.ConnectionManager
import net.pellania.androidclient.service.IRequestCallback
import net.pellania.common.core.account.AccountKey

class ParticipantsPresenter(
    accountKey: AccountKey,
    private val participantsRepository: ParticipantsRepository,
    private val cm: ConnectionManager,
    private val taskId: Long,
    private val taskCalculatorFactory: TaskCalculatorFactory,
    broadcaster: Broadcaster
) : PresenterWithReceiver<ParticipantsView>(accountKey, broadcaster) {
    /**
     * Null means no filtering. Once set, it applies to later repository emissions and to server
     * suggestions, but the list already shown is not re-filtered.
     */
    private var personsFilter: ((Person) -> Boolean)? = null
    /**
     * Id returned by the latest server completion request, reset to 0 once its answer is handled;
     * broadcasts carrying any other id are ignored.
     */
    private var serverCompletionRequestId = 0
    private var incompleteText: String = ""
    private var personsList: List<Person> = emptyList()
    /**
     * Starts as UNDEFINED, which equals neither real state, so the first changePersonsListState
     * call always reaches the view.
     */
    private var personsListState: PersonsListState = PersonsListState.UNDEFINED

    init {
        // Runs before the subscription below, so the repository already holds the excluded set
        // when the presenter starts listening.
        updateExcludedList()
        addDisposable(participantsRepository.getParticipantsObservable()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { newPersonList -> personsFilter?.let { setPersonListData(newPersonList, it)} ?: setPersonListData(newPersonList) }
            .subscribe()
        )
    }

    override fun onIntentReceive(intent: Intent) {
        when(intent.action) {
            "SUGGESTIONS_LOADED" -> {
                // A null unpack result ends handling without touching the list.
                val unpackedArgs = IRequestCallback.SbiCallbackArgs
                    .unpackSelf(intent) as IRequestCallback.SbiCallbackArgsWithPersons?
                    ?: return

                // Drops out-of-date answers. If typing has started a newer request, a reply tagged
                // with the older id is discarded.
                if (unpackedArgs.requestId != serverCompletionRequestId) return
                val persons = unpackedArgs.persons ?: emptyList()
                // Server results replace the local list instead of being merged with it.
                personsFilter?.let { personsList = persons.filter(it) } ?: run { personsList = persons }
                serverCompletionRequestId = 0
                updateProgressBar(false)
                changePersonsListState(if (personsList.isEmpty()) PersonsListState.EMPTY_LIST else PersonsListState.LIST)
                mView?.updatePersonsList(personsList)
            }
        }
    }

    override fun getIntentFilterActions(): Array<String> = arrayOf("SUGGESTIONS_LOADED")

    override fun onViewReady(view: ParticipantsView) {
        super.onViewReady(view)
        // Replays the stored list and state, since any view updates made while mView was null were
        // skipped.
        mView?.updatePersonsList(personsList)
        applyPersonsListState(personsListState)
    }

    fun onIncompleteTextChanged(incompleteText: String) {
        participantsRepository.setSearchRequest(incompleteText)
        // setPersonListData reads the stored text later to decide whether to query the server.
        this.incompleteText = incompleteText
    }

    /**
     * Searches only the current, already filtered list and returns null when no id matches.
     */
    fun findPersonInList(personId: Int): Person? {
        return personsList.firstOrNull { it.id == personId }
    }

    fun setFilter(filter: (Person) -> Boolean) {
        personsFilter = filter
    }

    /**
     * The progress bar is hidden and then shown again if a server request follows. For example,
     * "anna" (4 chars) always triggers a request. "ann" with local results does not, but an empty
     * result triggers one even for empty text.
     */
    private fun setPersonListData(newItems: List<Person>) {
        personsList = newItems
        updateProgressBar(false)
        changePersonsListState(if (newItems.isEmpty()) PersonsListState.EMPTY_LIST else PersonsListState.LIST)

        // Ask the server for more matches when the query is long enough or nothing was found locally
        if (incompleteText.length > 3 || newItems.isEmpty()) {
            updateProgressBar(true)
            serverCompletionRequestId =
                cm.getFamiliarV3Completion(accountKey, incompleteText)
        }
        mView?.updatePersonsList(newItems)
    }

    /**
     * Same flow as the unfiltered overload, except that emptiness is judged after filtering, so
     * excluding every match also triggers a server request.
     */
    private fun setPersonListData(newItems: List<Person>, filter: (Person) -> Boolean) {
        val filteredList = newItems.filter(filter)
        personsList = filteredList
        updateProgressBar(false)
        changePersonsListState(if (filteredList.isEmpty()) PersonsListState.EMPTY_LIST else PersonsListState.LIST)

        if (incompleteText.length > 3 || filteredList.isEmpty()) {
            updateProgressBar(true)
            serverCompletionRequestId =
                cm.getFamiliarV3Completion(accountKey, incompleteText)
        }
        mView?.updatePersonsList(filteredList)
    }

    private fun updateExcludedList() {
        val assigneeId = taskCalculatorFactory.create().getAssigneeId(taskId)
        // An assignee id of 0 counts as no assignee, so nothing is excluded.
        val excluded = if (assigneeId != 0) setOf(assigneeId) else emptySet()
        participantsRepository.setExcludedParticipants(excluded)
    }

    private fun changePersonsListState(personsListState: PersonsListState) {
        // Skips reapplying visibility when the state is unchanged.
        if (this.personsListState == personsListState) return
        applyPersonsListState(personsListState)
        this.personsListState = personsListState
    }

    private fun updateProgressBar(isActive: Boolean) {
        if (isActive) {
            mView?.showParticipantsProgressBar()
        } else {
            mView?.hideParticipantsProgressBar()
        }
    }

    private fun applyPersonsListState(personsListState: PersonsListState) {
        // UNDEFINED hides both the list and the empty placeholder.
        mView?.setPersonsListVisibility(personsListState == PersonsListState.LIST)
        mView?.setEmptyViewHolderVisibility(personsListState == PersonsListState.EMPTY_LIST)
    }

    private enum class PersonsListState {
        EMPTY_LIST, LIST, UNDEFINED
    }
}
