/*
 * Converts SyncTaskListParamsDto to and from a JSON object with PascalCase keys. The options
 * table, the field adapters and the branches in fromJson must stay aligned: selectName returns the
 * position of a key in options, and that position picks the local variable and adapter used for
 * the key. Type is the only required member, and every other key may be missing or null. Writing
 * always emits the same nine keys in a fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class SyncTaskListParamsDtoJsonAdapter(moshi: Moshi): JsonAdapter<SyncTaskListParamsDto>() {

    /**
     * Order matters here: index 0 is Type and index 8 is ProjectIds, matching the when branches in
     * fromJson, so inserting a name shifts every later index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Type",
        "InboxGroup",
        "MaxItemCount",
        "ActivityState",
        "TaskListSortMode",
        "PersonId",
        "PersonState",
        "ParticipantIds",
        "ProjectIds")

    private val syncListTypeAdapter: JsonAdapter<SyncListType> =
        moshi.adapter(SyncListType::class.java, emptySet(), "type")

    /**
     * This one nullable Int adapter serves InboxGroup, MaxItemCount and PersonId, and the list
     * adapter below serves both ParticipantIds and ProjectIds.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(java.lang.Integer::class.java, emptySet(), "inboxGroup")

    private val nullableSyncTaskActivityParamAdapter: JsonAdapter<SyncTaskActivityParam?> =
        moshi.adapter(SyncTaskActivityParam::class.java, emptySet(), "activityState")

    private val nullableSearchSortTypeAdapter: JsonAdapter<SearchSortType?> =
        moshi.adapter(SearchSortType::class.java, emptySet(), "taskListSortMode")

    private val nullablePersonTaskStateAdapter: JsonAdapter<PersonTaskState?> =
        moshi.adapter(PersonTaskState::class.java, emptySet(), "personState")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, java.lang.Integer::class.java), emptySet(), "participantIds")


    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun fromJson(reader: JsonReader): SyncTaskListParamsDto {
        // Every slot starts as null, so a key absent from the input reaches the constructor as
        // null. If a key repeats, the last value read wins.
        var type: SyncListType? = null
        var inboxGroup: Int? = null
        var maxItemCount: Int? = null
        var activityState: SyncTaskActivityParam? = null
        var taskListSortMode: SearchSortType? = null
        var personId: Int? = null
        var personState: PersonTaskState? = null
        var participantIds: List<Int>? = null
        var projectIds: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = syncListTypeAdapter.fromJson(reader)
                    // A Type key that is present but null is rejected here. A missing Type is a
                    // separate case, checked after the loop.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "Type", reader)
                    }
                }
                1 -> inboxGroup = nullableIntAdapter.fromJson(reader)
                2 -> maxItemCount = nullableIntAdapter.fromJson(reader)
                3 -> activityState = nullableSyncTaskActivityParamAdapter.fromJson(reader)
                4 -> taskListSortMode = nullableSearchSortTypeAdapter.fromJson(reader)
                5 -> personId = nullableIntAdapter.fromJson(reader)
                6 -> personState = nullablePersonTaskStateAdapter.fromJson(reader)
                7 -> participantIds = nullableListOfIntAdapter.fromJson(reader)
                8 -> projectIds = nullableListOfIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"InboxGroup": 1} ends the loop with type still null, and this line throws
        // a missing-property error that names both type and Type.
        if (type == null) {
            throw Util.missingProperty("type", "Type", reader)
        }

        return SyncTaskListParamsDto(
            type,
            inboxGroup,
            maxItemCount,
            activityState,
            taskListSortMode,
            personId,
            personState,
            participantIds,
            projectIds)
    }

    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    override fun toJson(writer: JsonWriter, value: SyncTaskListParamsDto?) {
        // A null value throws instead of writing JSON null, so callers that need null output wrap
        // the adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Null properties are written as JSON null values, so whether those keys appear in the
        // output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("Type")
        syncListTypeAdapter.toJson(writer, value.type)
        writer.name("InboxGroup")
        nullableIntAdapter.toJson(writer, value.inboxGroup)
        writer.name("MaxItemCount")
        nullableIntAdapter.toJson(writer, value.maxItemCount)
        writer.name("ActivityState")
        nullableSyncTaskActivityParamAdapter.toJson(writer, value.activityState)
        writer.name("TaskListSortMode")
        nullableSearchSortTypeAdapter.toJson(writer, value.taskListSortMode)
        writer.name("PersonId")
        nullableIntAdapter.toJson(writer, value.personId)
        writer.name("PersonState")
        nullablePersonTaskStateAdapter.toJson(writer, value.personState)
        writer.name("ParticipantIds")
        nullableListOfIntAdapter.toJson(writer, value.participantIds)
        writer.name("ProjectIds")
        nullableListOfIntAdapter.toJson(writer, value.projectIds)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(SyncTaskListParamsDto)"
    }
}
