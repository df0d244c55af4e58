/*
 * Converts TaskHeaderDto to and from JSON objects with Moshi, using capitalized keys such as "Id"
 * and "CreateDate". The constructor asks the Moshi instance once for one delegate adapter per
 * distinct value type and qualifier, and both fromJson and toJson reuse those delegates for every
 * field of that type. Reading matches each incoming key by index against a fixed options table and
 * stores values in locals. The DTO is built only after the object closes, so Id and CreateDate are
 * required and every other field may be absent. Writing emits the keys in the same order as the
 * table.
 */
package net.pellania.contract.data.task

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import net.pellania.contract.adapters.DateJ
import net.pellania.contract.data.CurrentStepDto
import net.pellania.contract.data.TaskCategory

/**
 * Every delegate is requested while the adapter is constructed, so a Moshi instance that cannot
 * resolve one of these types or qualifiers fails here rather than during the first read or write.
 */
@Suppress("unused")
internal class TaskHeaderDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TaskHeaderDto>() {
  /**
   * selectName returns a key's position in this list, and the when branches in fromJson are
   * numbered to match it. Inserting a name in the middle shifts every later index and misroutes
   * fields. Matching is exact and case-sensitive, so a key spelled "id" goes to the unknown-name
   * branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Id",
      "AssigneeId", "IsAsap", "Type", "NeedsAgreement", "AgreementRoleIds", "Due",
      "DueDate", "Duration", "ScheduleDateTime", "IsFriendshipRequest",
      "IsAcceptedFriendshipRequest", "ProjectIds", "SpentTime", "SpentMinutes",
      "Category", "WorkflowStepsCount", "WorkflowStepsDone", "CurrentStep",
      "LastTaskNoteId", "CreateDate", "LastReadTaskNoteId", "CanClose", "CanDelete",
      "IsBlog", "HasForm", "FormId", "FormName", "Followed", "Subject",
      "IsAnyRejected", "LastCommentText", "LastImportantNoteId",
      "HasAccessiblePrivateChannel")

  /**
   * Used only for Id. Its type is non-null, yet fromJson still checks the result and turns a null
   * into an unexpectedNull error.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "id")

  /**
   * Shared by AssigneeId, Duration, SpentTime, SpentMinutes, WorkflowStepsCount and
   * WorkflowStepsDone. It uses the boxed Integer class, so the result may be null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "assigneeId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAsap")

  private val nullableTaskColorTypeAdapter: JsonAdapter<TaskColorType?> =
      moshi.adapter(TaskColorType::class.java, emptySet(), "type")

  private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
      emptySet(), "agreementRoleIds")

  /**
   * The DateJ qualifier makes Moshi choose the adapter registered for that annotation instead of
   * its plain Long adapter. This one serves Due, DueDate and ScheduleDateTime.
   */
  private val nullableLongAtDateJAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, setOf(DateJ()), "due")

  private val nullableTaskCategoryAdapter: JsonAdapter<TaskCategory?> =
      moshi.adapter(TaskCategory::class.java, emptySet(), "category")

  private val nullableCurrentStepDtoAdapter: JsonAdapter<CurrentStepDto?> =
      moshi.adapter(CurrentStepDto::class.java, emptySet(), "currentStep")

  /**
   * Plain nullable Long without DateJ, used for the note ids and FormId.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> =
      moshi.adapter(Long::class.javaObjectType, emptySet(), "lastTaskNoteId")

  /**
   * Same DateJ qualifier but a non-null type, used only for the required CreateDate.
   */
  private val longAtDateJAdapter: JsonAdapter<Long> =
      moshi.adapter(Long::class.java, setOf(DateJ()), "createDate")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "formName")

  /**
   * The capacity of 35 is only a sizing hint for the builder. The text is always the same.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TaskHeaderDto").append(')') }

  /**
   * Every field starts as null, so after the loop a null means the key was absent, the JSON value
   * was null, or both. For a repeated key, the last occurrence wins because each branch simply
   * overwrites its local.
   */
  override fun fromJson(reader: JsonReader): TaskHeaderDto {
    var id: Long? = null
    var assigneeId: Int? = null
    var isAsap: Boolean? = null
    var type: TaskColorType? = null
    var needsAgreement: Boolean? = null
    var agreementRoleIds: List<Int>? = null
    var due: Long? = null
    var dueDate: Long? = null
    var duration: Int? = null
    var scheduleDateTime: Long? = null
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
    // The reader must be positioned at an object. Any other token makes beginObject throw before
    // any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // An explicit "Id": null fails here with unexpectedNull. A missing Id is reported
            // later by missingProperty, so the two cases give different errors.
            id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "Id", reader)
        }
        1 -> assigneeId = nullableIntAdapter.fromJson(reader)
        2 -> isAsap = nullableBooleanAdapter.fromJson(reader)
        3 -> type = nullableTaskColorTypeAdapter.fromJson(reader)
        4 -> needsAgreement = nullableBooleanAdapter.fromJson(reader)
        5 -> agreementRoleIds = nullableListOfIntAdapter.fromJson(reader)
        6 -> due = nullableLongAtDateJAdapter.fromJson(reader)
        7 -> dueDate = nullableLongAtDateJAdapter.fromJson(reader)
        8 -> duration = nullableIntAdapter.fromJson(reader)
        9 -> scheduleDateTime = nullableLongAtDateJAdapter.fromJson(reader)
        10 -> isFriendshipRequest = nullableBooleanAdapter.fromJson(reader)
        11 -> isAcceptedFriendshipRequest = nullableBooleanAdapter.fromJson(reader)
        12 -> projectIds = nullableListOfIntAdapter.fromJson(reader)
        13 -> spentTime = nullableIntAdapter.fromJson(reader)
        14 -> spentMinutes = nullableIntAdapter.fromJson(reader)
        15 -> category = nullableTaskCategoryAdapter.fromJson(reader)
        16 -> workflowStepsCount = nullableIntAdapter.fromJson(reader)
        17 -> workflowStepsDone = nullableIntAdapter.fromJson(reader)
        18 -> currentStep = nullableCurrentStepDtoAdapter.fromJson(reader)
        19 -> lastTaskNoteId = nullableLongAdapter.fromJson(reader)
        // Handled like Id. A JSON null is rejected at once, while absence is caught when the DTO
        // is built.
        20 -> createDate = longAtDateJAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createDate",
            "CreateDate", reader)
        21 -> lastReadTaskNoteId = nullableLongAdapter.fromJson(reader)
        22 -> canClose = nullableBooleanAdapter.fromJson(reader)
        23 -> canDelete = nullableBooleanAdapter.fromJson(reader)
        24 -> isBlog = nullableBooleanAdapter.fromJson(reader)
        25 -> hasForm = nullableBooleanAdapter.fromJson(reader)
        26 -> formId = nullableLongAdapter.fromJson(reader)
        27 -> formName = nullableStringAdapter.fromJson(reader)
        28 -> followed = nullableBooleanAdapter.fromJson(reader)
        29 -> subject = nullableStringAdapter.fromJson(reader)
        30 -> isAnyRejected = nullableBooleanAdapter.fromJson(reader)
        31 -> lastCommentText = nullableStringAdapter.fromJson(reader)
        32 -> lastImportantNoteId = nullableLongAdapter.fromJson(reader)
        33 -> hasAccessiblePrivateChannel = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and then skipValue drop both the key and its whole value, including nested
          // arrays or objects. This keeps the reader aligned for the next key.
          reader.skipValue()
        }
      }
    }
    // Called only after hasNext turns false, so endObject consumes the closing brace of this
    // object and nothing more.
    reader.endObject()
    // The required checks run here, in argument order. For example, {"CreateDate": 5} passes the
    // loop, but it fails on the Id argument with missingProperty before CreateDate is checked.
    return TaskHeaderDto(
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
        hasAccessiblePrivateChannel = hasAccessiblePrivateChannel
    )
  }

  /**
   * Fields are written in the same order as the options table. Whether null fields appear in the
   * output depends on the writer's serializeNulls setting, not on this method.
   */
  override fun toJson(writer: JsonWriter, value_: TaskHeaderDto?): Unit = writer.run {
    if (value_ == null) {
      // A null DTO is refused outright. Callers that need to write null must use the nullSafe
      // wrapper, as the message says.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    beginObject()
    // Each name call must directly precede its value. A value written without a name, or two names
    // in a row, makes JsonWriter throw.
    name("Id")
    longAdapter.toJson(this, value_.id)
    name("AssigneeId")
    nullableIntAdapter.toJson(this, value_.assigneeId)
    name("IsAsap")
    nullableBooleanAdapter.toJson(this, value_.isAsap)
    name("Type")
    nullableTaskColorTypeAdapter.toJson(this, value_.type)
    name("NeedsAgreement")
    nullableBooleanAdapter.toJson(this, value_.needsAgreement)
    name("AgreementRoleIds")
    nullableListOfIntAdapter.toJson(this, value_.agreementRoleIds)
    name("Due")
    nullableLongAtDateJAdapter.toJson(this, value_.due)
    name("DueDate")
    nullableLongAtDateJAdapter.toJson(this, value_.dueDate)
    name("Duration")
    nullableIntAdapter.toJson(this, value_.duration)
    name("ScheduleDateTime")
    nullableLongAtDateJAdapter.toJson(this, value_.scheduleDateTime)
    name("IsFriendshipRequest")
    nullableBooleanAdapter.toJson(this, value_.isFriendshipRequest)
    name("IsAcceptedFriendshipRequest")
    nullableBooleanAdapter.toJson(this, value_.isAcceptedFriendshipRequest)
    name("ProjectIds")
    nullableListOfIntAdapter.toJson(this, value_.projectIds)
    name("SpentTime")
    nullableIntAdapter.toJson(this, value_.spentTime)
    name("SpentMinutes")
    nullableIntAdapter.toJson(this, value_.spentMinutes)
    name("Category")
    nullableTaskCategoryAdapter.toJson(this, value_.category)
    name("WorkflowStepsCount")
    nullableIntAdapter.toJson(this, value_.workflowStepsCount)
    name("WorkflowStepsDone")
    nullableIntAdapter.toJson(this, value_.workflowStepsDone)
    name("CurrentStep")
    nullableCurrentStepDtoAdapter.toJson(this, value_.currentStep)
    name("LastTaskNoteId")
    nullableLongAdapter.toJson(this, value_.lastTaskNoteId)
    name("CreateDate")
    // CreateDate goes through the same DateJ adapter that read it, so a round trip uses one format
    // for this value.
    longAtDateJAdapter.toJson(this, value_.createDate)
    name("LastReadTaskNoteId")
    nullableLongAdapter.toJson(this, value_.lastReadTaskNoteId)
    name("CanClose")
    nullableBooleanAdapter.toJson(this, value_.canClose)
    name("CanDelete")
    nullableBooleanAdapter.toJson(this, value_.canDelete)
    name("IsBlog")
    nullableBooleanAdapter.toJson(this, value_.isBlog)
    name("HasForm")
    nullableBooleanAdapter.toJson(this, value_.hasForm)
    name("FormId")
    nullableLongAdapter.toJson(this, value_.formId)
    name("FormName")
    nullableStringAdapter.toJson(this, value_.formName)
    name("Followed")
    nullableBooleanAdapter.toJson(this, value_.followed)
    name("Subject")
    nullableStringAdapter.toJson(this, value_.subject)
    name("IsAnyRejected")
    nullableBooleanAdapter.toJson(this, value_.isAnyRejected)
    name("LastCommentText")
    nullableStringAdapter.toJson(this, value_.lastCommentText)
    name("LastImportantNoteId")
    nullableLongAdapter.toJson(this, value_.lastImportantNoteId)
    name("HasAccessiblePrivateChannel")
    nullableBooleanAdapter.toJson(this, value_.hasAccessiblePrivateChannel)
    // endObject closes the object opened by beginObject. Skipping it leaves the writer in an
    // unclosed state for whatever follows.
    endObject()
  }
}
