/*
 * Converts TaskDto values to and from JSON objects whose keys are PascalCase names, handing each
 * property's value to a delegate adapter obtained from the supplied Moshi instance. The
 * constructor resolves every delegate once. fromJson matches incoming keys against a prebuilt
 * options table, holds each value in a nullable local, and builds TaskDto only after the whole
 * object has been read. toJson writes the keys back in the same table order. Three properties, Id,
 * CreateDate and CreatorId, are mandatory on reading; all others may be missing or null, and
 * properties of the same type share one delegate.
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
import net.pellania.contract.data.CurrentStepDto
import net.pellania.contract.data.PersonAgreementDto
import net.pellania.contract.data.TaskCategory
import net.pellania.contract.data.form.FormDataDto

/**
 * Holds no per-call state: every field is set in the constructor and only read afterwards, so one
 * instance serves any number of reads and writes. Construction fails inside moshi.adapter if Moshi
 * cannot supply any of the delegates below, including the ones qualified with DateJ.
 */
public class TaskDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<TaskDto>() {
  /**
   * A name's position in this list is the index that selectName returns, and fromJson's when
   * branches are keyed by those indices. Inserting, removing or reordering a name here shifts
   * every branch after it. Matching is exact and case-sensitive, so a key such as "id" or "ID"
   * would not hit index 0 and would be skipped as unknown.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "AssigneeId", "IsAsap",
      "Type", "NeedsAgreement", "AgreementRoleIds", "Due", "DueDate", "Duration",
      "ScheduleDateTime", "ChangeScheduled", "IsFriendshipRequest", "IsAcceptedFriendshipRequest",
      "ProjectIds", "SpentTime", "SpentMinutes", "Category", "WorkflowStepsCount",
      "WorkflowStepsDone", "CurrentStep", "LastTaskNoteId", "CreateDate", "LastReadTaskNoteId",
      "CanClose", "CanDelete", "IsBlog", "HasForm", "FormId", "FormName", "Followed", "Subject",
      "IsAnyRejected", "LastCommentText", "LastImportantNoteId", "HasAccessiblePrivateChannel",
      "UserMentionedMeNoteId", "CreatorId", "PersonAgreementsBySteps", "ReplyToPersonId",
      "Attachments", "LinkedParentTaskId", "LinkedChildrenTaskIds", "TaskLinkIds",
      "IsFriendshipConfirmed", "CurrentAgreementStep", "LastReadedNoteId", "LastNoteId", "Form",
      "Notes", "Body", "WatcherParticipantIds", "WatcherParticipantsState", "MigratedTaskId")

  /**
   * Non-null Long delegate, used only for Id; the last argument is the property name Moshi puts in
   * its message if the lookup fails.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "id")

  /**
   * Boxed Int delegate shared by every optional integer property, such as AssigneeId, Type,
   * Duration and ReplyToPersonId; the boxed class is requested so a JSON null can come back as a
   * Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "assigneeId")

  /**
   * Shared by every optional flag, from IsAsap through IsFriendshipConfirmed.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isAsap")

  /**
   * Shared by AgreementRoleIds, ProjectIds and WatcherParticipantIds, all lists of boxed Int.
   */
  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "agreementRoleIds")

  /**
   * Requested with the DateJ qualifier, so Due, DueDate and ScheduleDateTime are read and written
   * by whatever adapter is registered for that annotation rather than as plain JSON numbers;
   * dropping the qualifier would change their wire format.
   */
  private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType,
      kotlin.collections.setOf<Annotation>(DateJ()), "due")

  private val nullableTaskCategoryAdapter: JsonAdapter<TaskCategory?> =
      moshi.adapter(TaskCategory::class.java, emptySet(), "category")

  private val nullableCurrentStepDtoAdapter: JsonAdapter<CurrentStepDto?> =
      moshi.adapter(CurrentStepDto::class.java, emptySet(), "currentStep")

  /**
   * Plain boxed Long with no qualifier, used for ids such as LastTaskNoteId, FormId and
   * MigratedTaskId; unlike the DateJ delegates it treats the value as an ordinary number.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "lastTaskNoteId")

  /**
   * DateJ-qualified like the Due delegate, but looked up with the primitive Long class and used
   * only for the mandatory CreateDate, so the registered DateJ adapter must answer this lookup
   * too.
   */
  private val longAtDateJAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      kotlin.collections.setOf<Annotation>(DateJ()), "createDate")

  /**
   * Shared by FormName, Subject, LastCommentText and Body.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "formName")

  /**
   * Primitive Int delegate used only for the mandatory CreatorId; every other integer property
   * goes through the boxed delegate.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "creatorId")

  /**
   * The type built here is a list whose elements are themselves lists of PersonAgreementDto,
   * matching PersonAgreementsBySteps; the single-level variant further down serves
   * WatcherParticipantsState.
   */
  private val nullableListOfListOfPersonAgreementDtoAdapter:
      JsonAdapter<List<List<PersonAgreementDto>>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Types.newParameterizedType(List::class.java,
      PersonAgreementDto::class.java)), emptySet(), "personAgreementsBySteps")

  private val nullableListOfAttachmentDtoAdapter: JsonAdapter<List<AttachmentDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AttachmentDto::class.java),
      emptySet(), "attachments")

  /**
   * Shared by LinkedChildrenTaskIds and TaskLinkIds.
   */
  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "linkedChildrenTaskIds")

  private val nullableFormDataDtoAdapter: JsonAdapter<FormDataDto?> =
      moshi.adapter(FormDataDto::class.java, emptySet(), "form")

  private val nullableListOfTaskNoteDtoAdapter: JsonAdapter<List<TaskNoteDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TaskNoteDto::class.java),
      emptySet(), "notes")

  private val nullableListOfPersonAgreementDtoAdapter: JsonAdapter<List<PersonAgreementDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PersonAgreementDto::class.java),
      emptySet(), "watcherParticipantsState")

  /**
   * The capacity 29 equals the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 7 for "TaskDto" and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("TaskDto").append(')') }

  /**
   * Expects the reader to be positioned at a JSON object; beginObject fails on any other token,
   * including a top-level null.
   */
  public override fun fromJson(reader: JsonReader): TaskDto {
    // Every local starts as null and stays null if its key never appears. For optional properties,
    // a missing key and an explicit JSON null therefore give the same result; only the three
    // required ones are checked for absence at the end.
    var id: Long? = null
    var assigneeId: Int? = null
    var isAsap: Boolean? = null
    var type: Int? = null
    var needsAgreement: Boolean? = null
    var agreementRoleIds: List<Int>? = null
    var due: Long? = null
    var dueDate: Long? = null
    var duration: Int? = null
    var scheduleDateTime: Long? = null
    var changeScheduled: Int? = null
    var isFriendshipRequest: Boolean? = null
    var isAcceptedFriendshipRequest: Boolean? = null
    var projectIds: List<Int>? = null
    var spentTime: Int? = null
    var spentMinutes: Int? = null
    var category: TaskCategory? = null
    var workflowStepsCount: Int? = null
    var workflowStepsDone: Int? = null
    var currentStep: CurrentStepDto? = null
    var lastTaskNoteId: Long? = null
    var createDate: Long? = null
    var lastReadTaskNoteId: Long? = null
    var canClose: Boolean? = null
    var canDelete: Boolean? = null
    var isBlog: Boolean? = null
    var hasForm: Boolean? = null
    var formId: Long? = null
    var formName: String? = null
    var followed: Boolean? = null
    var subject: String? = null
    var isAnyRejected: Boolean? = null
    var lastCommentText: String? = null
    var lastImportantNoteId: Long? = null
    var hasAccessiblePrivateChannel: Boolean? = null
    var userMentionedMeNoteId: Long? = null
    var creatorId: Int? = null
    var personAgreementsBySteps: List<List<PersonAgreementDto>>? = null
    var replyToPersonId: Int? = null
    var attachments: List<AttachmentDto>? = null
    var linkedParentTaskId: Long? = null
    var linkedChildrenTaskIds: List<Long>? = null
    var taskLinkIds: List<Long>? = null
    var isFriendshipConfirmed: Boolean? = null
    var currentAgreementStep: Int? = null
    var lastReadedNoteId: Long? = null
    var lastNoteId: Long? = null
    var form: FormDataDto? = null
    var notes: List<TaskNoteDto>? = null
    var body: String? = null
    var watcherParticipantIds: List<Int>? = null
    var watcherParticipantsState: List<PersonAgreementDto>? = null
    var migratedTaskId: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Each recognized key overwrites its local, so if a key appears twice the later value wins:
      // {"Id":1,"Id":2,...} yields id 2.
      when (reader.selectName(options)) {
        // A null from the delegate raises unexpectedNull with both the Kotlin name and the JSON
        // key, which is distinct from the missingProperty error used at the end for an absent key.
        0 -> id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        1 -> assigneeId = nullableIntAdapter.fromJson(reader)
        2 -> isAsap = nullableBooleanAdapter.fromJson(reader)
        3 -> type = nullableIntAdapter.fromJson(reader)
        4 -> needsAgreement = nullableBooleanAdapter.fromJson(reader)
        5 -> agreementRoleIds = nullableListOfIntAdapter.fromJson(reader)
        6 -> due = nullableLongAtDateJAdapter.fromJson(reader)
        7 -> dueDate = nullableLongAtDateJAdapter.fromJson(reader)
        8 -> duration = nullableIntAdapter.fromJson(reader)
        9 -> scheduleDateTime = nullableLongAtDateJAdapter.fromJson(reader)
        10 -> changeScheduled = nullableIntAdapter.fromJson(reader)
        11 -> isFriendshipRequest = nullableBooleanAdapter.fromJson(reader)
        12 -> isAcceptedFriendshipRequest = nullableBooleanAdapter.fromJson(reader)
        13 -> projectIds = nullableListOfIntAdapter.fromJson(reader)
        14 -> spentTime = nullableIntAdapter.fromJson(reader)
        15 -> spentMinutes = nullableIntAdapter.fromJson(reader)
        16 -> category = nullableTaskCategoryAdapter.fromJson(reader)
        17 -> workflowStepsCount = nullableIntAdapter.fromJson(reader)
        18 -> workflowStepsDone = nullableIntAdapter.fromJson(reader)
        19 -> currentStep = nullableCurrentStepDtoAdapter.fromJson(reader)
        20 -> lastTaskNoteId = nullableLongAdapter.fromJson(reader)
        // CreateDate is the only date-qualified property that is required; a null result here
        // fails at once instead of leaving the local empty.
        21 -> createDate = longAtDateJAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("createDate", "CreateDate", reader)
        22 -> lastReadTaskNoteId = nullableLongAdapter.fromJson(reader)
        23 -> canClose = nullableBooleanAdapter.fromJson(reader)
        24 -> canDelete = nullableBooleanAdapter.fromJson(reader)
        25 -> isBlog = nullableBooleanAdapter.fromJson(reader)
        26 -> hasForm = nullableBooleanAdapter.fromJson(reader)
        27 -> formId = nullableLongAdapter.fromJson(reader)
        28 -> formName = nullableStringAdapter.fromJson(reader)
        29 -> followed = nullableBooleanAdapter.fromJson(reader)
        30 -> subject = nullableStringAdapter.fromJson(reader)
        31 -> isAnyRejected = nullableBooleanAdapter.fromJson(reader)
        32 -> lastCommentText = nullableStringAdapter.fromJson(reader)
        33 -> lastImportantNoteId = nullableLongAdapter.fromJson(reader)
        34 -> hasAccessiblePrivateChannel = nullableBooleanAdapter.fromJson(reader)
        35 -> userMentionedMeNoteId = nullableLongAdapter.fromJson(reader)
        // Third required property; a null value is rejected here in the same way as Id and
        // CreateDate.
        36 -> creatorId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("creatorId",
            "CreatorId", reader)
        37 -> personAgreementsBySteps = nullableListOfListOfPersonAgreementDtoAdapter.fromJson(reader)
        38 -> replyToPersonId = nullableIntAdapter.fromJson(reader)
        39 -> attachments = nullableListOfAttachmentDtoAdapter.fromJson(reader)
        40 -> linkedParentTaskId = nullableLongAdapter.fromJson(reader)
        41 -> linkedChildrenTaskIds = nullableListOfLongAdapter.fromJson(reader)
        42 -> taskLinkIds = nullableListOfLongAdapter.fromJson(reader)
        43 -> isFriendshipConfirmed = nullableBooleanAdapter.fromJson(reader)
        44 -> currentAgreementStep = nullableIntAdapter.fromJson(reader)
        45 -> lastReadedNoteId = nullableLongAdapter.fromJson(reader)
        46 -> lastNoteId = nullableLongAdapter.fromJson(reader)
        47 -> form = nullableFormDataDtoAdapter.fromJson(reader)
        48 -> notes = nullableListOfTaskNoteDtoAdapter.fromJson(reader)
        49 -> body = nullableStringAdapter.fromJson(reader)
        50 -> watcherParticipantIds = nullableListOfIntAdapter.fromJson(reader)
        51 -> watcherParticipantsState = nullableListOfPersonAgreementDtoAdapter.fromJson(reader)
        52 -> migratedTaskId = nullableLongAdapter.fromJson(reader)
        -1 -> {
          // Reached for any key not in options, which selectName reports as index -1. The name and
          // its whole value, including any nested arrays or objects, are discarded, so extra keys
          // never fail the read.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace before the object is built, so the reader has moved past this
    // object even when a required property then turns out to be missing and an exception is
    // thrown.
    reader.endObject()
    // Required properties are checked here, after all keys are read, because their order in the
    // JSON is unconstrained. For example, {"Id":5,"CreatorId":7} reaches this point with
    // createDate still null, so missingProperty is thrown for CreateDate and no TaskDto is
    // produced. Adding a CreateDate value that the DateJ adapter accepts lets construction
    // succeed, with every other property null.
    return TaskDto(
        id = id ?: throw Util.missingProperty("id", "Id", reader),
        assigneeId = assigneeId,
        isAsap = isAsap,
        type = type,
        needsAgreement = needsAgreement,
        agreementRoleIds = agreementRoleIds,
        due = due,
        dueDate = dueDate,
        duration = duration,
        scheduleDateTime = scheduleDateTime,
        changeScheduled = changeScheduled,
        isFriendshipRequest = isFriendshipRequest,
        isAcceptedFriendshipRequest = isAcceptedFriendshipRequest,
        projectIds = projectIds,
        spentTime = spentTime,
        spentMinutes = spentMinutes,
        category = category,
        workflowStepsCount = workflowStepsCount,
        workflowStepsDone = workflowStepsDone,
        currentStep = currentStep,
        lastTaskNoteId = lastTaskNoteId,
        createDate = createDate ?: throw Util.missingProperty("createDate", "CreateDate", reader),
        lastReadTaskNoteId = lastReadTaskNoteId,
        canClose = canClose,
        canDelete = canDelete,
        isBlog = isBlog,
        hasForm = hasForm,
        formId = formId,
        formName = formName,
        followed = followed,
        subject = subject,
        isAnyRejected = isAnyRejected,
        lastCommentText = lastCommentText,
        lastImportantNoteId = lastImportantNoteId,
        hasAccessiblePrivateChannel = hasAccessiblePrivateChannel,
        userMentionedMeNoteId = userMentionedMeNoteId,
        creatorId = creatorId ?: throw Util.missingProperty("creatorId", "CreatorId", reader),
        personAgreementsBySteps = personAgreementsBySteps,
        replyToPersonId = replyToPersonId,
        attachments = attachments,
        linkedParentTaskId = linkedParentTaskId,
        linkedChildrenTaskIds = linkedChildrenTaskIds,
        taskLinkIds = taskLinkIds,
        isFriendshipConfirmed = isFriendshipConfirmed,
        currentAgreementStep = currentAgreementStep,
        lastReadedNoteId = lastReadedNoteId,
        lastNoteId = lastNoteId,
        form = form,
        notes = notes,
        body = body,
        watcherParticipantIds = watcherParticipantIds,
        watcherParticipantsState = watcherParticipantsState,
        migratedTaskId = migratedTaskId
    )
  }

  /**
   * Writes all 53 names in the same order as the options table, so every key in the output is one
   * that fromJson recognizes, and a round trip keeps every recognized property.
   */
  public override fun toJson(writer: JsonWriter, value_: TaskDto?) {
    // A null TaskDto is rejected instead of being written as JSON null; calling nullSafe() on this
    // adapter gives a wrapper that handles null before this point is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written even when its value is null, and the nullable delegates emit a JSON
    // null for a Kotlin null. With serializeNulls off, the writer drops a name whose value is
    // null, so such keys are left out of the output.
    writer.beginObject()
    writer.name("Id")
    // Id, CreateDate and CreatorId go through the non-null delegates because these TaskDto
    // properties hold plain, non-null values.
    longAdapter.toJson(writer, value_.id)
    writer.name("AssigneeId")
    nullableIntAdapter.toJson(writer, value_.assigneeId)
    writer.name("IsAsap")
    nullableBooleanAdapter.toJson(writer, value_.isAsap)
    writer.name("Type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.name("NeedsAgreement")
    nullableBooleanAdapter.toJson(writer, value_.needsAgreement)
    writer.name("AgreementRoleIds")
    nullableListOfIntAdapter.toJson(writer, value_.agreementRoleIds)
    writer.name("Due")
    nullableLongAtDateJAdapter.toJson(writer, value_.due)
    writer.name("DueDate")
    nullableLongAtDateJAdapter.toJson(writer, value_.dueDate)
    writer.name("Duration")
    nullableIntAdapter.toJson(writer, value_.duration)
    writer.name("ScheduleDateTime")
    nullableLongAtDateJAdapter.toJson(writer, value_.scheduleDateTime)
    writer.name("ChangeScheduled")
    nullableIntAdapter.toJson(writer, value_.changeScheduled)
    writer.name("IsFriendshipRequest")
    nullableBooleanAdapter.toJson(writer, value_.isFriendshipRequest)
    writer.name("IsAcceptedFriendshipRequest")
    nullableBooleanAdapter.toJson(writer, value_.isAcceptedFriendshipRequest)
    writer.name("ProjectIds")
    nullableListOfIntAdapter.toJson(writer, value_.projectIds)
    writer.name("SpentTime")
    nullableIntAdapter.toJson(writer, value_.spentTime)
    writer.name("SpentMinutes")
    nullableIntAdapter.toJson(writer, value_.spentMinutes)
    writer.name("Category")
    nullableTaskCategoryAdapter.toJson(writer, value_.category)
    writer.name("WorkflowStepsCount")
    nullableIntAdapter.toJson(writer, value_.workflowStepsCount)
    writer.name("WorkflowStepsDone")
    nullableIntAdapter.toJson(writer, value_.workflowStepsDone)
    writer.name("CurrentStep")
    nullableCurrentStepDtoAdapter.toJson(writer, value_.currentStep)
    writer.name("LastTaskNoteId")
    nullableLongAdapter.toJson(writer, value_.lastTaskNoteId)
    writer.name("CreateDate")
    // Written through the DateJ delegate, so the output form matches what the CreateDate branch of
    // fromJson reads back.
    longAtDateJAdapter.toJson(writer, value_.createDate)
    writer.name("LastReadTaskNoteId")
    nullableLongAdapter.toJson(writer, value_.lastReadTaskNoteId)
    writer.name("CanClose")
    nullableBooleanAdapter.toJson(writer, value_.canClose)
    writer.name("CanDelete")
    nullableBooleanAdapter.toJson(writer, value_.canDelete)
    writer.name("IsBlog")
    nullableBooleanAdapter.toJson(writer, value_.isBlog)
    writer.name("HasForm")
    nullableBooleanAdapter.toJson(writer, value_.hasForm)
    writer.name("FormId")
    nullableLongAdapter.toJson(writer, value_.formId)
    writer.name("FormName")
    nullableStringAdapter.toJson(writer, value_.formName)
    writer.name("Followed")
    nullableBooleanAdapter.toJson(writer, value_.followed)
    writer.name("Subject")
    nullableStringAdapter.toJson(writer, value_.subject)
    writer.name("IsAnyRejected")
    nullableBooleanAdapter.toJson(writer, value_.isAnyRejected)
    writer.name("LastCommentText")
    nullableStringAdapter.toJson(writer, value_.lastCommentText)
    writer.name("LastImportantNoteId")
    nullableLongAdapter.toJson(writer, value_.lastImportantNoteId)
    writer.name("HasAccessiblePrivateChannel")
    nullableBooleanAdapter.toJson(writer, value_.hasAccessiblePrivateChannel)
    writer.name("UserMentionedMeNoteId")
    nullableLongAdapter.toJson(writer, value_.userMentionedMeNoteId)
    writer.name("CreatorId")
    intAdapter.toJson(writer, value_.creatorId)
    writer.name("PersonAgreementsBySteps")
    nullableListOfListOfPersonAgreementDtoAdapter.toJson(writer, value_.personAgreementsBySteps)
    writer.name("ReplyToPersonId")
    nullableIntAdapter.toJson(writer, value_.replyToPersonId)
    writer.name("Attachments")
    nullableListOfAttachmentDtoAdapter.toJson(writer, value_.attachments)
    writer.name("LinkedParentTaskId")
    nullableLongAdapter.toJson(writer, value_.linkedParentTaskId)
    writer.name("LinkedChildrenTaskIds")
    nullableListOfLongAdapter.toJson(writer, value_.linkedChildrenTaskIds)
    writer.name("TaskLinkIds")
    nullableListOfLongAdapter.toJson(writer, value_.taskLinkIds)
    writer.name("IsFriendshipConfirmed")
    nullableBooleanAdapter.toJson(writer, value_.isFriendshipConfirmed)
    writer.name("CurrentAgreementStep")
    nullableIntAdapter.toJson(writer, value_.currentAgreementStep)
    writer.name("LastReadedNoteId")
    nullableLongAdapter.toJson(writer, value_.lastReadedNoteId)
    writer.name("LastNoteId")
    nullableLongAdapter.toJson(writer, value_.lastNoteId)
    writer.name("Form")
    nullableFormDataDtoAdapter.toJson(writer, value_.form)
    writer.name("Notes")
    nullableListOfTaskNoteDtoAdapter.toJson(writer, value_.notes)
    writer.name("Body")
    nullableStringAdapter.toJson(writer, value_.body)
    writer.name("WatcherParticipantIds")
    nullableListOfIntAdapter.toJson(writer, value_.watcherParticipantIds)
    writer.name("WatcherParticipantsState")
    nullableListOfPersonAgreementDtoAdapter.toJson(writer, value_.watcherParticipantsState)
    writer.name("MigratedTaskId")
    nullableLongAdapter.toJson(writer, value_.migratedTaskId)
    writer.endObject()
  }
}
