/*
 * Moshi adapter for AttachmentExDto. fromJson matches keys by their index in the options table,
 * reads Type and ExistingId through a nullable Int adapter and the three string keys through a
 * nullable String adapter, skips unknown keys, and builds the object after endObject. Absent keys
 * stay null and no field is required. toJson always writes all five keys in a fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AttachmentExDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AttachmentExDto>() {
  /**
   * This order sets the indices 0 to 4 tested in fromJson, so both must be changed together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Type", "Guid", "Url",
      "UrlName", "ExistingId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "type")

  /**
   * One String adapter serves Guid, Url and UrlName alike.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "guid")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("AttachmentExDto").append(')') }

  override fun fromJson(reader: JsonReader): AttachmentExDto {
    var type: Int? = null
    var guid: String? = null
    var url: String? = null
    var urlName: String? = null
    var existingId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> type = nullableIntAdapter.fromJson(reader)
        1 -> guid = nullableStringAdapter.fromJson(reader)
        2 -> url = nullableStringAdapter.fromJson(reader)
        3 -> urlName = nullableStringAdapter.fromJson(reader)
        4 -> existingId = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return AttachmentExDto(
        type = type,
        guid = guid,
        url = url,
        urlName = urlName,
        existingId = existingId
    )
  }

  override fun toJson(writer: JsonWriter, value_: AttachmentExDto?) {
    // Throws on a null value rather than writing JSON null, and nullSafe() adds that handling.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Type")
    nullableIntAdapter.toJson(writer, value_.type)
    writer.name("Guid")
    nullableStringAdapter.toJson(writer, value_.guid)
    writer.name("Url")
    nullableStringAdapter.toJson(writer, value_.url)
    writer.name("UrlName")
    nullableStringAdapter.toJson(writer, value_.urlName)
    writer.name("ExistingId")
    nullableIntAdapter.toJson(writer, value_.existingId)
    writer.endObject()
  }
}
