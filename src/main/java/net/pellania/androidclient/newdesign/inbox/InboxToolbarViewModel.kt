/*
 * Turns toolbar clicks into a stream: each click emits a Sort or Pin event carrying its checked
 * flag, and the list index is dropped.
 */
package net.pellania.androidclient.newdesign.inbox

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class InboxToolbarViewModel : ViewModel(), InboxToolbar {

    /**
     * A PublishSubject delivers only events emitted after subscription, so earlier clicks are not
     * replayed.
     */
    private val toolbarClickObserver: PublishSubject<ToolbarButton> = PublishSubject.create()
    val toolbarObservable: Observable<ToolbarButton> = toolbarClickObserver

    override fun onSortClicked(currentList: Int, isChecked: Boolean) {
        toolbarClickObserver.onNext(ToolbarButton.Sort(isChecked))
    }

    override fun onPinClicked(currentList: Int, isChecked: Boolean) {
        toolbarClickObserver.onNext(ToolbarButton.Pin(isChecked))
    }

    sealed class ToolbarButton {
        class Sort(val isChecked: Boolean) : ToolbarButton()
        class Pin(val isChecked: Boolean) : ToolbarButton()
    }
}
