/*
 * Declares the RxJava schedulers for computation, I/O and main-thread work.
 */
package net.pellania.androidclient.common.schedulers;

import io.reactivex.Scheduler;

public interface SchedulerProvider {

    Scheduler computation();

    Scheduler io();

    Scheduler main();
}
