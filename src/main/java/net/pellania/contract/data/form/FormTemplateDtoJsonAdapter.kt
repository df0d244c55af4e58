/*
 * Converts FormTemplateDto to and from JSON by walking the object one token at a time. The
 * constructor asks Moshi once for one delegate adapter per distinct property type, and both
 * directions reuse those delegates. fromJson matches each key to its index in the fixed options
 * list, keeps each value in a local, and builds the DTO only after the closing brace. toJson
 * writes all twenty keys in the same order. Unknown keys are skipped, and Id is the only required
 * key.
 */
package net.pellania.contract.data.form

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.HelpDeskSettingsDto
import net.pellania.contract.data.PrintFormInfoDto
import net.pellania.contract.data.ProjectImapDto
import net.pellania.contract.data.SLAPolicyDto
import net.pellania.contract.data.WorkFlowAdvancedStepDto
import net.pellania.contract.data.WorkFlowStepDto

/**
 * Every delegate is resolved here in the constructor, so if Moshi cannot supply an adapter for a
 * nested type, the failure comes when this adapter is built, not on the first read.
 */
class FormTemplateDtoJsonAdapter(moshi: Moshi) : JsonAdapter<FormTemplateDto>() {
    /**
     * A key's position in this list is the index selectName returns, and the when branches in
     * fromJson depend on those indexes. Reordering or inserting a key means renumbering the
     * branches; for example, "Deleted" is index 5 and feeds the deleted local.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id",
            "Name", "CanAttachFiles", "Fields", "DeletedFields", "Deleted", "PrintForms",
            "WorkflowSteps", "WorkFlowAdvancedSteps", "HelpDeskSettings", "ExternalAccessOnly",
            "UserScript", "DefaultCommentChannel", "ObjectVersion", "Imaps",
            "EnablePrivateCommentChannel", "PrivateChannelAccessPersonIds", "MigratedFormId",
            "IsFormTasksMigrated", "SLAPolicies")

    /**
     * This is the non-null primitive int adapter, and only Id uses it.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * Name and UserScript share this adapter, because a single delegate serves every property of
     * the same type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * The boxed Boolean type lets JSON null decode to null. Five properties share this adapter:
     * CanAttachFiles, Deleted, ExternalAccessOnly, EnablePrivateCommentChannel and
     * IsFormTasksMigrated.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "canAttachFiles")

    /**
     * Fields and DeletedFields share this adapter because their element type is the same.
     */
    private val nullableListOfFormFieldDtoAdapter:
            JsonAdapter<List<FormFieldDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, FormFieldDto::class.java),
            emptySet(), "fields")

    private val nullableListOfPrintFormInfoDtoAdapter:
            JsonAdapter<List<PrintFormInfoDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, PrintFormInfoDto::class.java),
            emptySet(), "printForms")

    private val nullableListOfWorkFlowStepDtoAdapter:
            JsonAdapter<List<WorkFlowStepDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, WorkFlowStepDto::class.java),
            emptySet(), "workflowSteps")

    private val nullableListOfWorkFlowAdvancedStepDtoAdapter:
            JsonAdapter<List<WorkFlowAdvancedStepDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, WorkFlowAdvancedStepDto::class.java),
            emptySet(), "workFlowAdvancedSteps")

    private val nullableHelpDeskSettingsDtoAdapter: JsonAdapter<HelpDeskSettingsDto?> = moshi.adapter(HelpDeskSettingsDto::class.java,
            emptySet(), "helpDeskSettings")

    /**
     * DefaultCommentChannel and MigratedFormId use this boxed, nullable Int adapter, which accepts
     * null where intAdapter for Id does not.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "defaultCommentChannel")

    /**
     * ObjectVersion is the only Long property, so only it uses this adapter.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "objectVersion")

    private val nullableListOfProjectImapDtoAdapter:
            JsonAdapter<List<ProjectImapDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ProjectImapDto::class.java),
            emptySet(), "imaps")

    /**
     * The element type is the boxed Integer because a JVM List cannot hold primitive ints.
     */
    private val nullableListOfIntAdapter:
            JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(), "privateChannelAccessPersonIds")

    private val nullableListOfSLAPolicyDtoAdapter:
            JsonAdapter<List<SLAPolicyDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SLAPolicyDto::class.java),
            emptySet(), "slaPolicies")

    /**
     * The capacity of 37 fits the fixed label exactly: 21 characters for "GeneratedJsonAdapter(",
     * 15 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String {
        return (StringBuilder(37))
        .append("GeneratedJsonAdapter(").append("FormTemplateDto").append(')').toString()
    }

    /**
     * Every property starts as a null local. As a result, a key that never appears and a key whose
     * value is JSON null both end up null. If a key appears twice, the later value overwrites the
     * earlier one.
     */
    override fun fromJson(reader: JsonReader): FormTemplateDto {
        var id: Int? = null
        var name: String? = null
        var canAttachFiles: Boolean? = null
        var fields: List<FormFieldDto>? = null
        var deletedFields: List<FormFieldDto>? = null
        var deleted: Boolean? = null
        var printForms: List<PrintFormInfoDto>? = null
        var workflowSteps: List<WorkFlowStepDto>? = null
        var workFlowAdvancedSteps: List<WorkFlowAdvancedStepDto>? = null
        var helpDeskSettings: HelpDeskSettingsDto? = null
        var externalAccessOnly: Boolean? = null
        var userScript: String? = null
        var defaultCommentChannel: Int? = null
        var objectVersion: Long? = null
        var imaps: List<ProjectImapDto>? = null
        var enablePrivateCommentChannel: Boolean? = null
        var privateChannelAccessPersonIds: List<Int>? = null
        var migratedFormId: Int? = null
        var isFormTasksMigrated: Boolean? = null
        var slaPolicies: List<SLAPolicyDto>? = null
        // The reader must be positioned at the start of an object, or beginObject throws.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName compares the next key against options and returns its index, or -1 if the
            // key is not in the list. For example, the key Imaps gives 14, and a key such as
            // "Extra" gives -1.
            when (reader.selectName(options)) {
                // Id must be a non-null int. A JSON null here raises an error that names both the
                // property and its JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)

                1 -> name = nullableStringAdapter.fromJson(reader)

                2 -> canAttachFiles = nullableBooleanAdapter.fromJson(reader)

                3 -> fields = nullableListOfFormFieldDtoAdapter.fromJson(reader)

                4 -> deletedFields = nullableListOfFormFieldDtoAdapter.fromJson(reader)

                5 -> deleted = nullableBooleanAdapter.fromJson(reader)

                6 -> printForms = nullableListOfPrintFormInfoDtoAdapter.fromJson(reader)

                7 -> workflowSteps = nullableListOfWorkFlowStepDtoAdapter.fromJson(reader)

                8 -> workFlowAdvancedSteps = nullableListOfWorkFlowAdvancedStepDtoAdapter.fromJson(reader)

                9 -> helpDeskSettings = nullableHelpDeskSettingsDtoAdapter.fromJson(reader)

                10 -> externalAccessOnly = nullableBooleanAdapter.fromJson(reader)

                11 -> userScript = nullableStringAdapter.fromJson(reader)

                12 -> defaultCommentChannel = nullableIntAdapter.fromJson(reader)

                13 -> objectVersion = nullableLongAdapter.fromJson(reader)

                14 -> imaps = nullableListOfProjectImapDtoAdapter.fromJson(reader)

                15 -> enablePrivateCommentChannel = nullableBooleanAdapter.fromJson(reader)

                16 -> privateChannelAccessPersonIds = nullableListOfIntAdapter.fromJson(reader)

                17 -> migratedFormId = nullableIntAdapter.fromJson(reader)

                18 -> isFormTasksMigrated = nullableBooleanAdapter.fromJson(reader)

                19 -> slaPolicies = nullableListOfSLAPolicyDtoAdapter.fromJson(reader)

                -1 -> {
                    // An unknown key is dropped together with its whole value, nested arrays and
                    // objects included, so extra keys in the input do not stop decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, which leaves the reader just past this object for
        // the caller.
        reader.endObject()
        // If the object had no Id key, construction stops here with a missing-property error.
        // Every other absent key stays null.
        return FormTemplateDto(
            id = id ?: throw Util.missingProperty("id", "Id", reader),
            name = name,
            canAttachFiles = canAttachFiles,
            fields = fields,
            deletedFields = deletedFields,
            deleted = deleted,
            printForms = printForms,
            workflowSteps = workflowSteps,
            workFlowAdvancedSteps = workFlowAdvancedSteps,
            helpDeskSettings = helpDeskSettings,
            externalAccessOnly = externalAccessOnly,
            userScript = userScript,
            defaultCommentChannel = defaultCommentChannel,
            objectVersion = objectVersion,
            imaps = imaps,
            enablePrivateCommentChannel = enablePrivateCommentChannel,
            privateChannelAccessPersonIds = privateChannelAccessPersonIds,
            migratedFormId = migratedFormId,
            isFormTasksMigrated = isFormTasksMigrated,
            slaPolicies = slaPolicies,

            )
    }

    /**
     * A null root value is rejected here, so callers must wrap this adapter with nullSafe() to
     * write null. All twenty names are then written in the same order as options. Whether a key
     * with a null value shows up in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: FormTemplateDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Id")
        intAdapter.toJson(writer, value_.id)
        writer.name("Name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("CanAttachFiles")
        nullableBooleanAdapter.toJson(writer, value_.canAttachFiles)
        writer.name("Fields")
        nullableListOfFormFieldDtoAdapter.toJson(writer, value_.fields)
        writer.name("DeletedFields")
        nullableListOfFormFieldDtoAdapter.toJson(writer, value_.deletedFields)
        writer.name("Deleted")
        nullableBooleanAdapter.toJson(writer, value_.deleted)
        writer.name("PrintForms")
        nullableListOfPrintFormInfoDtoAdapter.toJson(writer, value_.printForms)
        writer.name("WorkflowSteps")
        nullableListOfWorkFlowStepDtoAdapter.toJson(writer, value_.workflowSteps)
        writer.name("WorkFlowAdvancedSteps")
        nullableListOfWorkFlowAdvancedStepDtoAdapter.toJson(writer, value_.workFlowAdvancedSteps)
        writer.name("HelpDeskSettings")
        nullableHelpDeskSettingsDtoAdapter.toJson(writer, value_.helpDeskSettings)
        writer.name("ExternalAccessOnly")
        nullableBooleanAdapter.toJson(writer, value_.externalAccessOnly)
        writer.name("UserScript")
        nullableStringAdapter.toJson(writer, value_.userScript)
        writer.name("DefaultCommentChannel")
        nullableIntAdapter.toJson(writer, value_.defaultCommentChannel)
        writer.name("ObjectVersion")
        nullableLongAdapter.toJson(writer, value_.objectVersion)
        writer.name("Imaps")
        nullableListOfProjectImapDtoAdapter.toJson(writer, value_.imaps)
        writer.name("EnablePrivateCommentChannel")
        nullableBooleanAdapter.toJson(writer, value_.enablePrivateCommentChannel)
        writer.name("PrivateChannelAccessPersonIds")
        nullableListOfIntAdapter.toJson(writer, value_.privateChannelAccessPersonIds)
        writer.name("MigratedFormId")
        nullableIntAdapter.toJson(writer, value_.migratedFormId)
        writer.name("IsFormTasksMigrated")
        nullableBooleanAdapter.toJson(writer, value_.isFormTasksMigrated)
        writer.name("SLAPolicies")
        nullableListOfSLAPolicyDtoAdapter.toJson(writer, value_.slaPolicies)
        writer.endObject()
    }
}
