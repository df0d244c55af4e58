// Stand-in for LiquidCore's org.liquidplayer.javascript (not served): the members the app calls, run on Mozilla Rhino.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** A JavaScript object; its properties are read and written through {@link #property}. */
public class JSObject extends JSValue {

    /** A new empty object in the given context. */
    public JSObject(JSContext ctx) {
        this(ctx, ctx.run(cx -> cx.newObject(ctx.scope()), null), null);
    }

    JSObject(JSContext ctx, Object value, Scriptable owner) {
        super(ctx, value, owner);
    }

    /** The property's value; undefined when the object lacks it or this is no object. */
    public JSValue property(String name) {
        return context.run(cx -> {
            Scriptable target = target();
            return new JSValue(context, ScriptableObject.getProperty(target, name), target);
        }, context.undefined());
    }

    /** Sets the property; Java values are turned into JavaScript ones (see JSContext.toJs). */
    public void property(String name, Object value) {
        context.run(cx -> {
            ScriptableObject.putProperty(target(), name, context.toJs(cx, value));
            return null;
        }, null);
    }

    Scriptable target() {
        if (value instanceof Scriptable) return (Scriptable) value;
        throw new JSException("TypeError: " + this + " is not an object");
    }
}
