/*
 * Reads and writes RequestCodeRequest as a JSON object with region plus four inherited properties:
 * email, personId, language and recaptchaToken. Only region goes through the constructor. fromJson
 * assigns the others afterwards and writes only those whose key was present, so an absent key
 * keeps whatever value construction gave it.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for [RequestCodeRequest].
 */
public class RequestCodeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RequestCodeRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("region", "email", "personId",
      "language", "recaptchaToken")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "region")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "language")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("RequestCodeRequest").append(')') }

  public override fun fromJson(reader: JsonReader): RequestCodeRequest {
    var region: Int? = null
    var email: String? = null
    var personId: Int? = null
    var language: String? = null
    var recaptchaToken: String? = null
    // These flags tell an explicit JSON null apart from a missing key, since both leave the local
    // null.
    var emailSet = false
    var personIdSet = false
    var recaptchaTokenSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> region = nullableIntAdapter.fromJson(reader)
        1 -> {
          email = nullableStringAdapter.fromJson(reader)
          emailSet = true
        }
        2 -> {
          personId = nullableIntAdapter.fromJson(reader)
          personIdSet = true
        }
        // language may not be null in the JSON, so a null local afterwards can only mean the key
        // was absent.
        3 -> language = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("language",
            "language", reader)
        4 -> {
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
    val result = RequestCodeRequest(
        region = region
    )
    // For example, {"region":2,"email":null} sets email to null, while {"region":2} leaves email
    // as construction set it.
    if (emailSet) {
      result.email = email
    }
    if (personIdSet) {
      result.personId = personId
    }
    // No flag is needed here: a null local means the key was absent, so the value from
    // construction is kept.
    result.language = language ?: result.language
    if (recaptchaTokenSet) {
      result.recaptchaToken = recaptchaToken
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: RequestCodeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five keys are written in the order of the options table, with language going through the
    // non-null string adapter.
    writer.beginObject()
    writer.name("region")
    nullableIntAdapter.toJson(writer, value_.region)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("personId")
    nullableIntAdapter.toJson(writer, value_.personId)
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("recaptchaToken")
    nullableStringAdapter.toJson(writer, value_.recaptchaToken)
    writer.endObject()
  }
}
