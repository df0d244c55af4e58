/*
 * Holds script results per client while no subscriber is registered; ScriptExecutionThread drains
 * them in order on subscribe and drops them on unsubscribe with clearResults.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

import net.pellania.androidclient.newdesign.editform.scriptexecution.service.ScriptEvaluationResult;

public interface ScriptResultStore
{
    void putNextResult(String clientUid, ScriptEvaluationResult result);

    boolean hasNextResult(String clientUid);

    ScriptEvaluationResult getNextResult(String clientUid);

    void dropResults(String clientUid);
}
