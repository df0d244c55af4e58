package net.pellania.androidclient.newdesign.editform.scriptexecution.service;

import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service.ScriptInfo;

/**
 * Result of one script run on the script execution service path: the evaluated field state (null
 * when the run gave none) and the error text, or null when there was no error.
 */
public class ScriptEvaluationResult {
    public final ScriptInfo scriptInfo;
    public final String error;

    public ScriptEvaluationResult(ScriptInfo scriptInfo, String error) {
        this.scriptInfo = scriptInfo;
        this.error = error;
    }
}
