/*
 * Converts AuthRequestBase to and from a JSON object with the keys email, personId, language and
 * recaptchaToken. fromJson reads keys in any order and skips unknown ones, then builds a default
 * AuthRequestBase and overwrites only the fields whose keys appeared. toJson writes all four keys
 * in a fixed order.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthRequestBaseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthRequestBase>() {

  /**
   * The order of these names fixes the indices 0 to 3 that selectName returns, so it must match
   * the branches in fromJson.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("email", "personId", "language", "recaptchaToken")

  /**
   * One adapter serves both email and recaptchaToken, since both are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
      String::class.java, emptySet(), "email")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "personId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "language")

  override fun toString(): String =
      buildString {
        append("GeneratedJsonAdapter").append('(').append("AuthRequestBase").append(')')
      }

  override fun fromJson(reader: JsonReader): AuthRequestBase {
    var email: String? = null
    var personId: Int? = null
    var language: String? = null
    var recaptchaToken: String? = null
    // These flags tell an absent key apart from an explicit null. A JSON null still overwrites the
    // default with null, while a missing key leaves the default untouched.
    var emailSet: Boolean = false
    var personIdSet: Boolean = false
    var recaptchaTokenSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          email = nullableStringAdapter.fromJson(reader)
          emailSet = true
        }
        1 -> {
          personId = nullableIntAdapter.fromJson(reader)
          personIdSet = true
        }
        // language is non-null. An explicit JSON null throws through unexpectedNull rather than
        // falling back to the default.
        2 -> language = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("language", "language", reader)
        3 -> {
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
    // The object is built only after the whole JSON object is read, through the no-arg
    // constructor, so its own defaults stand for keys that never appeared.
    val result = AuthRequestBase()
    if (emailSet) {
      result.email = email
    }
    if (personIdSet) {
      result.personId = personId
    }
    // If the language key was absent, the value stays null here and the constructor's default
    // language is kept.
    result.language = language ?: result.language
    if (recaptchaTokenSet) {
      result.recaptchaToken = recaptchaToken
    }
    return result
  }

  /**
   * A null value throws; callers must wrap the adapter with nullSafe() to write nulls.
   */
  override fun toJson(writer: JsonWriter, value_: AuthRequestBase?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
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
