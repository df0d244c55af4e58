/*
 * Converts TaskNoteDto to and from JSON objects whose keys are capitalised names plus a "__type"
 * key. The constructor asks Moshi once for one delegate adapter per distinct value type, and both
 * directions reuse these delegates for every field of that type. fromJson matches each key against
 * a fixed options table, collects the values into locals and uses two bitmasks to track whether
 * "__type" was seen. It then builds the object directly, or, when "__type" is absent, through a
 * reflectively found constructor that lets Kotlin fill in the default; that constructor is cached
 * in a volatile field. toJson writes every field in the same key order as the options table.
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
import net.pellania.contract.data.RealActionDto
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.form.FormDataDto

/**
 * Needs a Moshi instance that can resolve every delegate type below, including the DateJ-qualified
 * Long. Moshi throws when it has no adapter for a requested type, so a missing one fails here at
 * construction rather than on the first parse.
 */
class TaskNoteDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TaskNoteDto>() {
    /**
     * The position of each name is the number selectName returns, and the when in fromJson
     * branches on those numbers. Inserting or reordering a name therefore shifts every later
     * branch onto the wrong field. Matching is exact, so "id" in lower case is not "Id" and falls
     * to the -1 branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Id", "RealAction",
            "CreatorId", "CreateDate", "IsInitial", "IsFriendshipConfirmed", "ChangedStep", "CanHide",
            "CommentOwnerId", "ApproveType", "IsReopened", "ConfirmFriendship", "SpentTime",
            "SpentMinutes", "RemovedProjectIds", "RemovedApprovalIdsBySteps",
            "RerequestedApprovalIdsBySteps", "RemindDueInDays", "AttachmentIdsToSign",
            "AttachmentIdsToRevokeSign", "DeleteNoteId", "Subject", "EditNoteId",
            "RemoveAttachmentIds", "CreatedSubprocessTaskIds", "TaskId", "Text",
            "ReassignPersonId", "DueDate", "Due", "Duration", "IsDueDateChanged", "AsapType",
            "Category", "AddedProjectIds", "AddedApprovalIdsBySteps", "IsBlog", "ScheduleDateTime",
            "ChangeScheduled", "Form", "Follow", "ExternalSource", "CloseType",
            "AddedWatcherParticipantIds", "RemovedWatcherParticipantIds",
            "RerequestedWatcherParticipantIds", "RelativeDueDate", "AttachmentsEx",
            "ParentTaskId", "Attachments", "__type")

    /**
     * Primitive long adapter for the required Id. The trailing string passed to each lookup only
     * labels errors Moshi raises while finding the adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * Nested object adapter for RealAction. A JSON null or a missing key leaves realAction null.
     */
    private val nullableRealActionDtoAdapter: JsonAdapter<RealActionDto?> =
            moshi.adapter(RealActionDto::class.java, emptySet(), "realAction")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "creatorId")

    /**
     * Requests the same Long type as longAdapter but with the DateJ qualifier, so Moshi returns
     * whichever adapter is registered for that annotation. CreateDate goes through it in both
     * directions and, unlike the other date keys, is required.
     */
    private val longAtDateJAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            setOf(DateJ()), "createDate")

    /**
     * One adapter per type is shared by all fields of that type. This one serves IsInitial,
     * IsFriendshipConfirmed, CanHide, IsReopened, ConfirmFriendship, IsDueDateChanged, IsBlog and
     * Follow.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isInitial")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "changedStep")

    /**
     * Uses boxed Integer elements. The project, attachment and watcher id lists all share this
     * adapter, and a JSON null for a whole list yields null.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "removedProjectIds")

    /**
     * Two-level list shared by the three ApprovalIdsBySteps keys. For example, [[1,2],[3]] reads
     * as a list holding [1,2] and [3].
     */
    private val nullableListOfListOfIntAdapter: JsonAdapter<List<List<Int>>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java, Int::class.javaObjectType)), emptySet(), "removedApprovalIdsBySteps")

    /**
     * Boxed Long adapter for the optional long ids: DeleteNoteId, EditNoteId, TaskId and
     * ParentTaskId.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            emptySet(), "deleteNoteId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "subject")

    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType), emptySet(), "createdSubprocessTaskIds")

    /**
     * Nullable counterpart of longAtDateJAdapter, used for DueDate, Due and ScheduleDateTime,
     * which may be absent or null.
     */
    private val nullableLongAtDateJAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
            setOf(DateJ()), "dueDate")

    private val nullableTaskCategoryAdapter: JsonAdapter<TaskCategory?> =
            moshi.adapter(TaskCategory::class.java, emptySet(), "category")

    private val nullableFormDataDtoAdapter: JsonAdapter<FormDataDto?> =
            moshi.adapter(FormDataDto::class.java, emptySet(), "form")

    private val nullableExternalDataDtoAdapter: JsonAdapter<ExternalDataDto?> =
            moshi.adapter(ExternalDataDto::class.java, emptySet(), "externalSource")

    /**
     * Attachments and AttachmentsEx are separate keys with separate element types. Each gets its
     * own list adapter, and nothing in this class relates the two.
     */
    private val nullableListOfAttachmentExDtoAdapter: JsonAdapter<List<AttachmentExDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentExDto::class.java), emptySet(), "attachmentsEx")

    private val nullableListOfAttachmentDtoAdapter: JsonAdapter<List<AttachmentDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentDto::class.java), emptySet(), "attachments")

    /**
     * Non-null String adapter used only for "__type". The nullable string keys Subject and Text go
     * through nullableStringAdapter instead.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "type")

    @Volatile
    private var constructorRef: Constructor<TaskNoteDto>? = null

    /**
     * Fixed label naming the target type when the adapter is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(TaskNoteDto)"

    /**
     * Reads one JSON object. Id, CreatorId and CreateDate fail with unexpectedNull when the value
     * is JSON null and with missingProperty when the key is absent. All other fields except
     * "__type" stay null when absent or null. A repeated key overwrites the earlier value, so the
     * last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): TaskNoteDto {
        // Each local starts null to mean "not seen yet". This is how absent required keys are
        // detected after the loop.
        var id: Long? = null
        var creatorId: Int? = null
        var createDate: Long? = null
        var realAction: RealActionDto? = null
        var isInitial: Boolean? = null
        var isFriendshipConfirmed: Boolean? = null
        var changedStep: Int? = null
        var canHide: Boolean? = null
        var commentOwnerId: Int? = null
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
        // Each parameter of TaskNoteDto's constructor has one bit. mask0 covers parameters 0 to 31
        // and mask1 covers 32 onward, so "__type", parameter 50, is bit 18 of mask1. Both masks
        // start with every bit set, and only the "__type" branch ever clears a bit.
        var mask0 = -1
        var mask1 = -1
        // Throws if the next token is not the start of an object, for example when the input is an
        // array or null.
        reader.beginObject()
        while (reader.hasNext()) {
            // Returns the index of the matched name in options, or -1 for any other name. On -1
            // the name has not been consumed yet, which is why the -1 branch calls skipName before
            // skipValue.
            when (reader.selectName(options)) {
                0 -> {
                    // Rejects a null result at once, naming both the Kotlin property and the JSON
                    // key, rather than waiting for the missingProperty check after the loop.
                    id = longAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "Id", reader)
                    }
                }
                // Nullable fields take whatever the delegate returns, so a JSON null and a missing
                // key both leave null in the result.
                1 -> realAction = nullableRealActionDtoAdapter.fromJson(reader)
                2 -> {
                    creatorId = intAdapter.fromJson(reader)
                    if (creatorId == null) {
                        throw Util.unexpectedNull("creatorId", "CreatorId", reader)
                    }
                }
                3 -> {
                    // Parsed through the DateJ-qualified adapter; a null result is rejected just
                    // as for Id and CreatorId.
                    createDate = longAtDateJAdapter.fromJson(reader)
                    if (createDate == null) {
                        throw Util.unexpectedNull("createDate", "CreateDate", reader)
                    }
                }
                4 -> isInitial = nullableBooleanAdapter.fromJson(reader)
                5 -> isFriendshipConfirmed = nullableBooleanAdapter.fromJson(reader)
                6 -> changedStep = nullableIntAdapter.fromJson(reader)
                7 -> canHide = nullableBooleanAdapter.fromJson(reader)
                8 -> commentOwnerId = nullableIntAdapter.fromJson(reader)
                9 -> approveType = nullableIntAdapter.fromJson(reader)
                10 -> isReopened = nullableBooleanAdapter.fromJson(reader)
                11 -> confirmFriendship = nullableBooleanAdapter.fromJson(reader)
                12 -> spentTime = nullableIntAdapter.fromJson(reader)
                13 -> spentMinutes = nullableIntAdapter.fromJson(reader)
                14 -> removedProjectIds = nullableListOfIntAdapter.fromJson(reader)
                // RemovedApprovalIdsBySteps, RerequestedApprovalIdsBySteps and
                // AddedApprovalIdsBySteps all share the nested list adapter.
                15 -> removedApprovalIdsBySteps = nullableListOfListOfIntAdapter.fromJson(reader)
                16 -> rerequestedApprovalIdsBySteps = nullableListOfListOfIntAdapter.fromJson(reader)
                17 -> remindDueInDays = nullableIntAdapter.fromJson(reader)
                18 -> attachmentIdsToSign = nullableListOfIntAdapter.fromJson(reader)
                19 -> attachmentIdsToRevokeSign = nullableListOfIntAdapter.fromJson(reader)
                20 -> deleteNoteId = nullableLongAdapter.fromJson(reader)
                21 -> subject = nullableStringAdapter.fromJson(reader)
                22 -> editNoteId = nullableLongAdapter.fromJson(reader)
                23 -> removeAttachmentIds = nullableListOfIntAdapter.fromJson(reader)
                24 -> createdSubprocessTaskIds = nullableListOfLongAdapter.fromJson(reader)
                25 -> taskId = nullableLongAdapter.fromJson(reader)
                26 -> text = nullableStringAdapter.fromJson(reader)
                27 -> reassignPersonId = nullableIntAdapter.fromJson(reader)
                // The three date-like keys, DueDate, Due and ScheduleDateTime, all pass through
                // the same nullable DateJ adapter.
                28 -> dueDate = nullableLongAtDateJAdapter.fromJson(reader)
                29 -> due = nullableLongAtDateJAdapter.fromJson(reader)
                30 -> duration = nullableIntAdapter.fromJson(reader)
                31 -> isDueDateChanged = nullableBooleanAdapter.fromJson(reader)
                32 -> asapType = nullableIntAdapter.fromJson(reader)
                33 -> category = nullableTaskCategoryAdapter.fromJson(reader)
                34 -> addedProjectIds = nullableListOfIntAdapter.fromJson(reader)
                35 -> addedApprovalIdsBySteps = nullableListOfListOfIntAdapter.fromJson(reader)
                36 -> isBlog = nullableBooleanAdapter.fromJson(reader)
                37 -> scheduleDateTime = nullableLongAtDateJAdapter.fromJson(reader)
                38 -> changeScheduled = nullableIntAdapter.fromJson(reader)
                39 -> form = nullableFormDataDtoAdapter.fromJson(reader)
                40 -> follow = nullableBooleanAdapter.fromJson(reader)
                41 -> externalSource = nullableExternalDataDtoAdapter.fromJson(reader)
                42 -> closeType = nullableIntAdapter.fromJson(reader)
                43 -> addedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                44 -> removedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                45 -> rerequestedWatcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
                46 -> relativeDueDate = nullableIntAdapter.fromJson(reader)
                47 -> attachmentsEx = nullableListOfAttachmentExDtoAdapter.fromJson(reader)
                48 -> parentTaskId = nullableLongAdapter.fromJson(reader)
                49 -> attachments = nullableListOfAttachmentDtoAdapter.fromJson(reader)
                // Unlike the required fields, a missing "__type" is not an error; only an explicit
                // JSON null is. Only a non-null value clears the default bit.
                50 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "__type", reader)
                    } else {
                        // __type has a default value; clear its bit (18) in the second mask
                        mask1 = mask1 and 0xfffbffff.toInt()
                    }
                }
                -1 -> {
                    // Consumes the unmatched name and then its whole value, including any nested
                    // object or array, so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Throws if the reader is not at the closing brace of this object.
        reader.endObject()
        // This is true only when "__type" was read. mask1 starts at 0xffffffff, and clearing bit
        // 18 (0x40000) gives 0xfffbffff. If "__type" never appeared, mask1 is still 0xffffffff and
        // the reflective path below runs.
        if (mask0 == 0xffffffff.toInt() && mask1 == 0xfffbffff.toInt()) {
            // Direct constructor call. The cast on type cannot fail here, because mask1 only
            // reaches the checked value in the branch that stored a non-null type.
            return TaskNoteDto(
                    id = id ?: throw Util.missingProperty("id", "Id", reader),
                    realAction = realAction,
                    creatorId = creatorId ?: throw Util.missingProperty("creatorId", "CreatorId",
                    reader),
                    createDate = createDate ?: throw Util.missingProperty("createDate", "CreateDate",
                    reader),
                    isInitial = isInitial,
                    isFriendshipConfirmed = isFriendshipConfirmed,
                    changedStep = changedStep,
                    canHide = canHide,
                    commentOwnerId = commentOwnerId,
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
                    type = type as String
            )
        }
        // Looks up the constructor overload that takes every parameter plus two int masks and
        // Kotlin's DefaultConstructorMarker. For a parameter that declares a default, a set mask
        // bit makes Kotlin use that default instead of the passed value. The listed types must
        // match TaskNoteDto's primary constructor exactly (primitive long/int for Id, CreatorId
        // and CreateDate, boxed types for the nullable ones), or getDeclaredConstructor throws
        // NoSuchMethodException.
        val localConstructor: Constructor<TaskNoteDto> = this.constructorRef ?:
                TaskNoteDto::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType, RealActionDto::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, List::class.java, List::class.java, List::class.java, Int::class.javaObjectType, List::class.java, List::class.java, Long::class.javaObjectType, String::class.java, Long::class.javaObjectType, List::class.java, List::class.java, Long::class.javaObjectType, String::class.java,
                        Int::class.javaObjectType, Long::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.javaObjectType, TaskCategory::class.java, List::class.java, List::class.java, Boolean::class.javaObjectType, Long::class.javaObjectType, Int::class.javaObjectType, FormDataDto::class.java, Boolean::class.javaObjectType, ExternalDataDto::class.java, Int::class.javaObjectType, List::class.java, List::class.java, List::class.java, Int::class.javaObjectType, List::class.java, Long::class.javaObjectType, List::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Caches the constructor so that later objects without "__type" skip the
                // reflective lookup.
                this.constructorRef = it
            }
        // Arguments must follow the same order as the parameter types above, and the required keys
        // are still checked for absence here. type is null and bit 18 of mask1 is set, so the
        // constructor substitutes the default for it. The final null fills the marker slot. An
        // exception thrown inside the constructor arrives wrapped in InvocationTargetException.
        return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "Id", reader),
                realAction,
                creatorId ?: throw Util.missingProperty("creatorId", "CreatorId", reader),
                createDate ?: throw Util.missingProperty("createDate", "CreateDate", reader),
                isInitial,
                isFriendshipConfirmed,
                changedStep,
                canHide,
                commentOwnerId,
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
                mask0,
                mask1,
                null
        )
    }

    /**
     * Writes a non-null TaskNoteDto as one JSON object. Callers that need to write a null must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: TaskNoteDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are emitted in the same order as the options table. Each name is followed by its
        // value through the same delegate used for that field when reading.
        writer.name("Id")
        longAdapter.toJson(writer, value_.id)
        writer.name("RealAction")
        nullableRealActionDtoAdapter.toJson(writer, value_.realAction)
        writer.name("CreatorId")
        intAdapter.toJson(writer, value_.creatorId)
        writer.name("CreateDate")
        // CreateDate is written through the DateJ-qualified adapter, so its JSON form is whatever
        // that adapter produces, not a plain number from longAdapter.
        longAtDateJAdapter.toJson(writer, value_.createDate)
        writer.name("IsInitial")
        // For nullable fields a null value is passed to the delegate. Moshi's JsonWriter then
        // drops the pending name and value unless serializeNulls is enabled on the writer.
        nullableBooleanAdapter.toJson(writer, value_.isInitial)
        writer.name("IsFriendshipConfirmed")
        nullableBooleanAdapter.toJson(writer, value_.isFriendshipConfirmed)
        writer.name("ChangedStep")
        nullableIntAdapter.toJson(writer, value_.changedStep)
        writer.name("CanHide")
        nullableBooleanAdapter.toJson(writer, value_.canHide)
        writer.name("CommentOwnerId")
        nullableIntAdapter.toJson(writer, value_.commentOwnerId)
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
        writer.name("__type")
        // "__type" is always written, even when its value came from the constructor default. An
        // object read without the key therefore gains it when written out.
        stringAdapter.toJson(writer, value_.type)
        // Closes the object opened by beginObject; every field above writes exactly one name
        // followed by one value.
        writer.endObject()
    }
}
