/*
 * Common contract for script outcomes: a target location, an array of per-field entries and an
 * error message. A non-null error marks a failure.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data;

import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.MethodType;

public interface UserScriptResult {
    TargetFieldInfo getTargetFieldInfo();

    Data[] getData();

    String getError();

    default boolean hasError() {
        return getError() != null;
    }

    /**
     * Builds a new instance on every call, with a default target, no data and no error, so
     * hasError is false.
     */
    static UserScriptResult EMPTY() {
        return new UserScriptResult() {
            @Override
            public TargetFieldInfo getTargetFieldInfo() {
                return new TargetFieldInfo();
            }

            @Override
            public Data[] getData() {
                return null;
            }

            @Override
            public String getError() {
                return null;
            }
        };
    }

    /**
     * One entry: the field affected, the value computed for it and the MethodType that produced
     * it.
     */
    interface Data {
        FormField getFormField();

        Object getCalculatedValue();

        MethodType getMethodType();
    }
}
