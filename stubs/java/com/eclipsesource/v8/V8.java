// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

/**
 * A JavaScript runtime: its global object and the scripts run in it. Every use enters a Rhino
 * Context (interpreted, as on Android); when the outermost use ends, the promise jobs it queued
 * run, as an event loop would run them. terminateExecution stops a running script at its next
 * instructions: the outermost use then throws.
 */
public class V8 extends V8Object {
    private static final V8Value UNDEFINED = new UndefinedValue();

    /** Live handles of this runtime, runtime included. */
    int handles;
    private int depth;
    private volatile boolean terminating;
    private final V8Locker locker = new V8Locker();

    private final ContextFactory factory = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setInstructionObserverThreshold(10000);
            return cx;
        }

        @Override
        protected void observeInstructionCount(Context cx, int instructionCount) {
            if (terminating) throw new Terminated();
        }
    };

    /** Thrown into a running script by terminateExecution; scripts cannot catch it. */
    private static class Terminated extends Error {
    }

    private V8() {
        super(null, null);
        v8 = this;
        handles = 1;
        js = run(cx -> cx.initStandardObjects());
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    public static V8Value getUndefined() {
        return UNDEFINED;
    }

    interface Body<T> {
        T run(Context cx);
    }

    <T> T run(Body<T> body) {
        Context cx = factory.enterContext();
        depth++;
        try {
            T result = body.run(cx);
            if (depth == 1) cx.processMicrotasks();
            return result;
        } catch (Terminated e) {
            if (depth > 1) throw e;
            terminating = false;
            throw new IllegalStateException("script execution terminated");
        } finally {
            depth--;
            Context.exit();
        }
    }

    Scriptable scope() {
        return (Scriptable) js;
    }

    public Object executeScript(String script) {
        return executeScript(script, "script", 0);
    }

    /** Runs the script in the global scope and hands out its completion value. */
    public Object executeScript(String script, String name, int line) {
        return run(cx -> toJava(this, cx.evaluateString(scope(), script, name, Math.max(line, 1), null)));
    }

    /** As executeScript, for a script whose completion value is an object. */
    public V8Object executeObjectScript(String script) {
        Object result = executeScript(script);
        if (result instanceof V8Object) return (V8Object) result;
        throw new IllegalStateException("the script's value is no object: " + result);
    }

    public V8Locker getLocker() {
        return locker;
    }

    public void terminateExecution() {
        terminating = true;
    }

    public long getObjectReferenceCount() {
        return handles - 1;
    }

    @Override
    public void close() {
        released = true;
    }
}
