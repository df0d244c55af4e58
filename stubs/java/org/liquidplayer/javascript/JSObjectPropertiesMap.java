// Stand-in for LiquidCore's org.liquidplayer.javascript (not served): the members the app calls, run on Mozilla Rhino.
package org.liquidplayer.javascript;

import java.util.Map;

/** A new JavaScript object whose properties are the entries of a Java map. */
public class JSObjectPropertiesMap<V> extends JSObject {

    public JSObjectPropertiesMap(JSContext ctx, Map<String, V> map, Class<V> type) {
        super(ctx, ctx.run(cx -> ctx.toJs(cx, map), null), null);
    }
}
