/*
 * Reads and writes FormFieldDto.Workflow as a PascalCase JSON object, in the same way as the User
 * adapter except that the last key is Step in place of OrganizationId. fromJson collects values
 * into nullable locals as keys stream past, skips unknown keys, and enforces Id and TypeId once
 * the object is closed. toJson emits all 19 keys in table order. Value handling is delegated to
 * six Moshi adapters, resolved when the instance is created and reused for every call.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

class FormFieldDto_WorkflowJsonAdapter(moshi: Moshi) : JsonAdapter<FormFieldDto.Workflow>() {
    /**
     * The when in fromJson is keyed by position in this list, so Step, the nineteenth entry, is
     * matched as 18. Any edit to the list must be mirrored in those branch numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
            "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired",
            "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep",
            "ChoiceId", "VisibilityCondition", "RoleId", "Step")

    /**
     * Non-null int adapter, used only for the required Id and TypeId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "parentId")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "tooltip")
    /**
     * Both nested adapters are looked up here. Their reading and writing rules are entirely those
     * Moshi holds for FormFieldDataDto and WorkFlowConditionItemDto.
     */
    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> = moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")
    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> = moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

    /**
     * Capacity 43 fits the output exactly: a 21-character prefix, 21 characters of
     * FormFieldDto.Workflow and the closing parenthesis.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.Workflow").append(')')
    }

    /**
     * Keys may arrive in any order. Nothing is validated until the loop ends, except that Id and
     * TypeId may not be explicit nulls.
     */
    override fun fromJson(reader: JsonReader): FormFieldDto.Workflow {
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
        var step: Int? = null
        // Throws JsonDataException unless the reader is positioned at the start of an object.
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // Fails fast on "Id": null; the error carries both names and the current JSON
                    // path.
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
                    // TypeId follows the same rule: a key that is present but null is an error at
                    // the point it is read.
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
                // Step is optional: absent or null both leave it null.
                18 -> step = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognised keys are ignored, not rejected. The name must be skipped before
                    // the value because selectName does not consume a name it fails to match.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing Id is reported before a missing TypeId. For {"TypeId": 3} the error names Id
        // even though TypeId is fine.
        if (id == null) {
            throw Util.missingProperty("id", "Id", reader)
        }
        if (typeId == null) {
            throw Util.missingProperty("typeId", "TypeId", reader)
        }
        // The two checks above let id and typeId be passed as non-null Int here.
        return FormFieldDto.Workflow(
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
                step = step
        )
    }

    /**
     * Writing a null Workflow throws instead of producing JSON null. Wrap with nullSafe() when
     * null must be allowed.
     */
    override fun toJson(writer: JsonWriter, value: FormFieldDto.Workflow?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order follows the options table and does not depend on which properties are set.
        // Whether null optional values appear as key: null is up to the writer's serializeNulls
        // setting.
        writer.beginObject()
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
        writer.name("Step")
        // Step is written last, as the only key absent from the User form.
        nullableIntAdapter.toJson(writer, value.step)
        writer.endObject()
    }
}
