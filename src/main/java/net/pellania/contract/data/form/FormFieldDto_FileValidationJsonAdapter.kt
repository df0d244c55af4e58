/*
 * Converts FormFieldDto.Flag to and from a JSON object keyed by capitalised names such as "Id",
 * "YesString" and "NoString". fromJson makes one pass over the object. It matches each key by its
 * position in a fixed options table, keeps each value in a local variable, and builds the object
 * only after the closing brace. toJson hands every property to its delegate under the same keys,
 * in the same order. The delegates are resolved once from the given Moshi and are used by both
 * directions; Id and TypeId are the only values that must be present and non-null.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.WorkFlowConditionItemDto

/**
 * Moshi is only a constructor parameter: it resolves the delegates below and is not kept
 * afterwards.
 */
class FormFieldDto_FileValidationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDto.FileValidation>() {
    /**
     * selectName returns a key's position in this list, so the branch numbers in fromJson depend
     * on this exact order, and inserting a key shifts every later branch. Matching is
     * case-sensitive, so "id" falls to the unknown-key branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
            "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired",
            "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep",
            "ChoiceId", "VisibilityCondition", "ValidDaysCount", "ParameterFieldId")

    /**
     * Non-null Int delegate used only for Id and TypeId; the trailing name labels the lookup, not
     * the fields that use it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")

    /**
     * The boxed type lets this delegate return null; it serves all seven optional Int keys, from
     * ParentId through ParameterFieldId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "parentId")

    /**
     * Used by all five optional Boolean keys, from Deleted through RequiredOnClose.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

    /**
     * Used by Tooltip, Name and Code.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "tooltip")

    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
            moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
            moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

    /**
     * Capacity 49 is exactly the built length: 21 for the prefix, 27 for the type name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.FileValidation").append(')')
    }

    /**
     * Every local starts null, so after the loop an optional field that is absent looks the same
     * as one sent as JSON null. A key sent twice keeps its last value.
     */
    override fun fromJson(reader: JsonReader): FormFieldDto.FileValidation {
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
        var validDaysCount: Int? = null
        var parameterFieldId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Id goes through the non-null delegate, so an explicit null is rejected here;
                    // a key that never appears is caught later by missingProperty.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                }
                // Unlike Id, a null here is stored as it is.
                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                // TypeId follows the same two-stage rule as Id.
                6 -> typeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeId",
                        "TypeId", reader)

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
                17 -> validDaysCount = nullableIntAdapter.fromJson(reader)
                18 -> parameterFieldId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // For an unknown key, both the name and the value are skipped so the reader
                    // lands on the next key; for example, "Extra": {"A": [1, 2]} is dropped whole,
                    // nested parts included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the caller's reader just past this object.
        reader.endObject()
        // Required keys are checked only after the whole object is read, so {"Id": 1} parses
        // through to here and then fails with missingProperty for TypeId.
        return FormFieldDto.FileValidation(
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
                validDaysCount = validDaysCount,
                parameterFieldId = parameterFieldId
                )
    }

    /**
     * A null value is refused instead of being written as JSON null; callers that need null output
     * must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FormFieldDto.FileValidation?) {
        if (value_ == null) {
                    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options-table order, so reading this output back visits branches 0
        // through 18 in turn.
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
        // Nested objects are written by their own delegates, which decide their key layout.
        nullableFormFieldDataDtoAdapter.toJson(writer, value_.default)
        writer.name("EditableStep")
        nullableIntAdapter.toJson(writer, value_.editableStep)
        writer.name("ChoiceId")
        nullableIntAdapter.toJson(writer, value_.choiceId)
        writer.name("VisibilityCondition")
        nullableWorkFlowConditionItemDtoAdapter.toJson(writer, value_.visibilityCondition)
        writer.name("ValidDaysCount")
        nullableIntAdapter.toJson(writer, value_.validDaysCount)
        writer.name("ParameterFieldId")
        nullableIntAdapter.toJson(writer, value_.parameterFieldId)
        writer.endObject()
    }
}
