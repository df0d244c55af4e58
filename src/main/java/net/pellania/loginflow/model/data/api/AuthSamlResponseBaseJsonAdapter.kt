/*
 * Reads and writes AuthSamlResponseBase as a flat JSON object with samlLoginUrl plus the five
 * inherited keys. It does not delegate to AuthResponseBaseJsonAdapter but repeats the inherited
 * fields itself. A change to AuthResponseBase's JSON keys must therefore be mirrored here as well.
 * fromJson collects values with presence flags, skips unknown keys, then creates a default
 * AuthSamlResponseBase and assigns only the fields that appeared. toJson writes all six keys in a
 * fixed order.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AuthSamlResponseBaseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthSamlResponseBase>() {

  /**
   * samlLoginUrl takes index 0, so each inherited key's index is one higher than in
   * AuthResponseBaseJsonAdapter. For example, serviceError is 1 here and 0 there.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("samlLoginUrl", "serviceError", "nextUrl", "recaptchaV2InvisibleKey",
          "feature_flags", "validationErrors")

  /**
   * Although created under the samlLoginUrl name, this adapter also reads and writes nextUrl,
   * recaptchaV2InvisibleKey and featureFlags.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "samlLoginUrl")

  private val nullableServiceErrorDtoAdapter: JsonAdapter<ServiceErrorDto?> = moshi.adapter(
      ServiceErrorDto::class.java, emptySet(), "serviceError")
  
  private val nullableListOfValidationErrorDtoAdapter: JsonAdapter<List<ValidationErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ValidationErrorDto::class.java),
          emptySet(), "validationErrors")

  override fun toString(): String =
      buildString {
        append("GeneratedJsonAdapter").append('(').append("AuthSamlResponseBase").append(')')
      }

  override fun fromJson(reader: JsonReader): AuthSamlResponseBase {
    var samlLoginUrl: String? = null
    var serviceError: ServiceErrorDto? = null
    var nextUrl: String? = null
    var recaptchaV2InvisibleKey: String? = null
    var featureFlags: String? = null
    var validationErrors: List<ValidationErrorDto>? = null
    // The presence flags let an explicit JSON null overwrite a field, while a missing key leaves
    // the default in place.
    var samlLoginUrlSet: Boolean = false
    var serviceErrorSet: Boolean = false
    var nextUrlSet: Boolean = false
    var recaptchaV2InvisibleKeySet: Boolean = false
    var featureFlagsSet: Boolean = false
    var validationErrorsSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          samlLoginUrl = nullableStringAdapter.fromJson(reader)
          samlLoginUrlSet = true
        }
        1 -> {
          serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
          serviceErrorSet = true
        }
        2 -> {
          nextUrl = nullableStringAdapter.fromJson(reader)
          nextUrlSet = true
        }
        3 -> {
          recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
          recaptchaV2InvisibleKeySet = true
        }
        4 -> {
          featureFlags = nullableStringAdapter.fromJson(reader)
          featureFlagsSet = true
        }
        5 -> {
          validationErrors = nullableListOfValidationErrorDtoAdapter.fromJson(reader)
          validationErrorsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The object is built only after the closing brace is consumed, so malformed JSON throws
    // before any object exists.
    val result = AuthSamlResponseBase()
    if (samlLoginUrlSet) {
      result.samlLoginUrl = samlLoginUrl
    }
    if (serviceErrorSet) {
      result.serviceError = serviceError
    }
    if (nextUrlSet) {
      result.nextUrl = nextUrl
    }
    if (recaptchaV2InvisibleKeySet) {
      result.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
    }
    if (featureFlagsSet) {
      result.featureFlags = featureFlags
    }
    if (validationErrorsSet) {
      result.validationErrors = validationErrors
    }
    return result
  }

  /**
   * A null value throws; wrap the adapter with nullSafe() to allow null.
   */
  override fun toJson(writer: JsonWriter, value_: AuthSamlResponseBase?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("samlLoginUrl")
    nullableStringAdapter.toJson(writer, value_.samlLoginUrl)
    writer.name("serviceError")
    nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
    writer.name("nextUrl")
    nullableStringAdapter.toJson(writer, value_.nextUrl)
    writer.name("recaptchaV2InvisibleKey")
    nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
    writer.name("feature_flags")
    nullableStringAdapter.toJson(writer, value_.featureFlags)
    writer.name("validationErrors")
    nullableListOfValidationErrorDtoAdapter.toJson(writer, value_.validationErrors)
    writer.endObject()
  }
}
