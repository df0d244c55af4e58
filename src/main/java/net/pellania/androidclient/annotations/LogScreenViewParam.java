package net.pellania.androidclient.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the screen a class shows, for screen-view logging; read through reflection by
 * LogScreenViewParamHelper.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface LogScreenViewParam {
    String screenView();
}
