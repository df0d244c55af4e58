/*
 * Moshi adapter converting TaskListDto to and from a JSON object with one "Groups" field; each
 * group is handled by the TaskGroupDto adapter that Moshi resolves for the list.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Generated from [TaskListDto]
 */
public class TaskListDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TaskListDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Groups")

  private val nullableListOfTaskGroupDtoAdapter: JsonAdapter<List<TaskGroupDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TaskGroupDto::class.java),
      emptySet(), "groups")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TaskListDto").append(')') }

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): TaskListDto {
    // Left null when the object has no "Groups" key; a repeated key keeps its last value.
    var _tmpGroups: List<TaskGroupDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for "Groups" and -1 for any other name.
      when (reader.selectName(options)) {
       // Groups
        0 -> _tmpGroups = nullableListOfTaskGroupDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader aligned for unknown fields of
          // any shape.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TaskListDto(
        groups = _tmpGroups
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TaskListDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Groups")
    nullableListOfTaskGroupDtoAdapter.toJson(writer, value_.groups)
    writer.endObject()
  }
}
