/*
 * Relays two signals, an inbox click and a request to scroll to the top, through publish subjects
 * exposed as read-only observables.
 */
package net.pellania.androidclient.ui.fragment.viewmodel

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class InboxTabViewModel: ViewModel() {

    /**
     * A PublishSubject keeps no history, so subscribers only see clicks emitted after they
     * subscribe.
     */
    private val clickPublish: PublishSubject<Unit> = PublishSubject.create()
    public val clickObservers: Observable<Unit> = clickPublish

    private val scrollPublish: PublishSubject<Unit> = PublishSubject.create()
    public val scrollObservable: Observable<Unit> = scrollPublish

    fun inboxClicked() {
        clickPublish.onNext(Unit)
    }

    fun shouldScrollToTop() {
        scrollPublish.onNext(Unit)
    }

}
