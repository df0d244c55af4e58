/*
 * Builds the processor for a script; every call returns a new
 * LiquidCoreJsFramework.LiquidCoreExecutionProcessor wrapping the given script text.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service;

import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.jsframework.LiquidCoreJsFramework;

public class ExecutionProcessorFactory {
    public static ExecutionProcessor create(String script) {
        return new LiquidCoreJsFramework.LiquidCoreExecutionProcessor(script);
    }
}
