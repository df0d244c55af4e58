/*
 * Converts GetCatalogSuggestionsRequest to and from JSON as a Moshi JsonAdapter, using the same
 * read-then-build scheme as GetArticleRequestJsonAdapter. SearchText, ExactMatch and MaxItemsCount
 * are constructor arguments and must be present and non-null. RequestId may be absent but never
 * null, and the other twelve keys are optional and nullable. fromJson collects values into locals
 * while tracking which optional keys appeared, builds the object, then copies over only those
 * keys. toJson writes all sixteen keys in a fixed order.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class GetCatalogSuggestionsRequestJsonAdapter(
	moshi: Moshi
) : JsonAdapter<GetCatalogSuggestionsRequest>() {
	/**
	 * Indices 0 to 2 are the constructor keys, 3 is RequestId and 4 to 15 are the flagged optional
	 * keys. fromJson's when branches depend on this exact order. The trailing comma is legal in
	 * Kotlin and adds no entry.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of(
		"SearchText",
		"ExactMatch",
		"MaxItemsCount",
		"RequestId",
		"PersonProjectStamp",
		"AccountId",
		"IsAutomatic",
		"FormatVersion",
		"ApiSign",
		"Locale",
		"TimeZoneSpan",
		"SkipPersonProjects",
		"SkipCounters",
		"ProjectCacheSign",
		"PersonCacheSign",
		"FormCacheSign",
		)

	private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "searchText")
	/**
	 * These primitive-type adapters carry the required values. intAdapter is shared by
	 * MaxItemsCount and RequestId, while booleanAdapter serves only ExactMatch.
	 */
	private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "exactMatch")
	private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "maxItemsCount")

	/**
	 * The nullable adapters use boxed types through javaObjectType so optional keys can read back
	 * as null. This string adapter asks for the same class as stringAdapter.
	 */
	private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "personProjectStamp")
	private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "accountId")
	private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")
	private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> = moshi.adapter(LocaleType::class.java, emptySet(), "locale")


	override fun toString(): String {
		// The capacity 50 matches the result length: 21 characters of "GeneratedJsonAdapter(", 28
		// of "GetCatalogSuggestionsRequest" and 1 for the parenthesis.
		return buildString(50) {
			append("GeneratedJsonAdapter(").append("GetCatalogSuggestionsRequest").append(')')
		}
	}

	/**
	 * Expects the reader at an object's opening brace. Keys may come in any order, a repeated key
	 * overwrites its earlier value, and unlisted keys are skipped along with their whole value.
	 */
	override fun fromJson(reader: JsonReader): GetCatalogSuggestionsRequest {
		var searchText: String? = null
		var exactMatch: Boolean? = null
		var maxItemsCount: Int? = null
		var requestId: Int? = null
		var personProjectStamp: String? = null
		var accountId: Int? = null
		var isAutomatic: Boolean? = null
		var formatVersion: Int? = null
		var apiSign: String? = null
		var locale: LocaleType? = null
		var timeZoneSpan: Int? = null
		var skipPersonProjects: Boolean? = null
		var skipCounters: Boolean? = null
		var projectCacheSign: String? = null
		var personCacheSign: String? = null
		var formCacheSign: String? = null

		// Only the twelve optional keys need flags. The three constructor locals stay null only
		// when their key is absent, since an explicit null throws while reading.
		var hasPersonProjectStamp = false
		var hasAccountId = false
		var hasIsAutomatic = false
		var hasFormatVersion = false
		var hasApiSign = false
		var hasLocale = false
		var hasTimeZoneSpan = false
		var hasSkipPersonProjects = false
		var hasSkipCounters = false
		var hasProjectCacheSign = false
		var hasPersonCacheSign = false
		var hasFormCacheSign = false

		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				-1 -> {
					// Unknown name, skip it.
					reader.skipName()
					reader.skipValue()
				}

				0 -> {
					// SearchText
					searchText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("searchText", "SearchText", reader)
				}

				// A false value is non-null, so it passes the elvis check. Only a JSON null or a
				// missing key is an error.
				1 -> { // ExactMatch
					exactMatch = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("exactMatch", "ExactMatch", reader)
				}

				// The count is taken as read, with no range check, so zero or negative values pass
				// through unchanged.
				2 -> {
					// MaxItemsCount
					maxItemsCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxItemsCount", "MaxItemsCount", reader)
				}

				3 -> { // RequestId
					requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "RequestId", reader)
				}

				4 -> { // PersonProjectStamp
					hasPersonProjectStamp = true
					personProjectStamp = nullableStringAdapter.fromJson(reader)
				}

				5 -> { // AccountId
					hasAccountId = true
					accountId = nullableIntAdapter.fromJson(reader)
				}

				6 -> { // IsAutomatic
					hasIsAutomatic = true
					isAutomatic = nullableBooleanAdapter.fromJson(reader)
				}

				7 -> { // FormatVersion
					hasFormatVersion = true
					formatVersion = nullableIntAdapter.fromJson(reader)
				}

				8 -> { // ApiSign
					hasApiSign = true
					apiSign = nullableStringAdapter.fromJson(reader)
				}

				9 -> { // Locale
					hasLocale = true
					locale = nullableLocaleTypeAdapter.fromJson(reader)
				}

				10 -> { // TimeZoneSpan
					hasTimeZoneSpan = true
					timeZoneSpan = nullableIntAdapter.fromJson(reader)
				}

				11 -> { // SkipPersonProjects
					hasSkipPersonProjects = true
					skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
				}

				12 -> { // SkipCounters
					hasSkipCounters = true
					skipCounters = nullableBooleanAdapter.fromJson(reader)
				}

				13 -> { // ProjectCacheSign
					hasProjectCacheSign = true
					projectCacheSign = nullableStringAdapter.fromJson(reader)
				}

				14 -> { // PersonCacheSign
					hasPersonCacheSign = true
					personCacheSign = nullableStringAdapter.fromJson(reader)
				}

				15 -> { // FormCacheSign
					hasFormCacheSign = true
					formCacheSign = nullableStringAdapter.fromJson(reader)
				}
			}
		}

		// Consumes the closing brace, so a parent reader continues after this object.
		reader.endObject()

		// Named arguments are evaluated in the order written, so with SearchText and ExactMatch
		// both absent, the error names SearchText. Example: {"SearchText":"ab","ExactMatch":true}
		// fails on MaxItemsCount.
		return GetCatalogSuggestionsRequest(
			searchText = searchText ?: throw Util.missingProperty("searchText", "SearchText", reader),
			exactMatch = exactMatch ?: throw Util.missingProperty("exactMatch", "ExactMatch", reader),
			maxItemsCount = maxItemsCount ?: throw Util.missingProperty("maxItemsCount", "MaxItemsCount", reader)
		).apply {
			// An absent RequestId leaves the value the object holds after construction.
			this.requestId = requestId ?: this.requestId
			if (hasPersonProjectStamp) {
				this.personProjectStamp = personProjectStamp
			}

			// Explicit nulls are copied like any other value: {"AccountId":null} clears accountId,
			// while omitting the key keeps it.
			if (hasAccountId) {
				this.accountId = accountId
			}

			if (hasIsAutomatic) {
				this.isAutomatic = isAutomatic
			}

			if (hasFormatVersion) {
				this.formatVersion = formatVersion
			}

			if (hasApiSign) {
				this.apiSign = apiSign
			}

			if (hasLocale) {
				this.locale = locale
			}

			if (hasTimeZoneSpan) {
				this.timeZoneSpan = timeZoneSpan
			}

			if (hasSkipPersonProjects) {
				this.skipPersonProjects = skipPersonProjects
			}

			if (hasSkipCounters) {
				this.skipCounters = skipCounters
			}

			if (hasProjectCacheSign) {
				this.projectCacheSign = projectCacheSign
			}

			if (hasPersonCacheSign) {
				this.personCacheSign = personCacheSign
			}

			if (hasFormCacheSign) {
				this.formCacheSign = formCacheSign
			}
		}
	}

	/**
	 * A null value throws NullPointerException, so callers must wrap with nullSafe() to write
	 * null. All sixteen keys are emitted, and null-valued entries appear only if the writer
	 * serializes nulls.
	 */
	override fun toJson(writer: JsonWriter, value_: GetCatalogSuggestionsRequest?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("SearchText")
		stringAdapter.toJson(writer, value_.searchText)
		writer.name("ExactMatch")
		booleanAdapter.toJson(writer, value_.exactMatch)
		writer.name("MaxItemsCount")
		intAdapter.toJson(writer, value_.maxItemsCount)
		writer.name("RequestId")
		intAdapter.toJson(writer, value_.requestId)
		writer.name("PersonProjectStamp")
		nullableStringAdapter.toJson(writer, value_.personProjectStamp)
		writer.name("AccountId")
		nullableIntAdapter.toJson(writer, value_.accountId)
		writer.name("IsAutomatic")
		nullableBooleanAdapter.toJson(writer, value_.isAutomatic)
		writer.name("FormatVersion")
		nullableIntAdapter.toJson(writer, value_.formatVersion)
		writer.name("ApiSign")
		nullableStringAdapter.toJson(writer, value_.apiSign)
		writer.name("Locale")
		nullableLocaleTypeAdapter.toJson(writer, value_.locale)
		writer.name("TimeZoneSpan")
		nullableIntAdapter.toJson(writer, value_.timeZoneSpan)
		writer.name("SkipPersonProjects")
		nullableBooleanAdapter.toJson(writer, value_.skipPersonProjects)
		writer.name("SkipCounters")
		nullableBooleanAdapter.toJson(writer, value_.skipCounters)
		writer.name("ProjectCacheSign")
		nullableStringAdapter.toJson(writer, value_.projectCacheSign)
		writer.name("PersonCacheSign")
		nullableStringAdapter.toJson(writer, value_.personCacheSign)
		writer.name("FormCacheSign")
		nullableStringAdapter.toJson(writer, value_.formCacheSign)
		writer.endObject()
	}
}
