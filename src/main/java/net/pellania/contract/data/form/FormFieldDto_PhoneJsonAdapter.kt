/*
 * Converts between JSON objects and FormFieldDto.Phone values using the Moshi JsonAdapter
 * contract. Reading matches each key against a fixed options table, decodes the value with one of
 * six child adapters built once from the Moshi instance, and collects the results into local
 * variables. The Phone is built only after the whole object is read. Writing goes the other way
 * and emits every property under the same capitalised keys in one fixed order. Only Id and TypeId
 * are mandatory; every other property may be absent or null.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.WorkFlowConditionItemDto

internal class FormFieldDto_PhoneJsonAdapter(moshi: Moshi) : JsonAdapter<FormFieldDto.Phone>() {
    /**
     * selectName returns the position of the matched key in this list, so each index here must
     * equal its branch number in fromJson. For example "Prefix" is 17 and "DefaultPrefix" is 20.
     * Inserting or reordering a name means renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "ParentId", "Deleted",
            "Tooltip", "Name", "Code", "TypeId", "Index", "IsFormTitle", "IsRequired", "RequiredFromStep",
            "NotRequiredOnCreate", "RequiredOnClose", "Default", "EditableStep", "ChoiceId", "VisibilityCondition",
            "Prefix", "Sender", "DefaultText", "DefaultPrefix")

    /**
     * The primitive Int adapter is shared by the two non-null properties, Id and TypeId. The "id"
     * label only names the first of them.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "id")

    /**
     * One nullable adapter instance serves every optional Int key: ParentId, Index,
     * RequiredFromStep, EditableStep and ChoiceId.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "parentId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "deleted")

    /**
     * This one adapter decodes all six optional string keys, from Tooltip through DefaultPrefix.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "tooltip")

    /**
     * Nested objects are delegated to whatever adapter the Moshi instance supplies for these
     * types, so their JSON shape is defined outside this class.
     */
    private val nullableFormFieldDataDtoAdapter: JsonAdapter<FormFieldDataDto?> = moshi.adapter(FormFieldDataDto::class.java,
        emptySet(), "default")

    private val nullableWorkFlowConditionItemDtoAdapter: JsonAdapter<WorkFlowConditionItemDto?> = moshi.adapter(WorkFlowConditionItemDto::class.java,
        emptySet(), "visibilityCondition")

    /**
     * The capacity 40 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 18 for the type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("FormFieldDto.Phone").append(')')
    }

    /**
     * Trace {"Id":5,"TypeId":3,"Extra":1,"Prefix":null}: Id hits branch 0 and TypeId hits branch
     * 6. Extra returns -1 and is skipped. Prefix hits branch 17 and stays null. The result has id
     * 5, typeId 3 and every other property null.
     */
    override fun fromJson(reader: JsonReader): FormFieldDto.Phone {
        // A null local means the key was absent or carried JSON null; the optional properties
        // cannot tell these cases apart. Id and TypeId can only be null here when their key never
        // appeared.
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
        var prefix: String? = null
        var sender: String? = null
        var defaultText: String? = null
        var defaultPrefix: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, each later occurrence overwrites the earlier value, so the last
            // one wins.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null under Id fails at once instead of being treated as absent.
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
                    // TypeId gets the same non-null treatment as Id, through the shared primitive
                    // adapter.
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
                    prefix = nullableStringAdapter.fromJson(reader)
                }
                18 -> {
                    sender = nullableStringAdapter.fromJson(reader)
                }
                19 -> {
                    defaultText = nullableStringAdapter.fromJson(reader)
                }
                20 -> {
                    defaultPrefix = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // For an unknown key selectName returns -1 without consuming the name. Both
                    // the name and its whole value, including any nested object or array, must
                    // therefore be skipped before hasNext is asked again.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The required-property checks run only after the closing brace is consumed. A missing Id
        // or TypeId therefore surfaces as a missing-property error, not as a parse error partway
        // through.
        reader.endObject()
        // Id is checked before TypeId, so when both are missing the error names Id.
        return FormFieldDto.Phone(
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
                prefix = prefix,
                sender = sender,
                defaultText = defaultText,
                defaultPrefix = defaultPrefix
        )
    }

    /**
     * The adapter itself rejects a null root value. Callers that need null support must wrap it
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: FormFieldDto.Phone?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as the options table. Whether null-valued optional
        // properties appear in the output depends on the writer's serializeNulls setting.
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
        writer.name("Prefix")
        nullableStringAdapter.toJson(writer, value_.prefix)
        writer.name("Sender")
        nullableStringAdapter.toJson(writer, value_.sender)
        writer.name("DefaultText")
        nullableStringAdapter.toJson(writer, value_.defaultText)
        writer.name("DefaultPrefix")
        nullableStringAdapter.toJson(writer, value_.defaultPrefix)
        // Every name written above is also in the options table, so output from this method reads
        // back through fromJson with no skipped keys.
        writer.endObject()
    }
}
