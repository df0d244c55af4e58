/*
 * Receives a UserScriptResult once a script run finishes; the result may carry data or an error.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.UserScriptResult;

public interface OnExecutionFinishedCallback {
    void onScriptExecutionFinished(UserScriptResult result);
}
