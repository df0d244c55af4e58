/*
 * Reads and writes CountryDto as a JSON object with the keys "id" and "selfName". It matches each
 * name by index against a fixed table and hands each value to a string adapter taken from the
 * Moshi instance passed in. fromJson expects the reader to be at the start of an object, and
 * toJson refuses a null value.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [CountryDto].
 */
public class CountryDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CountryDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "selfName")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "selfName")

  public override fun toString(): String =
      buildString(32) {
          // The capacity of 32 matches the result: 21 characters of prefix, 10 for the type name
          // and 1 for the closing parenthesis.
          append("GeneratedJsonAdapter(").append("CountryDto").append(')') }

  public override fun fromJson(reader: JsonReader): CountryDto {
    var id: String? = null
    var selfName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null "id" is rejected here. If the key appears twice, the later value replaces the
        // earlier one.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> selfName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This runs only after the whole object is consumed, so a missing "id" fails here, while an
    // absent "selfName" simply stays null.
    return CountryDto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        selfName = selfName
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CountryDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("selfName")
    nullableStringAdapter.toJson(writer, value_.selfName)
    writer.endObject()
  }
}
