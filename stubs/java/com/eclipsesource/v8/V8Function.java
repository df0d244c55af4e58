// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/** A handle to a JavaScript function. */
public class V8Function extends V8Object {

    V8Function(V8 v8, Object js) {
        super(v8, js);
    }

    /** Calls the function; a null receiver calls it with the global object as {@code this}. */
    public Object call(V8Object receiver, V8Array parameters) {
        return v8.run(cx -> {
            Scriptable self = receiver == null || receiver.isUndefined() ? v8.scope() : receiver.object();
            Object[] args = parameters == null ? new Object[0] : parameters.toArgs();
            return toJava(v8, ((Function) object()).call(cx, v8.scope(), self, args));
        });
    }
}
