/*
 * Holds the new-task screen's state in a BehaviorSubject, so each subscriber first gets the latest
 * StateWrapper and then every change paired with the state before it; before any setState the
 * current state reads as DEFAULT.
 */
package net.pellania.androidclient.newdesign.new_modal_task.domain

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class NewTaskStateInteractor {
    private val stateSubject: BehaviorSubject<StateWrapper> = BehaviorSubject.create()

    fun getStateObservable(): Observable<StateWrapper> = stateSubject

    fun getCurrentState(): State = stateSubject.value?.currentState ?: State.DEFAULT

    fun setState(newState: State) {
        // The first setState(ATTACHES) emits (ATTACHES, DEFAULT).
        stateSubject.onNext(StateWrapper(newState, getCurrentState()))
    }

    enum class State {
        DEFAULT,
        ATTACHES,
        CLEAR,
        CREATE_AND_NEW,
        CREATE
    }

    data class StateWrapper(val currentState: State, val previousState: State)
}
