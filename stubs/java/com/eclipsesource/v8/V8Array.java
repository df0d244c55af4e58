// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/** A handle to a JavaScript array. */
public class V8Array extends V8Object {

    /** A new empty array in the runtime. */
    public V8Array(V8 v8) {
        super(v8, v8.run(cx -> cx.newArray(v8.scope(), 0)));
    }

    V8Array(V8 v8, Object js) {
        super(v8, js);
    }

    public int length() {
        return v8.run(cx -> (int) ((NativeArray) object()).getLength());
    }

    Object element(int index) {
        return v8.run(cx -> {
            Object value = ScriptableObject.getProperty(object(), index);
            return value == Scriptable.NOT_FOUND ? Undefined.instance : value;
        });
    }

    Object[] toArgs() {
        return v8.run(cx -> {
            Object[] args = new Object[length()];
            for (int i = 0; i < args.length; i++) args[i] = element(i);
            return args;
        });
    }

    public int getType(int index) {
        return typeOf(element(index));
    }

    public Object get(int index) {
        return toJava(v8, element(index));
    }

    /**
     * An element that is not a number fails here with a ClassCastException, where J2V8 throws
     * V8ResultUndefined.
     */
    public int getInteger(int index) {
        return ((Number) element(index)).intValue();
    }

    public double getDouble(int index) {
        return ((Number) element(index)).doubleValue();
    }

    public boolean getBoolean(int index) {
        return (Boolean) element(index);
    }

    /**
     * An element of any type is turned into text here, where J2V8 throws V8ResultUndefined for an
     * element that is not a string.
     */
    public String getString(int index) {
        return element(index).toString();
    }

    public V8Array getArray(int index) {
        Object value = element(index);
        return typeOf(value) == V8_ARRAY ? new V8Array(v8, value) : null;
    }

    public V8Object getObject(int index) {
        Object value = toJava(v8, element(index));
        return value instanceof V8Object ? (V8Object) value : null;
    }

    V8Array put(Object value) {
        v8.run(cx -> {
            ScriptableObject.putProperty(object(), (int) ((NativeArray) object()).getLength(), toJs(value));
            return null;
        });
        return this;
    }

    public V8Array push(int value) {
        return put(value);
    }

    public V8Array push(boolean value) {
        return put(value);
    }

    public V8Array push(double value) {
        return put(value);
    }

    public V8Array push(String value) {
        return put(value);
    }

    public V8Array push(V8Value value) {
        return put(value);
    }

    public V8Array push(Object value) {
        return put(value);
    }

    public V8Array pushNull() {
        return put(null);
    }

    public V8Array pushUndefined() {
        return put(Undefined.instance);
    }
}
