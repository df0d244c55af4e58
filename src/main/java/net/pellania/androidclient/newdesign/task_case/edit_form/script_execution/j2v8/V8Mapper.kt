/*
 * Converts form and task data between Kotlin models and J2V8 JavaScript values for the form-script
 * engine, in both directions. Outgoing builders (catalog and register callback arguments,
 * method-call parameters, form state, field values) create V8 handles and pass each one through
 * cc.add rather than closing it here, so their lifetime belongs to the caller's
 * CompositeReleasable. Incoming readers take raw values handed over by the script, read them with
 * V8ObjectUtils into STO or DTO models, and close the handle they were given.
 * toExecuteMethodAtParams and toScriptEvaluationResult make up one script call: the first packs
 * the arguments in a fixed order, the second unpacks the reply by fixed indices.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8

import com.eclipsesource.v8.V8
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object
import com.eclipsesource.v8.V8Value
import com.eclipsesource.v8.utils.V8ObjectUtils

import java.io.Closeable

import net.pellania.androidclient.data.Form
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.MethodType
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.CatalogSTO
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.FieldValue
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.FileValue
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.RegisterSTO
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptEvaluationResult
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptInfo
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.ScriptUser
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.TargetFieldInfo
import net.pellania.common.toInstanceOfOrNull
import net.pellania.contract.data.CatalogItemDto
import net.pellania.contract.data.FormFilterDto
import net.pellania.contract.data.form.FormFieldDataDto

/**
 * Holds no state of its own; every result depends only on the arguments, and every handle built
 * from one runtime is registered with the cc passed alongside it.
 */
object V8Mapper {
    /**
     * Builds the argument list for a catalog callback: a one-element array whose only entry is an
     * array of {item_id, columns} objects, one per catalog item, in the same order as the items.
     * An empty catalog yields [[]].
     */
    fun toGetCatalogsParams(cc: CompositeReleasable, runtime: V8, catalog: CatalogSTO): V8Array {
        val getCatalogParams = cc.add(V8Array(runtime))
        val catalogItems = cc.add(V8Array(runtime))
        catalog.items.forEach {
            val item = cc.add(V8Object(runtime))
            item.add(ICatalog.ITEM_ID, it.id)
            // The whole columns map is converted by V8ObjectUtils in one call, and the new object
            // is registered with cc like every other handle built here.
            val columns = V8ObjectUtils.toV8Object(runtime, it.columns)
            item.add(ICatalog.COLUMNS, cc.add(columns))
            catalogItems.push(item)
        }
        getCatalogParams.push(catalogItems)
        return getCatalogParams
    }

    /**
     * Builds [{tasks: [{task_id, fields: [...]}, ...]}] for a register callback. task_id is sent
     * as a double because V8Object.add has no Long overload, so ids above 2^53 lose precision.
     */
    fun toGetRegisterParams(cc: CompositeReleasable, runtime: V8, registerSTO: RegisterSTO): V8Array {
        val getRegisterParams = cc.add(V8Array(runtime))
        val registerParams = cc.add(V8Object(runtime))
        val jsTasks = registerSTO.tasks.toV8Array(cc, runtime) { task ->
            val taskObj = cc.add(V8Object(runtime))
            taskObj.add("task_id", task.taskId.toDouble())
            // Null entries in task.fields are skipped, so the JS fields array can be shorter than
            // the source. Each remaining field goes through the same type-keyed conversion used
            // for form state.
            val taskFields = task.fields.filterNotNull().toV8Array(cc, runtime) { field ->
                cc.add(toFieldValue(cc, runtime, field))
            }
            taskObj.add("fields", taskFields)
            taskObj
        }
        registerParams.add("tasks", jsTasks)
        getRegisterParams.push(registerParams)
        return getRegisterParams
    }

    /**
     * Reads the optional options object passed by the script. Missing, undefined or non-object
     * input gives activeOnly=false, archivedOnly=false and taskIds=null. A flag that is not a JS
     * boolean, such as activeOnly: 1, also falls back to false.
     */
    fun toFetchRegisterOptions(jsOptions: Any?): FetchRegisterOptionsSTO {
        if (jsOptions is V8Object && !jsOptions.isUndefined) {
            val activeOnly = V8ObjectUtils.getValue(jsOptions, "activeOnly")
            val archivedOnly = V8ObjectUtils.getValue(jsOptions, "archivedOnly")
            val taskIds = V8ObjectUtils.getValue(jsOptions, "taskIds")
            // All three properties are read before the handle is closed, because getValue can't
            // read a released object.
            jsOptions.close()
            return FetchRegisterOptionsSTO(
                activeOnly = activeOnly as? Boolean ?: false,
                archivedOnly = archivedOnly as? Boolean ?: false,
                taskIds = (taskIds as? List<*>)
                    ?.toInstanceOfOrNull(Number::class.java)
                    ?.map { it.toLong() }
            )
        }
        (jsOptions as? Closeable)?.close()
        return FetchRegisterOptionsSTO(
            activeOnly = false,
            archivedOnly = false,
            taskIds = null
        )
    }

    /**
     * Turns a JS array into strings by converting each element with V8ObjectUtils.getValue and
     * calling toString on it. A number 3 becomes "3", and a null element becomes the text "null".
     * Input that is not an array is closed if it is Closeable and yields an empty list.
     */
    fun toFieldNames(jsFieldNames: Any?): List<String> {
        if (jsFieldNames !is V8Array) {
            (jsFieldNames as? Closeable)?.close()
            return emptyList()
        }
        val fieldNames = mutableListOf<String>()
        for (i in 0 until jsFieldNames.length()) {
            val jsName = V8ObjectUtils.getValue(jsFieldNames.get(i))
            fieldNames.add(jsName.toString())
        }
        jsFieldNames.close()
        // Returns a read-only copy of the builder list.
        return fieldNames.toList()
    }

    /**
     * Reads an array of {operator, fieldName, value} objects. Operator names map to ids equals=1,
     * less=2 and greater=3. Entries with any other operator, or with a fieldName that is not a
     * string, are skipped without error. So [{operator:"less", fieldName:"Sum", value:10},
     * {operator:"like", ...}] yields one filter with operatorId 2. The value is kept exactly as
     * getValue returned it and is converted later in filtersJsToDto.
     */
    fun toFilters(jsFilters: Any?): List<FormFilterSTO> {
        if (jsFilters !is V8Array) {
            (jsFilters as? Closeable)?.close()
            return emptyList()
        }
        val filters = mutableListOf<FormFilterSTO>()
        for (i in 0 until jsFilters.length()) {
            // Every element must be an object, because this cast throws for any other element
            // type.
            val jsFilter = jsFilters.get(i) as V8Object
            val operator = V8ObjectUtils.getValue(jsFilter, "operator")
            val fieldName = V8ObjectUtils.getValue(jsFilter, "fieldName")
            val value = V8ObjectUtils.getValue(jsFilter, "value")
            // Each element handle is closed as soon as its three properties are read, before the
            // filter is checked.
            jsFilter.close()
            if (operator is String) {
                val operatorId = when (operator) {
                    "equals" -> 1
                    "less" -> 2
                    "greater" -> 3
                    else -> null
                }
                if (operatorId != null && fieldName is String) {
                    filters.add(FormFilterSTO(
                        operatorId = operatorId,
                        fieldName = fieldName,
                        value = value,
                    ))
                }
            }
        }
        jsFilters.close()
        return filters
    }

    /**
     * Resolves each script filter against the form template: the first template field whose code
     * or name equals fieldName supplies the field id and type. Filters that match no field, or
     * whose value toFilterValue can't convert, are left out, so the result can be shorter than the
     * input. Example: fieldName "Amount" matching a field with typeId 2 and value 5 gives one
     * FormFilterDto with that field's id and a Numeric value of 5.
     */
    fun filtersJsToDto(jsFilters: List<FormFilterSTO>, template: Form): List<FormFilterDto> {
        return jsFilters.fold(initial = mutableListOf<FormFilterDto>()) { acc, next ->
            val fieldTemplate = template.fields.values.firstOrNull {
                (next.fieldName == it.code) || (next.fieldName == it.name)
            }
            // -1 is the not-found marker that the check below tests.
            val fieldId = fieldTemplate?.id ?: -1
            val fieldType = fieldTemplate?.typeId ?: -1
            if (fieldId != -1) {
                acc.add(FormFilterDto(
                    fieldId = fieldId,
                    operatorId = next.operatorId,
                    values = mutableListOf<FormFieldDataDto>().let {
                        // A filter whose value can't be converted is dropped
                        val filterValue = toFilterValue(next.value, fieldType) ?: return@fold acc
                        it.add(filterValue)
                        it
                    }
                ))
            }
            acc
        }
    }

    // fieldType is the form field type id
    private fun toFilterValue(value: Any?, fieldType: Int): FormFieldDataDto? {
        // Builds the single filter value for a given type id. Only the ids listed in the branches
        // are supported, and any other type returns null, which drops the filter. Most branches
        // put in a default (0, 0.0 or "") when the JS value has the wrong type, so a mistyped
        // value still produces a filter.
        return when (fieldType) {
            33 -> {
                // A value that is not a number becomes task id 0 instead of failing.
                val taskId = (value as? Number) ?: 0L
                FormFieldDataDto.Link(0, null, null, listOf(taskId.toLong()))
            }
            26 -> {
                // Accepts either a bare id or a catalog item object: both 12 and {item_id: 12}
                // give item 12, and anything else gives 0.
                val itemId = when (value) {
                    is Number -> value.toLong()
                    is Map<*, *> -> (value["item_id"] as? Number) ?: 0
                    else -> 0L
                }
                FormFieldDataDto.Catalog(0, null, listOf(CatalogItemDto(itemId.toLong(), null, null, null)))
            }
            1, 19 -> {
                // Unlike the other branches, an unreadable value here gives null and removes the
                // filter. 1, true and "checked" map to true; 0, -1, false and "unchecked" map to
                // false; "yes" drops the filter.
                val checked = when (value) {
                    is Number -> value.toInt() > 0
                    is Boolean -> value
                    is String -> when(value) {
                        "checked" -> true
                        "unchecked" -> false
                        else -> null
                    }
                    else -> null
                }
                if (checked != null) {
                    FormFieldDataDto.Bool(0, null, checked)
                } else null
            }
            0, 18, 20, 21, 24 -> {
                // null becomes "" and other values use toString, so 42 filters as "42".
                val text = value?.toString() ?: ""
                FormFieldDataDto.Text(0, null, text)
            }
            2, 6, 13, 14, 16 -> {
                // Fractions are cut off by toLong, so 2.9 filters as 2.
                val number = (value as? Number) ?: 0L
                FormFieldDataDto.Numeric(0, null, number.toLong(), null)
            }
            3 -> {
                val number = (value as? Number) ?: 0.0
                FormFieldDataDto.Money(0, null, number.toDouble())
            }
            32 -> {
                val selectedRadioValue = when (value) {
                    is String -> value.toIntOrNull() ?: 0
                    is Number -> value.toInt()
                    else -> 0
                }
                FormFieldDataDto.RadioButton(0, null, selectedRadioValue, null)
            }
            else -> {
                // Not supported yet
                null
            }
        }
    }

    /**
     * Packs one script method call as [methodPosition, isAsync, formState, rowId, tableId], the
     * positional layout the script side reads. When there is no target field info, both rowId and
     * tableId are sent as -1.
     */
    fun toExecuteMethodAtParams(cc: CompositeReleasable, runtime: V8, scriptInfo: ScriptInfo): V8Array {
        val methodAtParams = cc.add(V8Array(runtime))
        methodAtParams.push(scriptInfo.methodPosition)
        methodAtParams.push(scriptInfo.isAsync)
        methodAtParams.push(toFormState(cc, runtime, scriptInfo))
        methodAtParams.push(scriptInfo.targetFieldInfo?.rowId ?: -1)
        methodAtParams.push(scriptInfo.targetFieldInfo?.tableId ?: -1)
        return methodAtParams
    }

    /**
     * Unpacks a script reply laid out as [result, methodType name, target field id, row id, table
     * id]. Indices 2 to 4 must hold JS integers, because the casts to Int throw for doubles or
     * missing entries. TargetFieldInfo takes the table id first and the row id second. error is
     * passed through unchanged.
     */
    fun toScriptEvaluationResult(
        params: V8Array,
        error: String? = null,
        dateTransformer: (String?) -> Long?
    ): ScriptEvaluationResult {
        val result = V8ObjectUtils.getValue(params, 0)
        val methodType = V8ObjectUtils.getValue(params, 1).toString()
        val targetFieldId = V8ObjectUtils.getValue(params, 2) as Int
        val targetFieldRowId = V8ObjectUtils.getValue(params, 3) as Int
        val targetFieldTableId = V8ObjectUtils.getValue(params, 4) as Int
        return ScriptEvaluationResult(
            targetFieldsSate = toFormValues(result, methodType, dateTransformer),
            methodPosition = targetFieldId,
            targetFieldInfo = TargetFieldInfo(targetFieldTableId, targetFieldRowId),
            error = error
        )
    }

    private fun toFormValues(
        scriptResult: Any?, method: String,
        dateTransformer: (String?) -> Long?
    ): List<FieldValue?>? {
        // A method name that is not a MethodType constant logs the stack trace and makes the whole
        // conversion return null.
        val methodType = try {
            MethodType.valueOf(method)
        } catch (error: Exception) {
            error.printStackTrace()
            return null
        }
        // A null result yields one empty FieldValue for validate, validateAsync, setValue and
        // setValueAsync, and null for every other method.
        if (scriptResult == null) {
            return if (methodType == MethodType.validate
                || methodType == MethodType.validateAsync
                || methodType == MethodType.setValue
                || methodType == MethodType.setValueAsync) {
                listOf(FieldValue())
            } else null
        }
        // An undefined result arrives as a V8Value rather than as null, so it needs its own check.
        // Here only the two validate methods get an empty FieldValue.
        if (scriptResult is V8Value && scriptResult.isUndefined) {
            return if (methodType == MethodType.validate
                || methodType == MethodType.validateAsync) {
                listOf(FieldValue())
            } else null
        }
        // For setStatus and setVisibility, a defined result is never mapped to field values.
        if (methodType == MethodType.setStatus || methodType == MethodType.setVisibility) return null
        // A single value is wrapped in a list so that one result and an array of results share the
        // same per-item mapping. For example, "checked" becomes [FieldValue(text="checked",
        // checked=true)].
        val resultAsList = if (scriptResult is ArrayList<*>) scriptResult else arrayListOf(scriptResult)
        return resultAsList.fold(initial = mutableListOf<FieldValue?>()) { acc, item ->
            when (item) {
                is String -> {
                    val checked = when (item) {
                        "checked" -> true
                        "unchecked" -> false
                        else -> null
                    }
                    acc.add(FieldValue(text = item, checked = checked))
                }
                is Int -> acc.add(FieldValue(value = item.toDouble()))
                is Double -> acc.add(FieldValue(value = item))
                is Map<*, *> -> {
                    acc.add(toFormValue(item, methodType, dateTransformer))
                }
                else -> acc.add(null)
            }
            acc
        }
    }

    /**
     * Maps one result object onto a FieldValue by reading every known key and keeping a value only
     * when it has the expected JS type; a value of the wrong type becomes null. typeId is set to
     * -1 because the object carries no field type.
     */
    private fun toFormValue(
        scriptResult: Map<*, *>, methodType: MethodType,
        dateTransformer: (String?) -> Long?
    ): FieldValue {
        // Validation methods report their message under errorMessage, and the other methods report
        // it under text.
        val valueProp = if (methodType == MethodType.validate
            || methodType == MethodType.validateAsync) {
            FieldValueI.ERROR_MESSAGE
        } else IString.TEXT
        val value = scriptResult[valueProp]
        val date = scriptResult[IDate.DATE] as? String
        val time = scriptResult[ITime.TIME]
        val taskId = scriptResult[FieldValueI.TASK_ID]
        val choiceId = scriptResult[IRadio.CHOICE_ID]
        val choiceName = scriptResult[IRadio.CHOICE_NAME]
        val choiceIds = scriptResult[IRadio.CHOICE_IDS]
        val choiceNames = scriptResult[IRadio.CHOICE_NAMES]
        val itemId = scriptResult[ICatalog.ITEM_ID]
        val checked = scriptResult[ICheckmark.CHECKED]
        val canApprove = scriptResult[FieldValueI.CAN_APPROVE]
        val canSave = scriptResult[FieldValueI.CAN_SAVE]
        val canReject = scriptResult[FieldValueI.CAN_REJECT]
        val cannotResetStep = scriptResult[FieldValueI.CANNOT_RESET_STEP]
        val catalogValues = scriptResult[ICatalog.VALUES] as? List<*>
        val longValue = scriptResult[INumber.VALUE] as? Number
        val daysFromCreate = scriptResult[FieldValueI.DAYS_FROM_CREATE] as? Number
        val hoursFromCreate = scriptResult[FieldValueI.HOURS_FROM_CREATE] as? Number
        // dateTransformer is called even when date is missing, so it must accept null.
        val dateLong = dateTransformer.invoke(date)
        // text falls back to a string found under "value", while a numeric "value" goes to value.
        // isTimeSet is true only when the date string contains 'T', and stays null when there is
        // no date.
        return FieldValue(
            typeId = -1,
            value = longValue?.toDouble(),
            text = (value as? String)
                ?: (scriptResult[INumber.VALUE] as? String),
            choice_id = (choiceId as? Number)?.toDouble(),
            choice_name = choiceName as? String,
            item_id = (itemId as? Number)?.toInt(),
            date = date,
            checked = checked as? Boolean,
            time = time as? String,
            choice_ids = (choiceIds as? List<*>)?.map { (it as? Number)?.toDouble() }?.toTypedArray(),
            choice_names = (choiceNames as? List<*>)?.map { it as? String }?.toTypedArray(),
            values = catalogValues?.map { (it as? Number)?.toDouble() }?.toTypedArray(),
            task_id = (taskId as? Number)?.toLong(),
            canApprove = canApprove as? Boolean,
            canSave = canSave as? Boolean,
            canReject = canReject as? Boolean,
            cannotResetStep = cannotResetStep as? Boolean,
            dateLong = dateLong,
            isTimeSet = date?.contains('T'),
            daysFromCreate = daysFromCreate?.toInt(),
            hoursFromCreate = hoursFromCreate?.toInt(),
        )
    }

    /**
     * Builds the state object the script receives: changes from sourceFieldsState, prev from
     * targetFieldsSate, commenter only when a script user exists, plus currentStep and taskId.
     * taskId is sent as a double because there is no Long overload.
     */
    private fun toFormState(cc: CompositeReleasable, runtime: V8, scriptInfo: ScriptInfo): V8Object {
        return cc.add(V8Object(runtime)).also { state ->
            state.add(FormStateI.CHANGES, toFieldsState(cc, runtime, scriptInfo.sourceFieldsState))
            state.add(FormStateI.PREV, toFieldsState(cc, runtime, scriptInfo.targetFieldsSate))
            scriptInfo.scriptUser?.let { state.add(FormStateI.COMMENTER, toCommenter(cc, runtime, it)) }
            state.add(FormStateI.CURRENT_STEP, scriptInfo.currentStep)
            state.add(FormStateI.TASK_ID, scriptInfo.taskId.toDouble())
        }
    }

    /**
     * Builds the commenter object. Each optional profile field is written only when it is
     * non-null, so the key is left out rather than set to null.
     */
    private fun toCommenter(cc: CompositeReleasable, runtime: V8, user: ScriptUser): V8Object {
        return cc.add(V8Object(runtime)).also { contact ->
            contact.addNullable(IContact.PERSON_ID, user.id)
            contact.add(IContact.FIRST_NAME, user.firstName)
            contact.add(IContact.LAST_NAME, user.lastName)
            contact.addNullable(IContact.ORGANIZATION_ID, user.organizationId)
            contact.addIntArray(cc, runtime, IContact.ROLE_IDS, user.roleIds)
            user.messengerId?.let { contact.add(IContact.MESSENGER_ID, it) }
            user.vacationDays?.let { contact.add(IContact.VACATION_DAYS, it) }
            user.personnelNumber?.let { contact.add(IContact.PERSONNEL_NUMBER, it) }
            user.personality?.let { contact.add(IContact.PERSONALITY, it) }
            user.nickname?.let { contact.add(IContact.NICKNAME, it) }
            user.location?.let { contact.add(IContact.LOCATION, it) }
        }
    }

    /**
     * A null array still produces an empty JS array, so changes and prev are always arrays.
     */
    private fun toFieldsState(cc: CompositeReleasable, runtime: V8, fieldsState: Array<FieldValue>?): V8Array {
        return cc.add(V8Array(runtime)).also { state ->
            fieldsState ?: return@also
            fieldsState.forEach {
                state.push(toFieldValue(cc, runtime, it))
            }
        }
    }

    /**
     * Converts one FieldValue into a JS object keyed by its typeId. rows (converted recursively
     * through this same method) and rowId are added first, whatever the type. Each branch then
     * writes only the keys for its type, and ids that are not listed fall to the generic value
     * key. Example: typeId 0 with text "abc" gives {text:"abc", value:"abc"}.
     */
    private fun toFieldValue(cc: CompositeReleasable, runtime: V8, fieldValue: FieldValue): V8Object {
        val baseProps = cc.add(V8Object(runtime)).also {
            fieldValue.rows?.let { rows ->
                it.add(IRowable.ROWS, rows.toV8Array(cc, runtime) {
                    cc.add(toFieldValue(cc, runtime, it))
                })
            }
            if (fieldValue.rowId != null) it.addNullable(IRowable.ROW_ID, fieldValue.rowId)
        }
        // Branches are keyed by the form field type id
        when (fieldValue.typeId) {
            // Text types expose the same string under both text and value.
            0, 20, 21, 24 -> {
                baseProps.add(IString.TEXT, fieldValue.text)
                baseProps.add(IString.VALUE, fieldValue.text)
            }
            7 -> {
                baseProps.add(IDate.DATE, fieldValue.date)
            }
            // dateLong becomes a real JS Date object through toJsDate, and duration adds
            // duration_minutes; each is left out when it is null.
            10 -> {
                fieldValue.dateLong?.let {
                    baseProps.add(IDueDate.VALUE, toJsDate(it, cc, runtime))
                }
                fieldValue.duration?.let {
                    baseProps.add(IDueDate.DURATION_MINUTES, it)
                }
            }
            17 -> {
                baseProps.add(ITime.TIME, fieldValue.time)
            }
            19 -> {
                baseProps.addNullable(ICheckmark.CHECKED, fieldValue.checked)
            }
            6 -> {
                baseProps.addNullable(IContact.PERSON_ID, fieldValue.person_id)
                fieldValue.first_name?.also { baseProps.add(IContact.FIRST_NAME, it) }
                fieldValue.last_name?.also { baseProps.add(IContact.LAST_NAME, it) }
                fieldValue.organization_id?.also { baseProps.add(IContact.ORGANIZATION_ID, it) }
                fieldValue.organization_name?.also { baseProps.add(IContact.ORGANIZATION_NAME, it) }
                fieldValue.department_name?.also { baseProps.add(IContact.DEPARTMENT_NAME, it) }
                fieldValue.position_name?.also { baseProps.add(IContact.POSITION_NAME, it) }
                fieldValue.work_phone?.also { baseProps.add(IContact.WORK_PHONE, it) }
                fieldValue.email?.also { baseProps.add(IContact.EMAIL, it) }
                fieldValue.messengerId?.also { baseProps.add(IContact.MESSENGER_ID, it) }
                fieldValue.cell_phone?.also { baseProps.add(IContact.CELL_PHONE, it) }
                fieldValue.vacation_days?.also { baseProps.add(IContact.VACATION_DAYS, it) }
                fieldValue.personnel_number?.also { baseProps.add(IContact.PERSONNEL_NUMBER, it) }
                fieldValue.personality?.also { baseProps.add(IContact.PERSONALITY, it) }
                fieldValue.nickname?.also { baseProps.add(IContact.NICKNAME, it) }
                fieldValue.location?.also { baseProps.add(IContact.LOCATION, it) }
            }
            32 -> {
                baseProps.addNullable(IRadio.CHOICE_ID, fieldValue.choice_id)
                baseProps.add(IRadio.CHOICE_NAME, fieldValue.choice_name)
                baseProps.addDoubleArray(cc, runtime, IRadio.CHOICE_IDS, fieldValue.choice_ids)
                baseProps.addStringArray(cc, runtime, IRadio.CHOICE_NAMES, fieldValue.choice_names)
            }
            // Columns are converted with V8ObjectUtils, and missing columns are written as an
            // explicit null rather than left out.
            26 -> {
                baseProps.addNullable(ICatalog.ITEM_ID, fieldValue.item_id)
                fieldValue.columns?.let {
                    val columns = V8ObjectUtils.toV8Object(runtime, it)
                    baseProps.add(ICatalog.COLUMNS, cc.add(columns))
                } ?: baseProps.addNull(ICatalog.COLUMNS)
                baseProps.addDoubleArray(cc, runtime, ICatalog.VALUES, fieldValue.values)
            }
            2, 3 -> {
                fieldValue.sum?.let {
                    baseProps.add(INumber.SUM, it)
                }
                baseProps.addNullable(INumber.VALUE, fieldValue.value)
            }
            // Each table row becomes {Id: id}; without tableRows, no value key is set at all.
            8 -> {
                val fieldValues = fieldValue.tableRows?.let {
                    it.toV8Array(cc, runtime) {
                        cc.add(V8Object(runtime)).also { row ->
                            row.add(ITableRow.ID, it.id)
                        }
                    }
                }
                fieldValues?.let { baseProps.add(ITable.VALUE, it) }
            }
            33 -> {
                baseProps.addNullable(IFormLink.TASK_ID, fieldValue.task_id)
                baseProps.addLongArray(cc, runtime, IFormLink.TASK_IDS, fieldValue.task_ids)
                // The linked fields map keeps its keys, and each value is converted recursively,
                // so nested linked forms become nested JS objects.
                fieldValue.fields?.let {
                    val linkFields = V8ObjectUtils.toV8Object(runtime, it.mapValues { (_, value) ->
                        cc.add(toFieldValue(cc, runtime, value))
                    })
                    baseProps.add(IFormLink.FIELDS, cc.add(linkFields))
                }
            }
            22 -> {
                // The files key is set only when fileValues is non-null; an empty list still gives
                // an empty array.
                fieldValue.fileValues?.toV8Array(cc, runtime) {
                    cc.add(toJsFileValue(cc, runtime, it))
                }?.also {
                    baseProps.add(IFileField.FILES, it)
                }
            }
            else -> {
                baseProps.addNullable(IList.VALUE, fieldValue.value)
            }
        }
        return baseProps
    }

    /**
     * Creates the Date by running a script in the runtime with the timestamp written in as a
     * number literal. For example, 1000 gives "new Date(1000)", which JS reads as milliseconds
     * since the epoch. The returned handle is registered with cr.
     */
    private fun toJsDate(timestamp: Long, cr: CompositeReleasable, runtime: V8): V8Object {
        val script = "new Date($timestamp)"
        return cr.add(runtime.executeScript(script) as V8Object)
    }

    /**
     * id is always set; name, url and existingId are added only when they are non-null.
     */
    private fun toJsFileValue(cc: CompositeReleasable, runtime: V8, fileValue: FileValue): V8Object {
        return cc.add(V8Object(runtime)).also {
            it.add(IFile.ID, fileValue.id)
            fileValue.name?.let { name -> it.add(IFile.NAME, name) }
            fileValue.url?.let { url -> it.add(IFile.URL, url) }
            fileValue.existingId?.let { eId -> it.add(IFile.EXISTING_ID, eId) }
        }
    }

    /**
     * Property names that toFormValue reads back from script result objects.
     */
    private object FieldValueI {
        const val VALUE = "value"
        const val TEXT = "text"
        const val CHOICE_ID = "choice_id"
        const val CHOICE_NAME = "choice_name"
        const val CHOICE_IDS = "choice_ids"
        const val CHOICE_NAMES = "choice_names"
        const val ITEM_ID = "item_id"
        const val ITEM_NAME = "item_name"
        const val DATE = "date"
        const val CHECKED = "checked"
        const val TIME = "time"
        const val VALUES = "values"
        const val SUM = "sum"
        const val TASK_ID = "task_id"
        const val CAN_APPROVE = "canApprove"
        const val CAN_SAVE = "canSave"
        const val CAN_REJECT = "canReject"
        const val CANNOT_RESET_STEP = "cannotResetStep"
        const val FILES = "files"
        const val ROWS = "rows"
        const val FIELDS = "fields"
        const val COLUMNS = "columns"
        const val ERROR_MESSAGE = "errorMessage"
        const val TASK_IDS = "task_ids"
        const val DAYS_FROM_CREATE = "days_from_create"
        const val HOURS_FROM_CREATE = "hours_from_create"
    }

    /**
     * Top-level keys of the form state object built by toFormState.
     */
    private object FormStateI {
        const val CHANGES = "changes"
        const val PREV = "prev"
        const val COMMENTER = "commenter"
        const val CURRENT_STEP = "currentStep"
        const val TASK_ID = "taskId"
    }

    /**
     * The per-type key sets below match the JS field objects. Several reuse "value", so the same
     * key carries different data depending on the field type.
     */
    private object IString {
        const val TEXT = "text"
        const val VALUE = "value"
    }

    private object IFormLink {
        const val TASK_ID = "task_id"
        const val TASK_IDS = "task_ids"
        const val FIELDS = "fields"
    }

    private object IFormLinkFields

    private object IBool {
        const val VALUE = "value"
    }

    private object IList {
        const val VALUE = "value"
    }

    private object INumber {
        const val VALUE = "value"
        const val SUM = "sum"
    }

    private object IDueDate {
        const val VALUE = "value"
        const val DURATION_MINUTES = "duration_minutes"
    }

    private object ITable {
        const val VALUE = "value"
    }

    private object ITableRow {
        /**
         * Table row keys are capitalised, unlike every other key sent to the script.
         */
        const val ID = "Id"
        const val GUID = "Guid"
        const val ACTION = "Action"
    }

    private object ITableRowAction {
        const val Unchanged = 0
        const val Add = 1
        const val Update = 2
        const val Delete = 3
    }

    private object IRowable {
        const val ROW_ID = "rowId"
        const val ROWS = "rows"
    }

    private object IFileField {
        const val VALUE = "value"
        const val FILES = "files"
    }

    private object IFile {
        const val ID = "id"
        const val NAME = "name"
        const val URL = "url"
        const val EXISTING_ID = "existingId"
    }

    private object IDate {
        const val DATE = "date"
    }

    private object ILegacyDate {
        const val VALUE = "value"
    }

    private object ITime {
        const val TIME = "time"
    }

    private object ICheckmark {
        const val CHECKED = "checked"
    }

    private object ICatalog {
        const val VALUE = "value"
        const val VALUES = "values"
        const val ITEM_ID = "item_id"
        const val COLUMNS = "columns"
    }

    private object ICatalogColumns

    private object IRadio {
        const val CHOICE_ID = "choice_id"
        const val CHOICE_IDS = "choice_ids"
        const val CHOICE_NAME = "choice_name"
        const val CHOICE_NAMES = "choice_names"
    }

    /**
     * Keys shared by contact fields in toFieldValue and by the commenter object in toCommenter.
     */
    private object IContact {
        const val PERSON_ID = "person_id"
        const val FIRST_NAME = "first_name"
        const val LAST_NAME = "last_name"
        const val ORGANIZATION_ID = "organization_id"
        const val ORGANIZATION_NAME = "organization_name"
        const val DEPARTMENT_NAME = "department_name"
        const val POSITION_NAME = "position_name"
        const val WORK_PHONE = "work_phone"
        const val EMAIL = "email"
        const val MESSENGER_ID = "messengerId"
        const val CELL_PHONE = "cell_phone"
        const val VACATION_DAYS = "vacation_days"
        const val PERSONNEL_NUMBER = "personnel_number"
        const val PERSONALITY = "personality"
        const val NICKNAME = "nickname"
        const val LOCATION = "location"
        const val ROLE_IDS = "role_ids"
    }
}
