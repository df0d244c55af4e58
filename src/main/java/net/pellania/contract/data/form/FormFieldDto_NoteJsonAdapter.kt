/*
 * Maps the Note variant of FormFieldDto to and from a JSON object with capitalized keys, through
 * Moshi. fromJson reads the object in one pass, matching each key to a slot in a fixed option
 * table and handing its value to one of a few element adapters that were looked up once at
 * construction. toJson writes all twenty keys back in that same order. Id and TypeId must be
 * present and non-null, while every other property may be missing or null.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.NoteFormFieldButtonDto
import net.pellania.contract.data.WorkFlowConditionItemDto

class FormFieldDto_NoteJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDto.Note>() {
    /**
     * Order matters: selectName returns a key's position in this list, and the when in fromJson
     * uses that position directly, so Id is 0 and Html is 19. Inserting a key anywhere but the end
     * shifts every later index and routes values to the wrong properties unless the branches are
     * renumbered.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId",
        "Deleted", "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle",
        "IsRequired", "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default",
        "EditableStep", "ChoiceId", "VisibilityCondition", "Button", "Link", "Html")

    /**
     * Built for the primitive int type and used only for the required Id and TypeId; the last
     * argument is just a label.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * Shared by every optional Int property, not just ParentId; likewise the Boolean and String
     * adapters below each serve several keys.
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

    private val nullableNoteFormFieldButtonDtoAdapter: JsonAdapter<NoteFormFieldButtonDto?> =
        moshi.adapter(NoteFormFieldButtonDto::class.java, emptySet(), "button")

    /**
     * Capacity 39 is the exact result length: 21 characters of prefix, 17 for FormFieldDto.Note
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.Note").append(')') }

    override fun fromJson(reader: JsonReader): FormFieldDto.Note {
        // All locals start null so a required key that never appears can be detected after the
        // loop; for optional ones, an absent key and an explicit JSON null give the same result.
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
        var button: NoteFormFieldButtonDto? = null
        var link: String? = null
        var html: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may come in any order; a repeated key simply overwrites, so the last occurrence
            // wins.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for Id is rejected at once with an error naming both the
                    // property and the JSON key.
                    id = intAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("id", "Id", reader)
                }
                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                6 -> {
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
                17 -> button = nullableNoteFormFieldButtonDtoAdapter.fromJson(reader)
                18 -> link = nullableStringAdapter.fromJson(reader)
                19 -> html = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name unconsumed, so both the name and its
                    // value are skipped to land on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only Id and TypeId are enforced: for example {"Id":5} with no TypeId reaches this point
        // and fails with missingProperty for typeId.
        return FormFieldDto.Note(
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
            button = button,
            link = link,
            html = html
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDto.Note?) {
        // The adapter is not null-aware on its own; a nullable caller wraps it with nullSafe(), as
        // the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, nulls included, in option-table order; whether a null key
        // actually appears depends on the writer's serializeNulls setting.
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
        // Default, VisibilityCondition and Button are delegated to whatever adapters Moshi
        // supplies for those types.
        nullableFormFieldDataDtoAdapter.toJson(writer, value_.default)
        writer.name("EditableStep")
        nullableIntAdapter.toJson(writer, value_.editableStep)
        writer.name("ChoiceId")
        nullableIntAdapter.toJson(writer, value_.choiceId)
        writer.name("VisibilityCondition")
        nullableWorkFlowConditionItemDtoAdapter.toJson(writer, value_.visibilityCondition)
        writer.name("Button")
        nullableNoteFormFieldButtonDtoAdapter.toJson(writer, value_.button)
        writer.name("Link")
        nullableStringAdapter.toJson(writer, value_.link)
        writer.name("Html")
        nullableStringAdapter.toJson(writer, value_.html)
        writer.endObject()
    }
}
