/*
 * Supplies one shared fixed thread pool sized to the processor count. It is created on the first
 * def() call through the holder class's lazy initialization.
 */
package net.pellania.androidclient.common.schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Schedulers {

    private Schedulers() {}

    public static Executor def() {
        return DefaultHolder.mDefault;
    }

    private static final class DefaultHolder {
        static final Executor mDefault = Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors()
        );

    }
}
