/*
 * Stand-in for the app's server (test use only): small JSON helpers over Gson's tree model, for the
 * wire formats the app reads ("/Date(ms)/" dates, PascalCase keys, {"d": ...} envelopes).
 */
package net.pellania.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class J {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private J() {}

    static JsonObject parse(byte[] body) {
        if (body == null || body.length == 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(new String(body, java.nio.charset.StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String write(JsonElement e) {
        return GSON.toJson(e);
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    static JsonObject put(JsonObject o, String key, Object value) {
        if (value == null) return o;
        o.add(key, el(value));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(el(x));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Collection<?> items) {
        return (JsonArray) el(items);
    }

    static String date(long ms) {
        return "/Date(" + ms + ")/";
    }

    /** Reads "/Date(ms)/" or "/Date(ms+0300)/" or a plain number. */
    static Long readDate(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) return e.getAsLong();
        String s = e.getAsString();
        int a = s.indexOf('('), b = s.indexOf(')');
        if (a < 0 || b < a) return null;
        String n = s.substring(a + 1, b);
        int tz = Math.max(n.indexOf('+', 1), n.indexOf('-', 1));
        if (tz > 0) n = n.substring(0, tz);
        try {
            return Long.parseLong(n);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    static JsonObject o(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer i(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    static int i(JsonObject o, String key, int def) {
        Integer v = i(o, key);
        return v == null ? def : v;
    }

    static Long l(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            return e.getAsLong();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    static Boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        return e.getAsBoolean();
    }

    static boolean b(JsonObject o, String key, boolean def) {
        Boolean v = b(o, key);
        return v == null ? def : v;
    }

    static List<Integer> ints(JsonObject o, String key) {
        JsonArray arr = a(o, key);
        List<Integer> out = new ArrayList<>();
        if (arr == null) return out;
        for (JsonElement e : arr) if (e.isJsonPrimitive()) out.add(e.getAsInt());
        return out;
    }

    static List<Long> longs(JsonObject o, String key) {
        JsonArray arr = a(o, key);
        List<Long> out = new ArrayList<>();
        if (arr == null) return out;
        for (JsonElement e : arr) if (e.isJsonPrimitive()) out.add(e.getAsLong());
        return out;
    }

    /** Flattens a list of lists of ids (approval steps). */
    static List<Integer> flatInts(JsonObject o, String key) {
        JsonArray arr = a(o, key);
        List<Integer> out = new ArrayList<>();
        if (arr == null) return out;
        for (JsonElement e : arr) {
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsInt());
            else if (e.isJsonPrimitive()) out.add(e.getAsInt());
        }
        return out;
    }
}
