package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.jsframework;

public class JsFrameworkFactory {
    /**
     * Always returns a LiquidCore-backed instance; an engine that fails to start is reported
     * through isBroken rather than by throwing.
     */
    public static JsFramework create(String script) {
        // at the moment we have only one Implementation of JsFramework
        return new LiquidCoreJsFramework(script);
    }
}
