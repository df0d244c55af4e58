/*
 * Converts CreateTaskParamsDto to and from a JSON object whose keys are PascalCase names plus a
 * "__type" string. The constructor builds one delegate adapter per value type from the supplied
 * Moshi, and both directions reuse them. The three date properties go through an adapter looked up
 * with the DateJ qualifier. Reading walks the object once, matches each key to an index in a fixed
 * options table and keeps values in locals, then builds the DTO through either its constructor or
 * a reflectively found synthetic defaults constructor cached in a volatile field. Writing emits
 * every property in the same key order.
 */
package net.pellania.contract.data.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.AttachmentExDto
import net.pellania.contract.data.ExternalDataDto
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.form.FormDataDto
import java.lang.reflect.Constructor

class CreateTaskParamsDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CreateTaskParamsDto>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order, and inserting a name shifts every later branch; toJson
     * repeats the same names as literals, so a renamed key must change in both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "TaskId",
        "Text",
        "ReassignPersonId",
        "DueDate",
        "Due",
        "Duration",
        "IsDueDateChanged",
        "AsapType",
        "Category",
        "AddedProjectIds",
        "AddedApprovalIdsBySteps",
        "IsBlog",
        "ScheduleDateTime",
        "Form",
        "Follow",
        "ExternalSource",
        "CloseType",
        "ChangeScheduled",
        "AddedWatcherParticipantIds",
        "RemovedWatcherParticipantIds",
        "RerequestedWatcherParticipantIds",
        "RelativeDueDate",
        "AttachmentsEx",
        "ParentTaskId",
        "Attachments",
        "__type"
    )

    /**
     * Shared by TaskId and ParentTaskId; the last argument is the property name Moshi puts in its
     * error messages, not the JSON key.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        emptySet(),
        "taskId"
    )

    /**
     * Used only for Text and passes JSON null through, unlike stringAdapter below, which feeds the
     * non-null type.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "text"
    )

    /**
     * One instance serves ReassignPersonId, Duration, AsapType, CloseType, ChangeScheduled and
     * RelativeDueDate; javaObjectType requests boxed Integer so a JSON null can come back as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "reassignPersonId"
    )

    /**
     * Looked up with the DateJ qualifier, so DueDate, Due and ScheduleDateTime are converted by
     * whatever adapter Moshi has registered for DateJ-qualified Long, not by the plain number
     * adapter above.
     */
    private val nullableLongAtDateJAdapter: JsonAdapter<Long?> = moshi.adapter(
        Long::class.javaObjectType,
        setOf(DateJ()),
        "dueDate"
    )

    /**
     * Shared by IsDueDateChanged, IsBlog and Follow.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isDueDateChanged"
    )

    private val nullableTaskCategoryAdapter: JsonAdapter<TaskCategory?> = moshi.adapter(
        TaskCategory::class.java,
        emptySet(),
        "category"
    )

    /**
     * Shared by AddedProjectIds and the three watcher participant id lists; the element type is
     * boxed Integer because generic lists cannot hold primitives.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
        emptySet(),
        "addedProjectIds"
    )

    /**
     * Nested parameterized type, so a value reads as one inner list per step, for example
     * [[1,2],[3]] gives two steps.
     */
    private val nullableListOfListOfIntAdapter: JsonAdapter<List<List<Int>>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java, Int::class.javaObjectType)),
        emptySet(),
        "addedApprovalIdsBySteps"
    )

    private val nullableFormDataDtoAdapter: JsonAdapter<FormDataDto?> = moshi.adapter(
        FormDataDto::class.java,
        emptySet(),
        "form"
    )


    private val nullableExternalDataDtoAdapter: JsonAdapter<ExternalDataDto?> = moshi.adapter(
        ExternalDataDto::class.java,
        emptySet(),
        "externalSource"
    )
    private val nullableListOfAttachmentExDtoAdapter: JsonAdapter<List<AttachmentExDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentExDto::class.java),
                emptySet(),
                "attachmentsEx")

    private val nullableListOfAttachmentDtoAdapter: JsonAdapter<List<AttachmentDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentDto::class.java),
            emptySet(),
            "attachments")

    /**
     * Same String type as nullableStringAdapter, but kept separate because it feeds the non-null
     * type property, which fromJson rejects when null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type"
    )

    @Volatile
    private var constructorRef: Constructor<CreateTaskParamsDto>? = null

    /**
     * Identifies the adapter in logs and debugger output; it says nothing about any value.
     */
    override fun toString(): String = "GeneratedJsonAdapter(CreateTaskParamsDto)"

    /**
     * A JSON null where the object is expected makes beginObject throw; callers that need null
     * must wrap this adapter with nullSafe. A key that appears twice keeps its last value, because
     * each branch simply overwrites its local.
     */
    override fun fromJson(reader: JsonReader): CreateTaskParamsDto? {
        // Bit i set tells the synthetic constructor to replace parameter i with its declared
        // default; -1 starts with all 32 bits set.
        var mask: Int = -1
        // Every local starts null so a key that never appears reaches the constructor as null,
        // type included.
        var taskId: Long? = null
        var text: String? = null
        var reassignPersonId: Int? = null
        var dueDate: Long? = null
        var due: Long? = null
        var duration: Int? = null
        var isDueDateChanged: Boolean? = null
        var asapType: Int? = null
        var category: TaskCategory? = null
        var addedProjectIds: List<Int>? = null
        var addedApprovalIdsBySteps: List<List<Int>>? = null
        var isBlog: Boolean? = null
        var scheduleDateTime: Long? = null
        var form: FormDataDto? = null
        var follow: Boolean? = null
        var externalSource: ExternalDataDto? = null
        var closeType: Int? = null
        var changeScheduled: Int? = null
        var addedWatcherParticipantIds: List<Int>? = null
        var removedWatcherParticipantIds: List<Int>? = null
        var rerequestedWatcherParticipantIds: List<Int>? = null
        var relativeDueDate: Int? = null
        var attachmentsEx: List<AttachmentExDto>? = null
        var parentTaskId: Long? = null
        var attachments: List<AttachmentDto>? = null
        var type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes the name when it matches an entry in options and returns that
            // index, so each branch reads only the value; it returns -1 for a name not in the
            // table.
            when (reader.selectName(options)) {
                0 -> {
                    taskId = nullableLongAdapter.fromJson(reader)
                }

                1 -> {
                    text = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    reassignPersonId = nullableIntAdapter.fromJson(reader)
                }

                3 -> {
                    dueDate = nullableLongAtDateJAdapter.fromJson(reader)
                }

                4 -> {
                    due = nullableLongAtDateJAdapter.fromJson(reader)
                }

                5 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                }

                6 -> {
                    isDueDateChanged = nullableBooleanAdapter.fromJson(reader)
                }

                7 -> {
                    asapType = nullableIntAdapter.fromJson(reader)
                }

                8 -> {
                    category = nullableTaskCategoryAdapter.fromJson(reader)
                }

                9 -> {
                    addedProjectIds = nullableListOfIntAdapter.fromJson(reader)
                }

                10 -> {
                    addedApprovalIdsBySteps = nullableListOfListOfIntAdapter.fromJson(reader)
                }

                11 -> {
                    isBlog = nullableBooleanAdapter.fromJson(reader)
                }

                12 -> {
                    scheduleDateTime = nullableLongAtDateJAdapter.fromJson(reader)
                }

                13 -> {
                    form = nullableFormDataDtoAdapter.fromJson(reader)
                }

                14 -> {
                    follow = nullableBooleanAdapter.fromJson(reader)
                }

                15 -> {
                    externalSource = nullableExternalDataDtoAdapter.fromJson(reader)
                }

                16 -> {
                    closeType = nullableIntAdapter.fromJson(reader)
                }

                17 -> {
                    changeScheduled = nullableIntAdapter.fromJson(reader)
                }

                18 -> {
                    addedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                }

                19 -> {
                    removedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                }

                20 -> {
                    rerequestedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                }

                21 -> {
                    relativeDueDate = nullableIntAdapter.fromJson(reader)
                }

                22 -> {
                    attachmentsEx = nullableListOfAttachmentExDtoAdapter.fromJson(reader)
                }

                23 -> {
                    parentTaskId = nullableLongAdapter.fromJson(reader)
                }

                24 -> {
                    attachments = nullableListOfAttachmentDtoAdapter.fromJson(reader)
                }

                25 -> {
                    // The type property is non-null, so a JSON null is rejected.
                    type = this.stringAdapter.fromJson(reader)
                    // stringAdapter hands back null for a JSON null; Util.unexpectedNull turns
                    // that into a JsonDataException naming the property type, the key __type and
                    // the reader's path.
                    if (type == null)
                    {
                        throw Util.unexpectedNull("type", "__type", reader)
                    }

                    // Clears only bit 25: 0xfdffffff is all ones except 0x02000000, and type is
                    // parameter index 25, the 26th. No other branch changes mask.
                    mask = 0xfdffffff.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName drops the unknown name and skipValue consumes its whole value,
                    // nested arrays or objects included, so extra keys do not fail the read.
                    reader.skipValue()
                }
            }
        }
        // Throws if the reader is not at the end of the object.
        reader.endObject()

        // True exactly when a non-null __type was read, since only that branch changes mask; then
        // the public constructor receives every parsed local, nulls included, and `type as String`
        // cannot fail because the null check already threw.
        if (mask == 0xfdffffff.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            @Suppress("UNCHECKED_CAST")
            return CreateTaskParamsDto(
                taskId = taskId,
                text = text,
                reassignPersonId = reassignPersonId,
                dueDate = dueDate,
                due = due,
                duration = duration,
                isDueDateChanged = isDueDateChanged,
                asapType = asapType,
                category = category,
                addedProjectIds = addedProjectIds,
                addedApprovalIdsBySteps = addedApprovalIdsBySteps,
                isBlog = isBlog,
                scheduleDateTime = scheduleDateTime,
                form = form,

                follow=follow,
                externalSource=externalSource,
                closeType=closeType,
                changeScheduled=changeScheduled,
                addedWatcherParticipantIds=addedWatcherParticipantIds,
                removedWatcherParticipantIds=removedWatcherParticipantIds,
                rerequestedWatcherParticipantIds=rerequestedWatcherParticipantIds,
                relativeDueDate=relativeDueDate,


                attachmentsEx = attachmentsEx,
                parentTaskId = parentTaskId,
                attachments = attachments,
                type = type as String
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<CreateTaskParamsDto> = this.constructorRef ?:
                CreateTaskParamsDto::class.java.getDeclaredConstructor(
                    Long::class.javaObjectType,
                    String::class.java,
                    Int::class.javaObjectType,
                    Long::class.javaObjectType,
                    Long::class.javaObjectType,
                    Int::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaObjectType,
                    TaskCategory::class.java,
                    List::class.java,
                    List::class.java,
                    Boolean::class.javaObjectType,
                    Long::class.javaObjectType,
                    FormDataDto::class.java,
                    Boolean::class.javaObjectType,
                    ExternalDataDto::class.java,
                    Int::class.javaObjectType,
                    Int::class.javaObjectType,
                    List::class.java,
                    List::class.java,
                    List::class.java,
                    Int::class.javaObjectType,
                    List::class.java,
                    Long::class.javaObjectType,
                    List::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }

            // Arguments must line up with the classes passed to getDeclaredConstructor: the 26
            // property values in declaration order, then mask as a primitive int, then null for
            // the DefaultConstructorMarker slot. Reaching here means __type never arrived, so mask
            // is still -1 and the synthetic constructor substitutes the declared default for each
            // parameter, type included. An exception thrown by the constructor arrives wrapped in
            // InvocationTargetException.
            return localConstructor.newInstance(
                taskId,
                text,
                reassignPersonId,
                dueDate,
                due,
                duration,
                isDueDateChanged,
                asapType,
                category,
                addedProjectIds,
                addedApprovalIdsBySteps,
                isBlog,
                scheduleDateTime,
                form,
                follow,
                externalSource,
                closeType,
                changeScheduled,
                addedWatcherParticipantIds,
                removedWatcherParticipantIds,
                rerequestedWatcherParticipantIds,
                relativeDueDate,


                attachmentsEx,
                parentTaskId,
                attachments,
                type,
                mask,
                null
            )
        }
    }

    /**
     * Writes one object with keys in the same order as options; a null value throws here, while a
     * nullSafe wrapper would write JSON null instead.
     */
    override fun toJson(writer: JsonWriter, value: CreateTaskParamsDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("TaskId")
        // For a null property the delegate writes JSON null; whether the name and null survive in
        // the output depends on the writer's serializeNulls setting.
        nullableLongAdapter.toJson(writer, value.taskId)

        writer.name("Text")
        nullableStringAdapter.toJson(writer, value.text)

        writer.name("ReassignPersonId")
        nullableIntAdapter.toJson(writer, value.reassignPersonId)

        writer.name("DueDate")
        // Date properties are written through the same DateJ-qualified adapter used on read, so
        // DueDate, Due and ScheduleDateTime keep one encoding in both directions.
        nullableLongAtDateJAdapter.toJson(writer, value.dueDate)

        writer.name("Due")
        nullableLongAtDateJAdapter.toJson(writer, value.due)

        writer.name("Duration")
        nullableIntAdapter.toJson(writer, value.duration)

        writer.name("IsDueDateChanged")
        nullableBooleanAdapter.toJson(writer, value.isDueDateChanged)

        writer.name("AsapType")
        nullableIntAdapter.toJson(writer, value.asapType)

        writer.name("Category")
        nullableTaskCategoryAdapter.toJson(writer, value.category)

        writer.name("AddedProjectIds")
        nullableListOfIntAdapter.toJson(writer, value.addedProjectIds)

        writer.name("AddedApprovalIdsBySteps")
        nullableListOfListOfIntAdapter.toJson(writer, value.addedApprovalIdsBySteps)

        writer.name("IsBlog")
        nullableBooleanAdapter.toJson(writer, value.isBlog)

        writer.name("ScheduleDateTime")
        nullableLongAtDateJAdapter.toJson(writer, value.scheduleDateTime)

        writer.name("Form")
        nullableFormDataDtoAdapter.toJson(writer, value.form)

        writer.name("Follow")
        nullableBooleanAdapter.toJson(writer, value.follow)

        writer.name("ExternalSource")
        nullableExternalDataDtoAdapter.toJson(writer, value.externalSource)

        writer.name("CloseType")
        nullableIntAdapter.toJson(writer, value.closeType)

        writer.name("ChangeScheduled")
        nullableIntAdapter.toJson(writer, value.changeScheduled)

        writer.name("AddedWatcherParticipantIds")
        nullableListOfIntAdapter.toJson(writer, value.addedWatcherParticipantIds)

        writer.name("RemovedWatcherParticipantIds")
        nullableListOfIntAdapter.toJson(writer, value.removedWatcherParticipantIds)

        writer.name("RerequestedWatcherParticipantIds")
        nullableListOfIntAdapter.toJson(writer, value.rerequestedWatcherParticipantIds)

        writer.name("RelativeDueDate")
        nullableIntAdapter.toJson(writer, value.relativeDueDate)


        writer.name("AttachmentsEx")
        nullableListOfAttachmentExDtoAdapter.toJson(writer, value.attachmentsEx)

        writer.name("ParentTaskId")
        nullableLongAdapter.toJson(writer, value.parentTaskId)

        writer.name("Attachments")
        nullableListOfAttachmentDtoAdapter.toJson(writer, value.attachments)

        // type is non-null, so __type is always written as a string; it comes last here, but
        // fromJson accepts it at any position because it matches keys by name.
        writer.name("__type")
        stringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
