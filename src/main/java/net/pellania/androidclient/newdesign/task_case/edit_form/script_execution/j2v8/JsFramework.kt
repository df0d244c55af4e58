/*
 * Connects a form's script to its fields: the script is parsed into nodes, each with a method
 * name, source fields, target fields and an on-load flag, and the nodes run on a JsExecutor. Field
 * changes and form load pick node positions, which are filtered by method type and user rights and
 * expanded into one ScriptInfo request per target key, carrying current source and target values.
 * The executor's listener turns each answer into an ErrorResult, a Result built by processResult
 * and prepareResult, or an empty result. Results go to the callback, or wait in pendingResults
 * until setOnExecutionFinishedCallback is called, so the callback may be set after evaluation
 * starts.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TimeZone
import kotlin.math.pow

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.CatalogItem
import net.pellania.androidclient.data.FormField
import net.pellania.androidclient.helpers.TimeHelper
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.FormDataProvider
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.JsMapper
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.MethodType
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.OnExecutionFinishedCallback
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ErrorResult
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.FieldValue
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptFieldValidity
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptInfo
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptRepository
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptUser
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.TargetFieldInfo
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.UserScriptResult
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8.Result.ResultData
import net.pellania.common.Utils

class JsFramework(
    script: String,
    formId: Int,
    scriptRepository: ScriptRepository,
    private val scriptUser: ScriptUser,
    private val formDataProvider: FormDataProvider,
    private val userCanEditForm: Boolean
) {
    /**
     * The executor is started in init, so it runs from construction on; finish() is the only place
     * that terminates it.
     */
    private val mainExecutor: JsExecutor = JsExecutor(script, formId, scriptRepository)
    /**
     * Nodes are addressed by position; every position used below, including methodPosition in
     * executor results, is an index into this list.
     */
    private val nodes: List<ScriptNode> = JsExecutor.getScriptNodes(script)

    /**
     * Null until setOnExecutionFinishedCallback is called and again after finish(); while null,
     * sendResult appends to pendingResults instead of delivering.
     */
    private var callback: OnExecutionFinishedCallback? = null
    private val pendingResults = ArrayList<UserScriptResult>()

    init {
        // An error takes priority over any evaluated state, and a null or empty state gives
        // UserScriptResult.EMPTY(), so processExecutionResult only ever receives a non-empty list,
        // which processResult relies on when it reads element 0.
        mainExecutor.setListener { result ->
            val userScriptResult: UserScriptResult = result.error?.let { error ->
                ErrorResult(error, result.targetFieldInfo)
            } ?: result.targetFieldsSate?.takeIf { it.isNotEmpty() }?.let { evaluatedState ->
                processExecutionResult(evaluatedState, result.methodPosition, result.targetFieldInfo)
            } ?: UserScriptResult.EMPTY()
            sendResult(userScriptResult)
        }
        mainExecutor.start()
    }

    /**
     * Both the code and the name of each changed field are looked up, since nodes may list sources
     * by either; the LinkedHashSet keeps each position once, in first-seen order. Example: a field
     * whose code feeds nodes 2 and 5 and whose name feeds node 5 yields [2, 5].
     */
    fun onFormFieldChanged(vararg changed: FormField) {
        val methodPositions = LinkedHashSet<Int>()
        for (changedField in changed) {
            if (isSource(changedField.code))
                methodPositions.addAll(getMethodPositionsForSource(changedField.code))
            if (isSource(changedField.name))
                methodPositions.addAll(getMethodPositionsForSource(changedField.name))
        }

        // Nothing is posted when no node reads any of the changed fields.
        if (methodPositions.isEmpty())
            return

        _L.d(TAG, "onFormFieldChanged, positions: %s", methodPositions)
        evaluateMethodsAtPositions(methodPositions.toIntArray())
    }

    /**
     * Pending results are replayed in arrival order before the list is cleared; results that
     * arrive later go straight to the callback.
     */
    fun setOnExecutionFinishedCallback(callback: OnExecutionFinishedCallback) {
        this.callback = callback
        for (pendingResult in pendingResults) {
            callback.onScriptExecutionFinished(pendingResult)
        }
        pendingResults.clear()
    }

    /**
     * Runs every node flagged executeOnLoad, in ascending position order, through the same type
     * and permission filters as field changes.
     */
    fun evaluateOnLoadMethods() {
        _L.d(TAG, "evaluateOnLoadMethods")
        val methodPositions = getMethodPositionsToExecuteOnLoad()
        evaluateMethodsAtPositions(methodPositions)
    }

    /**
     * The callback is cleared first, so results that still reach the listener after this call are
     * queued in pendingResults rather than delivered.
     */
    fun finish() {
        callback = null
        mainExecutor.forceTermination()
    }

    fun hasRunningScript(): Boolean {
        return mainExecutor.hasRunningTasks()
    }

    private fun processExecutionResult(
        targetFieldsEvaluatedState: List<FieldValue?>?,
        scriptPosition: Int,
        targetFieldInfo: TargetFieldInfo?
    ): UserScriptResult {
        return processResult(targetFieldsEvaluatedState, getTargetsAt(scriptPosition), getMethodTypeAt(scriptPosition), targetFieldInfo)
    }

    /**
     * Positions whose method name is unknown or unsupported, or that a user without edit rights
     * may not run, are skipped. For the rest, each target key gets one request, and all requests
     * for a position are built before any of them is posted.
     */
    private fun evaluateMethodsAtPositions(methodPositions: IntArray) {
        _L.d(TAG, "evaluateMethodsAtPositions, positions: %s", methodPositions.contentToString())
        for (scriptMethodPosition in methodPositions) {
            val methodType: MethodType? = getMethodTypeAt(scriptMethodPosition)
            if (isSupportedScriptType(methodType) && userCanExecute(methodType)) {
                val scriptSources: Array<String> = getSourcesAt(scriptMethodPosition)
                val scriptTargets: Array<String> = getTargetsAt(scriptMethodPosition)
                _L.d(TAG, "evaluateMethodsAtPositions, sources: %s", scriptSources.contentToString())
                _L.d(TAG, "evaluateMethodsAtPositions, targets: %s", scriptTargets.contentToString())
                val targetKeys = getKeys(scriptTargets, methodType)
                // The sort only orders the log output: a key with tableId 2 and rowId 5 sorts as
                // 2005.
                _L.d(TAG, "evaluateMethodsAtPositions, targetKeys: %s", targetKeys.sortedBy { it.tableId * 1000 + it.rowId })

                // The async flag is only passed along inside each ScriptInfo; how it is handled is
                // left to the executor.
                val isAsyncMethod = methodType === MethodType.setValueAsync ||
                        methodType === MethodType.setValuesAsync ||
                        methodType === MethodType.setFilterAsync ||
                        methodType === MethodType.validateAsync

                val scriptRequests = ArrayList<ScriptInfo>(targetKeys.size)

                // For each key, source and target values are read through JsMapper with that key,
                // so each request carries values read for its own key.
                val formatMapper = JsMapper()
                for (targetKey in targetKeys) {
                    val sourceFieldsValues = formatMapper.toFieldValues(scriptSources, targetKey, formDataProvider)
                    _L.d(TAG, "evaluateMethodsAtPositions, sourceFieldsValues: %s", sourceFieldsValues.contentToString())

                    val targetFieldsValues = formatMapper.toFieldValues(scriptTargets, targetKey, formDataProvider)
                    _L.d(TAG, "evaluateMethodsAtPositions, targetFieldsValues: %s", targetFieldsValues.contentToString())
                    val scriptRequest = createScriptRequest(sourceFieldsValues, targetFieldsValues, scriptMethodPosition, targetKey, isAsyncMethod)
                    scriptRequests.add(scriptRequest)
                }

                for (scriptRequest in scriptRequests) {
                    handleRequest(scriptRequest)
                }
            }
        }
    }

    /**
     * The callback is read once into a local so the null check and the call see the same value.
     */
    private fun sendResult(callbackResult: UserScriptResult) {
        val callback = this@JsFramework.callback
        if (callback == null) {
            pendingResults.add(callbackResult)
            return
        }
        callback.onScriptExecutionFinished(callbackResult)
    }

    private fun handleRequest(requestScriptInfo: ScriptInfo) {
        mainExecutor.postMessage(requestScriptInfo)
    }

    /**
     * Builds a Result whose entries line up with the node's target names; method types outside the
     * two groups below give a Result with null data.
     */
    private fun processResult(
        targetFieldsEvaluatedState: List<FieldValue?>?,
        targetNames: Array<String>,
        methodType: MethodType?,
        targetFieldInfo: TargetFieldInfo?
    ): UserScriptResult {
        val resultDatas: Array<ResultData?>?
        when (methodType) {
            MethodType.setValues, MethodType.setValuesAsync -> {
                // A null state yields an ErrorResult with an empty message.
                if (targetFieldsEvaluatedState == null)
                    return ErrorResult("", targetFieldInfo)

                resultDatas = arrayOfNulls<ResultData>(targetFieldsEvaluatedState.size)
                // Entry i pairs value i with target name i; values beyond the last name become
                // null, and names beyond the last value are ignored. Example: three values and two
                // names give [data, data, null].
                for (i in resultDatas.indices) {
                    resultDatas[i] = if (i <= targetNames.size - 1)
                        prepareResult(formDataProvider.getFormField(targetNames[i]), targetFieldsEvaluatedState[i], methodType)
                    else null
                }
            }
            // Single-target methods use only the first target name and the first value; an empty
            // target list gives a one-element array holding null.
            MethodType.setValue, MethodType.setValueAsync, MethodType.validate, MethodType.validateAsync, MethodType.setFilter, MethodType.setFilterAsync, MethodType.setVisibility -> {
                resultDatas = arrayOfNulls(1)
                val resultData = if (Utils.Arrays.isEmpty(targetNames)) null else {
                    val targetField = formDataProvider.getFormField(targetNames[0])
                    val fieldValue = targetFieldsEvaluatedState!![0]
                    prepareResult(targetField, fieldValue, methodType)
                }
                resultDatas[0] = resultData
            }
            else -> {
                resultDatas = null
            }
        }
        return Result(resultDatas, targetFieldInfo)
    }

    /**
     * Returns null when the target field is unknown, and ResultData with a null value when the
     * script returned nothing for it. Otherwise the new value is chosen by method type and, for
     * value setters, by the field's typeId; typeIds not listed give a null value.
     */
    private fun prepareResult(target: FormField?, executedValue: FieldValue?, methodType: MethodType?): ResultData? {
        if (target == null) {
            _L.w(TAG, "prepareResult. Result can't be prepared. Target field value: %s", executedValue)
            return null
        }

        if (executedValue == null) {
            _L.d(TAG, "prepareResult. Executed value is null. Target: %s", target)
            return ResultData(target, null, methodType)
        }

        val newValue: Any? = when (methodType) {
            MethodType.setValue, MethodType.setValueAsync, MethodType.setValues, MethodType.setValuesAsync -> {
                when (target.typeId) {
                    0 -> executedValue.text
                    // A numeric value wins; person_id is used only when value is null.
                    6 -> executedValue.value?.toInt() ?: executedValue.person_id
                    7 -> executedValue.dateLong?.let { TimeHelper.toUtcDate(it) }
                    19 -> executedValue.checked
                    20, 24 -> executedValue.text
                    // The first enum value matching by name, or by numeric id compared as a
                    // double, becomes a one-element id list; no match leaves the result null.
                    32 -> {
                        val choiceName = executedValue.choice_name
                        val choiceId = executedValue.choice_id
                        if (choiceName != null || choiceId != null) {
                            var idList: ArrayList<Int>? = null
                            for (value in target.enumValues) {
                                if (value.name == choiceName || value.value.toDouble() == choiceId) {
                                    idList = ArrayList<Int>(1)
                                    idList.add(value.value)
                                    break
                                }
                            }
                            idList
                        } else {
                            null
                        }
                    }
                    // time is parsed with timeFormatter, which reads it in the device's default
                    // time zone; a missing or unparsable time gives null, and a parsed one is
                    // wrapped in a UTC Calendar.
                    17 -> {
                        val parsedDate = executedValue.time?.let {
                            try {
                                timeFormatter.parse(it)
                            } catch (ignored: ParseException) {
                                null
                            }
                        }
                        parsedDate?.let {
                            Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { time = it }
                        }
                    }
                    // item_id is resolved against the field's catalog; an unknown item gives null
                    // rather than an empty list.
                    26 -> {
                        if (executedValue.item_id != null) {
                            val value: CatalogItem? = formDataProvider.getCatalogItem(target.catalogId, executedValue.item_id)
                            if (value != null) {
                                val newValue = ArrayList<CatalogItem>()
                                newValue.add(value)
                                newValue
                            } else null
                        } else null
                    }
                    33 -> {
                        executedValue.task_id
                    }
                    10 -> {
                        // an exact date wins over an offset from the task's creation date
                        val dateLong = executedValue.dateLong
                        val daysFromCreate = executedValue.daysFromCreate
                        val hoursFromCreate = executedValue.hoursFromCreate
                        if (dateLong != null) {
                            TimeHelper.localDueDateToUtcCalendar(dateLong, executedValue.isTimeSet == true)
                        } else if (daysFromCreate != null) {
                            // The offset is added to the task's creation date, and if that date is
                            // null, null is passed on; a day offset is marked as having no time,
                            // an hour offset as having one.
                            val dueDate = formDataProvider.getCreateTaskDate()?.apply { add(Calendar.DAY_OF_YEAR, daysFromCreate) }
                            TimeHelper.localDueDateToUtcCalendar(dueDate, false)
                        } else if (hoursFromCreate != null) {
                            val dueDate = formDataProvider.getCreateTaskDate()?.apply { add(Calendar.HOUR_OF_DAY, hoursFromCreate) }
                            TimeHelper.localDueDateToUtcCalendar(dueDate, true)
                        } else null
                    }
                    // Rounds to two decimals with Math.rint, which rounds halves to even: 1.006
                    // becomes 100.6, then 101.0, then 1.01.
                    3 -> {
                        executedValue.value?.let { value ->
                            val amount = 10.0.pow(2)
                            Math.rint(value * amount) / amount
                        }
                    }
                    2 -> executedValue.value
                    else -> null
                }
            }
            // Validation needs a text; without it the new value is null. Flags that are null count
            // as false.
            MethodType.validate, MethodType.validateAsync -> {
                executedValue.text?.let {
                    ScriptFieldValidity(
                            target.name,
                            it,
                            executedValue.canApprove == true,
                            executedValue.canSave == true,
                            executedValue.canReject == true,
                            executedValue.cannotResetStep == true
                    )
                }
            }
            // Visibility results carry only the target and method type; the new value is always
            // null.
            MethodType.setVisibility -> null
            MethodType.setFilter, MethodType.setFilterAsync -> {
                executedValue.filterValues
            }
            else -> null
        }

        return ResultData(target, newValue, methodType)
    }

    private fun createScriptRequest(
        sourceFieldsState: Array<FieldValue>,
        targetFieldsState: Array<FieldValue>,
        position: Int,
        targetFieldInfo: TargetFieldInfo,
        isAsync: Boolean
    ): ScriptInfo {
        return ScriptInfo(
            sourceFieldsState,
            targetFieldsState,
            scriptUser,
            position,
            formDataProvider.formId,
            formDataProvider.currentStep,
            targetFieldInfo,
            isAsync,
            formDataProvider.taskId
        )
    }

    /**
     * A target inside a table yields one key per row, with the table's id from parentId; any other
     * target, including an unknown name, yields a default TargetFieldInfo(). A table with no rows
     * adds no key, so a method whose targets all sit in empty tables gets no requests.
     */
    private fun getKeys(targetNameOrCodes: Array<String>, methodType: MethodType?): Set<TargetFieldInfo> {
        val keys = LinkedHashSet<TargetFieldInfo>()
        for (nameOrCode in targetNameOrCodes) {
            val field = formDataProvider.getFormField(nameOrCode)
            if (field != null && isTableChild(field)) {
                val rows = formDataProvider.getTableFieldData(field)
                for (rowId in rows.keys) {
                    // parentId is non-null here because isTableChild already checked it.
                    keys.add(TargetFieldInfo(field.parentId!!, rowId))
                }
            } else {
                keys.add(TargetFieldInfo())
            }
        }

        // filter methods still get one empty key when there are no targets
        if (keys.isEmpty() && (methodType === MethodType.setFilter || methodType === MethodType.setFilterAsync)) {
            keys.add(TargetFieldInfo.createEmptyKey())
        }
        return keys
    }

    /**
     * A field counts as a table child only when its parent field exists and is a table.
     */
    private fun isTableChild(formField: FormField): Boolean {
        val parentId = formField.parentId
        return parentId != null && formDataProvider.getFormFieldById(parentId)?.isATable ?: false
    }

    private fun getTargetsAt(position: Int): Array<String> {
        return nodes[position].targetFields
    }

    private fun getSourcesAt(position: Int): Array<String> {
        return nodes[position].sourceFields
    }

    /**
     * valueOf throws for names that are not MethodType constants; such nodes get null and are then
     * skipped by evaluateMethodsAtPositions.
     */
    private fun getMethodTypeAt(position: Int): MethodType? {
        return try {
            MethodType.valueOf(nodes[position].method)
        } catch (ignored: Exception) {
            ignored.printStackTrace()
            null
        }
    }

    /**
     * Users who cannot edit the form may still run validation and visibility methods, but no value
     * or filter setters.
     */
    private fun userCanExecute(type: MethodType?): Boolean {
        if (type == null) return false
        return if (userCanEditForm) true else type === MethodType.validate || type === MethodType.validateAsync || type === MethodType.setVisibility
    }

    private fun isSupportedScriptType(type: MethodType?): Boolean {
        return when (type) {
            MethodType.validate, MethodType.validateAsync, MethodType.setVisibility, MethodType.setValue, MethodType.setValueAsync, MethodType.setValues, MethodType.setValuesAsync, MethodType.setFilter, MethodType.setFilterAsync -> true
            null -> false
            else -> false
        }
    }

    /**
     * True when any node lists the name or code as a source; lets onFormFieldChanged skip the
     * per-node search for fields no script reads.
     */
    private fun isSource(nameOrCode: String?): Boolean {
        if (nameOrCode == null) return false
        for (node in nodes) {
            for (source in node.sourceFields) {
                if (source == nameOrCode || source == nameOrCode) return true
            }
        }
        return false
    }

    private fun getMethodPositionsToExecuteOnLoad(): IntArray {
        val methodPositions = ArrayList<Int>()
        for (i in nodes.indices) {
            val isLoadEventScriptPosition = nodes[i].executeOnLoad
            if (isLoadEventScriptPosition)
                methodPositions.add(i)
        }
        return methodPositions.toIntArray()
    }

    /**
     * The break records each node at most once, even if it lists the same source twice.
     */
    private fun getMethodPositionsForSource(nameOrCode: String): List<Int> {
        val result = ArrayList<Int>()
        for (i in nodes.indices) {
            for (source in nodes[i].sourceFields) {
                if (source == nameOrCode) {
                    result.add(i)
                    break
                }
            }
        }
        return result
    }

    /**
     * Only the four value-setting methods count; a code matches only when non-empty, while the
     * name is compared as given, so a null name never matches a target.
     */
    fun isFieldDataChangedByScript(name: String?, code: String?): Boolean {
        for (node in nodes) {
            for (method in arrayOf("setValueAsync", "setValues", "setValuesAsync", "setValue")) {
                if (node.method == method) {
                    for (target in node.targetFields) {
                        if (!code.isNullOrEmpty() && target == code
                                || target == name) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * Formatters
     */
    companion object {
        private const val TAG = "JsFramework"

        /**
         * Dates and date-times are formatted in UTC; the getters below hand out these same shared
         * instances each time.
         */
        private val FORMATTER_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).also {
            it.timeZone = TimeZone.getTimeZone("UTC")
        }

        private val FORMATTER_DATE_TIME = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH).also {
            it.timeZone = TimeZone.getTimeZone("UTC")
        }

        /**
         * No time zone is set, so times are read and written in the device's default zone.
         */
        private val FORMATTER_TIME = SimpleDateFormat("HH:mm", Locale.ENGLISH)

        val dateFormatter: DateFormat
            get() = FORMATTER_DATE

        val dateTimeFormatter: DateFormat
            get() = FORMATTER_DATE_TIME

        val timeFormatter: DateFormat
            get() = FORMATTER_TIME

    }
}
