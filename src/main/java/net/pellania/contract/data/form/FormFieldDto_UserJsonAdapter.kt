/*
 * Converts FormFieldDto.User to and from a JSON object with PascalCase keys. fromJson walks the
 * object key by key and matches each name against a fixed options table. It keeps each value in a
 * local nullable variable, and only after the closing brace does it check that Id and TypeId
 * arrived before building the result. toJson writes the same 19 keys back in a fixed order. Six
 * Moshi adapters do the per-value work; they are fetched once at construction and shared by all
 * fields of their type.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

/**
 * The constructor asks Moshi for every value adapter at once, so a type with no usable adapter
 * fails when this class is built, not on first use.
 */
class FormFieldDto_UserJsonAdapter(moshi: Moshi) : JsonAdapter<FormFieldDto.User>() {
    /**
     * selectName returns a key's position in this list, and the when branches in fromJson rely on
     * it: TypeId is seventh, so it arrives as 6. Adding or reordering a key means renumbering
     * those branches. Matching is exact, so a lower-case "id" is skipped as unknown.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
            "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired",
            "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep",
            "ChoiceId", "VisibilityCondition", "RoleId", "OrganizationId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    /**
     * Reads JSON null as null. This one instance serves every optional Int property, and its
     * "parentId" label names only the first of them.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "parentId")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "tooltip")
    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> = moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")
    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> = moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

    /**
     * 39 is the exact length: 21 characters of prefix, 17 for FormFieldDto.User and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.User").append(')')
    }

    /**
     * A local left null after the loop means the key was absent or held JSON null. Optional
     * properties cannot tell the two apart, and both give null in the result.
     */
    override fun fromJson(reader: JsonReader): FormFieldDto.User {
        var id: Int? = null
        var typeId: Int? = null
        var parentId: Int? = null
        var deleted: Boolean? = null
        var tooltip: String? = null
        var name: String? = null
        var code: String? = null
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
        var roleId: Int? = null
        var organizationId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A matched key is consumed and its index returned, so the branch reads the value
            // next. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit "Id": null is rejected at once, with an error naming the
                    // property, the JSON key and the reader path.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "Id", reader)
                    }
                }

                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                6 -> {
                    typeId = intAdapter.fromJson(reader)
                    if (typeId == null) {
                        throw Util.unexpectedNull("typeId", "TypeId", reader)
                    }
                }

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
                17 -> roleId = nullableIntAdapter.fromJson(reader)
                18 -> organizationId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched key unconsumed, so the name is skipped first.
                    // skipValue then discards the value, including any nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required keys are checked only after the whole object is read, and Id is checked first.
        // An object lacking both reports Id, and {"Id": 5} passes here but fails on TypeId.
        if (id == null) {
            throw Util.missingProperty("id", "Id", reader)
        }
        if (typeId == null) {
            throw Util.missingProperty("typeId", "TypeId", reader)
        }
        return FormFieldDto.User(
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
                roleId = roleId,
                organizationId = organizationId
        )
    }

    /**
     * Null is refused rather than written as JSON null. Callers needing JSON null must wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: FormFieldDto.User?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written, in options order. For a null optional property the name is still
        // emitted here, and with the writer's serializeNulls off Moshi drops both the key and the
        // null.
        writer.name("Id")
        intAdapter.toJson(writer, value.id)
        writer.name("ParentId")
        nullableIntAdapter.toJson(writer, value.parentId)
        writer.name("Deleted")
        nullableBooleanAdapter.toJson(writer, value.deleted)
        writer.name("Tooltip")
        nullableStringAdapter.toJson(writer, value.tooltip)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value.name)
        writer.name("Code")
        nullableStringAdapter.toJson(writer, value.code)
        writer.name("TypeId")
        intAdapter.toJson(writer, value.typeId)
        writer.name("Index")
        nullableIntAdapter.toJson(writer, value.index)
        writer.name("IsFormTitle")
        nullableBooleanAdapter.toJson(writer, value.isFormTitle)
        writer.name("IsRequired")
        nullableBooleanAdapter.toJson(writer, value.isRequired)
        writer.name("RequiredFromStep")
        nullableIntAdapter.toJson(writer, value.requiredFromStep)
        writer.name("NotRequiredOnCreate")
        nullableBooleanAdapter.toJson(writer, value.notRequiredOnCreate)
        writer.name("RequiredOnClose")
        nullableBooleanAdapter.toJson(writer, value.requiredOnClose)
        writer.name("Default")
        nullableFormFieldDataDtoAdapter.toJson(writer, value.default)
        writer.name("EditableStep")
        nullableIntAdapter.toJson(writer, value.editableStep)
        writer.name("ChoiceId")
        nullableIntAdapter.toJson(writer, value.choiceId)
        writer.name("VisibilityCondition")
        nullableWorkFlowConditionItemDtoAdapter.toJson(writer, value.visibilityCondition)
        writer.name("RoleId")
        nullableIntAdapter.toJson(writer, value.roleId)
        writer.name("OrganizationId")
        nullableIntAdapter.toJson(writer, value.organizationId)
        writer.endObject()
    }
}
