/*
 * Reads and writes PersonAgreementDto as a JSON object with PersonId and State. fromJson collects
 * each field into a local and builds the object only after endObject. PersonId is required, while
 * State may be absent or null. toJson writes both names in a fixed order.
 */
package net.pellania.contract.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PersonAgreementDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PersonAgreementDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("PersonId", "State")

  /**
   * This is a non-null adapter, so a JSON null for PersonId is reported as an error and is never
   * stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "personId")

  private val intOrNullAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "state")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PersonAgreementDto").append(')')
  }

  override fun fromJson(reader: JsonReader): PersonAgreementDto {
    var personId: Int? = null
    var state: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> personId = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("personId", "PersonId", reader)
        // A missing State and an explicit null both leave state null, so the two cases cannot be
        // told apart after reading.
        1 -> state = intOrNullAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PersonAgreementDto(
        personId = personId ?: throw Util.missingProperty("personId", "PersonId", reader),
        state = state)
  }

  override fun toJson(writer: JsonWriter, value_: PersonAgreementDto?) {
    // Only a non-null DTO can be written, so callers that may hold null must wrap this adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("PersonId")
    intAdapter.toJson(writer, value_.personId)
    writer.name("State")
    intOrNullAdapter.toJson(writer, value_.state)
    writer.endObject()
  }
}
