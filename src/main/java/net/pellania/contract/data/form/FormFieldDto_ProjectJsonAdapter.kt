/*
 * Reads and writes FormFieldDto.Project as a JSON object through the Moshi JsonAdapter contract.
 * Incoming keys are matched by position against an options table and decoded by shared child
 * adapters into local variables. The Project is constructed once the object closes. Output writes
 * the same keys in table order. The first seventeen keys match those used for other field kinds,
 * followed by the optional RootId and MultipleChoice. Id and TypeId are the only required
 * properties.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.WorkFlowConditionItemDto

internal class FormFieldDto_ProjectJsonAdapter(moshi: Moshi) : JsonAdapter<FormFieldDto.Project>() {
    /**
     * Branch numbers in fromJson are positions in this list: "RootId" is 17 and "MultipleChoice"
     * is 18. Any reordering must be mirrored in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
            "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired", "RequiredFromStep",
            "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep", "ChoiceId", "VisibilityCondition",
            "RootId", "MultipleChoice")

    /**
     * Both required integers, Id and TypeId, decode through this single primitive adapter.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * RootId reuses this adapter along with ParentId, Index, RequiredFromStep, EditableStep and
     * ChoiceId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "parentId")

    /**
     * MultipleChoice shares this adapter with Deleted and the four other optional flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "deleted")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tooltip")

    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> = moshi.adapter(FormFieldDataDto::class.java,
        emptySet(), "default")

    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> = moshi.adapter(WorkFlowConditionItemDto::class.java,
        emptySet(), "visibilityCondition")

    /**
     * The capacity 42 matches the final length: 21 for the prefix, 20 for "FormFieldDto.Project"
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.Project").append(')')
    }

    /**
     * Example: {"TypeId":2,"RootId":9} sets typeId and rootId but never Id, so construction throws
     * a missing-property error for Id after the object has been read.
     */
    override fun fromJson(reader: JsonReader): FormFieldDto.Project {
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
        var rootId: Int? = null
        var multipleChoice: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order. The index alone picks the target variable, and a
            // repeated key keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    // Id must be a non-null number when present. A JSON null here fails
                    // immediately, even before the rest of the object is seen.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id",
                            reader)
                }
                1 -> {
                    parentId = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    deleted = nullableBooleanAdapter.fromJson(reader)
                }
                3 -> {
                    tooltip = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    name = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    code = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    // TypeId follows the same rule as Id.
                    typeId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("typeId",
                            "TypeId", reader)
                }
                7 -> {
                    index = nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    isFormTitle = nullableBooleanAdapter.fromJson(reader)
                }
                9 -> {
                    isRequired = nullableBooleanAdapter.fromJson(reader)
                }
                10 -> {
                    requiredFromStep = nullableIntAdapter.fromJson(reader)
                }
                11 -> {
                    notRequiredOnCreate = nullableBooleanAdapter.fromJson(reader)
                }
                12 -> {
                    requiredOnClose = nullableBooleanAdapter.fromJson(reader)
                }
                13 -> {
                    default = nullableFormFieldDataDtoAdapter.fromJson(reader)
                }
                14 -> {
                    editableStep = nullableIntAdapter.fromJson(reader)
                }
                15 -> {
                    choiceId = nullableIntAdapter.fromJson(reader)
                }
                16 -> {
                    visibilityCondition = nullableWorkFlowConditionItemDtoAdapter.fromJson(reader)
                }
                17 -> {
                    // A null or absent RootId leaves the property null; no default is filled in.
                    rootId = nullableIntAdapter.fromJson(reader)
                }
                18 -> {
                    multipleChoice = nullableBooleanAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys are not consumed by selectName, so the name is skipped and then
                    // the full value, nested content included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must succeed before the required checks below, so a truncated object fails as
        // malformed JSON rather than as a missing property.
        reader.endObject()
        // Optional properties are passed through as read, so absent keys and explicit nulls
        // produce the same Project.
        return FormFieldDto.Project(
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
                rootId = rootId,
                multipleChoice = multipleChoice
        )
    }

    /**
     * Passing a null Project throws here. Nullable fields must use this adapter through
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FormFieldDto.Project?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output order follows the options table, ending with RootId and MultipleChoice. Null
        // optional values are dropped or kept according to the writer's serializeNulls setting.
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
        writer.name("RootId")
        nullableIntAdapter.toJson(writer, value_.rootId)
        writer.name("MultipleChoice")
        nullableBooleanAdapter.toJson(writer, value_.multipleChoice)
        // Each written key appears in the options table, so this output decodes back through
        // fromJson without any skipped keys.
        writer.endObject()
    }
}
