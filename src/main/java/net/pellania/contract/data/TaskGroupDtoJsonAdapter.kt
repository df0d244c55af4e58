/*
 * Moshi adapter that reads and writes TaskGroupDto as a JSON object with a single "Tasks" field,
 * passing the list itself to Moshi's adapter for List<TaskHeaderDto>.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.data.task.TaskHeaderDto

/**
 * Generated from [TaskGroupDto]
 */
public class TaskGroupDtoJsonAdapter(moshi: Moshi) : JsonAdapter<TaskGroupDto>() {
  /**
   * Index 0 here is what selectName returns for "Tasks".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Tasks")

  private val nullableListOfTaskHeaderDtoAdapter: JsonAdapter<List<TaskHeaderDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, TaskHeaderDto::class.java),
      emptySet(), "tasks")

  public override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("TaskGroupDto").append(')') }

  @Suppress("UNCHECKED_CAST")
  public override fun fromJson(reader: JsonReader): TaskGroupDto {
    // Stays null when "Tasks" is absent; if the key appears twice, the last value wins.
    var _tmpTasks: List<TaskHeaderDto>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
       // Tasks
        0 -> _tmpTasks = nullableListOfTaskHeaderDtoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unknown value is skipped whole, including nested objects or arrays, so reading
          // continues at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TaskGroupDto(
        tasks = _tmpTasks
    )
  }

  public override fun toJson(writer: JsonWriter, value_: TaskGroupDto?) {
    if (value_ == null) {
      // A null DTO is rejected here rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Tasks")
    nullableListOfTaskHeaderDtoAdapter.toJson(writer, value_.tasks)
    writer.endObject()
  }
}
