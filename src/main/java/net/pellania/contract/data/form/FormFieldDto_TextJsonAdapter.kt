/*
 * Converts FormFieldDto.Text to and from a JSON object with PascalCase keys: the seventeen keys
 * shared with the radio-button form, followed by seven text-specific ones, Multiline through
 * RelatedFieldId. Six adapters, taken from the Moshi instance once at construction, cover all
 * twenty-four keys, so the text-specific keys need no new adapter types. fromJson fills local
 * variables from whichever keys arrive and ignores the rest. It then enforces Id and TypeId and
 * constructs the result. toJson emits the keys in the options order, so what it writes matches
 * what fromJson reads.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.WorkFlowConditionItemDto

/**
 * Generated Moshi JsonAdapter.
 */
class FormFieldDto_TextJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDto.Text>() {
    /**
     * The when in fromJson numbers its branches 0 to 23 to match this list; for example, "Mask" is
     * 18 and "RelatedFieldId" is 23. A key added or moved here needs its branch index changed to
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Id", "ParentId", "Deleted", "Tooltip", "Name", "Code", "TypeId", "Index",
        "IsFormTitle", "IsRequired", "RequiredFromStep", "NotRequiredOnCreate",
        "RequiredOnClose", "Default", "EditableStep", "ChoiceId",
        "VisibilityCondition", "Multiline", "Mask", "MaxLength", "WithIndex",
        "SuggestionUrl", "BotId", "RelatedFieldId"
    )

    /**
     * Only Id and TypeId go through this non-null adapter, because both are required properties.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType, emptySet(), "id"
    )
    /**
     * ParentId, Index, RequiredFromStep, EditableStep, ChoiceId, MaxLength, BotId and
     * RelatedFieldId all share this adapter, and a JSON null reads back as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType, emptySet(), "parentId"
    )
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType, emptySet(), "deleted"
    )
    /**
     * Tooltip, Name, Code, Mask and SuggestionUrl all share this adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "tooltip"
    )
    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> = moshi.adapter(
        FormFieldDataDto::class.java, emptySet(), "default"
    )
    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> = moshi.adapter(
        WorkFlowConditionItemDto::class.java, emptySet(), "visibilityCondition"
    )

    override fun toString(): String = "GeneratedJsonAdapter(FormFieldDto.Text)"

    override fun fromJson(reader: JsonReader): FormFieldDto.Text {
        // Each local stays null until its key is read. Only Id and TypeId are checked for that
        // after the loop; the other locals go to the constructor as they are.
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
        var multiline: Boolean? = null
        var mask: String? = null
        var maxLength: Int? = null
        var withIndex: Boolean? = null
        var suggestionUrl: String? = null
        var botId: Int? = null
        var relatedFieldId: Int? = null

        reader.beginObject()
        // Keys are handled in whatever order they arrive. A key that appears twice keeps its last
        // value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null result for Id or TypeId stops the parse here with unexpectedNull, before
                // the rest of the object is read.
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
                // The text-specific keys start here and reuse the shared Boolean, String and Int
                // adapters.
                17 -> multiline = nullableBooleanAdapter.fromJson(reader)
                18 -> mask = nullableStringAdapter.fromJson(reader)
                19 -> maxLength = nullableIntAdapter.fromJson(reader)
                20 -> withIndex = nullableBooleanAdapter.fromJson(reader)
                21 -> suggestionUrl = nullableStringAdapter.fromJson(reader)
                22 -> botId = nullableIntAdapter.fromJson(reader)
                23 -> relatedFieldId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // The name must be skipped first because selectName left it unread. Skipping
                    // the value then discards any nested object or array in full.
                    reader.skipName()
                    reader.skipValue()
                }
                else -> {}
            }
        }
        // endObject runs before the required checks, so a malformed object fails on its structure
        // before a missing key is reported.
        reader.endObject()

        // For example, {"TypeId": 1, "MaxLength": 80} fails here for Id. Adding "Id": 7 lets it
        // pass and yields a Text with maxLength 80 and the other optional properties null.
        if (id == null) throw Util.missingProperty("id", "Id", reader)
        if (typeId == null) throw Util.missingProperty("typeId", "TypeId", reader)

        // Every argument is named and passed, including nulls, so absent keys do not fall back to
        // any constructor defaults.
        return FormFieldDto.Text(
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
            multiline = multiline,
            mask = mask,
            maxLength = maxLength,
            withIndex = withIndex,
            suggestionUrl = suggestionUrl,
            botId = botId,
            relatedFieldId = relatedFieldId
        )
    }

    /**
     * toJson writes all twenty-four names in a fixed order, even for null properties. Whether
     * those null entries survive depends on the writer's serializeNulls setting. A null root is
     * rejected, so callers that may hold null must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: FormFieldDto.Text?) {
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
        writer.name("Multiline"); nullableBooleanAdapter.toJson(writer, value_.multiline)
        writer.name("Mask"); nullableStringAdapter.toJson(writer, value_.mask)
        writer.name("MaxLength"); nullableIntAdapter.toJson(writer, value_.maxLength)
        writer.name("WithIndex"); nullableBooleanAdapter.toJson(writer, value_.withIndex)
        writer.name("SuggestionUrl"); nullableStringAdapter.toJson(writer, value_.suggestionUrl)
        writer.name("BotId"); nullableIntAdapter.toJson(writer, value_.botId)
        writer.name("RelatedFieldId"); nullableIntAdapter.toJson(writer, value_.relatedFieldId)
        writer.endObject()
    }
}
