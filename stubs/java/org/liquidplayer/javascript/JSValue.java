// Stand-in for LiquidCore's org.liquidplayer.javascript (not served): the members the app calls, run on Mozilla Rhino.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * One JavaScript value of a {@link JSContext}: a Rhino value (null, undefined, a string, a number,
 * a boolean or a Scriptable) together with the object it was read from, which becomes the
 * {@code this} of a function read as a property.
 */
public class JSValue {
    protected JSContext context;
    protected Object value;
    protected Scriptable owner;

    JSValue(JSContext context, Object value, Scriptable owner) {
        this.context = context;
        this.value = value == Scriptable.NOT_FOUND ? Undefined.instance : value;
        this.owner = owner;
    }

    public boolean isUndefined() {
        return Undefined.isUndefined(value);
    }

    public boolean isNull() {
        return value == null;
    }

    public boolean isObject() {
        return value instanceof Scriptable && !isUndefined();
    }

    public boolean toBoolean() {
        return context.run(cx -> Context.toBoolean(value), false);
    }

    public JSObject toObject() {
        return new JSObject(context, value, owner);
    }

    public JSFunction toFunction() {
        return new JSFunction(context, value, owner);
    }

    public JSArray toJSArray() {
        return new JSArray<>(context, value);
    }

    @Override
    public String toString() {
        if (value == null) return "null";
        if (isUndefined()) return "undefined";
        return context.run(cx -> Context.toString(value), String.valueOf(value));
    }

    boolean isFunction() {
        return value instanceof Function;
    }
}
