// Stand-in for J2V8's com.eclipsesource.v8 (served with Android natives only): the members the app calls, run on Mozilla Rhino.
package com.eclipsesource.v8.utils;

import com.eclipsesource.v8.V8;
import com.eclipsesource.v8.V8Array;
import com.eclipsesource.v8.V8Object;
import com.eclipsesource.v8.V8Value;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Copies between JavaScript values and plain Java ones: an array becomes an ArrayList, an object
 * a HashMap (its functions left out), undefined stays {@link V8#getUndefined()}, other values as
 * the handles hand them out; handles read on the way are closed.
 */
public class V8ObjectUtils {

    public static Object getValue(Object value) {
        if (value instanceof V8Array) {
            V8Array array = (V8Array) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(getValue(array, i));
            return list;
        }
        if (value instanceof V8Object && !((V8Object) value).isUndefined() && ((V8Object) value).getV8Type() != V8Value.V8_FUNCTION) {
            V8Object object = (V8Object) value;
            Map<String, Object> map = new HashMap<>();
            for (String key : object.getKeys()) {
                if (object.getType(key) != V8Value.V8_FUNCTION) map.put(key, getValue(object, key));
            }
            return map;
        }
        return value;
    }

    public static Object getValue(V8Array array, int index) {
        return copy(array.get(index));
    }

    public static Object getValue(V8Object object, String key) {
        return copy(object.get(key));
    }

    private static Object copy(Object value) {
        try {
            return getValue(value);
        } finally {
            if (value instanceof V8Value) ((V8Value) value).close();
        }
    }

    /** A new object holding the map's entries; maps, lists and handles among them are taken as they are read. */
    public static V8Object toV8Object(V8 v8, Map<String, ?> map) {
        V8Object object = new V8Object(v8);
        for (Map.Entry<String, ?> e : map.entrySet()) {
            Object value = e.getValue();
            if (value instanceof Map || value instanceof List) {
                V8Value nested = toV8(v8, value);
                object.add(e.getKey(), nested);
                nested.close();
            } else if (value instanceof V8Value) {
                object.add(e.getKey(), (V8Value) value);
            } else if (value instanceof Number) {
                object.add(e.getKey(), ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                object.add(e.getKey(), (Boolean) value);
            } else if (value == null) {
                object.addNull(e.getKey());
            } else {
                object.add(e.getKey(), value.toString());
            }
        }
        return object;
    }

    @SuppressWarnings("unchecked")
    private static V8Value toV8(V8 v8, Object value) {
        if (value instanceof Map) return toV8Object(v8, (Map<String, ?>) value);
        V8Array array = new V8Array(v8);
        for (Object item : (List<?>) value) {
            if (item instanceof Map || item instanceof List) {
                V8Value nested = toV8(v8, item);
                array.push(nested);
                nested.close();
            } else {
                array.push(item);
            }
        }
        return array;
    }
}
