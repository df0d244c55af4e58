// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * A handle to one JavaScript value (a Rhino value) of a runtime. A value read from JavaScript is
 * handed out as J2V8 does: null, an Integer for a whole number within int range, a Double for any
 * other number, a Boolean, a String, {@link V8#getUndefined()}, or a new handle (V8Object, V8Array,
 * V8Function) that the caller closes.
 */
public abstract class V8Value implements Releasable {
    public static final int NULL = 0;
    public static final int INTEGER = 1;
    public static final int DOUBLE = 2;
    public static final int BOOLEAN = 3;
    public static final int STRING = 4;
    public static final int V8_ARRAY = 5;
    public static final int V8_OBJECT = 6;
    public static final int V8_FUNCTION = 7;
    public static final int UNDEFINED = 99;

    protected V8 v8;
    protected boolean released;
    /** The Rhino value. */
    Object js;

    V8Value(V8 v8, Object js) {
        this.v8 = v8;
        this.js = js;
        if (v8 != null) v8.handles++;
    }

    public boolean isUndefined() {
        return false;
    }

    public V8 getRuntime() {
        return v8;
    }

    public int getV8Type() {
        return typeOf(js);
    }

    public boolean isReleased() {
        return released;
    }

    @Override
    public void close() {
        if (released) return;
        released = true;
        if (v8 != null) v8.handles--;
    }

    @Override
    public void release() {
        close();
    }

    void checkReleased() {
        if (released) throw new IllegalStateException("Object released");
    }

    static int typeOf(Object js) {
        if (js == null) return NULL;
        if (Undefined.isUndefined(js)) return UNDEFINED;
        if (js instanceof Boolean) return BOOLEAN;
        if (js instanceof CharSequence) return STRING;
        if (js instanceof Number) return isInteger(((Number) js).doubleValue()) ? INTEGER : DOUBLE;
        if (js instanceof Function) return V8_FUNCTION;
        if (js instanceof NativeArray) return V8_ARRAY;
        if (js instanceof Scriptable) return V8_OBJECT;
        return V8_OBJECT;
    }

    private static boolean isInteger(double d) {
        return d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE
                && !(d == 0 && 1 / d < 0);
    }

    /** A Rhino value as J2V8 hands it out (see the class comment). */
    static Object toJava(V8 v8, Object js) {
        switch (typeOf(js)) {
            case NULL: return null;
            case UNDEFINED: return V8.getUndefined();
            case BOOLEAN: return js;
            case STRING: return js.toString();
            case INTEGER: return ((Number) js).intValue();
            case DOUBLE: return ((Number) js).doubleValue();
            case V8_FUNCTION: return new V8Function(v8, js);
            case V8_ARRAY: return new V8Array(v8, js);
            default: return new V8Object(v8, js);
        }
    }

    /** A Java value as a Rhino one: handles give their value, numbers become doubles. */
    static Object toJs(Object o) {
        if (o instanceof V8Value) {
            ((V8Value) o).checkReleased();
            return ((V8Value) o).js;
        }
        if (o instanceof Number) return ((Number) o).doubleValue();
        if (o instanceof Character) return o.toString();
        return o;
    }
}
