/*
 * Converts FormFieldDto.Flag to and from a JSON object with nineteen known keys. It shares the
 * seventeen keys from "Id" to "VisibilityCondition" with its sibling adapters, and adds
 * "YesString" and "NoString" at positions 17 and 18. Reading collects each matched value into a
 * local, skips anything unrecognised, and only after the closing brace checks that Id and TypeId
 * were seen before constructing the object. Writing emits the keys in table order through the same
 * delegates, which are looked up once from Moshi when the adapter is built.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.WorkFlowConditionItemDto

/**
 * The Moshi argument is used only during construction to look up delegates and is not kept as a
 * property.
 */
class FormFieldDto_FlagJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDto.Flag>() {
    /**
     * The when branches in fromJson are keyed by position in this list, for example 17 for
     * "YesString", so reordering or inserting a key changes which local receives which value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
            "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired",
            "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep",
            "ChoiceId", "VisibilityCondition", "YesString", "NoString")

    /**
     * Backs the two required keys, Id and TypeId; the "id" argument only labels the lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "id")

    /**
     * Boxed Int so null is a legal result; it is shared by ParentId, Index, RequiredFromStep,
     * EditableStep and ChoiceId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "parentId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "deleted")

    /**
     * Shared by five keys: Tooltip, Name, Code, YesString and NoString.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "tooltip")

    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
            moshi.adapter(FormFieldDataDto::class.java, emptySet(), "default")

    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
            moshi.adapter(WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition")

    /**
     * 39 matches the result length: 21 for the prefix, 17 for "FormFieldDto.Flag" and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.Flag").append(')')
    }

    /**
     * Locals start null, so a missing optional key and an explicit JSON null both end up as null.
     * If a key repeats, the later value replaces the earlier one.
     */
    override fun fromJson(reader: JsonReader): FormFieldDto.Flag {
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
        var yesString: String? = null
        var noString: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The non-null delegate makes an explicit "Id": null fail immediately, while a
                    // missing Id is reported only after the loop.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
                }
                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                // Same rule for TypeId: a null value fails here, and a missing key fails at
                // construction.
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
                // YesString and NoString accept null like the other optional strings.
                17 -> yesString = nullableStringAdapter.fromJson(reader)
                18 -> noString = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed name-then-value, so the loop stays aligned; for
                    // example, "Color": "red" between known keys leaves the result unchanged.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Must run before returning so the reader's position is after this object's closing brace.
        reader.endObject()
        // Required values are validated here, after reading; for example, {"TypeId": 2} is fully
        // consumed and then fails with missingProperty for Id.
        return FormFieldDto.Flag(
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
                yesString = yesString,
                noString = noString
                )
    }

    /**
     * Writing null directly throws; a nullable result requires the nullSafe() wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: FormFieldDto.Flag?) {
        if (value_ == null) {
                    throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output key order mirrors the options table, so a round trip through fromJson hits each
        // branch once, 0 through 18.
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
        // The two Flag-only keys are written last, after the shared ones.
        writer.name("YesString")
        nullableStringAdapter.toJson(writer, value_.yesString)
        writer.name("NoString")
        nullableStringAdapter.toJson(writer, value_.noString)
        writer.endObject()
    }
}
