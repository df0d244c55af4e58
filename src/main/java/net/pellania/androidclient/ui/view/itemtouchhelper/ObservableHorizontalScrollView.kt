/*
 * Turns a horizontal scroll view's touches and scroll changes into a stream of ScrollState values
 * held in a BehaviorSubject, so a new subscriber gets the latest state first. Touch handling emits
 * TouchStarted, Scrolling and TouchEnded. Scroll changes that arrive after release switch to
 * IdleScrolling and start 100 ms timers, and the state returns to NotScrolling once a timer finds
 * no newer change. Pending timers share one CompositeDisposable, cleared on touch down or when
 * callbacks are turned off.
 */
package net.pellania.androidclient.ui.view.itemtouchhelper

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

class ObservableHorizontalScrollView(context: Context) : HorizontalScrollView(context) {

    val scrollObservable: Observable<ScrollState>
        get() = scrollState

    /**
     * When true, Scrolling is emitted only on the first move of each gesture; when false, on every
     * move.
     */
    var singleScrollMode: Boolean = true
    var singleIdleMode: Boolean = true
    private var userScrollTriggered: Boolean = false
    private var idleTriggered: Boolean = false
    private val scrollState: BehaviorSubject<ScrollState> = BehaviorSubject.createDefault<ScrollState>(ScrollState.NotScrolling)
    private val compositeDisposable = CompositeDisposable()
    /**
     * Written on each scroll change and read by the delayed checks, which Observable.delay runs on
     * RxJava's computation scheduler.
     */
    @Volatile
    private var lastScrollTime = -1L

    /**
     * Turning callbacks off drops pending idle timers and makes onScrollChanged ignore further
     * changes; touch events still emit states.
     */
    var callbackEnabled: Boolean = true
        set(value) {
            if (!value) {
                compositeDisposable.clear()
            }
            field = value
        }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        compositeDisposable.dispose()
    }

    override fun onScrollChanged(horizontalOrigin: Int, verticalOrigin: Int, oldHorizontalOrigin: Int, oldVerticalOrigin: Int) {
        super.onScrollChanged(horizontalOrigin, verticalOrigin, oldHorizontalOrigin, oldVerticalOrigin)
        if (!callbackEnabled) return
        if (scrollState.value == null) return

        // A scroll change with no finger down, such as after release, starts idle tracking; during
        // Scrolling or TouchStarted no timer is started.
        if (scrollState.value is ScrollState.NotScrolling || scrollState.value is ScrollState.TouchEnded) {
            idleTriggered = true
            scrollState.onNext(ScrollState.IdleScrolling)
        }

        // Each change schedules its own check 100 ms later. Example: changes at t=0 and t=50 give
        // checks at t=100, which sees 50 ms since the last change and stays idle, and at t=150,
        // which sees 100 ms and emits NotScrolling.
        if (scrollState.value is ScrollState.IdleScrolling) {
            lastScrollTime = System.currentTimeMillis()
            compositeDisposable.add(Observable.just(1)
                .delay(IDLE_SCROLL_DURATION, TimeUnit.MILLISECONDS)
                .subscribe {
                    if (System.currentTimeMillis() - lastScrollTime < IDLE_SCROLL_DURATION) {
                        if (singleIdleMode && !idleTriggered) {
                            idleTriggered = true
                            scrollState.onNext(ScrollState.IdleScrolling)
                        }

                        // Without single idle mode, every check that finds recent movement emits
                        // IdleScrolling again.
                        if (!singleIdleMode && idleTriggered) {
                            scrollState.onNext(ScrollState.IdleScrolling)
                        }

                    } else {
                        idleTriggered = false
                        scrollState.onNext(ScrollState.NotScrolling)
                        compositeDisposable.clear()
                    }
                })
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        ev?.also { event ->
            when (event.action) {
                // The 25 ms delay gives a fling time to report scroll changes; if none moved the
                // state to IdleScrolling, it settles at NotScrolling.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    userScrollTriggered = false
                    scrollState.onNext(ScrollState.TouchEnded)
                    compositeDisposable.add(Completable.fromCallable { Unit }
                        .delay(25, TimeUnit.MILLISECONDS, Schedulers.computation())
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            if (scrollState.value != ScrollState.IdleScrolling) {
                                scrollState.onNext(ScrollState.NotScrolling)
                            }
                        }
                    )
                }
                MotionEvent.ACTION_DOWN -> {
                    // A new touch cancels pending idle and release timers so they cannot replace
                    // TouchStarted.
                    compositeDisposable.clear()
                    scrollState.onNext(ScrollState.TouchStarted)
                }
                MotionEvent.ACTION_MOVE -> {

                    if (singleScrollMode && !userScrollTriggered) {
                        scrollState.onNext(ScrollState.Scrolling)
                    } else if (!singleScrollMode) {
                        scrollState.onNext(ScrollState.Scrolling)
                    }

                    userScrollTriggered = true
                }
            }
        } ?: return false
        // A null event has already returned false above without reaching the superclass.
        return super.onTouchEvent(ev)
    }

    sealed class ScrollState {
        object NotScrolling : ScrollState()
        object Scrolling : ScrollState()
        object IdleScrolling : ScrollState()
        object TouchStarted : ScrollState()
        object TouchEnded : ScrollState()
    }

    companion object {
        private const val TAG: String = "ObservableHorizontalScrollView"

        private const val IDLE_SCROLL_DURATION = 100L
    }
}
