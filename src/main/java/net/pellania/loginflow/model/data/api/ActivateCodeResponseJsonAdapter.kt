/*
 * Moshi JSON adapter for ActivateCodeResponse. fromJson reads the object once, matching each key
 * by its index in a fixed option list and skipping unknown keys. toJson writes all eight keys in
 * that same order, including nulls. Constructor fields go straight into the constructor. Inherited
 * base fields are assigned only when their key appeared, so an absent key keeps the base class's
 * initial value instead of being overwritten with null.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.io.IOException

internal class ActivateCodeResponseJsonAdapter(
	moshi: Moshi
) : JsonAdapter<ActivateCodeResponse>() {
	/**
	 * The position in this list is the number selectName returns, so the when branches in fromJson
	 * must follow this order; the feature flag key is snake_case on the wire although the property
	 * is camelCase.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("firstName",
			"personId",
			"region",
			"serviceError",
			"nextUrl",
			"recaptchaV2InvisibleKey",
			"feature_flags",
			"validationErrors")

	/**
	 * One string adapter serves firstName, nextUrl, the recaptcha key and the feature flags.
	 */
	private val nullableStringAdapter: JsonAdapter<String?> =
			moshi.adapter(String::class.java, emptySet(), "firstName")

	/**
	 * Uses the boxed Integer type and is shared by personId and region.
	 */
	private val nullableIntAdapter: JsonAdapter<Int?> =
			moshi.adapter(Int::class.javaObjectType, emptySet(), "personId")

	private val nullableServiceErrorDtoAdapter: JsonAdapter<ServiceErrorDto?> =
			moshi.adapter(ServiceErrorDto::class.java, emptySet(), "serviceError")

	private val nullableListOfValidationErrorDtoAdapter:
			JsonAdapter<List<ValidationErrorDto>?> =
			moshi.adapter(Types.newParameterizedType(List::class.java, ValidationErrorDto::class.java), emptySet(), "validationErrors")

	override fun toString(): String = buildString(42) {
			append("GeneratedJsonAdapter(").append("ActivateCodeResponse").append(')') }

	@Throws(IOException::class)
	override fun fromJson(reader: JsonReader): ActivateCodeResponse {
		var firstName: String? = null
		var region: Int? = null
		// The isPresent flags tell a key sent as null apart from a key left out; only the
		// base-class fields need them.
		var isPresentServiceError = false
		var serviceError: ServiceErrorDto? = null
		var isPresentNextUrl = false
		var nextUrl: String? = null
		var isPresentRecaptchaV2InvisibleKey = false
		var recaptchaV2InvisibleKey: String? = null
		var isPresentFeatureFlags = false
		var featureFlags: String? = null
		var isPresentValidationErrors = false
		var validationErrors: List<ValidationErrorDto>? = null
		var personId: Int? = null
		reader.beginObject()
		// If a key repeats, the last value wins, because each branch simply reassigns.
		while (reader.hasNext()) {
			// selectName returns the option's index, or -1 for a name not in options.
			when (reader.selectName(options)) {
				0 -> firstName = nullableStringAdapter.fromJson(reader)
				1 -> personId = nullableIntAdapter.fromJson(reader)
				2 -> region = nullableIntAdapter.fromJson(reader)
				3 -> {
					serviceError = nullableServiceErrorDtoAdapter.fromJson(reader)
					isPresentServiceError = true
				}
				4 -> {
					nextUrl = nullableStringAdapter.fromJson(reader)
					isPresentNextUrl = true
				}
				5 -> {
					recaptchaV2InvisibleKey = nullableStringAdapter.fromJson(reader)
					isPresentRecaptchaV2InvisibleKey = true
				}
				6 -> {
					featureFlags = nullableStringAdapter.fromJson(reader)
					isPresentFeatureFlags = true
				}
				7 -> {
					validationErrors =
							nullableListOfValidationErrorDtoAdapter.fromJson(reader)
					isPresentValidationErrors = true
				}
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// firstName, personId and region end up null whether their key was absent or explicitly
		// null.
		val result = ActivateCodeResponse(
				firstName = firstName,
				personId = personId,
				region = region
		)
		// For example, {"nextUrl":null} sets nextUrl to null, while omitting nextUrl leaves
		// whatever AuthResponseBase set it to.
		if (isPresentServiceError) {
			result.serviceError = serviceError
		}
		if (isPresentNextUrl) {
			result.nextUrl = nextUrl
		}
		if (isPresentRecaptchaV2InvisibleKey) {
			result.recaptchaV2InvisibleKey = recaptchaV2InvisibleKey
		}
		if (isPresentFeatureFlags) {
			result.featureFlags = featureFlags
		}
		if (isPresentValidationErrors) {
			result.validationErrors = validationErrors
		}
		return result
	}

	@Throws(IOException::class)
	override fun toJson(writer: JsonWriter, value_: ActivateCodeResponse?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("firstName")
		nullableStringAdapter.toJson(writer, value_.firstName)
		writer.name("personId")
		nullableIntAdapter.toJson(writer, value_.personId)
		writer.name("region")
		nullableIntAdapter.toJson(writer, value_.region)
		writer.name("serviceError")
		nullableServiceErrorDtoAdapter.toJson(writer, value_.serviceError)
		writer.name("nextUrl")
		nullableStringAdapter.toJson(writer, value_.nextUrl)
		writer.name("recaptchaV2InvisibleKey")
		nullableStringAdapter.toJson(writer, value_.recaptchaV2InvisibleKey)
		// Written as feature_flags to match the key that fromJson reads.
		writer.name("feature_flags")
		nullableStringAdapter.toJson(writer, value_.featureFlags)
		writer.name("validationErrors")
		nullableListOfValidationErrorDtoAdapter.toJson(writer, value_.validationErrors)
		writer.endObject()
	}
}
