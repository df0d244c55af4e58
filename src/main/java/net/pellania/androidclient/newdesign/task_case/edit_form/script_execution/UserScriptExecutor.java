/*
 * Contract for a component that runs a form's user scripts and, as a ResultSubscriber, takes
 * results from ScriptExecutionThread, reporting finished runs through OnExecutionFinishedCallback.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.UserScriptResult;

public interface UserScriptExecutor extends ScriptExecutionThread.ResultSubscriber
{
    interface OnExecutionFinishedCallback
    {
        void onScriptExecutionFinished(UserScriptResult resultsHolder);
    }

    void setOnExecutionFinishedCallback(OnExecutionFinishedCallback observer);

    void evaluateOnLoadMethods();

    boolean onFormFieldChanged(FormField formField);

    boolean isFieldDataChangedByScript(String fieldId);

    void finish(boolean release);
}
