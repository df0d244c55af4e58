package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.jsframework;

import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.MethodType;

/**
 * Bridge to a loaded form script; positions are indexes into the user script text, not into any
 * methods array.
 */
public interface JsFramework {

    /**
     * see {@link LiquidCoreJsFramework#isBroken()}
     */
    boolean isBroken();

    /**
     * see {@link LiquidCoreJsFramework#getScript()}
     */
    String getScript();

    /**
     * see {@link LiquidCoreJsFramework#isSource(String)}
     */
    boolean isSource(String id);

    /**
     * see {@link LiquidCoreJsFramework#isFieldDataChangedByScript(String)}
     */
    boolean isFieldDataChangedByScript(String id);

    /**
     * see {@link LiquidCoreJsFramework#getSourcesAt(int)}
     */
    String[] getSourcesAt(int position);

    /**
     * see {@link LiquidCoreJsFramework#getTargetsAt(int)}
     */
    String[] getTargetsAt(int position);

    /**
     * see {@link LiquidCoreJsFramework#getMethodPositionsForSource(String)}
     */
    int[] getMethodPositionsForSource(String id);

    /**
     * see {@link LiquidCoreJsFramework#getMethodTypeAt(int)}
     */
    MethodType getMethodTypeAt(int position);

    /**
     * see {@link LiquidCoreJsFramework#getMethodPositionsToExecuteOnLoad()}
     */
    int[] getMethodPositionsToExecuteOnLoad();
}
