/*
 * Declares access to a SchedulerProvider for implementing components.
 */
package net.pellania.androidclient.di.tools;

import net.pellania.androidclient.common.schedulers.SchedulerProvider;

public interface CommonToolsDependencyInjector {
    SchedulerProvider getSchedulerProvider();
}
