package net.pellania.androidclient.common;

import net.pellania.androidclient.common.schedulers.SchedulerProvider;

/**
 * Base for use cases; subclasses get their schedulers through the constructor and keep them fixed.
 */
public abstract class UseCaseBase {
    protected final SchedulerProvider schedulers;

    public UseCaseBase(SchedulerProvider schedulers) {
        this.schedulers = schedulers;
    }

    /**
     * Called when the use case starts its work; subclasses set up what the work listens to.
     */
    protected void onLaunch() {
    }
}
