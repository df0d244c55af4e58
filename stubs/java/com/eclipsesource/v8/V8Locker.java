// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8;

/** The runtime is bound to the thread that created it; that thread holds its lock. */
public class V8Locker {
    private final Thread thread = Thread.currentThread();

    V8Locker() {
    }

    public boolean hasLock() {
        return thread == Thread.currentThread();
    }
}
