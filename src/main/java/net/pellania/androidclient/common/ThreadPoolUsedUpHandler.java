package net.pellania.androidclient.common;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Handler for tasks a pool cannot accept; it only logs, so a rejected task is dropped and never
 * runs or throws.
 */
public class ThreadPoolUsedUpHandler implements RejectedExecutionHandler
{
    private static final String TAG = "ThreadPoolUsedUpHandler";

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

        // Rejected tasks are only logged, nothing else is done with them
        _L.w(TAG, "rejectedExecution, Task %s rejected from %s", r, executor);
    }
}
