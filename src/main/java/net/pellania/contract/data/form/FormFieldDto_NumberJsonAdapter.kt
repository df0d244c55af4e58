/*
 * Converts the Number variant of FormFieldDto to and from a JSON object through Moshi, using the
 * same capitalized keys as the Note adapter plus FractionalPartSize and FormulaTree. fromJson
 * collects each recognised key into a nullable local, skipping any it does not know, then builds
 * the object after the closing brace. toJson emits all nineteen keys in table order. Element
 * adapters are resolved once when the adapter is constructed and then reused for every key of
 * their type, and only Id and TypeId are mandatory.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

class FormFieldDto_NumberJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDto.Number>() {
    /**
     * Positions here are the branch numbers in fromJson: Id is 0, FractionalPartSize 17 and
     * FormulaTree 18. New keys belong at the end, or every later branch must be renumbered to
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId",
        "Deleted", "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired",
        "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep",
        "ChoiceId", "VisibilityCondition", "FractionalPartSize", "FormulaTree")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * Serves ParentId, Index, RequiredFromStep, EditableStep, ChoiceId and FractionalPartSize
     * despite the single label.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "parentId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tooltip")

    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
        moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
        moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

    /**
     * FormulaTree's JSON structure is whatever the Moshi adapter for FormulaTreeDescriptionDto
     * reads and writes; this class only places it under its key.
     */
    private val nullableFormulaTreeDescriptionDtoAdapter: JsonAdapter<FormulaTreeDescriptionDto?> =
        moshi.adapter(FormulaTreeDescriptionDto::class.java, emptySet(), "formulaTree")

    /**
     * 41 = 21 characters of prefix + 19 for FormFieldDto.Number + 1 for the closing parenthesis,
     * so the builder never grows.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.Number").append(')') }

    override fun fromJson(reader: JsonReader): FormFieldDto.Number {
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
        // Both Number-specific properties start null and stay null when their keys are absent, so
        // an object without them still parses as a Number.
        var fractionalPartSize: Int? = null
        var formulaTree: FormulaTreeDescriptionDto? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // The only result outside 0..18 is -1, meaning no key in the table matched.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("id", "Id", reader)
                }
                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                6 -> {
                    // TypeId, like Id, must be a non-null integer; a JSON null here ends the read
                    // with an error that names both typeId and TypeId.
                    typeId = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("typeId", "TypeId", reader)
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
                17 -> fractionalPartSize = nullableIntAdapter.fromJson(reader)
                18 -> formulaTree = nullableFormulaTreeDescriptionDtoAdapter.fromJson(reader)
                -1 -> {
                    // The unmatched name must be skipped first because selectName did not consume
                    // it; skipValue then discards the whole value, nested objects and arrays
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Required keys are checked only after the object is closed, so unknown or duplicate keys
        // earlier in the object never cause a failure by themselves.
        reader.endObject()
        // If Id or TypeId never appeared, missingProperty stops construction; for example
        // {"TypeId":3,"FractionalPartSize":2} fails on id.
        return FormFieldDto.Number(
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
            fractionalPartSize = fractionalPartSize,
            formulaTree = formulaTree
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDto.Number?) {
        // Writing a null Number directly is refused; nullable values go through the nullSafe()
        // wrapper instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output keys mirror the option table exactly, so each property is written under the same
        // key that fromJson expects; null properties are emitted or dropped according to the
        // writer's serializeNulls setting.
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
        writer.name("FractionalPartSize")
        // FractionalPartSize reuses the shared nullable Int adapter, so a null is written the same
        // way as any other optional integer.
        nullableIntAdapter.toJson(writer, value_.fractionalPartSize)
        writer.name("FormulaTree")
        nullableFormulaTreeDescriptionDtoAdapter.toJson(writer, value_.formulaTree)
        writer.endObject()
    }
}
