/*
 * Converts CheckCodeRequest to and from JSON with Moshi. fromJson collects keys in any order,
 * requires a non-null code, and builds the request from code and region. It then sets the
 * inherited email, personId and recaptchaToken only when their keys appeared, and language only
 * when it was non-null. toJson writes all six keys in a fixed order.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckCodeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CheckCodeRequest>() {
  /**
   * Index order drives the when in fromJson: "personId" is 3 and "language" is 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "region", "email",
      "personId", "language", "recaptchaToken")

  /**
   * Shared by the required code and language fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "region")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("CheckCodeRequest")
      append(')')
  }

  override fun fromJson(reader: JsonReader): CheckCodeRequest {
    var code: String? = null
    var region: Int? = null
    var email: String? = null
    var emailSet = false
    var personId: Int? = null
    var personIdSet = false
    var language: String? = null
    var recaptchaToken: String? = null
    var recaptchaTokenSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // code rejects an explicit null here, and a missing key fails later at construction, so
        // both {"code":null} and {"region":1} throw a JsonDataException.
        0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
            reader)
        1 -> region = nullableIntAdapter.fromJson(reader)
        2 -> {
          email = nullableStringAdapter.fromJson(reader)
          emailSet = true
        }
        3 -> {
          personId = nullableIntAdapter.fromJson(reader)
          personIdSet = true
        }
        4 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
            "language", reader)
        5 -> {
          recaptchaToken = nullableStringAdapter.fromJson(reader)
          recaptchaTokenSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CheckCodeRequest(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        region = region
    ).apply {
          if (emailSet) {
            this.email = email
          }
          if (personIdSet) {
            this.personId = personId
          }
          // language keeps the object's default when the key was absent; a null value has already
          // thrown above.
          this.language = language ?: this.language
          if (recaptchaTokenSet) {
            this.recaptchaToken = recaptchaToken
          }
        }
  }

  override fun toJson(writer: JsonWriter, value_: CheckCodeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("region")
    nullableIntAdapter.toJson(writer, value_.region)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("personId")
    nullableIntAdapter.toJson(writer, value_.personId)
    writer.name("language")
    // language is non-null on the request, so this writes a string value every time.
    stringAdapter.toJson(writer, value_.language)
    writer.name("recaptchaToken")
    nullableStringAdapter.toJson(writer, value_.recaptchaToken)
    writer.endObject()
  }
}
