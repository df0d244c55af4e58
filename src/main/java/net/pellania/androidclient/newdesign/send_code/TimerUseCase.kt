/*
 * Counts down from initialTime seconds (60 by default) in one-second steps and keeps the remaining
 * value in a BehaviorSubject, which subscribers see as "MM : SS" text. Ticks are scheduled on the
 * computation scheduler and handled on the Android main thread. Any value above zero counts as
 * active. Both stopTimer and the natural end push 0.
 */
package net.pellania.androidclient.newdesign.send_code

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class TimerUseCase(private val initialTime: Long = START_TIME) {

    private val timerSubject = BehaviorSubject.create<Long>()
    private var disposable: Disposable? = null

    fun getTimerTextObservable() : Observable<String> {
        return timerSubject.map { time -> timeToString(time) }
    }

    fun getCurrentTimeText(): String {
        return timeToString(timerSubject.value ?: 0)
    }

    fun startTimer() {
        // Disposing any earlier interval on restart keeps two intervals from decrementing the same
        // subject.
        disposable?.dispose()

        timerSubject.onNext(initialTime)
        disposable = Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Before the subject holds any value, a tick is ignored.
                    val time = timerSubject.value?.minus(1) ?: return@subscribe
                    // From 1, the next tick yields 0, so stopTimer disposes the interval and
                    // publishes 0 instead of counting further.
                    if (time <= 0) {
                        stopTimer()
                    } else {
                        timerSubject.onNext(time)
                    }
                }
    }

    fun stopTimer() {
        disposable?.dispose()
        timerSubject.onNext(0)
    }

    fun isActive(): Boolean {
        return (timerSubject.value ?: 0) > 0
    }

    private fun timeToString(time: Long): String {
        // timeInSecond holds whole minutes; 75 gives 1 minute and 15 seconds, rendered as "01 :
        // 15".
        val timeInSecond = time / SECONDS_IN_MINUTE
        val timeInSecondsBetweenMinutes = time - timeInSecond * SECONDS_IN_MINUTE

        // A single digit is padded to two; longer values are left as they are.
        val minutesText = timeInSecond.toString().let {
            return@let if (it.length == 1)
                "0$it"
            else
                it
        }

        val secondsText = timeInSecondsBetweenMinutes.toString().let {
            return@let if (it.length == 1)
                "0$it"
            else
                it
        }

        return "$minutesText : $secondsText"
    }

    companion object {
        private const val START_TIME = 60L
        private const val SECONDS_IN_MINUTE = 60L
    }
}
