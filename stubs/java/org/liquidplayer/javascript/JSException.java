// Stand-in for LiquidCore's org.liquidplayer.javascript (not served): the members the app calls, run on Mozilla Rhino.
package org.liquidplayer.javascript;

/** A JavaScript error, such as "TypeError: ..." or a value thrown by the script. */
public class JSException extends RuntimeException {
    JSException(String message) {
        super(message);
    }

    JSException(String message, Throwable cause) {
        super(message, cause);
    }
}
