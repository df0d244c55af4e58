/*
 * Reads and writes CheckCodeLinkResponse as JSON with Moshi, covering eight constructor fields and
 * five inherited base fields. fromJson accepts keys in any order, skips unknown keys, and never
 * fails on a missing key, since every field is nullable. The constructor fields go straight into
 * the constructor. The base fields are assigned afterwards only if their keys appeared, so
 * otherwise they keep the object's defaults. toJson writes all thirteen keys in one fixed order,
 * using the same names as the options list, including the snake_case feature_flags.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.adapters.DateJ

class CheckCodeLinkResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CheckCodeLinkResponse>() {
  /**
   * Positions here are the indices that selectName returns, so "feature_flags" maps to 11 and thus
   * to the featureFlags property; this JSON key differs from the Kotlin name and must match what
   * toJson writes.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "email", "personId", "organizationInviteLink", "orgInviteUrlExpireTime", "result", "code",
      "phoneNumber", "region", "serviceError", "nextUrl", "recaptchaV2InvisibleKey", "feature_flags",
      "validationErrors")

  /**
   * Shared by every nullable String field, not just email; the name passed is only the first field
   * using it.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "personId")

  /**
   * Requests the Long adapter qualified with DateJ, so the expiry time is converted by whatever
   * adapter the Moshi instance has registered for that qualifier rather than read as a plain
   * number.
   */
  private val nullableLongAtDateJAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      setOf(DateJ()), "orgInviteUrlExpireTime")

  private val nullableServiceErrorDtoAdapter: JsonAdapter<ServiceErrorDto?> =
      moshi.adapter(ServiceErrorDto::class.java, emptySet(), "serviceError")

  /**
   * Built from a parameterized List<ValidationErrorDto> type, so each element is decoded with the
   * ValidationErrorDto adapter.
   */
  private val nullableListOfValidationErrorDtoAdapter:
      JsonAdapter<List<ValidationErrorDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      ValidationErrorDto::class.java), emptySet(), "validationErrors")

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CheckCodeLinkResponse")
      append(')')
  }

  override fun fromJson(reader: JsonReader): CheckCodeLinkResponse {
    var email: String? = null
    var personId: Int? = null
    var organizationInviteLink: String? = null
    var orgInviteUrlExpireTime: Long? = null
    var result: Int? = null
    var code: String? = null
    var phoneNumber: String? = null
    var region: Int? = null
    var serviceError: ServiceErrorDto? = null
    // Each Set flag records that the key was present, even with a null value, so the base-class
    // property is overwritten only then.
    var serviceErrorSet = false
    var nextUrl: String? = null
    var nextUrlSet = false
    var recaptchaV2InvisibleKey: String? = null
    var recaptchaV2InvisibleKeySet = false
    var featureFlags: String? = null
    var featureFlagsSet = false
    var validationErrors: List<ValidationErrorDto>? = null
    var validationErrorsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> email = nullableStringAdapter.fromJson(reader)
        1 -> personId = nullableIntAdapter.fromJson(reader)
        2 -> organizationInviteLink = nullableStringAdapter.fromJson(reader)
        3 -> orgInviteUrlExpireTime = nullableLongAtDateJAdapter.fromJson(reader)
        4 -> result = nullableIntAdapter.fromJson(reader)
        5 -> code = nullableStringAdapter.fromJson(reader)
        6 -> phoneNumber = nullableStringAdapter.fromJson(reader)
        7 -> region = nullableIntAdapter.fromJson(reader)
        8 -> {
          serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
          serviceErrorSet = true
        }
        9 -> {
          nextUrl = nullableStringAdapter.fromJson(reader)
          nextUrlSet = true
        }
        10 -> {
          recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
          recaptchaV2InvisibleKeySet = true
        }
        11 -> {
          featureFlags = nullableStringAdapter.fromJson(reader)
          featureFlagsSet = true
        }
        12 -> {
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
    // No field is required: an empty object {} yields a response with all constructor fields null
    // and the base fields at their defaults.
    return CheckCodeLinkResponse(
        email = email,
        personId = personId,
        organizationInviteLink = organizationInviteLink,
        orgInviteUrlExpireTime = orgInviteUrlExpireTime,
        result = result,
        code = code,
        phoneNumber = phoneNumber,
        region = region
    ).apply {
          if (serviceErrorSet) {
            this.serviceError = serviceError
          }
          if (nextUrlSet) {
            this.nextUrl = nextUrl
          }
          if (recaptchaV2InvisibleKeySet) {
            this.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
          }
          if (featureFlagsSet) {
            this.featureFlags = featureFlags
          }
          if (validationErrorsSet) {
            this.validationErrors = validationErrors
          }
        }
  }

  override fun toJson(writer: JsonWriter, value_: CheckCodeLinkResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // A null property still emits its name here; Moshi's writer drops name and value together
    // unless serializeNulls is enabled.
    writer.beginObject()
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("personId")
    nullableIntAdapter.toJson(writer, value_.personId)
    writer.name("organizationInviteLink")
    nullableStringAdapter.toJson(writer, value_.organizationInviteLink)
    writer.name("orgInviteUrlExpireTime")
    nullableLongAtDateJAdapter.toJson(writer, value_.orgInviteUrlExpireTime)
    writer.name("result")
    nullableIntAdapter.toJson(writer, value_.result)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("phoneNumber")
    nullableStringAdapter.toJson(writer, value_.phoneNumber)
    writer.name("region")
    nullableIntAdapter.toJson(writer, value_.region)
    writer.name("serviceError")
    nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
    writer.name("nextUrl")
    nullableStringAdapter.toJson(writer, value_.nextUrl)
    writer.name("recaptchaV2InvisibleKey")
    nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
    // Written under the snake_case key, so the output reads back through option index 11.
    writer.name("feature_flags")
    nullableStringAdapter.toJson(writer, value_.featureFlags)
    writer.name("validationErrors")
    nullableListOfValidationErrorDtoAdapter.toJson(writer, value_.validationErrors)
    writer.endObject()
  }
}
