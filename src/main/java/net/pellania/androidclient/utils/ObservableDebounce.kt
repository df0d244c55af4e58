/*
 * Debounces an Int observable: only a value followed by debounceTimeMillis of silence (100 ms by
 * default) reaches onNext, on the main thread. The returned Disposable cancels the subscription.
 */
@file:JvmName("ObservableUtilsKt")

package net.pellania.androidclient.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

fun Observable<Int>.debounceSubscribe(
    debounceTimeMillis: Long = ObservableUtils.DEBOUNCE_TIME_REGULAR,
    onNext: (Int) -> Unit
): Disposable {
    return subscribeOn(AndroidSchedulers.mainThread())
        .debounce(debounceTimeMillis, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(onNext)
}
