package net.pellania.androidclient.common.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The app's schedulers: RxJava's computation and io pools, and the Android main thread.
 */
public class SchedulerProviderProd implements SchedulerProvider {

    @Override
    public Scheduler computation() {
        return io.reactivex.schedulers.Schedulers.computation();
    }

    @Override
    public Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }

    @Override
    public Scheduler main() {
        return AndroidSchedulers.mainThread();
    }
}
