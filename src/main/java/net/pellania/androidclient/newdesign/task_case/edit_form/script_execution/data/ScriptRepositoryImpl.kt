/*
 * Supplies form data, form templates and catalogs to the script-execution layer by wrapping the
 * remote forms service, the CacheController and CatalogRepository behind RxJava Singles.
 * getRegister fetches forms and turns each form's stored field values into FieldValue rows, one
 * per requested field key and in the same order, grouped as TaskSTO entries inside a RegisterSTO.
 * getFormTemplate looks in an in-memory map first, then in the CacheController's form cache, and
 * only then on the network; each template it finds is kept in that map, and catalog items from a
 * network response are pushed into the cache. Catalog lookups are flattened into column-name to
 * value maps. The template map is the only mutable state this class holds, and every access to it
 * is synchronized on the map.
 */
package net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.data

import io.reactivex.Single
import net.pellania.androidclient.common._L
import net.pellania.androidclient.data.Catalog
import net.pellania.androidclient.data.CatalogItem
import net.pellania.androidclient.data.Form
import net.pellania.androidclient.network.syncV2.rep.toCalendar
import net.pellania.androidclient.network.syncV2.rep.toCatalogItemEntity
import net.pellania.androidclient.network.syncV2.rep.toTemplateEntity
import net.pellania.androidclient.newdesign.data.CatalogWrapper
import net.pellania.androidclient.newdesign.data.api.ZenvirenFormsService
import net.pellania.androidclient.newdesign.data.repository.CatalogRepository
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8.FetchRegisterOptionsSTO
import net.pellania.androidclient.newdesign.task_case.edit_form.script_execution.j2v8.JsFramework
import net.pellania.androidclient.service.CacheController
import net.pellania.contract.data.CatalogWithItemsDto
import net.pellania.contract.data.FormFilterDto
import net.pellania.contract.data.RequestData
import net.pellania.contract.data.form.FormFieldDataDto
import net.pellania.contract.requests.GetFormTemplateRequest
import net.pellania.contract.requests.GetFormsRequest
import net.pellania.contract.responses.GetFormTemplateResponse
import net.pellania.contract.responses.GetFormsResponse

class ScriptRepositoryImpl(
        private val cc: CacheController,
        private val formsService: ZenvirenFormsService,
        private val catalogRepository: CatalogRepository
) : ScriptRepository {

    /**
     * Template cache keyed by form id. HashMap is not thread-safe, so every read and write here is
     * wrapped in synchronized on the map itself; this class never removes entries.
     */
    private val formTemplateMap = HashMap<Int, Form>()

    override fun getRegister(
            formId: Int,
            filters: List<FormFilterDto>,
            formFieldsNameOrCode: List<String>,
            template: Form,
            options: FetchRegisterOptionsSTO
    ): Single<RegisterSTO> {
        //Ограничиваем запрос на получение данных
        val filterActive = options.activeOnly and options.archivedOnly
                .not()

        // The two flags are mutually exclusive: activeOnly=true, archivedOnly=false gives
        // filterActive=true, filterArchived=false; if both options are true, both flags become
        // false and the request is not restricted by either.
        val filterArchived = options.archivedOnly and options.activeOnly
                .not()

        val getFormsRequest = GetFormsRequest(formId,
                formId, 60, filters, filterActive, filterArchived, options.taskIds)

        // The response is cast to GetFormsResponse; a null response or null forms list throws
        // inside map, which RxJava delivers as onError of the returned Single.
        return formsService.getForms(RequestData(getFormsRequest)).map { result ->
            val forms = (result.response as GetFormsResponse?)?.forms
                    ?: throw RuntimeException("forms is null")

            val data = ArrayList<TaskSTO>()

            // The !! throws if the template has no field array. associateBy keeps the last field
            // when two fields share a name or code.
            val fields = template.formFieldsArray!!.associateBy { it.name }
            val fieldsByCode = template.formFieldsArray!!.associateBy { it.code }

            forms.forEach { formDTO ->
                val list = ArrayList<FieldValue?>()

                (formDTO.fields ?: listOf()).associateBy { it.fieldId }.let { selectedFields ->
                    for (k in formFieldsNameOrCode) {
                        // A code match takes precedence over a name match, so a key that is one
                        // field's code and another field's name resolves to the field with that
                        // code.
                        val template = fieldsByCode[k] ?: fields[k]

                        // Every branch either appends null and continues or appends a value, so
                        // each row's list has exactly one slot per entry of formFieldsNameOrCode,
                        // aligned by index.
                        if (template == null) {
                            list += null
                            continue
                        }

                        // The form's values are keyed by fieldId and matched against the template
                        // field id; a field with no stored value gets a null slot.
                        val formField = selectedFields[template.id]?: run {
                            list += null
                            continue
                        }

                        val fieldValue = when(formField) {
                            is FormFieldDataDto.Text -> {
                                FieldValue(typeId = template.typeId, text = formField.text)
                            }
                            is FormFieldDataDto.Numeric -> {
                                // A numeric field exposes its number as a double value.
                                FieldValue(typeId = template.typeId, value = formField.value?.toDouble())
                            }
                            is FormFieldDataDto.Money -> {
                                // Money fields expose their amount as the numeric value.
                                FieldValue(typeId = template.typeId, value = formField.amount)
                            }
                            is FormFieldDataDto.NumDecimal -> {
                                FieldValue(typeId = template.typeId, value = formField.value)
                            }
                            is FormFieldDataDto.RadioButton -> {
                                val enumValues = template.enumValues
                                val dtoValue = formField.values

                                // A radio field with no enum definitions or no selected values
                                // yields a null slot rather than an empty choice.
                                if (enumValues.isEmpty() || dtoValue == null || dtoValue.isEmpty()) {
                                    list += null
                                    continue
                                }

                                // choice_id is the first selected value. Names are collected only
                                // for values found in enumValues, so choice_names can be shorter
                                // than choice_ids and not index-aligned: values [1, 5] with only 1
                                // defined as "Yes" give choice_ids [1.0, 5.0], choice_names
                                // ["Yes"], choice_name "Yes".
                                val values: Array<Double?> = dtoValue.map { it.toDouble() }.toTypedArray()
                                val valueNames = run value@{
                                    val result = ArrayList<String>()
                                    for (intValue in dtoValue) {
                                        val value = enumValues.firstOrNull { it.value == intValue }
                                        val newVal = value?.name ?: continue

                                        result.add(newVal)
                                    }

                                    return@value result
                                }

                                FieldValue(
                                        typeId = template.typeId,
                                        choice_id = values.first(),
                                        choice_ids = values,
                                        choice_name = valueNames.joinToString(", "),
                                        choice_names = valueNames.toTypedArray<String?>()
                                )
                            }
                            is FormFieldDataDto.Catalog -> {
                                // Column names come from the cached catalog, and only the first
                                // selected item is used. Its value count must equal the column
                                // count exactly, otherwise the slot is null; columns [Code, Name]
                                // with values ["01", "North"] give {Code=01, Name=North}.
                                val catalog = cc.getCatalog(template.catalogId)
                                val item = formField.items?.firstOrNull()
                                val valueByItem = item?.values

                                if (catalog == null || valueByItem == null || catalog.columns.size
                                        != valueByItem.size) {
                                    list += null
                                    continue
                                }

                                val values = HashMap<String, String>()

                                catalog.columns.indices.forEach { i ->
                                    val name = catalog.columns[i]
                                    values[name] = valueByItem[i]
                                }

                                FieldValue(
                                        typeId = template.typeId,
                                        columns = values
                                )
                            }
                            is FormFieldDataDto.Date -> {
                                // 7: date, 9: date with time in millis, 17: time, 10: date with duration
                                when (template.typeId) {
                                    // When toCalendar returns null, the date string is null but
                                    // the FieldValue is still produced with its typeId.
                                    7 -> {
                                        val calendar = toCalendar(formField.date)
                                        FieldValue(
                                                typeId = template.typeId,
                                                date = calendar?.let {
                                                    JsFramework.dateFormatter.format(
                                                            it.time
                                                    )
                                                }
                                        )
                                    }
                                    // Besides the formatted date, the calendar's epoch
                                    // milliseconds are passed as a double in value.
                                    9 -> {
                                        val calendar = toCalendar(formField.date)
                                        FieldValue(
                                                typeId = template.typeId,
                                                date = calendar?.let {
                                                    JsFramework.dateFormatter.format(
                                                            it.time
                                                    )
                                                },
                                                value = calendar?.timeInMillis?.toDouble()
                                        )
                                    }
                                    17 -> {
                                        val calendar = toCalendar(formField.date)
                                        FieldValue(
                                                typeId = template.typeId,
                                                time = calendar?.let {
                                                    JsFramework.timeFormatter.format(
                                                            it.time
                                                    )
                                                }
                                        )
                                    }
                                    // The raw date and duration are passed through without
                                    // calendar conversion or formatting.
                                    10 -> {
                                        FieldValue(
                                                typeId = template.typeId,
                                                dateLong = formField.date,
                                                duration = formField.duration
                                        )
                                    }
                                    else -> {
                                        // Date fields of any other type id carry only their
                                        // typeId.
                                        FieldValue(typeId = template.typeId)
                                    }
                                }
                            }
                            is FormFieldDataDto.Bool -> {
                                FieldValue(
                                        typeId = template.typeId,
                                        checked = formField.bit
                                )
                            }
                            else -> {
                                //TODO: обработать остальные типы данных
                                list += null
                                // Data types not handled above yield a null slot, keeping the list
                                // aligned with the requested keys.
                                continue
                            }
                        }

                        list += fieldValue
                    }
                }

                // One TaskSTO is added per returned form, in the order the service returned them.
                data.add(TaskSTO(
                        taskId = formDTO.taskId,
                        fields = list
                ))
            }

            RegisterSTO(data)
        }
    }

    override fun getFormTemplate(formId: Int): Single<Form> {
        // Lookup order: in-memory map, then the CacheController form cache, then the network.
        var form = synchronized(formTemplateMap) {
            formTemplateMap[formId]
        }
        // The disk cache is only queried when formCacheIds lists the id; a form found there is
        // added to the map so later calls skip the cache.
        if (form == null && cc.formCacheIds.contains(formId)) {
            form = cc.getForm(formId.toLong(), false)
            if (form != null) {
                synchronized(formTemplateMap) {
                    formTemplateMap.put(formId, form)
                }
            }
        }
        if (form != null) {
            // form is a var captured by the lambda, so Kotlin cannot smart-cast it; it is not
            // reassigned after this check.
            return Single.fromCallable { form!! }
        }

        return formsService.getFormTemplate(
                RequestData(GetFormTemplateRequest(formId))
        )
                .map { rd ->
                    val resp = rd.response as GetFormTemplateResponse?
                            ?: throw RuntimeException("Response is null")
                    val forms = resp.forms ?: emptyList()

                    val catalogs = HashMap<Int, CatalogWithItemsDto>()

                    resp.catalogsWithItems?.forEach {
                        // Entries without catalog data or id default to -1 and are skipped; the
                        // others have their items written to the cache before the template is
                        // extracted.
                        val catalogId = it.data?.catalogId ?: -1

                        if (catalogId != -1) {
                            catalogs[catalogId] = it
                            saveItemsToCc(it)
                        }
                    }

                    // Only the form whose template id equals formId is used. Its converted
                    // template is stored in the map inside the map operator, so the write runs on
                    // whatever scheduler the Single emits on; if no form matches, the Single fails
                    // with "template not found".
                    forms.firstOrNull { it.template?.id == formId }?.template?.let {
                        it.toTemplateEntity()
                    }?.also {
                        synchronized(formTemplateMap) {
                            formTemplateMap[formId] = it
                        }
                    } ?: throw RuntimeException("template not found")
                }
    }

    /**
     * Delegates to CatalogRepository and flattens the result with mapCatalog.
     */
    override fun getCatalog(catalogId: Int): Single<CatalogSTO> {
        return catalogRepository.getCatalog(catalogId)
                .map { mapCatalog(it) }
    }

    private fun saveItemsToCc(catalogItems: CatalogWithItemsDto) {
        catalogItems.data?.items?.forEach {
            val itemEntity = it.toCatalogItemEntity()
            // Stores the item's values joined with " | " in _valuesStr; it stays null when _values
            // is null.
            itemEntity._valuesStr = itemEntity._values?.joinToString(" | ")

            cc.addCatalogItem(itemEntity)
        }
    }

    /**
     * Items with fewer values than columns are logged and skipped; extra values past the last
     * column are dropped, so 2 columns with values [a, b, c] keep only a and b. This is looser
     * than getRegister, which requires an exact count.
     */
    private fun mapCatalog(catalog: Catalog, itemsDTO: List<CatalogItem>): CatalogSTO {
        val items = ArrayList<ScriptCatalogItem>()

        for (i in itemsDTO) {
            val itemValues = i.values
            if (itemValues.size < catalog.columns.size)
            {
                _L.w(TAG, "mapCatalog, catalog: %s has invalid items", catalog.id)
                continue
            }

            val valById = HashMap<String, String>()
            catalog.columns.indices.forEach { k ->
                valById[catalog.columns[k]] = itemValues[k]
            }

            items.add(ScriptCatalogItem(i.id, valById))
        }

        return CatalogSTO(catalog.id, catalog.name, items)
    }

    /**
     * Same flattening as the id-based lookup, resolving the catalog by name instead.
     */
    override fun getCatalog(catalogName: String): Single<CatalogSTO> {
        return catalogRepository.getCatalog(catalogName)
                .map { mapCatalog(it) }
    }

    /**
     * Unwraps the repository's wrapper into its catalog and items.
     */
    private fun mapCatalog(catalogWrapper: CatalogWrapper): CatalogSTO {
        return mapCatalog(catalogWrapper.catalog, catalogWrapper.items)
    }

    companion object {
        /**
         * Log tag used by mapCatalog's warning.
         */
        private const val TAG = "ScriptRepositoryImpl"
    }
}
