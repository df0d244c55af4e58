/*
 * Successful script result: an array of per-field entries and the target location they apply to,
 * with no error.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8;

import java.util.Arrays;

import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.MethodType;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.TargetFieldInfo;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.UserScriptResult;

public class Result implements UserScriptResult {
    /**
     * Package-private and stored as given. getData hands out this same array.
     */
    ResultData[] mDataArray;
    private final TargetFieldInfo mTargetFieldInfo;

    public Result(ResultData[] dataArray, TargetFieldInfo targetFieldInfo) {
        mDataArray = dataArray;
        this.mTargetFieldInfo = targetFieldInfo;
    }

    @Override
    public TargetFieldInfo getTargetFieldInfo() {
        return mTargetFieldInfo;
    }

    @Override
    public Data[] getData() {
        return mDataArray;
    }

    @Override
    public String toString() {
        // Arrays.toString prints "null" for a null array and prints each entry through
        // ResultData.toString. The target info is left out of this text.
        return "Result{" +
                "mDataArray=" + Arrays.toString(mDataArray) +
                '}';
    }

    /**
     * Always null, so hasError is false for every Result, even when the data array is null or
     * empty.
     */
    @Override
    public String getError() {
        return null;
    }

    /**
     * Its fields are package-private and not final, so code in this package can change them. The
     * getters return them directly.
     */
    public static class ResultData implements Data {
        FormField mFormField;
        Object mData;
        MethodType mMethod;

        public ResultData(FormField field, Object data, MethodType method) {
            mFormField = field;
            mData = data;
            mMethod = method;
        }

        @Override
        public FormField getFormField() {
            return mFormField;
        }

        @Override
        public Object getCalculatedValue() {
            return mData;
        }

        @Override
        public MethodType getMethodType() {
            return mMethod;
        }

        @Override
        public String toString() {
            return "ResultData{" +
                    "mFormField=" + mFormField +
                    ", mData=" + mData +
                    ", mMethod=" + mMethod +
                    '}';
        }
    }
}
