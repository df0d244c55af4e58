/*
 * Converts a FormFieldDto.FormLink to and from a JSON object keyed by the capitalised names in
 * options, such as "Id" and "HierarchyFieldsIds". fromJson reads the object once, passing each
 * recognised key to the adapter fetched for its value type in the constructor and keeping the
 * result in a local. It builds the FormLink only after the closing brace. toJson writes all
 * twenty-four keys in one fixed order through the same adapters. Id and TypeId are the only values
 * that must be present and non-null.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

/**
 * All nested adapters are requested from the given Moshi while this object is built. That Moshi
 * must therefore already supply adapters for FormFieldDataDto, WorkFlowConditionItemDto and
 * FormLinkPairDto.
 */
class FormFieldDto_FormLinkJsonAdapter(moshi: Moshi) : JsonAdapter<FormFieldDto.FormLink>() {
    /**
     * selectName returns a key's position in this list, so this order must match the numbered
     * branches in fromJson. Keys match only by exact, case-sensitive text, so "id" would reach the
     * -1 branch and be skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
        "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired",
        "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default",
        "EditableStep", "ChoiceId", "VisibilityCondition", "FormId", "SharedFieldIds",
        "LookupMinStepNo", "HierarchyFieldsIds", "LinkFillType", "MultipleValues",
        "ActiveOnly")

    /**
     * Backed by primitive Int and used only for Id and TypeId. The last argument to moshi.adapter
     * only labels lookup errors, which is why an adapter named after one field can serve several.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    /**
     * Uses boxed Int so that JSON null decodes to Kotlin null. Every optional integer key shares
     * it, not only ParentId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "parentId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "tooltip")

    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
        moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
        moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

    /**
     * Types.newParameterizedType builds the List<FormLinkPairDto> type, so Moshi returns a list
     * adapter that hands each element to the FormLinkPairDto adapter.
     */
    private val nullableListOfFormLinkPairDtoAdapter:
            JsonAdapter<List<FormLinkPairDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            FormLinkPairDto::class.java), emptySet(), "sharedFieldIds")

    /**
     * The element type is boxed Integer because a generic List cannot hold primitive int.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            Int::class.javaObjectType), emptySet(), "hierarchyFieldsIds")

    /**
     * The capacity of 43 is the exact result length: 21 characters for "GeneratedJsonAdapter(", 21
     * for "FormFieldDto.FormLink" and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.FormLink").append(')') }
    override fun fromJson(reader: JsonReader): FormFieldDto.FormLink {
        reader.beginObject()
        // Each value waits in a nullable local because keys may arrive in any order. For Id and
        // TypeId, a JSON null throws while reading, and a missing key throws when the FormLink is
        // built.
        var id: Int? = null
        var parentId: Int? = null
        var deleted: Boolean? = null
        var tooltip: String? = null
        var name: String? = null
        var code: String? = null
        var typeId: Int? = null
        var index: Int? = null
        var isFormTitle: Boolean? = null
        var isRequired: Boolean? = null
        var requiredFromStep: Int? = null
        var notRequiredOnCreate: Boolean? = null
        var requiredOnClose: Boolean? = null
        var default: FormFieldDataDto? = null
        var editableStep: Int? = null
        var choiceId: Int? = null
        var visibilityCondition: WorkFlowConditionItemDto? = null
        var formId: Int? = null
        var sharedFieldIds: List<FormLinkPairDto>? = null
        var lookupMinStepNo: Int? = null
        var hierarchyFieldsIds: List<Int>? = null
        var linkFillType: Int? = null
        var multipleValues: Boolean? = null
        var activeOnly: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for Id fails here with a JsonDataException that names both the
                // property and the key, so the local is never left null.
                0 -> id = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "Id", reader)
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                6 -> typeId = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("typeId", "TypeId", reader)
                7 -> index = nullableIntAdapter.fromJson(reader)
                8 -> isFormTitle = nullableBooleanAdapter.fromJson(reader)
                9 -> isRequired = nullableBooleanAdapter.fromJson(reader)
                10 -> requiredFromStep = nullableIntAdapter.fromJson(reader)
                11 -> notRequiredOnCreate = nullableBooleanAdapter.fromJson(reader)
                12 -> requiredOnClose = nullableBooleanAdapter.fromJson(reader)
                // Default and VisibilityCondition are whole nested objects, and their own adapters
                // consume all of their content.
                13 -> default = nullableFormFieldDataDtoAdapter.fromJson(reader)
                14 -> editableStep = nullableIntAdapter.fromJson(reader)
                15 -> choiceId = nullableIntAdapter.fromJson(reader)
                16 -> visibilityCondition = nullableWorkFlowConditionItemDtoAdapter.fromJson(reader)
                17 -> formId = nullableIntAdapter.fromJson(reader)
                18 -> sharedFieldIds = nullableListOfFormLinkPairDtoAdapter.fromJson(reader)
                19 -> lookupMinStepNo = nullableIntAdapter.fromJson(reader)
                20 -> hierarchyFieldsIds = nullableListOfIntAdapter.fromJson(reader)
                21 -> linkFillType = nullableIntAdapter.fromJson(reader)
                22 -> multipleValues = nullableBooleanAdapter.fromJson(reader)
                23 -> activeOnly = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // On a miss, selectName has not consumed the name. Both the name and its value
                    // must be skipped so the reader lines up on the next key, and unknown keys are
                    // ignored rather than failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the required checks. For example, {"Id":5} reads through to the
        // end and only then fails on TypeId.
        reader.endObject()
        // Optional values pass through unchanged, so an absent key and an explicit null both give
        // null in the FormLink.
        return FormFieldDto.FormLink(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            parentId = parentId,
            deleted = deleted,
            tooltip = tooltip,
            name = name,
            code = code,
            typeId = typeId ?: throw Util.missingProperty("typeId", "TypeId", reader),
            index = index,
            isFormTitle = isFormTitle,
            isRequired = isRequired,
            requiredFromStep = requiredFromStep,
            notRequiredOnCreate = notRequiredOnCreate,
            requiredOnClose = requiredOnClose,
            default = default,
            editableStep = editableStep,
            choiceId = choiceId,
            visibilityCondition = visibilityCondition,
            formId = formId,
            sharedFieldIds = sharedFieldIds,
            lookupMinStepNo = lookupMinStepNo,
            hierarchyFieldsIds = hierarchyFieldsIds,
            linkFillType = linkFillType,
            multipleValues = multipleValues,
            activeOnly = activeOnly
        )
    }

    /**
     * value_ is nullable only because of the JsonAdapter signature, and a null FormLink is
     * rejected. Callers that may pass null should use this adapter's nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FormFieldDto.FormLink?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, all of them every time. Whether a null
        // optional value appears as JSON null or is left out depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("Id")
        intAdapter.toJson(writer, value_.id)
        writer.name("ParentId")
        nullableIntAdapter.toJson(writer, value_.parentId)
        writer.name("Deleted")
        nullableBooleanAdapter.toJson(writer, value_.deleted)
        writer.name("Tooltip")
        nullableStringAdapter.toJson(writer, value_.tooltip)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("Code")
        nullableStringAdapter.toJson(writer, value_.code)
        writer.name("TypeId")
        intAdapter.toJson(writer, value_.typeId)
        writer.name("Index")
        nullableIntAdapter.toJson(writer, value_.index)
        writer.name("IsFormTitle")
        nullableBooleanAdapter.toJson(writer, value_.isFormTitle)
        writer.name("IsRequired")
        nullableBooleanAdapter.toJson(writer, value_.isRequired)
        writer.name("RequiredFromStep")
        nullableIntAdapter.toJson(writer, value_.requiredFromStep)
        writer.name("NotRequiredOnCreate")
        nullableBooleanAdapter.toJson(writer, value_.notRequiredOnCreate)
        writer.name("RequiredOnClose")
        nullableBooleanAdapter.toJson(writer, value_.requiredOnClose)
        writer.name("Default")
        nullableFormFieldDataDtoAdapter.toJson(writer, value_.default)
        writer.name("EditableStep")
        nullableIntAdapter.toJson(writer, value_.editableStep)
        writer.name("ChoiceId")
        nullableIntAdapter.toJson(writer, value_.choiceId)
        writer.name("VisibilityCondition")
        nullableWorkFlowConditionItemDtoAdapter.toJson(writer, value_.visibilityCondition)
        writer.name("FormId")
        nullableIntAdapter.toJson(writer, value_.formId)
        writer.name("SharedFieldIds")
        nullableListOfFormLinkPairDtoAdapter.toJson(writer, value_.sharedFieldIds)
        writer.name("LookupMinStepNo")
        nullableIntAdapter.toJson(writer, value_.lookupMinStepNo)
        writer.name("HierarchyFieldsIds")
        nullableListOfIntAdapter.toJson(writer, value_.hierarchyFieldsIds)
        writer.name("LinkFillType")
        nullableIntAdapter.toJson(writer, value_.linkFillType)
        writer.name("MultipleValues")
        nullableBooleanAdapter.toJson(writer, value_.multipleValues)
        writer.name("ActiveOnly")
        nullableBooleanAdapter.toJson(writer, value_.activeOnly)
        writer.endObject()
    }
}
