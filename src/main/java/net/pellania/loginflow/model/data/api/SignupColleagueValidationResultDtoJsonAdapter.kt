/*
 * Reads and writes SignupColleagueValidationResultDto as a JSON object with the keys id and
 * validationError. Both fields are nullable, so fromJson never fails on a missing or null value;
 * either case just leaves the local null. Keys not in options are skipped together with their
 * values. A repeated key keeps its last value.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SignupColleagueValidationResultDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<SignupColleagueValidationResultDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "validationError")

  /**
   * Int::class.javaObjectType asks Moshi for the boxed Integer adapter, which accepts a JSON null
   * for id.
   */
  private val idAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "id")

  private val validationErrorAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "validationError")

  public override fun toString(): String = buildString(56) {
      append("GeneratedJsonAdapter(").append("SignupColleagueValidationResultDto").append(')') }

  public override fun fromJson(reader: JsonReader): SignupColleagueValidationResultDto {
    var id: Int? = null
    var validationError: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = idAdapter.fromJson(reader)
        1 -> validationError = validationErrorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SignupColleagueValidationResultDto(
        id = id,
        validationError = validationError
    )
  }

  /**
   * A null value throws. A null id or validationError is still handed to its adapter, and the
   * writer decides whether that key is emitted as null or dropped.
   */
  public override fun toJson(writer: JsonWriter, value: SignupColleagueValidationResultDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    idAdapter.toJson(writer, value.id)
    writer.name("validationError")
    validationErrorAdapter.toJson(writer, value.validationError)
    writer.endObject()
  }
}
