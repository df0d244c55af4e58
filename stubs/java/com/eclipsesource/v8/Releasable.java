// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8;

import java.io.Closeable;

/** A handle to a JavaScript value that its owner closes when done with it. */
public interface Releasable extends Closeable {
    void close();

    void release();
}
