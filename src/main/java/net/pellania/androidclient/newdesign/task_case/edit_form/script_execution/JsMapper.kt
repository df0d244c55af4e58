/*
 * Turns form fields, looked up by code or name through a FormDataProvider, into FieldValue objects
 * for script execution. toFieldValues resolves each requested name. The first private toFieldValue
 * picks the field's data, either its plain value or a table cell chosen by the target row. The
 * second overload then builds a FieldValue by type id, recursing once into column cells and into
 * linked task fields. The class holds no state of its own, so every piece of data comes from the
 * provider passed in on each call.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution

import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.FieldData
import net.pellania.androidclient.data.FormField
import net.pellania.androidclient.newdesign.task_case.edit_form.FormFieldHelper
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.FieldValue
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.FileValue
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.TableRow
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data.TargetFieldInfo
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8.JsFramework

class JsMapper {

    /**
     * The result has one entry per input name, in input order. A name the provider cannot resolve
     * yields a default FieldValue(), so ["a", "missing", "b"] gives three entries with an empty
     * middle one. Repeated names give repeated entries.
     */
    fun toFieldValues(codeOrNames: Array<String>, key: TargetFieldInfo, formDataProvider: FormDataProvider): Array<FieldValue> {
        val values = ArrayList<FieldValue>()

        for (codeOrName in codeOrNames) {
            val formField = formDataProvider.getFormField(codeOrName)
            if (formField == null) {
                values.add(FieldValue())
            } else {
                values.add(toFieldValue(formField, key = key, formDataProvider = formDataProvider))
            }
        }
        return values.toTypedArray()
    }

    private fun toFieldValue(
        formField: FormField,
        key: TargetFieldInfo,
        formDataProvider: FormDataProvider
    ): FieldValue {
        // A field inside a table has one value per row. When its parent table is the one in key,
        // the cell at key.rowId is read; a row with no entry gives null data. A field from any
        // other table takes the first value the provider's collection yields. Fields outside
        // tables read their single value.
        val data = if (isTableChild(formField, formDataProvider)) {
            if (formField.parentId != key.tableId) {
                //use first available row
                formDataProvider.getTableFieldData(formField).values.firstOrNull()
            } else {
                formDataProvider.getTableFieldData(formField)[key.rowId]
            }
        } else {
            formDataProvider.getFieldData(formField)
        }

        // canBeTableColumn is true here, so a top-level field also gathers its column cells.
        // key.rowId is passed on even for fields that are not in a table.
        return toFieldValue(
            formField = formField,
            fieldData = data,
            canBeTableColumn = true,
            tableRowId = key.rowId,
            formDataProvider = formDataProvider
        )
    }

    /**
     * canBeTableColumn is false when mapping individual cells, so a cell never gathers columns
     * again and recursion stops after one level. tableRowId is copied into the result's rowId
     * unchanged.
     */
    private fun toFieldValue(
        formField: FormField,
        fieldData: FieldData?,
        canBeTableColumn: Boolean,
        tableRowId: Int?,
        formDataProvider: FormDataProvider
    ): FieldValue {

        // Each element is a pair of cell data (possibly null) and the id of the row it belongs to.
        val tableColumns = if (canBeTableColumn) {
            formDataProvider.getColumnDataOrdered(formField)
        } else null
        // A cell with no data becomes a bare FieldValue holding only the field's type and its row
        // id. Any other cell goes through this same type switch with canBeTableColumn = false, so
        // cells carry no rows or sum.
        val tableColumnsValues: Array<FieldValue?>? = tableColumns?.map { columnFieldData ->
            if (columnFieldData.first == null) {
                FieldValue(
                    typeId = formField.typeId,
                    rows = null,
                    rowId = columnFieldData.second,
                )
            } else {
                toFieldValue(
                    formField = formField,
                    fieldData = columnFieldData.first,
                    canBeTableColumn = false,
                    tableRowId = columnFieldData.second,
                    formDataProvider = formDataProvider
                )
            }
        }?.toTypedArray()

        // sum of all cells of a numeric table column
        val aggregation = if (canBeTableColumn && tableColumns != null && (formField.typeId == 3 || formField.typeId == 2)) {
            // A missing cell or missing value counts as 0.0; for example, cells 2.5, null and 4
            // sum to 6.5. Other types, and cells mapped on their own, get a null sum.
            tableColumns.sumOf { it.first?.value ?: 0.0 }
        } else null

        // Each branch returns. Unlisted type ids, and type 8 when the field is not a table, reach
        // the generic FieldValue at the end.
        when (formField.typeId) {
            14 -> {
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    value = fieldData?.value
                )
            }
            2, 3 -> {
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    value = fieldData?.value
                )
            }
            // For these text types, a missing text becomes an empty string rather than null.
            0, 20, 21, 24 -> {
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    text = fieldData?.text ?: ""
                )
            }

            // The stored value is a numeric person id, converted with toInt before the provider
            // lookup. With no data or no match, all person fields are null.
            6 -> {
                val person =
                    fieldData?.value?.toInt()?.let { formDataProvider.getPerson(it) }
                // A blank first name is passed as null, while email is always null. messengerId
                // and nickname are both filled from skype.
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    person_id = fieldData?.value?.toInt(),
                    first_name = if (person?.firstName?.isBlank() == false) person.firstName else null,
                    last_name = person?.lastName,
                    organization_id = person?.orgId,
                    organization_name = person?.organizationName,
                    department_name = person?.departmentName,
                    position_name = person?.positionName,
                    work_phone = person?.workPhone,
                    email = null,
                    messengerId = person?.skype,
                    cell_phone = person?.cellPhone,
                    vacation_days = person?.vacationDays,
                    personnel_number = person?.personnelNumber,
                    personality = person?.personality,
                    nickname = person?.skype,
                    location = person?.location,
                    messengerType = person?.messengerType
                )
            }
            // A date is passed as a string from JsFramework.dateFormatter, or null when the field
            // has no date.
            7 -> {
                val text = fieldData?.date?.let {
                    JsFramework.dateFormatter.format(it.time)
                }

                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    date = text
                )
            }

            // This type is passed as epoch milliseconds in a Double, with 0.0 used when no date is
            // set.
            9 -> {
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    value = fieldData?.date?.timeInMillis?.toDouble() ?: 0.0
                )
            }

            // Duration and date are both passed raw; the date is a Long in milliseconds, and
            // either may be null.
            10 -> {
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    duration = fieldData?.duration,
                    dateLong = fieldData?.date?.timeInMillis
                )
            }

            // A time of day is passed as a string from JsFramework.timeFormatter, or null when
            // unset.
            17 -> {
                val text = fieldData?.date?.let {
                    JsFramework.timeFormatter.format(it.time)
                }
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    time = text
                )
            }
            // Only the first selected catalog item supplies item_id and the column map. The ids of
            // all selected items go into values.
            26 -> {
                val catalogItems = fieldData?.catalogItems

                val catalogItem = catalogItems?.firstOrNull()
                val headers = formDataProvider.getCatalogHeaders(formField.catalogId)
                val catalogItemValues = formDataProvider.getCatalogItemColumnValues(catalogItem)
                // Headers are paired with the item's column values by index, so both lists must be
                // non-empty and the same length. For example, headers [A, B] with values [x, null]
                // give {A: x}, and the null pair is logged and skipped.
                val catalogItemByHeader = if (headers?.isNotEmpty() == true
                    && catalogItemValues?.isNotEmpty() == true
                    && headers.size == catalogItemValues.size) {
                    val result = HashMap<String, String>(headers.size)
                    headers.forEachIndexed { index, s ->
                        val columnValue = catalogItemValues[index]
                        if (s != null && columnValue != null) {
                            result[s] = columnValue
                        } else {
                            _L.d(TAG, "prepareJavaFormValue, null header of column value is prohibited. header %s, value %s", s, columnValue)
                        }
                    }
                    result
                } else {
                    _L.d(TAG, "prepareChange for catalog field, unsupported values")
                    null
                }

                // Catalog item ids are widened to Double.
                val selectionCodes: Array<Double?>? = catalogItems?.map { it.id.toDouble() }?.toTypedArray()

                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    item_id = catalogItem?.id,
                    columns = HashMap<String, String>().apply {
                        // When the headers and values cannot be paired, columns is an empty map
                        // rather than null.
                        if (catalogItemByHeader != null) putAll(catalogItemByHeader)
                    },
                    values = selectionCodes,
                )
            }

            // Files from attachments come first, followed by those in _attaches. Each file's id is
            // used for both id and existingId.
            22 -> {
                val files = ArrayList<FileValue>()
                fieldData?.attachments?.forEach {
                    files.add(
                        FileValue(
                            name = it.name,
                            id = it.id,
                            url = it.url,
                            existingId = it.id
                        )
                    )
                }
                fieldData?._attaches?.forEach { _attach ->
                    files.add(
                        FileValue(
                            name = _attach.name,
                            id = _attach.id,
                            url = _attach.url,
                            existingId = _attach.id
                        )
                    )
                }

                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    fileValues = files.toTypedArray()
                )
            }
            32 -> {

                // Selected choice ids become Doubles. With no data, both choice arrays are empty
                // instead of null.
                val choice: Array<Double?> =
                    fieldData?.values?.map { id -> id.toDouble() }?.toTypedArray() ?: emptyArray()

                val choiceString: Array<String?> =
                    FormFieldHelper.getRecentRadioButtonChoiceNames(fieldData, formField)
                        ?: emptyArray()

                // For multiple choice, choice_id and choice_name are set only when exactly one
                // option is selected. Picking two options leaves them null, while the full lists
                // still go into choice_ids and choice_names.
                if (formField.multipleChoice) {
                    val singleSelectedChoiceId = if (choice.size == 1) choice[0] else null
                    val singleSelectedChoiceString =
                        if (choiceString.size == 1) choiceString[0] else null

                    return FieldValue(
                        typeId = formField.typeId,
                        rowId = tableRowId,
                        sum = aggregation,
                        rows = tableColumnsValues,
                        choice_id = singleSelectedChoiceId,
                        choice_name = singleSelectedChoiceString,
                        choice_ids = choice,
                        choice_names = choiceString,
                    )
                }

                // For single choice, the first entry of each list is used, or null when nothing is
                // selected.
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    choice_id = choice.firstOrNull(),
                    choice_name = choiceString.firstOrNull(),
                    choice_ids = choice,
                    choice_names = choiceString,

                    )
            }
            33 -> {
                // Only the first linked task id is used. The provider is queried for that task's
                // fields only when an id exists.
                val taskId = fieldData?.taskIds?.firstOrNull()
                val linkFields = taskId?.let { formDataProvider.getLinkFields(formField.id, taskId) }
                val linkFieldValue = if (!linkFields.isNullOrEmpty()) {
                    HashMap<String, FieldValue>().apply {
                        // Each linked field is mapped with its own data, with canBeTableColumn set
                        // to true and no row id. The results are keyed by the provider's map keys,
                        // and no links gives fields = null.
                        linkFields.forEach { linkEntry ->
                            val pair = linkEntry.value
                            put(
                                linkEntry.key,
                                toFieldValue(pair.first, pair.second, true, null, formDataProvider)
                            )
                        }
                    }
                } else null

                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    task_id = taskId,
                    task_ids = taskId?.let { arrayOf<Long?>(it) },
                    fields = linkFieldValue
                )
            }
            // The checkbox state comes from FormFieldHelper.getBitValue applied to the raw field
            // data.
            19 -> {
                return FieldValue(
                    typeId = formField.typeId,
                    rowId = tableRowId,
                    rows = tableColumnsValues,
                    sum = aggregation,
                    checked = FormFieldHelper.getBitValue(fieldData)
                )
            }
            8 -> {
                if (formField.isATable) {
                    // A table field passes its row ids as TableRow objects, or an empty list when
                    // there are no rows.
                    val rowIds = fieldData?.rows?.map {
                        TableRow(it.id)
                    } ?: emptyList()
                    return FieldValue(
                        typeId = formField.typeId,
                        rowId = tableRowId,
                        rows = tableColumnsValues,
                        sum = aggregation,
                        tableRows = rowIds
                    )
                }
            }
        }

        // This generic result carries only the type, the row, the column cells and the sum.
        return FieldValue(
            typeId = formField.typeId,
            rowId = tableRowId,
            rows = tableColumnsValues,
            sum = aggregation,
        )
    }

    /**
     * The field counts as a table child only if its parent id resolves to a field marked as a
     * table. A missing parent id, or one the provider cannot find, gives false.
     */
    private fun isTableChild(formField: FormField, formDataProvider: FormDataProvider): Boolean {
        if (formField.parentId == null) return false
        val parentField = formDataProvider.getFormFieldById(formField.parentId)
        return parentField?.isATable == true
    }

    companion object {
        /**
         * Tag used for the debug log calls in the catalog branch.
         */
        private const val TAG = "JsMapper"
    }
}
