/*
 * Maps SignupResponse to and from JSON. Three values go through the constructor, and five more are
 * inherited properties that fromJson sets on the built object inside apply. Each of those five has
 * a _set flag. An absent key leaves the property as the object was built, while a key present with
 * null still overwrites it with null. The JSON key feature_flags feeds featureFlags, and every
 * other key matches its property name.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class SignupResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SignupResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("country", "personId", "region",
      "serviceError", "nextUrl", "recaptchaV2InvisibleKey", "feature_flags", "validationErrors")

  /**
   * One nullable String adapter serves country, nextUrl, recaptchaV2InvisibleKey and featureFlags.
   * The Int adapter below serves both personId and region.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "country")

  private val intAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "personId")

  private val serviceErrorAdapter: JsonAdapter<ServiceErrorDto?> =
      moshi.adapter<ServiceErrorDto?>(ServiceErrorDto::class.java, emptySet(), "serviceError")

  /**
   * Types.newParameterizedType builds List<ValidationErrorDto>, so Moshi can supply a list adapter
   * that decodes each element with the ValidationErrorDto adapter.
   */
  private val validationErrorsAdapter: JsonAdapter<List<ValidationErrorDto>?> =
      moshi.adapter<List<ValidationErrorDto>?>(Types.newParameterizedType(List::class.java,
      ValidationErrorDto::class.java), emptySet(), "validationErrors")

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SignupResponse").append(')') }

  public override fun fromJson(reader: JsonReader): SignupResponse {
    var country: String? = null
    var personId: Int? = null
    var region: Int? = null
    var serviceError: ServiceErrorDto? = null
    var serviceError_set: Boolean = false
    var nextUrl: String? = null
    // Example: a reply with "nextUrl": null sets nextUrl_set and assigns null. A reply without
    // nextUrl leaves the flag false and the built value untouched.
    var nextUrl_set: Boolean = false
    var recaptchaV2InvisibleKey: String? = null
    var recaptchaV2InvisibleKey_set: Boolean = false
    var featureFlags: String? = null
    var featureFlags_set: Boolean = false
    var validationErrors: List<ValidationErrorDto>? = null
    var validationErrors_set: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // Branch numbers follow options, from 0 for country through 7 for validationErrors. -1 marks
      // an unknown key; both its name and its value are skipped to keep the reader aligned.
      when (reader.selectName(options)) {
        0 -> country = stringAdapter.fromJson(reader)
        1 -> personId = intAdapter.fromJson(reader)
        2 -> region = intAdapter.fromJson(reader)
        3 -> {
          serviceError = serviceErrorAdapter.fromJson(reader)
          serviceError_set = true
        }
        4 -> {
          nextUrl = stringAdapter.fromJson(reader)
          nextUrl_set = true
        }
        5 -> {
          recaptchaV2InvisibleKey = stringAdapter.fromJson(reader)
          recaptchaV2InvisibleKey_set = true
        }
        6 -> {
          featureFlags = stringAdapter.fromJson(reader)
          featureFlags_set = true
        }
        7 -> {
          validationErrors = validationErrorsAdapter.fromJson(reader)
          validationErrors_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Values are applied only after endObject has consumed the whole object, so the order of keys
    // in the JSON does not change the result.
    return SignupResponse(
        country = country,
        personId = personId,
        region = region
    ).apply {
      if (serviceError_set) {
        this.serviceError = serviceError
      }
      if (nextUrl_set) {
        this.nextUrl = nextUrl
      }
      if (recaptchaV2InvisibleKey_set) {
        this.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
      }
      if (featureFlags_set) {
        this.featureFlags = featureFlags
      }
      if (validationErrors_set) {
        this.validationErrors = validationErrors
      }
    }
  }

  /**
   * Writes all eight keys in a fixed order, using feature_flags for featureFlags, so the output
   * uses the same names that fromJson reads.
   */
  public override fun toJson(writer: JsonWriter, value: SignupResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("country")
    stringAdapter.toJson(writer, value.country)
    writer.name("personId")
    intAdapter.toJson(writer, value.personId)
    writer.name("region")
    intAdapter.toJson(writer, value.region)
    writer.name("serviceError")
    serviceErrorAdapter.toJson(writer, value.serviceError)
    writer.name("nextUrl")
    stringAdapter.toJson(writer, value.nextUrl)
    writer.name("recaptchaV2InvisibleKey")
    stringAdapter.toJson(writer, value.recaptchaV2InvisibleKey)
    writer.name("feature_flags")
    stringAdapter.toJson(writer, value.featureFlags)
    writer.name("validationErrors")
    validationErrorsAdapter.toJson(writer, value.validationErrors)
    writer.endObject()
  }
}
