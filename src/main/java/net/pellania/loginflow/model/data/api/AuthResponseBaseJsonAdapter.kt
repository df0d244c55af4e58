/*
 * Reads and writes AuthResponseBase as a JSON object with five keys. fromJson matches each key
 * against a fixed options table, records the value and a flag for each key it finds, and skips
 * unknown keys. It then creates a default AuthResponseBase and assigns only the flagged fields.
 * toJson writes all five keys in the same order, using the adapters obtained from the Moshi
 * instance at construction.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class AuthResponseBaseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponseBase>() {

  /**
   * selectName returns each key's position in this list (serviceError is 0 and validationErrors is
   * 4), and the when branches depend on that order.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("serviceError", "nextUrl", "recaptchaV2InvisibleKey", "feature_flags",
      "validationErrors")

  private val nullableServiceErrorDtoAdapter: JsonAdapter<ServiceErrorDto?> = moshi.adapter(
      ServiceErrorDto::class.java, emptySet(), "serviceError")

  /**
   * This single adapter is reused for nextUrl, recaptchaV2InvisibleKey and featureFlags.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextUrl")

  /**
   * Types.newParameterizedType builds the List<ValidationErrorDto> type, so Moshi resolves an
   * adapter for the element type and not for a raw List.
   */
  private val nullableListOfValidationErrorDtoAdapter: JsonAdapter<List<ValidationErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ValidationErrorDto::class.java),
      emptySet(), "validationErrors")

  override fun toString(): String =
      buildString {
        append("GeneratedJsonAdapter").append('(').append("AuthResponseBase").append(')')
      }

  override fun fromJson(reader: JsonReader): AuthResponseBase {
    var serviceError: ServiceErrorDto? = null
    var nextUrl: String? = null
    var recaptchaV2InvisibleKey: String? = null
    var featureFlags: String? = null
    var validationErrors: List<ValidationErrorDto>? = null
    // Each flag becomes true when its key is present, even with a JSON null value. A key that
    // appears twice keeps the later value.
    var serviceErrorSet: Boolean = false
    var nextUrlSet: Boolean = false
    var recaptchaV2InvisibleKeySet: Boolean = false
    var featureFlagsSet: Boolean = false
    var validationErrorsSet: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
          serviceErrorSet = true
        }
        1 -> {
          nextUrl = nullableStringAdapter.fromJson(reader)
          nextUrlSet = true
        }
        2 -> {
          recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
          recaptchaV2InvisibleKeySet = true
        }
        3 -> {
          featureFlags = nullableStringAdapter.fromJson(reader)
          featureFlagsSet = true
        }
        4 -> {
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
    // The object is created after parsing, so properties whose keys were absent keep their
    // declared defaults, all of which are null in AuthResponseBase.
    val result = AuthResponseBase()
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
   * A null value throws NullPointerException. Nullable writes need the nullSafe() wrapper.
   */
  override fun toJson(writer: JsonWriter, value_: AuthResponseBase?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("serviceError")
    nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
    writer.name("nextUrl")
    nullableStringAdapter.toJson(writer, value_.nextUrl)
    writer.name("recaptchaV2InvisibleKey")
    nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
    // The key name must stay "feature_flags" to match the @Json name on the property.
    writer.name("feature_flags")
    nullableStringAdapter.toJson(writer, value_.featureFlags)
    writer.name("validationErrors")
    nullableListOfValidationErrorDtoAdapter.toJson(writer, value_.validationErrors)
    writer.endObject()
  }
}
