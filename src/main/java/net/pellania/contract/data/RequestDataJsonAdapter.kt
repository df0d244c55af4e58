/*
 * Converts RequestData to and from a JSON object whose single key "req" holds the payload. The
 * payload goes through an adapter for the one type argument, which is resolved once at
 * construction and reused by fromJson and toJson.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Type

class RequestDataJsonAdapter<T>(
  moshi: Moshi,
  types: Array<out Type>
) : JsonAdapter<RequestData<T>>() {
  private val options: JsonReader.Options = JsonReader.Options.of("req")

  private val dataAdapter: JsonAdapter<T> = run {
    // Moshi passes the actual type arguments here, and RequestData has one type parameter, so any
    // other count fails at construction.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
    moshi.adapter<T>(types[0], emptySet(), "data")
  }

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("RequestData").append(')')
    }

  override fun fromJson(reader: JsonReader): RequestData<T> {
    var data_: T? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null under "req" is rejected, and with duplicate "req" keys the last one wins.
        0 -> data_ = dataAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("data_", "req", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Throws if the object never contained "req", as in {} or {"x":1}.
    return RequestData<T>(
        data_ ?: throw Util.missingProperty("data_", "req", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RequestData<T>?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("req")
    dataAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
