/*
 * Converts CurrentStepDto to and from a JSON object keyed Num, Name and IsQueue, using separate
 * Moshi adapters for the boxed Int, String and boxed Boolean values. Keys may arrive in any order,
 * and any missing key leaves that property null.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CurrentStepDtoJsonAdapter(
  moshi: Moshi
): JsonAdapter<CurrentStepDto?>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "Num", "Name", "IsQueue"
  )

  /**
   * Int::class.javaObjectType asks for the boxed Integer adapter, which accepts a JSON null,
   * unlike the primitive one.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
      Int::class.javaObjectType, emptySet(), "num"
  )

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "name"
  )

  private val booleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
      Boolean::class.javaObjectType, emptySet(), "isQueue"
  )

  override fun toString(): String {
    // 36 is 21 prefix characters plus 14 for CurrentStepDto plus 1 for the parenthesis.
    return buildString(36) {
      append("GeneratedJsonAdapter(")
      append("CurrentStepDto")
      append(')')
    }
  }

  override fun fromJson(reader: JsonReader): CurrentStepDto {
    var num: Int? = null
    var name: String? = null
    var isQueue: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key appears twice, the later value overwrites the earlier one.
        0 -> num = intAdapter.fromJson(reader)
        1 -> name = stringAdapter.fromJson(reader)
        2 -> isQueue = booleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CurrentStepDto(
        num = num,
        name = name,
        isQueue = isQueue
    )
  }

  /**
   * Throws on null input; Moshi's nullSafe() wrapper is needed to write a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: CurrentStepDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Num")
    intAdapter.toJson(writer, value_.num)
    writer.name("Name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("IsQueue")
    booleanAdapter.toJson(writer, value_.isQueue)
    writer.endObject()
  }
}
