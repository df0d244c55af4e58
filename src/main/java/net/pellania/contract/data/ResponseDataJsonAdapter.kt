/*
 * Reads and writes ResponseData as a JSON object with keys "d", "Error" and "Message". The payload
 * uses an adapter built for the single type argument, and both string fields share one nullable
 * String adapter. fromJson collects values into locals, then copies into a new ResponseData only
 * those whose keys appeared.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

class ResponseDataJsonAdapter<T>(
  moshi: Moshi,
  types: Array<out Type>
) : JsonAdapter<ResponseData<T>>() {
  /**
   * The order here fixes the selectName indices used below: "d" is 0, "Error" is 1 and "Message"
   * is 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("d", "Error", "Message")

  private val responseAdapter: JsonAdapter<T> = run {
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
    moshi.adapter<T>(types[0], emptySet(), "response")
  }

  /**
   * Shared by Error and Message, and it accepts JSON null, so neither field is required.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "error")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("ResponseData").append(')')
    }

  override fun fromJson(reader: JsonReader): ResponseData<T> {
    var response: T? = null
    var error: String? = null
    var message: String? = null
    var response_set = false
    var error_set = false
    var message_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          response = responseAdapter.fromJson(reader)
          response_set = true
        }
        1 -> {
          error = stringAdapter.fromJson(reader)
          error_set = true
        }
        2 -> {
          message = stringAdapter.fromJson(reader)
          message_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"Message":"x"} only message_set is true, so response and error keep their null
    // defaults.
    val result = ResponseData<T>()
    if (response_set) {
      @Suppress("UNCHECKED_CAST")
      result.response = response
    }
    if (error_set) {
      result.error = error
    }
    if (message_set) {
      result.message = message
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ResponseData<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // All three names are written even when the values are null, and whether nulls reach the
    // output depends on the writer's serializeNulls setting.
    writer.name("d")
    responseAdapter.toJson(writer, value_.response)
    writer.name("Error")
    stringAdapter.toJson(writer, value_.error)
    writer.name("Message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
