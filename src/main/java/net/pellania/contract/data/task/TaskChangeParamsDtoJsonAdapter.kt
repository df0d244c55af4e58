/*
 * Converts TaskChangeParamsDto to and from a JSON object whose keys are the capitalized property
 * names plus a required "__type" string. At construction, Moshi supplies one delegate adapter per
 * distinct property type, and these delegates do all value parsing and writing. fromJson collects
 * each recognized key into a local and skips unknown keys. It then builds the DTO either through
 * the public constructor or, when "__type" is absent, through the reflective default-arguments
 * constructor cached in constructorRef. toJson writes every property back under the same names, in
 * the same fixed order.
 */
package net.pellania.contract.data.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.AttachmentDto
import net.pellania.contract.data.AttachmentExDto
import net.pellania.contract.data.ExternalDataDto
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.form.FormDataDto

/**
 * All adapter lookups happen in the property initializers, so a Moshi instance without an adapter
 * for any property type fails when this class is constructed, not at the first read; afterwards
 * the only mutable state is constructorRef.
 */
class TaskChangeParamsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TaskChangeParamsDto>() {
    /**
     * The position in this list is the index that selectName returns and that the when in fromJson
     * switches on. Adding, removing or reordering a name means renumbering those branches.
     * Matching is exact and case-sensitive, so a key spelled "subject" would fall to the
     * unknown-key branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ApproveType",
            "IsReopened",
            "ConfirmFriendship",
            "SpentTime",
            "SpentMinutes",
            "RemovedProjectIds",
            "RemovedApprovalIdsBySteps",
            "RerequestedApprovalIdsBySteps",
            "RemindDueInDays",
            "AttachmentIdsToSign",
            "AttachmentIdsToRevokeSign",
            "DeleteNoteId",
            "Subject",
            "EditNoteId",
            "RemoveAttachmentIds",
            "CreatedSubprocessTaskIds",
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
            "ChangeScheduled",
            "Form",
            "Follow",
            "ExternalSource",
            "CloseType",
            "AddedWatcherParticipantIds",
            "RemovedWatcherParticipantIds",
            "RerequestedWatcherParticipantIds",
            "RelativeDueDate",
            "AttachmentsEx",
            "ParentTaskId",
            "Attachments",
            "__type")

    /**
     * Each delegate is shared by every property of its type. The string argument only names the
     * first such property in the error Moshi raises when it has no adapter for the type. This one
     * serves ApproveType, SpentTime, SpentMinutes and the other Int? keys.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "approveType")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "isReopened")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(),
            "removedProjectIds")

    /**
     * Serves the three keys ending in ApprovalIdsBySteps, each a JSON array of Int arrays.
     */
    private val nullableListOfListOfIntAdapter: JsonAdapter<List<List<Int>>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java, Int::class.javaObjectType)), emptySet(),
            "removedApprovalIdsBySteps")

    /**
     * Serves DeleteNoteId, EditNoteId, TaskId and ParentTaskId; the date-like Long keys use the
     * qualified adapter below, and switching them to this one would bypass it.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "deleteNoteId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "subject")

    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(),
            "createdSubprocessTaskIds")

    /**
     * Looked up with the DateJ qualifier, so DueDate, Due and ScheduleDateTime go through whatever
     * adapter this Moshi instance has for DateJ-annotated Long, not the plain Long one. Without
     * such an adapter, the lookup throws at construction.
     */
    private val nullableLongAtDateJAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            setOf(DateJ()), "dueDate")

    /**
     * TaskCategory and the nested DTO types below are resolved through the same Moshi instance, so
     * their JSON shape comes entirely from the adapters it holds for them.
     */
    private val nullableTaskCategoryAdapter: JsonAdapter<TaskCategory?> = moshi.adapter(TaskCategory::class.java,
            emptySet(), "category")

    private val nullableFormDataDtoAdapter: JsonAdapter<FormDataDto?> = moshi.adapter(FormDataDto::class.java,
            emptySet(), "form")

    private val nullableExternalDataDtoAdapter: JsonAdapter<ExternalDataDto?> = moshi.adapter(ExternalDataDto::class.java,
            emptySet(), "externalSource")

    private val nullableListOfAttachmentExDtoAdapter: JsonAdapter<List<AttachmentExDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentExDto::class.java), emptySet(),
            "attachmentsEx")

    private val nullableListOfAttachmentDtoAdapter: JsonAdapter<List<AttachmentDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentDto::class.java), emptySet(),
            "attachments")

    /**
     * Declared non-null, but the adapter Moshi returns for String still yields null for a JSON
     * null, which is why fromJson checks the "__type" result itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "type")

    @Volatile
    private var constructorRef: Constructor<TaskChangeParamsDto>? = null

    /**
     * The capacity 41 equals the length of the result: 21 characters for "GeneratedJsonAdapter(",
     * 19 for the class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("TaskChangeParamsDto").append(')')
    }

    /**
     * Every property starts as null, so a key missing from the JSON leaves that property null. A
     * key that appears twice keeps its last value, because each branch simply overwrites.
     */
    override fun fromJson(reader: JsonReader): TaskChangeParamsDto {
        var approveType: Int? = null
        var isReopened: Boolean? = null
        var confirmFriendship: Boolean? = null
        var spentTime: Int? = null
        var spentMinutes: Int? = null
        var removedProjectIds: List<Int>? = null
        var removedApprovalIdsBySteps: List<List<Int>>? = null
        var rerequestedApprovalIdsBySteps: List<List<Int>>? = null
        var remindDueInDays: Int? = null
        var attachmentIdsToSign: List<Int>? = null
        var attachmentIdsToRevokeSign: List<Int>? = null
        var deleteNoteId: Long? = null
        var subject: String? = null
        var editNoteId: Long? = null
        var removeAttachmentIds: List<Int>? = null
        var createdSubprocessTaskIds: List<Long>? = null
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
        var changeScheduled: Int? = null
        var form: FormDataDto? = null
        var follow: Boolean? = null
        var externalSource: ExternalDataDto? = null
        var closeType: Int? = null
        var addedWatcherParticipantIds: List<Int>? = null
        var removedWatcherParticipantIds: List<Int>? = null
        var rerequestedWatcherParticipantIds: List<Int>? = null
        var relativeDueDate: Int? = null
        var attachmentsEx: List<AttachmentExDto>? = null
        var parentTaskId: Long? = null
        var attachments: List<AttachmentDto>? = null
        var type: String? = null
        // Default-argument mask for parameters 32..63; bit 9 stands for "type" (parameter 41)
        var mask1 = -1
        // Throws if the next token is not the start of an object, including a bare JSON null,
        // since this adapter does not handle null itself.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes a matching name and returns its index. For a name outside
            // options it returns -1 and leaves the name unread, which the -1 branch relies on.
            when (reader.selectName(options)) {
                // Each nullable delegate returns null for a JSON null, so an explicit null and a
                // missing key end up the same.
                0 -> approveType = nullableIntAdapter.fromJson(reader)
                1 -> isReopened = nullableBooleanAdapter.fromJson(reader)
                2 -> confirmFriendship = nullableBooleanAdapter.fromJson(reader)
                3 -> spentTime = nullableIntAdapter.fromJson(reader)
                4 -> spentMinutes = nullableIntAdapter.fromJson(reader)
                5 -> removedProjectIds = nullableListOfIntAdapter.fromJson(reader)
                6 -> removedApprovalIdsBySteps = nullableListOfListOfIntAdapter.fromJson(reader)
                7 -> rerequestedApprovalIdsBySteps = nullableListOfListOfIntAdapter.fromJson(reader)
                8 -> remindDueInDays = nullableIntAdapter.fromJson(reader)
                9 -> attachmentIdsToSign = nullableListOfIntAdapter.fromJson(reader)
                10 -> attachmentIdsToRevokeSign = nullableListOfIntAdapter.fromJson(reader)
                11 -> deleteNoteId = nullableLongAdapter.fromJson(reader)
                12 -> subject = nullableStringAdapter.fromJson(reader)
                13 -> editNoteId = nullableLongAdapter.fromJson(reader)
                14 -> removeAttachmentIds = nullableListOfIntAdapter.fromJson(reader)
                15 -> createdSubprocessTaskIds = nullableListOfLongAdapter.fromJson(reader)
                16 -> taskId = nullableLongAdapter.fromJson(reader)
                17 -> text = nullableStringAdapter.fromJson(reader)
                18 -> reassignPersonId = nullableIntAdapter.fromJson(reader)
                19 -> dueDate = nullableLongAtDateJAdapter.fromJson(reader)
                20 -> due = nullableLongAtDateJAdapter.fromJson(reader)
                21 -> duration = nullableIntAdapter.fromJson(reader)
                22 -> isDueDateChanged = nullableBooleanAdapter.fromJson(reader)
                23 -> asapType = nullableIntAdapter.fromJson(reader)
                24 -> category = nullableTaskCategoryAdapter.fromJson(reader)
                25 -> addedProjectIds = nullableListOfIntAdapter.fromJson(reader)
                26 -> addedApprovalIdsBySteps = nullableListOfListOfIntAdapter.fromJson(reader)
                27 -> isBlog = nullableBooleanAdapter.fromJson(reader)
                28 -> scheduleDateTime = nullableLongAtDateJAdapter.fromJson(reader)
                29 -> changeScheduled = nullableIntAdapter.fromJson(reader)
                30 -> form = nullableFormDataDtoAdapter.fromJson(reader)
                31 -> follow = nullableBooleanAdapter.fromJson(reader)
                32 -> externalSource = nullableExternalDataDtoAdapter.fromJson(reader)
                33 -> closeType = nullableIntAdapter.fromJson(reader)
                34 -> addedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                35 -> removedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                36 -> rerequestedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                37 -> relativeDueDate = nullableIntAdapter.fromJson(reader)
                38 -> attachmentsEx = nullableListOfAttachmentExDtoAdapter.fromJson(reader)
                39 -> parentTaskId = nullableLongAdapter.fromJson(reader)
                40 -> attachments = nullableListOfAttachmentDtoAdapter.fromJson(reader)
                41 -> {
                    // A JSON null here makes Util.unexpectedNull build a JsonDataException naming
                    // the property, the "__type" key and the reader path. A present-but-null
                    // "__type" therefore fails the whole read instead of falling back to the
                    // default.
                    type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                            "__type", reader)
                    // Clears bit 9 (value 512) of mask1, marking type as supplied for the
                    // constructor choice below.
                    mask1 = mask1 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Both calls are needed: skipName drops the unknown key and skipValue drops
                    // its whole value, nested objects or arrays included, so the loop resumes at
                    // the next name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader just past this object so an enclosing
        // array or object can continue.
        reader.endObject()
        // 0xfffffdff is -1 with bit 9 cleared, i.e. -513. mask1 equals it exactly when "__type"
        // was read, since case 41 is the only place mask1 changes. For example, {"TaskId": 5,
        // "__type": "x"} takes this branch, and {"TaskId": 5} takes the else branch.
        return if (mask1 == 0xfffffdff.toInt()) {
            // The type!! below holds because this branch requires case 41 to have run, and that
            // case throws rather than store null.
            TaskChangeParamsDto(
                    approveType = approveType,
                    isReopened = isReopened,
                    confirmFriendship = confirmFriendship,
                    spentTime = spentTime,
                    spentMinutes = spentMinutes,
                    removedProjectIds = removedProjectIds,
                    removedApprovalIdsBySteps = removedApprovalIdsBySteps,
                    rerequestedApprovalIdsBySteps = rerequestedApprovalIdsBySteps,
                    remindDueInDays = remindDueInDays,
                    attachmentIdsToSign = attachmentIdsToSign,
                    attachmentIdsToRevokeSign = attachmentIdsToRevokeSign,
                    deleteNoteId = deleteNoteId,
                    subject = subject,
                    editNoteId = editNoteId,
                    removeAttachmentIds = removeAttachmentIds,
                    createdSubprocessTaskIds = createdSubprocessTaskIds,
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
                    changeScheduled = changeScheduled,
                    form = form,
                    follow = follow,
                    externalSource = externalSource,
                    closeType = closeType,
                    addedWatcherParticipantIds = addedWatcherParticipantIds,
                    removedWatcherParticipantIds = removedWatcherParticipantIds,
                    rerequestedWatcherParticipantIds = rerequestedWatcherParticipantIds,
                    relativeDueDate = relativeDueDate,
                    attachmentsEx = attachmentsEx,
                    parentTaskId = parentTaskId,
                    attachments = attachments,
                    type = type!!
            )
        } else {
            @Suppress("DEPRECATION")
            var tmpConstructor = this.constructorRef
            // The reflective lookup runs only while nothing is cached; every later read without
            // "__type" reuses the stored constructor.
            if (tmpConstructor == null) {
                // The parameter types must match the DTO's 42 constructor parameters in
                // declaration order. They are followed by the two Int masks and the
                // DefaultConstructorMarker that Kotlin adds to its default-arguments constructor.
                // A mismatch makes getDeclaredConstructor throw NoSuchMethodException.
                tmpConstructor = TaskChangeParamsDto::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                        Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                        Int::class.javaObjectType, Int::class.javaObjectType, List::class.java,
                        List::class.java, List::class.java, Int::class.javaObjectType, List::class.java,
                        List::class.java, Long::class.javaObjectType, String::class.java,
                        Long::class.javaObjectType, List::class.java, List::class.java,
                        Long::class.javaObjectType, String::class.java, Int::class.javaObjectType,
                        Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType,
                        Boolean::class.javaObjectType, Int::class.javaObjectType,
                        TaskCategory::class.java, List::class.java, List::class.java, Boolean::class.javaObjectType,
                        Long::class.javaObjectType, Int::class.javaObjectType, FormDataDto::class.java,
                        Boolean::class.javaObjectType, ExternalDataDto::class.java,
                        Int::class.javaObjectType, List::class.java, List::class.java, List::class.java,
                        Int::class.javaObjectType, List::class.java, Long::class.javaObjectType,
                        List::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = tmpConstructor
            }
            // Arguments follow the lookup order: the 42 values, then the masks for parameters
            // 0..31 and 32..63, then null for the marker slot. mask1 still has bit 9 set here, so
            // the DTO's declared default supplies type. Exceptions thrown by the constructor
            // arrive wrapped in InvocationTargetException.
            val result = tmpConstructor!!.newInstance(
                    approveType,
                    isReopened,
                    confirmFriendship,
                    spentTime,
                    spentMinutes,
                    removedProjectIds,
                    removedApprovalIdsBySteps,
                    rerequestedApprovalIdsBySteps,
                    remindDueInDays,
                    attachmentIdsToSign,
                    attachmentIdsToRevokeSign,
                    deleteNoteId,
                    subject,
                    editNoteId,
                    removeAttachmentIds,
                    createdSubprocessTaskIds,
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
                    changeScheduled,
                    form,
                    follow,
                    externalSource,
                    closeType,
                    addedWatcherParticipantIds,
                    removedWatcherParticipantIds,
                    rerequestedWatcherParticipantIds,
                    relativeDueDate,
                    attachmentsEx,
                    parentTaskId,
                    attachments,
                    type,
                    -1,
                    mask1,
                    null
            )
            result
        }
    }

    /**
     * Writes all 42 names in the same order as options, even for null properties. Each nullable
     * delegate then writes JSON null, and the writer's serializeNulls setting decides whether such
     * a name and its null are kept or dropped.
     */
    override fun toJson(writer: JsonWriter, value_: TaskChangeParamsDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ApproveType")
        nullableIntAdapter.toJson(writer, value_.approveType)
        writer.name("IsReopened")
        nullableBooleanAdapter.toJson(writer, value_.isReopened)
        writer.name("ConfirmFriendship")
        nullableBooleanAdapter.toJson(writer, value_.confirmFriendship)
        writer.name("SpentTime")
        nullableIntAdapter.toJson(writer, value_.spentTime)
        writer.name("SpentMinutes")
        nullableIntAdapter.toJson(writer, value_.spentMinutes)
        writer.name("RemovedProjectIds")
        nullableListOfIntAdapter.toJson(writer, value_.removedProjectIds)
        writer.name("RemovedApprovalIdsBySteps")
        nullableListOfListOfIntAdapter.toJson(writer, value_.removedApprovalIdsBySteps)
        writer.name("RerequestedApprovalIdsBySteps")
        nullableListOfListOfIntAdapter.toJson(writer, value_.rerequestedApprovalIdsBySteps)
        writer.name("RemindDueInDays")
        nullableIntAdapter.toJson(writer, value_.remindDueInDays)
        writer.name("AttachmentIdsToSign")
        nullableListOfIntAdapter.toJson(writer, value_.attachmentIdsToSign)
        writer.name("AttachmentIdsToRevokeSign")
        nullableListOfIntAdapter.toJson(writer, value_.attachmentIdsToRevokeSign)
        writer.name("DeleteNoteId")
        nullableLongAdapter.toJson(writer, value_.deleteNoteId)
        writer.name("Subject")
        nullableStringAdapter.toJson(writer, value_.subject)
        writer.name("EditNoteId")
        nullableLongAdapter.toJson(writer, value_.editNoteId)
        writer.name("RemoveAttachmentIds")
        nullableListOfIntAdapter.toJson(writer, value_.removeAttachmentIds)
        writer.name("CreatedSubprocessTaskIds")
        nullableListOfLongAdapter.toJson(writer, value_.createdSubprocessTaskIds)
        writer.name("TaskId")
        nullableLongAdapter.toJson(writer, value_.taskId)
        writer.name("Text")
        nullableStringAdapter.toJson(writer, value_.text)
        writer.name("ReassignPersonId")
        nullableIntAdapter.toJson(writer, value_.reassignPersonId)
        writer.name("DueDate")
        // Date values go out through the same DateJ-qualified adapter that fromJson reads them
        // with, so both directions use one format.
        nullableLongAtDateJAdapter.toJson(writer, value_.dueDate)
        writer.name("Due")
        nullableLongAtDateJAdapter.toJson(writer, value_.due)
        writer.name("Duration")
        nullableIntAdapter.toJson(writer, value_.duration)
        writer.name("IsDueDateChanged")
        nullableBooleanAdapter.toJson(writer, value_.isDueDateChanged)
        writer.name("AsapType")
        nullableIntAdapter.toJson(writer, value_.asapType)
        writer.name("Category")
        nullableTaskCategoryAdapter.toJson(writer, value_.category)
        writer.name("AddedProjectIds")
        nullableListOfIntAdapter.toJson(writer, value_.addedProjectIds)
        writer.name("AddedApprovalIdsBySteps")
        nullableListOfListOfIntAdapter.toJson(writer, value_.addedApprovalIdsBySteps)
        writer.name("IsBlog")
        nullableBooleanAdapter.toJson(writer, value_.isBlog)
        writer.name("ScheduleDateTime")
        nullableLongAtDateJAdapter.toJson(writer, value_.scheduleDateTime)
        writer.name("ChangeScheduled")
        nullableIntAdapter.toJson(writer, value_.changeScheduled)
        writer.name("Form")
        nullableFormDataDtoAdapter.toJson(writer, value_.form)
        writer.name("Follow")
        nullableBooleanAdapter.toJson(writer, value_.follow)
        writer.name("ExternalSource")
        nullableExternalDataDtoAdapter.toJson(writer, value_.externalSource)
        writer.name("CloseType")
        nullableIntAdapter.toJson(writer, value_.closeType)
        writer.name("AddedWatcherParticipantIds")
        nullableListOfIntAdapter.toJson(writer, value_.addedWatcherParticipantIds)
        writer.name("RemovedWatcherParticipantIds")
        nullableListOfIntAdapter.toJson(writer, value_.removedWatcherParticipantIds)
        writer.name("RerequestedWatcherParticipantIds")
        nullableListOfIntAdapter.toJson(writer, value_.rerequestedWatcherParticipantIds)
        writer.name("RelativeDueDate")
        nullableIntAdapter.toJson(writer, value_.relativeDueDate)
        writer.name("AttachmentsEx")
        nullableListOfAttachmentExDtoAdapter.toJson(writer, value_.attachmentsEx)
        writer.name("ParentTaskId")
        nullableLongAdapter.toJson(writer, value_.parentTaskId)
        writer.name("Attachments")
        nullableListOfAttachmentDtoAdapter.toJson(writer, value_.attachments)
        // Written last with no null check here, since the property is a non-null String.
        writer.name("__type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
