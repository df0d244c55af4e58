/*
 * ViewModel that turns clicks into Unit events on buttonObservable; being a PublishSubject, it
 * delivers each click only to observers already subscribed.
 */
package net.pellania.androidclient.newdesign.recurring_tasks

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SingleButtonToolbar : ViewModel() {

    private val buttonPublish = PublishSubject.create<Unit>()
    val buttonObservable: Observable<Unit> = buttonPublish

    fun onClick() {
        buttonPublish.onNext(Unit)
    }

}
