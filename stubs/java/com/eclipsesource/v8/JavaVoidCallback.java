// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8;

/** A Java method that JavaScript calls by a registered name; the call yields undefined. */
public interface JavaVoidCallback {
    void invoke(V8Object receiver, V8Array parameters);
}
