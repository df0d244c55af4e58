/*
 * Converts the JSON object for Sync2Response.TaskListResultDto to and from the Kotlin value with
 * Moshi. The constructor fetches one delegate adapter per field type from the Moshi instance.
 * fromJson matches each key against a fixed name table, hands its value to the matching delegate
 * and then builds the result. toJson writes the eight keys back in a fixed order. Only Type must
 * be present and non-null; every other field may be absent or null.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.SyncListType
import net.pellania.contract.data.SyncTaskActivityParam
import net.pellania.contract.data.SyncTaskListParamsDto

class Sync2Response_TaskListResultDtoJsonAdapter(moshi: Moshi) : JsonAdapter<Sync2Response.TaskListResultDto>() {
  /**
   * The position of each name here is the index selectName returns, so the order must stay in step
   * with the branches in fromJson: for example "TaskIds" is at index 3 and lands in taskIds.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Type", "InboxGroup",
      "ActivityState", "TaskIds", "HasMore", "Params", "ErrorCode", "UnreadTasksCounter")

  private val syncListTypeAdapter: JsonAdapter<SyncListType> = moshi.adapter(SyncListType::class.java,
      emptySet(), "type")

  /**
   * Shared by InboxGroup and UnreadTasksCounter, since both are nullable Int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "inboxGroup")

  private val nullableSyncTaskActivityParamAdapter: JsonAdapter<SyncTaskActivityParam?> =
      moshi.adapter(SyncTaskActivityParam::class.java, emptySet(), "activityState")

  private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "taskIds")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasMore")

  private val nullableSyncTaskListParamsDtoAdapter: JsonAdapter<SyncTaskListParamsDto?> =
      moshi.adapter(SyncTaskListParamsDto::class.java, emptySet(), "params")

  private val nullableSyncErrorCodeAdapter: JsonAdapter<Sync2Response.SyncErrorCode?> =
      moshi.adapter(Sync2Response.SyncErrorCode::class.java, emptySet(), "errorCode")

  /**
   * Gives the adapter a readable name in error messages and logs.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("Sync2Response.TaskListResultDto").append(')')
  }

  override fun fromJson(reader: JsonReader): Sync2Response.TaskListResultDto {
    // Each field starts as null, so a key that never appears in the JSON stays null in the result.
    var type: SyncListType? = null
    var inboxGroup: Int? = null
    var activityState: SyncTaskActivityParam? = null
    var taskIds: List<Long>? = null
    var hasMore: Boolean? = null
    var params: SyncTaskListParamsDto? = null
    var errorCode: Sync2Response.SyncErrorCode? = null
    var unreadTasksCounter: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for Type fails right away, naming both the Kotlin property and the
        // JSON key.
        0 -> type = syncListTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "Type", reader)
        1 -> inboxGroup = nullableIntAdapter.fromJson(reader)
        2 -> activityState = nullableSyncTaskActivityParamAdapter.fromJson(reader)
        3 -> taskIds = nullableListOfLongAdapter.fromJson(reader)
        4 -> hasMore = nullableBooleanAdapter.fromJson(reader)
        5 -> params = nullableSyncTaskListParamsDtoAdapter.fromJson(reader)
        6 -> errorCode = nullableSyncErrorCodeAdapter.fromJson(reader)
        7 -> unreadTasksCounter = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent Type key is only detectable after the whole object is read, so it fails here with
    // missingProperty rather than inside the loop.
    return Sync2Response.TaskListResultDto(
        type = type ?: throw Util.missingProperty("type", "Type", reader),
        inboxGroup = inboxGroup,
        activityState = activityState,
        taskIds = taskIds,
        hasMore = hasMore,
        params = params,
        errorCode = errorCode,
        unreadTasksCounter = unreadTasksCounter
    )
  }

  override fun toJson(writer: JsonWriter, value_: Sync2Response.TaskListResultDto?) {
    // This adapter refuses null; callers that need a null result use the nullSafe() wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All eight names are written even when their values are null; whether a null pair shows up in
    // the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("Type")
    syncListTypeAdapter.toJson(writer, value_.type)
    writer.name("InboxGroup")
    nullableIntAdapter.toJson(writer, value_.inboxGroup)
    writer.name("ActivityState")
    nullableSyncTaskActivityParamAdapter.toJson(writer, value_.activityState)
    writer.name("TaskIds")
    nullableListOfLongAdapter.toJson(writer, value_.taskIds)
    writer.name("HasMore")
    nullableBooleanAdapter.toJson(writer, value_.hasMore)
    writer.name("Params")
    nullableSyncTaskListParamsDtoAdapter.toJson(writer, value_.params)
    writer.name("ErrorCode")
    nullableSyncErrorCodeAdapter.toJson(writer, value_.errorCode)
    writer.name("UnreadTasksCounter")
    nullableIntAdapter.toJson(writer, value_.unreadTasksCounter)
    writer.endObject()
  }
}
