// Stand-in for LiquidCore's org.liquidplayer.javascript (not served): the members the app calls, run on Mozilla Rhino.
package org.liquidplayer.javascript;

import java.lang.reflect.Array;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/** A JavaScript array. */
public class JSArray<T> extends JSObject {

    /** A new array in ctx holding the items (turned as in JSObject.property). */
    public JSArray(JSContext ctx, T[] items, Class<T> type) {
        super(ctx, ctx.run(cx -> ctx.toJs(cx, items), null), null);
    }

    JSArray(JSContext ctx, Object value) {
        super(ctx, value, null);
    }

    /**
     * The elements as a Java array whose element type is type: String (null for null and
     * undefined), Integer, Double, Boolean, JSValue, or anything Rhino can convert to.
     */
    public Object[] toArray(Class<?> type) {
        return context.run(cx -> {
            Scriptable array = target();
            int length = (int) Context.toNumber(ScriptableObject.getProperty(array, "length"));
            Object[] out = (Object[]) Array.newInstance(type, length);
            for (int i = 0; i < length; i++) {
                Object e = ScriptableObject.getProperty(array, i);
                if (e == Scriptable.NOT_FOUND) e = Undefined.instance;
                out[i] = element(e, type);
            }
            return out;
        }, (Object[]) Array.newInstance(type, 0));
    }

    private Object element(Object e, Class<?> type) {
        if (type == JSValue.class) return new JSValue(context, e, null);
        if (e == null || Undefined.isUndefined(e)) return null;
        if (type == String.class) return Context.toString(e);
        if (type == Integer.class) return (int) Context.toNumber(e);
        if (type == Double.class) return Context.toNumber(e);
        if (type == Boolean.class) return Context.toBoolean(e);
        return Context.jsToJava(e, type);
    }
}
