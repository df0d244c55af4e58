/*
 * Converts FormFieldDto.RadioButton to and from a JSON object whose PascalCase keys, such as "Id"
 * and "EnumValues", map to camelCase Kotlin properties. The element adapters are looked up once
 * from the Moshi instance when this adapter is built, and both fromJson and toJson share them.
 * fromJson collects each recognised key into a local variable and skips unknown keys. It then
 * checks the two required values, Id and TypeId, and builds the object in one constructor call.
 * toJson writes all twenty keys in the order the options table lists them, so its output reads
 * back through fromJson.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.RadioButtonFormFieldEnumValueDto
import net.pellania.contract.data.WorkFlowConditionItemDto

/**
 * Generated Moshi JsonAdapter.
 */
class FormFieldDto_RadioButtonJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDto.RadioButton>() {
    /**
     * The position of each name in this list is the index that selectName returns, so the numbered
     * when branches in fromJson depend on this exact order. Inserting or reordering a key means
     * renumbering those branches. Matching is exact and case-sensitive, so a key spelled "id" does
     * not match "Id" and is skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id", "ParentId", "Deleted", "Tooltip", "Name", "Code", "TypeId", "Index",
        "IsFormTitle", "IsRequired", "RequiredFromStep", "NotRequiredOnCreate",
        "RequiredOnClose", "Default", "EditableStep", "ChoiceId",
        "VisibilityCondition", "EnumValues", "LargeView", "DisplayAs"
    )

    /**
     * This primitive Int adapter serves only the two required properties, Id and TypeId. The
     * string argument names just the first property that uses it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "id"
    )
    /**
     * Every optional Int key shares this boxed Int adapter, so a JSON null reads as null instead
     * of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "parentId"
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "deleted"
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "tooltip"
    )
    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> = moshi.adapter(
        FormFieldDataDto::class.java, emptySet(), "default"
    )
    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> = moshi.adapter(
        WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition"
    )
    /**
     * Types.newParameterizedType keeps the element type, so each list entry goes through the
     * RadioButtonFormFieldEnumValueDto adapter.
     */
    private val nullableListOfRadioButtonFormFieldEnumValueDtoAdapter: JsonAdapter<List<RadioButtonFormFieldEnumValueDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RadioButtonFormFieldEnumValueDto::class.java),
        emptySet(),
        "enumValues"
    )

    override fun toString(): String = "GeneratedJsonAdapter(FormFieldDto.RadioButton)"

    override fun fromJson(reader: JsonReader): FormFieldDto.RadioButton {
        // Every property starts as null. After the loop, a null means the key was absent or held
        // JSON null, and the code does not tell those two cases apart.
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
        var enumValues: List<RadioButtonFormFieldEnumValueDto>? = null
        var largeView: Boolean? = null
        var displayAs: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites its earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                // For the required Id, a null result is raised through Util.unexpectedNull, which
                // names both the Kotlin property and the JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                6 -> typeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeId", "TypeId", reader)
                7 -> index = nullableIntAdapter.fromJson(reader)
                8 -> isFormTitle = nullableBooleanAdapter.fromJson(reader)
                9 -> isRequired = nullableBooleanAdapter.fromJson(reader)
                10 -> requiredFromStep = nullableIntAdapter.fromJson(reader)
                11 -> notRequiredOnCreate = nullableBooleanAdapter.fromJson(reader)
                12 -> requiredOnClose = nullableBooleanAdapter.fromJson(reader)
                13 -> default = nullableFormFieldDataDtoAdapter.fromJson(reader)
                14 -> editableStep = nullableIntAdapter.fromJson(reader)
                15 -> choiceId = nullableIntAdapter.fromJson(reader)
                16 -> visibilityCondition = nullableWorkFlowConditionItemDtoAdapter.fromJson(reader)
                17 -> enumValues = nullableListOfRadioButtonFormFieldEnumValueDtoAdapter.fromJson(reader)
                18 -> largeView = nullableBooleanAdapter.fromJson(reader)
                19 -> displayAs = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // On an unknown key, selectName returns -1 without consuming the name, so
                    // skipName must run before skipValue. Together they drop a pair such as
                    // "Extra": {"a": 1} whole, and the loop moves on.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        reader.endObject()

        // These checks run only after endObject, so required keys may appear anywhere in the
        // object. For example, {"Id": 5} ends the loop with typeId still null and fails here with
        // missingProperty for TypeId. {"Id": 5, "TypeId": 3} passes, with every other property
        // null.
        if (id == null) throw Util.missingProperty("id", "Id", reader)
        if (typeId == null) throw Util.missingProperty("typeId", "TypeId", reader)

        // All twenty arguments are passed explicitly, so an absent optional key becomes null
        // rather than any default the constructor might declare.
        return FormFieldDto.RadioButton(
            id = id,
            parentId = parentId,
            deleted = deleted,
            tooltip = tooltip,
            name = name,
            code = code,
            typeId = typeId,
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
            enumValues = enumValues,
            largeView = largeView,
            displayAs = displayAs
        )
    }

    /**
     * A null root value is rejected with the exception below. Every property is written under its
     * key even when null, and the nullable adapters emit JSON null for those. Whether those
     * name/null pairs appear in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FormFieldDto.RadioButton?) {
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("Id"); intAdapter.toJson(writer, value_.id)
        writer.name("ParentId"); nullableIntAdapter.toJson(writer, value_.parentId)
        writer.name("Deleted"); nullableBooleanAdapter.toJson(writer, value_.deleted)
        writer.name("Tooltip"); nullableStringAdapter.toJson(writer, value_.tooltip)
        writer.name("Name"); nullableStringAdapter.toJson(writer, value_.name)
        writer.name("Code"); nullableStringAdapter.toJson(writer, value_.code)
        writer.name("TypeId"); intAdapter.toJson(writer, value_.typeId)
        writer.name("Index"); nullableIntAdapter.toJson(writer, value_.index)
        writer.name("IsFormTitle"); nullableBooleanAdapter.toJson(writer, value_.isFormTitle)
        writer.name("IsRequired"); nullableBooleanAdapter.toJson(writer, value_.isRequired)
        writer.name("RequiredFromStep"); nullableIntAdapter.toJson(writer, value_.requiredFromStep)
        writer.name("NotRequiredOnCreate"); nullableBooleanAdapter.toJson(writer, value_.notRequiredOnCreate)
        writer.name("RequiredOnClose"); nullableBooleanAdapter.toJson(writer, value_.requiredOnClose)
        writer.name("Default"); nullableFormFieldDataDtoAdapter.toJson(writer, value_.default)
        writer.name("EditableStep"); nullableIntAdapter.toJson(writer, value_.editableStep)
        writer.name("ChoiceId"); nullableIntAdapter.toJson(writer, value_.choiceId)
        writer.name("VisibilityCondition"); nullableWorkFlowConditionItemDtoAdapter.toJson(writer, value_.visibilityCondition)
        writer.name("EnumValues"); nullableListOfRadioButtonFormFieldEnumValueDtoAdapter.toJson(writer, value_.enumValues)
        writer.name("LargeView"); nullableBooleanAdapter.toJson(writer, value_.largeView)
        writer.name("DisplayAs"); nullableIntAdapter.toJson(writer, value_.displayAs)
        writer.endObject()
    }
}
