// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/** A handle to a JavaScript object. */
public class V8Object extends V8Value {

    /** A new empty object in the runtime. */
    public V8Object(V8 v8) {
        this(v8, v8.run(cx -> cx.newObject(v8.scope())));
    }

    V8Object(V8 v8, Object js) {
        super(v8, js);
    }

    /**
     * No thread check is made on any access in this stub, unlike J2V8, which throws an Error when
     * a handle is used from a thread other than the one holding the runtime's locker.
     */
    Scriptable object() {
        checkReleased();
        return (Scriptable) js;
    }

    public boolean contains(String key) {
        return v8.run(cx -> ScriptableObject.hasProperty(object(), key));
    }

    public String[] getKeys() {
        return v8.run(cx -> {
            Object[] ids = object().getIds();
            String[] keys = new String[ids.length];
            for (int i = 0; i < ids.length; i++) keys[i] = String.valueOf(ids[i]);
            return keys;
        });
    }

    Object property(String key) {
        return v8.run(cx -> {
            Object value = ScriptableObject.getProperty(object(), key);
            return value == Scriptable.NOT_FOUND ? Undefined.instance : value;
        });
    }

    public int getType(String key) {
        return typeOf(property(key));
    }

    public Object get(String key) {
        return toJava(v8, property(key));
    }

    /**
     * A value that is not a number fails here with a ClassCastException, where J2V8 throws
     * V8ResultUndefined.
     */
    public int getInteger(String key) {
        return ((Number) property(key)).intValue();
    }

    public double getDouble(String key) {
        return ((Number) property(key)).doubleValue();
    }

    public boolean getBoolean(String key) {
        return (Boolean) property(key);
    }

    /**
     * A value of any type is turned into text here, where J2V8 throws V8ResultUndefined for a
     * value that is not a string.
     */
    public String getString(String key) {
        return property(key).toString();
    }

    public V8Array getArray(String key) {
        Object value = property(key);
        return typeOf(value) == V8_ARRAY ? new V8Array(v8, value) : null;
    }

    public V8Object getObject(String key) {
        Object value = toJava(v8, property(key));
        return value instanceof V8Object ? (V8Object) value : null;
    }

    V8Object put(String key, Object value) {
        v8.run(cx -> {
            ScriptableObject.putProperty(object(), key, toJs(value));
            return null;
        });
        return this;
    }

    public V8Object add(String key, int value) {
        return put(key, value);
    }

    public V8Object add(String key, boolean value) {
        return put(key, value);
    }

    public V8Object add(String key, double value) {
        return put(key, value);
    }

    public V8Object add(String key, String value) {
        return put(key, value);
    }

    public V8Object add(String key, V8Value value) {
        return put(key, value);
    }

    public V8Object addNull(String key) {
        return put(key, null);
    }

    public V8Object addUndefined(String key) {
        return put(key, Undefined.instance);
    }

    /** Calls the function held by the property with this object as {@code this}. */
    public Object executeFunction(String name, V8Array parameters) {
        return v8.run(cx -> {
            Object f = ScriptableObject.getProperty(object(), name);
            if (!(f instanceof Function)) throw new IllegalStateException("TypeError: " + name + " is not a function");
            Object[] args = parameters == null ? new Object[0] : parameters.toArgs();
            return toJava(v8, ((Function) f).call(cx, v8.scope(), object(), args));
        });
    }

    public void executeVoidFunction(String name, V8Array parameters) {
        Object result = executeFunction(name, parameters);
        if (result instanceof Releasable) ((Releasable) result).close();
    }

    /** As executeFunction, with each Java argument turned into a JavaScript value. */
    public Object executeJSFunction(String name, Object... parameters) {
        V8Array args = new V8Array(v8);
        try {
            for (Object p : parameters) args.put(p);
            return executeFunction(name, args);
        } finally {
            args.close();
        }
    }

    /** Makes the callback a JavaScript function under the given name of this object. */
    public V8Object registerJavaMethod(JavaVoidCallback callback, String name) {
        BaseFunction f = new BaseFunction() {
            @Override
            public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                V8Object receiver = new V8Object(v8, thisObj);
                V8Array parameters = new V8Array(v8, cx.newArray(v8.scope(), args));
                try {
                    callback.invoke(receiver, parameters);
                } finally {
                    receiver.close();
                }
                return Undefined.instance;
            }
        };
        f.setParentScope(v8.scope());
        f.setPrototype(ScriptableObject.getFunctionPrototype(v8.scope()));
        return put(name, f);
    }

    @Override
    public String toString() {
        if (released) return "[Object released]";
        return v8.run(cx -> Context.toString(js));
    }

    /** The value that {@link V8#getUndefined()} hands out. */
    static class UndefinedValue extends V8Object {
        UndefinedValue() {
            super(null, org.mozilla.javascript.Undefined.instance);
        }

        @Override
        public boolean isUndefined() {
            return true;
        }

        @Override
        public void close() {
        }

        @Override
        public String toString() {
            return "undefined";
        }
    }
}
