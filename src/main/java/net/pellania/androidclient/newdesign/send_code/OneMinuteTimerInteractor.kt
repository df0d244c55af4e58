/*
 * Counts down one minute in whole seconds and publishes the remaining time as "MM : SS" text. The
 * remaining seconds live in a BehaviorSubject, so each subscriber first gets the latest value. A
 * one-second interval, observed on the main thread, lowers that value until it would reach zero,
 * and then the timer stops itself. startTimer first cancels any running countdown, and stopTimer
 * publishes 0, which makes isActive false.
 */
package net.pellania.androidclient.newdesign.send_code

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class OneMinuteTimerInteractor {
    private val timerSubject = BehaviorSubject.create<Long>()
    private var disposable: Disposable? = null

    fun getTimerTextObservable(): Observable<String> {
        return timerSubject.map { time ->
            timeToString(time)
        }
    }

    fun getCurrentTimeText(): String {
        // Before the first start the subject has no value, so the text reads "00 : 00".
        val time = timerSubject.value ?: 0
        return timeToString(time)
    }

    fun startTimer() {
        stopTimer()

        timerSubject.onNext(TimeUnit.MINUTES.toSeconds(1))

        val timer = Observable.interval(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())

        disposable = timer.subscribe {
            // Each tick starts from the last published value, so the subject is the only place the
            // count is kept.
            val currentTimeValue = timerSubject.value

            currentTimeValue?.let {
                val newTimeValue = it - 1

                // At 1 the next value would be 0, so stopTimer ends the interval and publishes 0
                // itself.
                if (newTimeValue <= 0) {
                    stopTimer()
                } else {
                    timerSubject.onNext(newTimeValue)
                }
            }
        }
    }

    fun stopTimer() {
        disposable?.dispose()
        timerSubject.onNext(0)
    }

    fun isActive(): Boolean {
        val time = timerSubject.value ?: 0
        return time > 0
    }

    private fun timeToString(time: Long): String {
        // For example, 60 seconds gives 1 minute and 0 seconds, shown as "01 : 00", and 59 gives
        // "00 : 59".
        val minutes = time / TimeUnit.MINUTES.toSeconds(1)
        val seconds = time - TimeUnit.MINUTES.toSeconds(minutes)

        var minutesText = minutes.toString()
        if (minutesText.length == 1) {
            minutesText = "0$minutesText"
        }

        var secondsText = seconds.toString()
        if (secondsText.length == 1) {
            secondsText = "0$secondsText"
        }

        return "$minutesText : $secondsText"
    }
}
