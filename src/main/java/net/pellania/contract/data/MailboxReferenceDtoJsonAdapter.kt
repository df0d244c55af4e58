/*
 * Converts MailboxReferenceDto to and from a JSON object with an optional Id and an optional
 * Email. Neither key is required: a missing or null key leaves the field null. Unknown keys are
 * skipped, and a repeated key keeps its last value.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@ExperimentalStdlibApi
class MailboxReferenceDtoJsonAdapter(moshi: Moshi) : JsonAdapter<MailboxReferenceDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("Id", "Email")

  /**
   * javaObjectType gives the boxed Integer type, so that a JSON null can be returned as a null id.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  /**
   * 21 for the prefix, 19 for MailboxReferenceDto and 1 for the parenthesis make 41.
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MailboxReferenceDto").append(')') }

  override fun fromJson(reader: JsonReader): MailboxReferenceDto {
    var id: Int? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Id is index 0 and Email is index 1, following their order in options.
        0 -> id = nullableIntAdapter.fromJson(reader)
        1 -> email = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MailboxReferenceDto(
        id = id,
        email = email
    )
  }

  override fun toJson(writer: JsonWriter, value_: MailboxReferenceDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Id is written first and Email second, whatever order the input had.
    writer.name("Id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("Email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
