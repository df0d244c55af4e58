/*
 * Runtime-retained class annotation carrying a required screenName, readable through reflection,
 * plus a shared string constant.
 */
package net.pellania.androidclient.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface LogUserOnScreen {
    String EVENT_NAME_OLD_DESIGN = " (OD)";

    String screenName();
}
