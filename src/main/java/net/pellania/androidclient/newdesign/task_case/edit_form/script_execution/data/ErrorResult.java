/*
 * Failure result that carries only a message and the location it concerns.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data;

public class ErrorResult implements UserScriptResult {
    private final String mMessage;
    private final TargetFieldInfo mTargetFieldInfo;

    /**
     * Defaults to TargetFieldInfo(), which is -1/-1, a target outside any table.
     */
    public ErrorResult(String message) {
        this(message, new TargetFieldInfo());
    }

    public ErrorResult(String message, TargetFieldInfo targetFieldInfo) {
        mMessage = message;
        mTargetFieldInfo = targetFieldInfo;
    }

    @Override
    public TargetFieldInfo getTargetFieldInfo() {
        return mTargetFieldInfo;
    }

    @Override
    public Data[] getData() {
        // Always null here, so callers should check hasError before reading data.
        return null;
    }

    @Override
    public String getError() {
        return mMessage;
    }
}
