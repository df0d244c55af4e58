// Stand-in for LiquidCore's org.liquidplayer.javascript (not served): the members the app calls, run on Mozilla Rhino.
package org.liquidplayer.javascript;

import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/**
 * A JavaScript global scope. Its properties are the script's globals. Every use enters a Rhino
 * Context on the calling thread and holds this object's lock, so tasks on other threads can use
 * the same context one after another. Rhino runs interpreted (no class generation, as on Android).
 * A JavaScript error goes to the exception handler when one is set (the call then yields
 * undefined); otherwise it is thrown as a {@link JSException}.
 */
public class JSContext extends JSObject {

    /** Receives the JavaScript errors of this context. */
    public interface IJSExceptionHandler {
        void handle(JSException exception);
    }

    /** The body of one use of the context. */
    interface Body<T> {
        T run(Context cx);
    }

    private IJSExceptionHandler exceptionHandler;

    public JSContext() {
        super(null, newScope(), null);
        context = this;
    }

    private static ScriptableObject newScope() {
        Context cx = enter();
        try {
            return cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }

    public void setExceptionHandler(IJSExceptionHandler handler) {
        exceptionHandler = handler;
    }

    /** Runs the script in the global scope and returns its completion value. */
    public JSValue evaluateScript(String script) {
        return run(cx -> new JSValue(this, cx.evaluateString(scope(), script, "script", 1, null), null), undefined());
    }

    Scriptable scope() {
        return (Scriptable) value;
    }

    JSValue undefined() {
        return new JSValue(this, Undefined.instance, null);
    }

    /** Runs body in an entered Context; a JavaScript error is reported and onError returned. */
    synchronized <T> T run(Body<T> body, T onError) {
        Context cx = enter();
        try {
            return body.run(cx);
        } catch (JSException e) {
            report(e);
        } catch (RhinoException e) {
            report(new JSException(e.getMessage(), e));
        } catch (RuntimeException e) {
            report(new JSException(String.valueOf(e), e));
        } finally {
            Context.exit();
        }
        return onError;
    }

    private void report(JSException e) {
        if (exceptionHandler == null) throw e;
        exceptionHandler.handle(e);
    }

    /**
     * A Java value as a JavaScript one: wrapped values are unwrapped, numbers become doubles,
     * arrays become JavaScript arrays and maps become objects; strings and booleans stay as they are.
     */
    Object toJs(Context cx, Object o) {
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof JSValue) return ((JSValue) o).value;
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character) return o.toString();
        if (o instanceof Object[]) {
            Object[] items = (Object[]) o;
            Object[] js = new Object[items.length];
            for (int i = 0; i < items.length; i++) js[i] = toJs(cx, items[i]);
            return cx.newArray(scope(), js);
        }
        if (o instanceof Map) {
            Scriptable object = cx.newObject(scope());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                ScriptableObject.putProperty(object, String.valueOf(e.getKey()), toJs(cx, e.getValue()));
            }
            return object;
        }
        return Context.javaToJS(o, scope());
    }
}
