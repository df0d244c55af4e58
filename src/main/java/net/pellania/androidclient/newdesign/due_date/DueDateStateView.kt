package net.pellania.androidclient.newdesign.due_date

import net.pellania.androidclient.newdesign.arch.MvpContract

/**
 * Represents top-level sub-views of 'Due date' screen.
 */
interface DueDateStateView : MvpContract.View {

    /**
     * Each State is a closed set of three objects, so a when over State needs no else branch.
     */
    fun stateChanged(newState: State)

    sealed class State() {
        object Main : State()
        object TimeZone : State()
        object Duration : State()
    }
}
