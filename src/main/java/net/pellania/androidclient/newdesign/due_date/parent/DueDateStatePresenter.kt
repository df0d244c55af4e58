/*
 * Keeps one due-date state, starting at Main, and pushes each new value from onRequestNewState to
 * every registered view on the main thread; onViewReady hands a newly attached view the latest
 * value.
 */
package net.pellania.androidclient.newdesign.due_date.parent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import net.pellania.androidclient.newdesign.arch.MultipleViewsPresenter
import net.pellania.androidclient.newdesign.due_date.DueDateStateView
import net.pellania.androidclient.newdesign.due_date.DueDateStateView.State

internal class DueDateStatePresenter() : MultipleViewsPresenter<DueDateStateView>() {

    private val currentState = BehaviorSubject.createDefault<State>(State.Main)

    init {
        currentState
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { state ->
                views.values.forEach {
                    it.stateChanged(state)
                }
            }
            .let(::addDisposable)
    }

    fun onRequestNewState(newState: State) {
        currentState.onNext(newState)
    }

    override fun onViewReady(view: DueDateStateView) {
        super.onViewReady(view)
        // Needed because the subscription reaches only the views that are present when a value is
        // delivered.
        currentState.value?.let {
            view.stateChanged(it)
        }
    }
}
