/*
 * Runs form scripts on a shared execution thread and turns their output into values for target
 * fields. A field change or a form load gives method positions from JsFramework. For each method
 * of a supported type, the source and target fields are turned into FormValue arrays and queued as
 * a request. The thread delivers ScriptEvaluationResult to onResult, which looks up the targets
 * and type again by position and converts each returned FormValue into a typed value for its
 * field. Results reach the caller only between setOnExecutionFinishedCallback, which subscribes to
 * the thread, and finish, which unsubscribes. Dates travel as UTC text in both directions and are
 * parsed with the same formatters that produced them.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.pellania.androidclient.common.Utils;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.CatalogItem;
import net.pellania.androidclient.data.EnumValue;
import net.pellania.androidclient.data.FieldData;
import net.pellania.androidclient.data.FormField;
import net.pellania.androidclient.newdesign.editform.scriptexecution.service.ScriptEvaluationResult;
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ErrorResult;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.FormValue;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptUser;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.TargetFieldInfo;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.UserScriptResult;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.jsframework.JsFramework;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service.ScriptExecutionRequest;
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.service.ScriptInfo;
import net.pellania.androidclient.ui.view.form.NumberValidationListener;

public class ExecutionThreadClientExecutor implements UserScriptExecutor {

    //region statics

    private static final String TAG = ExecutionThreadClientExecutor.class.getSimpleName();

    /**
     * Each formatter is created on first use and shared by all instances. The date and date-time
     * formatters use UTC, while the time formatter keeps the default time zone.
     */
    private static SimpleDateFormat FORMATTER_DATE, FORMATTER_DATE_TIME, FORMATTER_TIME;

    private static DateFormat getDateFormatter() {
        if (FORMATTER_DATE == null) {
            FORMATTER_DATE = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            FORMATTER_DATE.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return FORMATTER_DATE;
    }

    private static DateFormat getDateTimeFormatter() {
        if (FORMATTER_DATE_TIME == null) {
            // 'T' and 'Z' are quoted literals, so Z is printed as a plain character; the UTC zone
            // set below makes the text match that suffix.
            FORMATTER_DATE_TIME = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
            FORMATTER_DATE_TIME.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return FORMATTER_DATE_TIME;
    }

    private static DateFormat getTimeFormatter() {
        if (FORMATTER_TIME == null) {
            // No time zone is set here, so times are formatted and parsed in the device's default
            // zone.
            FORMATTER_TIME = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        }
        return FORMATTER_TIME;
    }
    //endregion

    private final String mUID;
    private final JsFramework mJsFramework;
    private final ScriptUser mUser;
    private final FormDataProvider mFormDataProvider;
    private final ScriptExecutionThread mExecutionThread;

    /**
     * This is null before setOnExecutionFinishedCallback and again after finish, and onResult
     * discards results while it is null.
     */
    private OnExecutionFinishedCallback mCallback;

    public ExecutionThreadClientExecutor(
            JsFramework jsFramework,
            String uid,
            ScriptUser user,
            FormDataProvider formDataProvider,
            ScriptExecutionThread executor
    ) {
        mJsFramework = jsFramework;
        mFormDataProvider = formDataProvider;
        mExecutionThread = executor;
        mUID = uid;
        mUser = user;
    }

    @Override
    public String getClientUid() {
        return mUID;
    }

    @Override
    public void onResult(ScriptEvaluationResult result) {
        if (mCallback == null) return;

        UserScriptResult userScriptResult;
        // An error takes precedence, so scriptInfo is not examined when the evaluation failed.
        if (result.error != null) {
            userScriptResult = new ErrorResult(result.error);
        } else if (result.scriptInfo == null) {
            _L.w(TAG, "onResult, result is missing");
            userScriptResult = UserScriptResult.EMPTY();
        } else {
            // methodPosition is the position that evaluateMethodsAtPositions put into the
            // ScriptInfo of the request; it is used to find the method's targets and type.
            userScriptResult = processExecutionResult(result.scriptInfo.targetFieldsSate, result.scriptInfo.methodPosition);
        }
        mCallback.onScriptExecutionFinished(userScriptResult);
    }

    @Override
    public void setOnExecutionFinishedCallback(OnExecutionFinishedCallback callback) {
        mCallback = callback;
        // Subscribing happens only here, so results are delivered only after a callback has been
        // set.
        mExecutionThread.subscribe(this);
    }

    @Override
    public void finish(final boolean cancel) {
        mCallback = null;
        // The callback is cleared before unsubscribing, so a result that arrives after this point
        // is dropped by onResult; cancel is passed through to the thread.
        mExecutionThread.unsubscribe(this, cancel);
    }

    @Override
    public void evaluateOnLoadMethods() {
        // When the framework is broken, nothing is queued.
        if (mJsFramework.isBroken()) return;

        int[] methodPositions = mJsFramework.getMethodPositionsToExecuteOnLoad();
        evaluateMethodsAtPositions(methodPositions);
    }

    @Override
    public boolean isFieldDataChangedByScript(String fieldUniqueName) {
        return !mJsFramework.isBroken() && mJsFramework.isFieldDataChangedByScript(fieldUniqueName);
    }

    private boolean isSupportedScriptType(MethodType type) {
        return type != null && (type == MethodType.setValue || type == MethodType.setValues || type == MethodType.validate);
    }

    @Override
    public boolean onFormFieldChanged(FormField field) {
        if (mJsFramework.isBroken()) return false;

        // A field that is not a source of any method queues nothing and returns false.
        if (!mJsFramework.isSource(field.name)) return false;

        int[] methodPositions = mJsFramework.getMethodPositionsForSource(field.name);
        // True means at least one request was queued, so the caller should wait for onResult.
        return evaluateMethodsAtPositions(methodPositions);
    }

    /**
     * Returns whether any queued request was accepted, so a false from a later request does not
     * override an earlier true. Methods of an unsupported type are skipped, and later positions
     * still run.
     */
    private boolean evaluateMethodsAtPositions(int[] positions) {
        boolean needToWait = false;

        for (final int position : positions) {
            final MethodType methodType = mJsFramework.getMethodTypeAt(position);
            // Only setValue, setValues and validate are evaluated; methods of any other type, or
            // with no type, are skipped.
            if (isSupportedScriptType(methodType)) {

                final String[] sourcesUniqueNames = mJsFramework.getSourcesAt(position);
                final String[] targetsUniqueNames = mJsFramework.getTargetsAt(position);

                // Either array is null if any named field is missing, and then the whole method is
                // skipped.
                final FormValue[] sources = prepareJavaFormState(sourcesUniqueNames);
                final FormValue[] targets = prepareJavaFormState(targetsUniqueNames);

                if (sources == null || targets == null) {
                    _L.d(TAG, "evaluateMethodsAtPositions, method in position %s and of type %s, can't be evaluated because one of the form field was not found. Sources: %s. Targets: %s.", position, methodType, sourcesUniqueNames, targetsUniqueNames);
                    continue;
                }

                final String script = mJsFramework.getScript();
                // The position travels with the request and comes back in
                // scriptInfo.methodPosition, which ties the result to its targets.
                final ScriptInfo scriptInfo = new ScriptInfo(sources, targets, mUser, position);
                final ScriptExecutionRequest request = new ScriptExecutionRequest(scriptInfo, script, getClientUid());
                boolean executionQueued = mExecutionThread.execute(this, request);
                needToWait |= executionQueued;
            } else {
                continue;
            }
        }

        return needToWait;
    }

    private FormValue[] prepareJavaFormState(String[] uniqueNames) {
        // Entries follow the order of uniqueNames, so each index lines up with the names from
        // JsFramework.
        FormValue[] result = new FormValue[uniqueNames.length];
        for (int index = 0; index < uniqueNames.length; index++) {
            String uniqueName = uniqueNames[index];
            FormField formField = mFormDataProvider.getFormField(uniqueName);
            if (formField == null) {
                _L.w(TAG, "getSourceFieldsState, FormField with name \"%s\" has not been found, can't prepare state for it", uniqueName);
                // A single missing field voids the state of the whole list.
                return null;
            }
            FieldData fieldData = mFormDataProvider.getFieldData(formField);
            // Passing true lets a top-level field be expanded into its rows.
            FormValue formValue = prepareJavaFormValue(formField, fieldData, true);
            result[index] = formValue;
        }
        return result;
    }

    private FormValue prepareJavaFormValue(FormField field, FieldData fieldData, boolean allowExtractColumns) {
        FormValue result = new FormValue();

        // A non-null result from getColumnDataOrdered means the field is sent as rows instead of a
        // single value.
        FieldData[] columnData = allowExtractColumns ? mFormDataProvider.getColumnDataOrdered(field) : null;

        if (columnData != null) {
            FormValue[] columns = new FormValue[columnData.length];
            double sum = 0;
            for (int columnIndex = 0; columnIndex < columnData.length; columnIndex++) {
                // Each row uses the same field with that row's data and passes false, so expansion
                // never goes deeper than one level.
                columns[columnIndex] = prepareJavaFormValue(field, columnData[columnIndex], false);
                // Only type 3 rows are summed, with null counted as 0: rows 2.5, null and 4 give a
                // sum of 6.5. For other types the sum stays 0.
                if (field.typeId == 3) {
                    Double value = mFormDataProvider.getDataEx(columnData[columnIndex]);
                    sum += (value == null ? 0. : value);
                }
            }
            result.rows = columns;
            result.sum = sum;
        } else {
            // dispatch on the raw field type id
            switch (field.typeId) {
                // A type id not listed in this switch leaves the FormValue with no value set.
                case 0:
                case 20:
                case 24:
                    result.text = mFormDataProvider.getDataEx(fieldData);
                    break;
                case 19:
                    result.checked = FormFieldHelper.getBitValue(fieldData);
                    break;
                case 32:
                    ArrayList<Integer> data = mFormDataProvider.getDataEx(fieldData);
                    // The last element of the list becomes the choice id, so [3, 7] gives 7.0; an
                    // empty list gives null.
                    result.choice_id = !Utils.Collections.isEmpty(data) ? Double.valueOf(data.get(data.size() - 1)) : null;
                    result.choice_name = FormFieldHelper.getRecentRadioButtonChoiceName(fieldData, field);
                    break;
                case 2:
                case 3:
                    result.value = mFormDataProvider.getDataEx(fieldData);
                    break;
                case 10: {
                    Calendar calendar = mFormDataProvider.getDataEx(fieldData);
                    // dueWithTime selects the full UTC timestamp format; otherwise the value is
                    // sent as a date only.
                    String date = calendar != null ? field.dueWithTime ? getDateTimeFormatter().format(calendar.getTime()) : getDateFormatter().format(calendar.getTime()) : null;
                    result.date = date;
                    break;
                }
                case 26:
                    CatalogItem catalogItem = mFormDataProvider.getDataEx(fieldData);
                    result.item_id = catalogItem != null ? catalogItem.id : null;

                    // Headers and item column values are paired by index.
                    String[] catalogHeaders = mFormDataProvider.getCatalogHeaders(field.catalogId);
                    String[] catalogItemColumns = mFormDataProvider.getCatalogItemColumnValues(catalogItem);

                    Map<String, String> columnsMap;
                    // The columns map is filled only when both arrays are non-empty and of equal
                    // length; otherwise it stays empty.
                    if (!Utils.Arrays.isEmpty(catalogHeaders) && !Utils.Arrays.isEmpty(catalogItemColumns) && catalogHeaders.length == catalogItemColumns.length) {
                        columnsMap = new HashMap<>(catalogHeaders.length);
                        for (int i = 0; i < catalogHeaders.length; i++) {
                            // A pair with a null header or a null value is skipped, and the
                            // remaining pairs are still kept.
                            if (catalogHeaders[i] == null || catalogItemColumns[i] == null) {
                                _L.d(TAG, "prepareJavaFormValue, null header of column value is prohibited. header %s, value %s", catalogHeaders[i], catalogItemColumns[i]);
                                continue;
                            }
                            columnsMap.put(catalogHeaders[i], catalogItemColumns[i]);
                        }
                    } else {
                        columnsMap = Collections.emptyMap();
                        _L.w(TAG, "prepareChange for catalog field, unsupported values");
                    }
                    // The map is copied into a new HashMap, so result.columns can be changed even
                    // when the immutable empty map was used.
                    result.columns = new HashMap<>(columnsMap);

                    break;
                case 9: {
                    Calendar calendar = mFormDataProvider.getDataEx(fieldData);
                    // Type 9 is sent as epoch milliseconds in the numeric value field, not as date
                    // text.
                    result.value = calendar != null ? (double) calendar.getTimeInMillis() : null;
                    break;
                }
                case 7: {
                    Calendar calendar = mFormDataProvider.getDataEx(fieldData);
                    // Type 7 always uses the date-only format, whatever dueWithTime holds.
                    String date = calendar != null ? getDateFormatter().format(calendar.getTime()) : null;
                    result.date = date;
                    break;
                }
                case 17: {
                    Calendar calendar = mFormDataProvider.getDataEx(fieldData);
                    String time = calendar != null ? getTimeFormatter().format(calendar.getTime()) : null;
                    result.time = time;
                    break;
                }
            }
        }
        return result;
    }

    private UserScriptResult processExecutionResult(FormValue[] result, int position) {
        // The targets and the type are looked up again by position, because the result carries
        // only the returned values and the position.
        final String[] targetsUniqueNames = mJsFramework.getTargetsAt(position);
        final MethodType methodType = mJsFramework.getMethodTypeAt(position);
        return processResult(result, targetsUniqueNames, methodType);
    }

    private UserScriptResult processResult(FormValue[] result, String[] targetsUniqueNames, MethodType methodType) {
        Result.ResultData[] data = null;
        // setValues pairs result[i] with target i.
        if (methodType == MethodType.setValues) {
            if (result == null) {
                _L.w(TAG, "processResult, setValues result returned null, but expected array of results. Please, check raw script. Seems like null is returnedexplicitly");
                // A null array becomes an error with an empty message, not a Result.
                return new ErrorResult("");
            }

            data = new Result.ResultData[result.length];
            for (int index = 0; index < result.length; index++) {
                // Results beyond the number of targets become null entries, and targets beyond the
                // number of results are ignored. For example, 3 results and 2 targets give data[2]
                // = null.
                boolean hasTarget = index <= targetsUniqueNames.length - 1;
                if (!hasTarget) {
                    _L.w(TAG, "processResult, result and target counts don't match. ScriptType %s, results %s, targets %s", methodType, result.length, targetsUniqueNames.length);
                }

                // getFormField may return null, in which case prepareResult also returns null for
                // this entry.
                Result.ResultData resultData = !hasTarget ? null : prepareResult(mFormDataProvider.getFormField(targetsUniqueNames[index]), result[index], methodType);
                data[index] = resultData;
            }
        } else if (methodType == MethodType.setValue || methodType == MethodType.validate) {
            // setValue and validate always produce exactly one entry, built from result[0] and the
            // first target; any further targets are ignored.
            data = new Result.ResultData[1];
            if (Utils.Arrays.isEmpty(targetsUniqueNames)) {
                _L.w(TAG, "processResult, result and target counts don't match. ScriptType %s, results %s, targets %s", methodType, 1, 0);
            }

            Result.ResultData resultData = Utils.Arrays.isEmpty(targetsUniqueNames) ? null :
                    prepareResult(mFormDataProvider.getFormField(targetsUniqueNames[0]), result[0], methodType);
            data[0] = resultData;
        }

        // For any other method type, the Result is built with a null data array.
        return new Result(data);
    }

    private Result.ResultData prepareResult(FormField field, FormValue value, MethodType scriptType) {
        // A missing target field gives a null entry instead of a ResultData.
        if (field == null) {
            _L.w(TAG, "prepareResult. Result can't be prepared. Target field value: %s", value);
            return null;
        }

        Object data = null;
        if (value == null) {
            _L.w(TAG, "prepareResult. Executed value is null. Target: %s", field);
        } else if (scriptType == MethodType.validate) {
            // validate always takes the text, whatever the type of the target field.
            data = value.text;
        } else if (scriptType == MethodType.setValue || scriptType == MethodType.setValues) {
            // dispatch on the raw field type id
            switch (field.typeId) {
                case 0:
                case 20:
                case 24:
                    data = value.text;
                    break;
                case 10:
                    if (value.date != null) {
                        Date dateTmp;
                        try {
                            // The string is parsed with the same format used to send it, so a
                            // value the script leaves unchanged comes back as the same instant.
                            dateTmp = field.dueWithTime ? getDateTimeFormatter().parse(value.date) : getDateFormatter().parse(value.date);
                        } catch (ParseException e) {
                            _L.w(TAG, "prepareResult, unable to parse date string %s", value.date);
                            // Unparsable text leaves data null, but a ResultData is still returned
                            // for the field.
                            break;
                        }
                        // The calendar is set to UTC, so its date fields read the same as the UTC
                        // string.
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        calendar.setTime(dateTmp);
                        data = calendar;
                    }
                    break;
                case 17:
                    if (value.time != null) {
                        Date dateTmp;
                        try {
                            dateTmp = getTimeFormatter().parse(value.time);
                        } catch (ParseException e) {
                            _L.w(TAG, "prepareResult, unable to parse date string %s", value.time);
                            // As with dates, a parse failure leaves data null.
                            break;
                        }
                        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        calendar.setTime(dateTmp);
                        data = calendar;
                    }
                    break;
                case 32:
                    // The first enum value whose name or numeric value matches wins. It is stored
                    // as a one-element list, the same shape that case 32 reads when building the
                    // FormValue.
                    if (value.choice_name != null || value.choice_id != null) {
                        for (EnumValue enumValue : field.enumValues) {
                            if (enumValue.name.equals(value.choice_name) || Double.valueOf(enumValue.value).equals(value.choice_id)) {
                                data = new ArrayList<>(1);
                                ((ArrayList) data).add((int) enumValue.value);
                                break;
                            }
                        }
                    }
                    break;
                case 2:
                case 3:
                    if (value.value != null) {
                        NumberValidationListener listener;
                        listener = new NumberValidationListener();
                        DecimalFormat format = new DecimalFormat();
                        // The default DecimalFormat groups digits and keeps at most three fraction
                        // digits, so 1234.5678 becomes "1,234.568" in an English locale. The
                        // listener then applies the field's fractional size, so data ends up as
                        // formatted text, not a Double.
                        String valueStr = format.format(value.value);
                        data = listener.formatNumberText(valueStr, FormFieldHelper.getFractionalPartSize(field), true, true);
                    }
                    break;
            }
        }
        // A ResultData is returned even when data is null, so the target still appears in the
        // result.
        return new Result.ResultData(field, data, scriptType);
    }

    /**
     * Represents a successful script result: getError is always null, and getData returns the
     * entries built by processResult, any of which may be null.
     */
    private static class Result implements UserScriptResult {

        ResultData[] mDataArray;

        Result(ResultData[] dataArray) {
            mDataArray = dataArray;
        }

        @Override
        public TargetFieldInfo getTargetFieldInfo() {
            // A new, empty TargetFieldInfo is created on each call.
            return new TargetFieldInfo();
        }

        @Override
        public Data[] getData() {
            return mDataArray;
        }

        @Override
        public String getError() {
            return null;
        }

        /**
         * Pairs a target field with its converted value and the method type that produced it.
         */
        private static class ResultData implements Data {

            FormField mFormField;
            Object mData;
            MethodType mMethod;

            ResultData(FormField formField, Object data, MethodType method) {
                mFormField = formField;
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
        }
    }

    /**
     * Supplies field definitions, data and catalog details to the executor. getDataEx returns a
     * type inferred from the assignment at each call site, for example a Calendar for type 10 or a
     * CatalogItem for type 26, so the data stored for a field must match what its type id implies.
     */
    public interface FormDataProvider {
        String[] getCatalogHeaders(int catalogId);

        String[] getCatalogItemColumnValues(CatalogItem catalogItem);

        FormField getFormField(String uniqueName);

        <T> T getDataEx(FieldData fieldData);

        /**
         * A null return means the field has no rows and is converted as a single value.
         */
        FieldData[] getColumnDataOrdered(FormField field);

        FieldData getFieldData(FormField field);
    }

}
