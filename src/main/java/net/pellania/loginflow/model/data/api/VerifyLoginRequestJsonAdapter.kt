/*
 * Converts VerifyLoginRequest to and from JSON. Only region goes through the constructor. email,
 * personId, language and recaptchaToken are inherited properties, set inside apply after the
 * object exists. email, personId and recaptchaToken use _set flags, so an absent key keeps the
 * built value, while language is non-null and uses a fallback instead.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VerifyLoginRequestJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyLoginRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("region", "email", "personId",
      "language", "recaptchaToken")

  /**
   * One boxed Int adapter serves both region and personId, and the nullable String adapter below
   * serves both email and recaptchaToken.
   */
  private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "region")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "email")

  /**
   * Typed as a non-null String, unlike stringAdapter, because language is read as non-null.
   */
  private val languageAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "language")

  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("VerifyLoginRequest").append(')') }

  public override fun fromJson(reader: JsonReader): VerifyLoginRequest {
    var region: Int? = null
    var email: String? = null
    var email_set: Boolean = false
    var personId: Int? = null
    var personId_set: Boolean = false
    var language: String? = null
    var recaptchaToken: String? = null
    var recaptchaToken_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> region = intAdapter.fromJson(reader)
        1 -> {
          email = stringAdapter.fromJson(reader)
          email_set = true
        }
        2 -> {
          personId = intAdapter.fromJson(reader)
          personId_set = true
        }
        // A JSON null for language is rejected here with an exception instead of being stored.
        3 -> language = languageAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("language", "language", reader)
        4 -> {
          recaptchaToken = stringAdapter.fromJson(reader)
          recaptchaToken_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VerifyLoginRequest(
        region = region
    ).apply {
      if (email_set) {
        this.email = email
      }
      if (personId_set) {
        this.personId = personId
      }
      // Example: with no language key the local stays null, so the property keeps the value the
      // object was built with. With "language":"de" it becomes "de". No flag is needed because a
      // null local can only mean the key was absent.
      this.language = language ?: this.language
      if (recaptchaToken_set) {
        this.recaptchaToken = recaptchaToken
      }
    }
  }

  /**
   * All five keys are written every time, in the same order as options.
   */
  public override fun toJson(writer: JsonWriter, value: VerifyLoginRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("region")
    intAdapter.toJson(writer, value.region)
    writer.name("email")
    stringAdapter.toJson(writer, value.email)
    writer.name("personId")
    intAdapter.toJson(writer, value.personId)
    writer.name("language")
    languageAdapter.toJson(writer, value.language)
    writer.name("recaptchaToken")
    stringAdapter.toJson(writer, value.recaptchaToken)
    writer.endObject()
  }
}
