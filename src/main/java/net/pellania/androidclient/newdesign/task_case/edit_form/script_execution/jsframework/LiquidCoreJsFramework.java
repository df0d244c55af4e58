/*
 * Loads a user script into a LiquidCore JavaScript context and exposes the script's metadata
 * functions as plain Java calls: which fields are sources or targets, which method positions run
 * on load or for a source, and each method's type. The constructor evaluates the script once and
 * caches a handle to each metadata function, and an exception during that setup marks the instance
 * broken. The nested execution processor adds executeMethodAt: prepareTask turns FormValue arrays
 * and the user into a JS form-state object wrapped in a Callable, and processResults turns the
 * returned JS value back into FormValues tagged with the method position.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.jsframework;

import android.os.Build;

import java.util.concurrent.Callable;

import net.pellania.androidclient.R;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.newdesign.editform.scriptexecution.service.ScriptEvaluationResult;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.MethodType;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.FormValue;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptUser;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service.ExecutionProcessor;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service.ScriptInfo;
import net.pellania.androidclient.utils.ResourceUtils;

import org.apache.commons.lang.ArrayUtils;
import org.liquidplayer.javascript.JSArray;
import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSObjectPropertiesMap;
import org.liquidplayer.javascript.JSValue;

/**
 * provides access to javascript execution via LiquidCore js framework, see <a href="https://github.com/LiquidPlayer/LiquidCore">this</a>
 */
public class LiquidCoreJsFramework implements JsFramework {
    private final static String TAG = "LiquidCoreJsFramework";
    /**
     * Kept unchanged so getScript returns exactly the text that was evaluated.
     */
    private String mScript;

    // set once a JS exception occurred during initialization; a broken framework must not execute anything
    private boolean mIsBroken = false;

    /**
     * Order matters: the context must exist before a handler is set, and the breaking handler must
     * be installed before evaluateScript so that an error while evaluating the script sets
     * mIsBroken.
     */
    public LiquidCoreJsFramework(String script) {
        mScript = script;
        // If the native context can't be created, the instance is broken, mJsContext stays null
        // and every later setup step is skipped.
        try {
            mJsContext = new JSContext();
        } catch (Exception e) {
            _L.e(TAG, e, "error while init JS context. ABI: %s", Build.SUPPORTED_ABIS[0]);
            mIsBroken = true;
        }

        if (mIsBroken) return;

        // While this handler is active, any JS exception sets mIsBroken, whether it comes from the
        // script's evaluation or from the lookups below; the getCatalog case gets its own message
        // but still breaks the instance.
        mJsContext.setExceptionHandler(exception -> {
            if (exception.toString().contains("TypeError: form.getCatalog is not a function")) {
                _L.w(TAG, "onExceptionHandled, user script contains a call to form.getCatalog that we currently don't support on android");
            } else {
                _L.e(TAG, "onExceptionHandled, %s", exception);
            }
            mIsBroken = true;
        });

        mJsContext.evaluateScript(script);

        // Each metadata function is looked up once, after evaluation so that it exists, and is
        // reused by the accessors below.
        mIsSourceFunction = mJsContext.property(JsFrameworkHelper.Constants.Methods.METHOD_IS_SOURCE).toFunction();
        mGetSourcesAtFunction = mJsContext.property(JsFrameworkHelper.Constants.Methods.METHOD_GET_SOURCES_AT).toFunction();
        mGetTargetsAtFunction = mJsContext.property(JsFrameworkHelper.Constants.Methods.METHOD_GET_TARGETS_AT).toFunction();
        mGetMethodNameFunction = mJsContext.property(JsFrameworkHelper.Constants.Methods.METHOD_GET_METHOD_NAME_AT).toFunction();
        mIsFieldDataChangedByScriptFunction = mJsContext.property(JsFrameworkHelper.Constants.Methods.METHOD_IS_DATA_CHANGED_BY_SCRIPT).toFunction();
        mGetMethodPositionsForSourceFunction = mJsContext.property(JsFrameworkHelper.Constants.Methods.METHOD_GET_METHOD_POSITIONS_FOR_SOURCE).toFunction();
        mGetMethodPositionsToExecuteOnLoadFunction = mJsContext.property(JsFrameworkHelper.Constants.Methods.METHOD_GET_METHOD_POSITIONS_TO_EXECUTE_ON_LOAD).toFunction();

        // The handler is swapped after setup so exceptions from later calls no longer set
        // mIsBroken; isBroken therefore reflects construction only.
        mJsContext.setExceptionHandler(exception -> _L.e(TAG, "onExceptionHandled, %s", exception));
    }

    @Override
    public boolean isBroken() {
        if (mIsBroken) _L.w(TAG, "operation can't be performed on a broken executor");
        return mIsBroken;
    }

    @Override
    public String getScript() {
        return mScript;
    }

    /**
     * Null when context creation failed; shared with the subclass, which builds form-state objects
     * in it and looks up executeMethodAt.
     */
    protected JSContext mJsContext;

    /**
     * Handles cached by the constructor; they stay null if construction stopped early.
     */
    private JSFunction mIsSourceFunction;
    private JSFunction mGetSourcesAtFunction;
    private JSFunction mGetTargetsAtFunction;
    private JSFunction mGetMethodNameFunction;
    private JSFunction mIsFieldDataChangedByScriptFunction;
    private JSFunction mGetMethodPositionsForSourceFunction;
    private JSFunction mGetMethodPositionsToExecuteOnLoadFunction;

    @Override
    public boolean isSource(String sourceId) {
        // Every metadata call passes the function's own this value and converts the JS result to a
        // Java type.
        return mIsSourceFunction.call(mIsSourceFunction.getThis(), sourceId).toBoolean();
    }

    @Override
    public boolean isFieldDataChangedByScript(String sourceId) {
        return mIsFieldDataChangedByScriptFunction.call(mIsFieldDataChangedByScriptFunction.getThis(), sourceId).toBoolean();
    }

    @Override
    public String[] getSourcesAt(int position) {
        JSValue result = mGetSourcesAtFunction.call(mGetSourcesAtFunction.getThis(), position);
        // The JS array is copied into a String array; for example, a returned ["f1","f2"] becomes
        // a two-element String[].
        return (String[]) result.toJSArray().toArray(String.class);
    }

    @Override
    public String[] getTargetsAt(int position) {
        JSValue result = mGetTargetsAtFunction.call(mGetTargetsAtFunction.getThis(), position);
        return (String[]) result.toJSArray().toArray(String.class);
    }

    @Override
    public int[] getMethodPositionsForSource(String id) {
        JSValue result = mGetMethodPositionsForSourceFunction.call(mGetMethodPositionsForSourceFunction.getThis(), id);
        // Positions are offsets into the user script text, not indices in a methods array; the
        // boxed Integer array is unboxed, e.g. [12, 40] becomes int[]{12, 40}.
        return ArrayUtils.toPrimitive((Integer[]) result.toJSArray().toArray(Integer.class));
    }

    @Override
    public int[] getMethodPositionsToExecuteOnLoad() {
        JSValue result = mGetMethodPositionsToExecuteOnLoadFunction.call(mGetMethodPositionsToExecuteOnLoadFunction.getThis());
        return ArrayUtils.toPrimitive((Integer[]) result.toJSArray().toArray(Integer.class));
    }

    @Override
    public MethodType getMethodTypeAt(int position) {
        JSValue result = mGetMethodNameFunction.call(mGetMethodNameFunction.getThis(), position);
        // The JS method name must match a MethodType constant exactly, otherwise Enum.valueOf
        // throws IllegalArgumentException.
        return MethodType.valueOf(result.toString());
    }

    /**
     * Pairs a JS return value with the method position that produced it, so processResults can
     * look up that method's type.
     */
    private static class Result {
        final JSValue mExecutedValue;
        final int mPosition;

        Result(JSValue objectValue, int position) {
            mExecutedValue = objectValue;
            mPosition = position;
        }
    }

    /**
     * The form state is built beforehand in prepareTask, so call only invokes executeMethodAt with
     * the position and state and wraps the return value.
     */
    private static class LiquidCoreTask implements Callable<Result> {
        final JSFunction mExecuteAt;
        final int mPosition;
        final JSObject mState;

        LiquidCoreTask(JSFunction executeAt, int position, JSObject state) {
            mExecuteAt = executeAt;
            mPosition = position;
            mState = state;
        }

        @Override
        public Result call() throws Exception {
            return new Result(mExecuteAt.call(mExecuteAt.getThis(), mPosition, mState), mPosition);
        }
    }

    /**
     * Tasks from prepareTask must be run and their Result passed back to processResults on the
     * same instance, because the position is resolved against this instance's script.
     */
    public static class LiquidCoreExecutionProcessor extends LiquidCoreJsFramework
            implements ExecutionProcessor<Result> {
        private final static String TAG = "LiquidCoreExecutionProcessor";

        private JSFunction mExecuteMethodAtFunction;

        public LiquidCoreExecutionProcessor(String script) {
            super(script);
            // When the JS context couldn't be created, the execute function is left null.
            if (mJsContext != null) {
                mExecuteMethodAtFunction = mJsContext.property(JsFrameworkHelper.Constants.Methods.METHOD_EXECUTE_METHOD_AT).toFunction();
            }
        }

        @Override
        public Callable<Result> prepareTask(ScriptInfo scriptInfo) {
            // The sources' values go in as the changes and the targets' current values as the
            // previous values.
            return new LiquidCoreTask(mExecuteMethodAtFunction, scriptInfo.methodPosition,
                    getJsFormState(scriptInfo.sourceFieldsState, scriptInfo.targetFieldsSate, scriptInfo.scriptUser));
        }

        @Override
        public ScriptEvaluationResult processResults(Result executionResult) {
            FormValue[] fieldValues = processJsResult(executionResult.mExecutedValue, getMethodTypeAt(executionResult.mPosition));
            // A null array (undefined result, explicit null from setValues, or another method
            // type) becomes the generic script error; otherwise error stays null.
            String error = fieldValues == null ? ResourceUtils.string(R.string.unknown_script_error) : null;

            // The returned ScriptInfo carries only the converted values and the method position;
            // its other arguments are null.
            return new ScriptEvaluationResult(
                    new ScriptInfo(null, fieldValues, null, executionResult.mPosition), error);
        }

        private JSObject getJsFormState(FormValue[] sourceFieldsState, FormValue[] targetFieldsState, ScriptUser scriptUser) {
            // Builds the object passed as the second argument of executeMethodAt, under the keys
            // changes, prev and commenter.
            JSObject formState = new JSObject(mJsContext);

            formState.property(JsFrameworkHelper.Constants.FormState.FORM_STATE_FIELD_CHANGES, getJsFieldsState(sourceFieldsState));
            formState.property(JsFrameworkHelper.Constants.FormState.FORM_STATE_PREV_VALUES, getJsFieldsState(targetFieldsState));

            formState.property(JsFrameworkHelper.Constants.FormState.FORM_STATE_COMMENTER, getJsCommenter(scriptUser));

            return formState;
        }

        /**
         * prepares js array from our representation of fields state
         */
        private JSArray getJsFieldsState(FormValue[] fieldValues) {
            // One JS object per field, in the same order as the input array.
            JSObject[] jsFormValues = new JSObject[fieldValues.length];

            for (int i = 0; i < fieldValues.length; i++) {
                jsFormValues[i] = prepareJsFormValue(fieldValues[i]);
            }

            return new JSArray<>(mJsContext, jsFormValues, JSObject.class);
        }

        private JSObject getJsCommenter(ScriptUser scriptUser) {
            JSObject commenter = new JSObject(mJsContext);

            commenter.property(JsFrameworkHelper.Constants.FormState.Commenter.FORM_STATE_COMMENTER_ID, scriptUser.id);
            commenter.property(JsFrameworkHelper.Constants.FormState.Commenter.FORM_STATE_COMMENTER_FIRST_NAME, scriptUser.firstName);
            commenter.property(JsFrameworkHelper.Constants.FormState.Commenter.FORM_STATE_COMMENTER_LAST_NAME, scriptUser.lastName);
            commenter.property(JsFrameworkHelper.Constants.FormState.Commenter.FORM_STATE_COMMENTER_ORG_ID, scriptUser.organizationId);
            commenter.property(JsFrameworkHelper.Constants.FormState.Commenter.FORM_STATE_COMMENTER_ORG_NAME, scriptUser.organizationName);

            return commenter;
        }

        private JSObject prepareJsFormValue(FormValue value) {
            JSObject jsFieldValue = new JSObject(mJsContext);

            // A non-null rows array makes the value a table: each row is converted recursively,
            // and only rows and sum are set, so the scalar keys are absent on the table object.
            if (value.rows != null) {
                // field is a table
                JSObject[] jsRows = new JSObject[value.rows.length];
                for (int i = 0; i < value.rows.length; i++) {
                    jsRows[i] = prepareJsFormValue(value.rows[i]);
                }

                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_ROWS, jsRows);
                // Sum is passed as a float and defaults to 0 when null; for example, a null sum
                // gives 0 and 2.5 gives 2.5.
                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_SUM, value.sum != null ? value.sum.floatValue() : 0); // e.g. for total row;

            } else {
                // regular field
                // fields that don't support some of these properties just leave them default/null
                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_TEXT, value.text == null ? "" : value.text);
                // Text defaults to the empty string and value to 0, so scripts never see null for
                // these two; the remaining keys pass through and may be null.
                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_VALUE, value.value != null ? value.value.floatValue() : 0);

                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_CHOICE_ID, value.choice_id);
                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_CHOICE_NAME, value.choice_name);
                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_ITEM_ID, value.item_id);
                // Columns become a JS object with one string property per column name.
                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_COLUMNS
                        , value.columns == null ? null : new JSObjectPropertiesMap<>(mJsContext, value.columns, String.class));

                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_DATE, value.date);
                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_CHECKED, value.checked);
                jsFieldValue.property(JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_TIME, value.time);
            }

            return jsFieldValue;
        }

        /**
         * setValues must return an array, converted element by element; setValue and validate
         * return one value, wrapped in a one-element array; any other method type yields null.
         */
        private FormValue[] processJsResult(JSValue executedValue, MethodType type) {

            // An undefined result is rejected for every method type, before the type is checked.
            if (executedValue.isUndefined()) {
                _L.e(TAG, "processResult, execution completed with undefined result. Method %s", type);
                return null;
            }

            FormValue[] fieldValues = null;

            if (type == MethodType.setValues) {

                if (executedValue.isNull()) {
                    // user script most likely returned explicitly null as a result of "setValues"
                    _L.w(TAG, "processResult, setValues result returned null, but expected array of results. Please, check raw script. Seems like null is returned" +
                            "explicitly");
                    return null;
                }

                // Undefined elements become null entries without failing the array; for example,
                // [5, undefined] gives a value of 5.0 followed by null.
                JSValue[] valuesList = (JSValue[]) executedValue.toJSArray().toArray(JSValue.class);

                fieldValues = new FormValue[valuesList.length];
                for (int i = 0; i < valuesList.length; i++) {
                    fieldValues[i] = prepareJavaFormValue(valuesList[i], type);
                }
            } else if (type == MethodType.setValue || type == MethodType.validate) {
                fieldValues = new FormValue[]{
                        prepareJavaFormValue(executedValue, type)
                };
            }

            return fieldValues;
        }

        /**
         * Only text, value, choice_name, date and time are read back; every other FormValue member
         * stays null.
         */
        private FormValue prepareJavaFormValue(JSValue executedValue, MethodType type) {
            if (executedValue == null) {
                _L.w(TAG, "prepareResult, result can't be prepared. Executed value is null");
                return null;

            }

            if (executedValue.isUndefined()) {
                _L.e(TAG, "prepareResult. Executed value must not be UNDEFINED, see method description");
                return null;
            }

            FormValue formValue = new FormValue();
            // For validate the text comes from errorMessage, so returning {errorMessage:
            // "required"} yields text "required".
            JSValue textValue = getJsProperty(executedValue
                    , type == MethodType.validate ? JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_ERROR_MESSAGE : JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_TEXT);
            JSValue choiceNameValue = getJsProperty(executedValue, JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_CHOICE_NAME);
            JSValue dateValue = getJsProperty(executedValue, JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_DATE);
            JSValue timeValue = getJsProperty(executedValue, JsFrameworkHelper.Constants.FormState.Value.FORM_STATE_VALUE_TIME);

            // An object supplies text through its property, or null if it lacks one; a primitive
            // becomes its string form, so 5 gives "5", and a JS null gives null.
            formValue.text = executedValue.isObject() ?
                    (textValue != null ? textValue.toString() : null)
                    : (executedValue.isNull() ? null : executedValue.toString());

            // Value is set only when the whole result's string parses as a number: 5 gives 5.0,
            // while a plain object, null or a non-numeric string leaves value null.
            try {
                formValue.value = Double.parseDouble(executedValue.toString());
            } catch (NumberFormatException e) {
                _L.d(TAG, "seems that wasn't a number field");
            }

            formValue.choice_name = choiceNameValue == null ? null : choiceNameValue.toString();
            formValue.date = dateValue == null ? null : dateValue.toString();
            formValue.time = timeValue == null ? null : timeValue.toString();

            return formValue;
        }

        // accessing a property of a non-object value fails; thus use this simple helper instead
        private static JSValue getJsProperty(JSValue parent, String propertyName) {
            // Returns null for a missing parent, a primitive or an undefined property, so callers
            // need only a null check.
            if (parent == null || !parent.isObject()) return null;
            JSValue value = parent.toObject().property(propertyName);
            return value == null || value.isUndefined() ? null : value;
        }
    }

}
