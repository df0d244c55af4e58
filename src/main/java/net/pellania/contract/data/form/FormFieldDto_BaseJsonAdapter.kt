/*
 * Reads and writes FormFieldDto.Base as a JSON object with seventeen fixed keys, and hands each
 * value to a per-type adapter that is fetched once from Moshi at construction. fromJson gathers
 * keys into locals, matching them by their position in options, and skips keys it does not know.
 * It builds Base only after the whole object has been read, and it fails if Id or TypeId is null
 * or missing. toJson writes the same keys in the same order. Default and VisibilityCondition go
 * through whatever adapters that Moshi instance resolves for FormFieldDataDto and
 * WorkFlowConditionItemDto.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.WorkFlowConditionItemDto

class FormFieldDto_BaseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FormFieldDto.Base>() {
    /**
     * Each name's position is the index that selectName returns, and the when branches in fromJson
     * depend on this exact order. For example, "TypeId" at index 6 lands in branch 6. Inserting a
     * name shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
            "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired",
            "RequiredFromStep", "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep",
            "ChoiceId", "VisibilityCondition")

    /**
     * The trailing string is the property name used in this adapter's error messages. Each adapter
     * is shared by all fields of its type; for example, intAdapter serves both Id and TypeId.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "id")

    /**
     * javaObjectType asks for the boxed Integer adapter, which accepts JSON null, unlike the
     * primitive int adapter used for Id and TypeId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "parentId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "deleted")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "tooltip")

    /**
     * Because this adapter is resolved from the same Moshi instance, the factory registered there
     * for FormFieldDataDto decides how Default is parsed and written.
     */
    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> =
            moshi.adapter<FormFieldDataDto?>(FormFieldDataDto::class.java, emptySet(), "default")

    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> =
            moshi.adapter<WorkFlowConditionItemDto?>(WorkFlowConditionItemDto::class.java,
            emptySet(), "visibilityCondition")

    /**
     * A capacity of 39 matches the built text exactly: 21 characters for "GeneratedJsonAdapter(",
     * 17 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.Base").append(')')
    }

    override fun fromJson(reader: JsonReader): FormFieldDto.Base {
        // Every local starts as null so that required keys can be checked after the loop. For
        // optional keys, an absent key and an explicit null both end as null.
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
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unlisted name. A key
            // that appears twice overwrites its earlier value.
            when (reader.selectName(options)) {
                0 -> {
                    // A present but null Id fails here with unexpectedNull, which names both the
                    // property and the JSON key.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id",
                            reader)
                }
                1 -> parentId = nullableIntAdapter.fromJson(reader)
                2 -> deleted = nullableBooleanAdapter.fromJson(reader)
                3 -> tooltip = nullableStringAdapter.fromJson(reader)
                4 -> name = nullableStringAdapter.fromJson(reader)
                5 -> code = nullableStringAdapter.fromJson(reader)
                6 -> {
                    // TypeId follows the same rule as Id: it is required and may not be null.
                    typeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeId",
                            "TypeId", reader)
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
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue must follow skipName so that the reader also moves past the
                    // unknown key's value. Otherwise the next selectName would land on that value.
                    reader.skipValue()
                }
            }
        }
        // endObject runs before the required checks, so missingProperty is raised only after the
        // whole object has been consumed.
        reader.endObject()
        // The required checks run in argument order, so an object that lacks both Id and TypeId
        // reports Id.
        return FormFieldDto.Base(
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
            visibilityCondition = visibilityCondition
        )
    }

    override fun toJson(writer: JsonWriter, value_: FormFieldDto.Base?) {
        // A null Base is refused, so callers that need to write null must wrap this adapter with
        // nullSafe.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written even when its value is null. Whether null entries appear in the
        // output follows the writer's serializeNulls setting.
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
        writer.endObject()
    }
}
