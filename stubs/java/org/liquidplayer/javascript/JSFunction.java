// Stand-in for LiquidCore's org.liquidplayer.javascript (not served): the members the app calls, run on Mozilla Rhino.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/** A JavaScript function; calling a value that is no function is a TypeError. */
public class JSFunction extends JSObject {

    JSFunction(JSContext ctx, Object value, Scriptable owner) {
        super(ctx, value, owner);
    }

    /** The object the function was read from, or the global object. */
    public JSObject getThis() {
        return owner != null ? new JSObject(context, owner, null) : context;
    }

    /** Calls the function with thiz as {@code this}; arguments are turned as in JSObject.property. */
    public JSValue call(JSObject thiz, Object... args) {
        return context.run(cx -> {
            if (!(value instanceof Function)) {
                throw new JSException("TypeError: " + this + " is not a function");
            }
            Object[] jsArgs = new Object[args == null ? 0 : args.length];
            for (int i = 0; i < jsArgs.length; i++) jsArgs[i] = context.toJs(cx, args[i]);
            Scriptable self = thiz != null && thiz.value instanceof Scriptable ? (Scriptable) thiz.value : context.scope();
            return new JSValue(context, ((Function) value).call(cx, context.scope(), self, jsArgs), null);
        }, context.undefined());
    }
}
