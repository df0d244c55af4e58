package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service;

import java.util.concurrent.Callable;

import net.pellania.androidclient.newdesign.editform.scriptexecution.service.ScriptEvaluationResult;

/**
 * The service calls prepareTask, runs the returned Callable on its single-thread executor, then
 * hands a non-null result to processResults on the handler thread.
 */
public interface ExecutionProcessor<ExecutionResult> {
    /**
     * @param scriptInfo Info that will be sent to js script during execution
     * @return Task that will be executed by the service's executor
     */
    Callable<ExecutionResult> prepareTask(ScriptInfo scriptInfo);

    /**
     * Replies will be handled under  service's  process namespace
     * @param executionResult A result returned from {@link Callable} created by {@link ExecutionProcessor#prepareTask(ScriptInfo)}
     * @return Script evaluated data holder
     */
    ScriptEvaluationResult processResults(ExecutionResult executionResult);
}
