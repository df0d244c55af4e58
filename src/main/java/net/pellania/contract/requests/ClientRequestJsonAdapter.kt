/*
 * Converts ClientRequest objects to and from JSON with Moshi, mapping capitalized keys such as
 * RequestId onto the class's properties. fromJson reads keys in any order into local variables,
 * matching each name by its index in the options table. It then builds a ClientRequest with the
 * no-argument constructor and copies over only the keys that appeared. toJson writes every key in
 * one fixed order. Both directions use the same five delegate adapters, which are looked up once
 * from the Moshi instance passed to the constructor.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class ClientRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ClientRequest>() {
  /**
   * selectName returns a key's position in this list, so this order must match the numbered
   * branches in fromJson. Inserting or reordering a name without renumbering the branches sends
   * values to the wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("RequestId",
      "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
      "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign",
      "PersonCacheSign", "FormCacheSign")

  /**
   * Used here only for RequestId, the one key whose value must not be null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "requestId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "personProjectStamp")

  /**
   * One instance serves AccountId, FormatVersion and TimeZoneSpan, and the last argument only
   * labels the lookup. Int::class.javaObjectType asks for the boxed Integer, so a JSON null can be
   * read as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "accountId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> = moshi.adapter<LocaleType?>(LocaleType::class.java,
      emptySet(), "locale")

  /**
   * The capacity of 35 is the exact length of the result: 21 characters of prefix, 13 for
   * ClientRequest and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("ClientRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): ClientRequest {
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
    // The _set flags separate an absent key from one sent as JSON null. Both leave the local null,
    // but only a present key overwrites the default held by a new ClientRequest. RequestId needs
    // no flag because once read it is never null.
    var personProjectStamp_set = false
    var accountId_set = false
    var isAutomatic_set = false
    var formatVersion_set = false
    var apiSign_set = false
    var locale_set = false
    var timeZoneSpan_set = false
    var skipPersonProjects_set = false
    var skipCounters_set = false
    var projectCacheSign_set = false
    var personCacheSign_set = false
    var formCacheSign_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key repeats, its branch runs again and the later value replaces the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for RequestId throws a JsonDataException that names both the property
          // and the key, instead of storing null.
          requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "RequestId",
              reader)
          }
        1 -> {
          personProjectStamp = nullableStringAdapter.fromJson(reader)
          personProjectStamp_set = true
        }
        2 -> {
          accountId = nullableIntAdapter.fromJson(reader)
          accountId_set = true
        }
        3 -> {
          isAutomatic = nullableBooleanAdapter.fromJson(reader)
          isAutomatic_set = true
        }
        4 -> {
          formatVersion = nullableIntAdapter.fromJson(reader)
          formatVersion_set = true
        }
        5 -> {
          apiSign = nullableStringAdapter.fromJson(reader)
          apiSign_set = true
        }
        6 -> {
          locale = nullableLocaleTypeAdapter.fromJson(reader)
          locale_set = true
        }
        7 -> {
          timeZoneSpan = nullableIntAdapter.fromJson(reader)
          timeZoneSpan_set = true
        }
        8 -> {
          skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
          skipPersonProjects_set = true
        }
        9 -> {
          skipCounters = nullableBooleanAdapter.fromJson(reader)
          skipCounters_set = true
        }
        10 -> {
          projectCacheSign = nullableStringAdapter.fromJson(reader)
          projectCacheSign_set = true
        }
        11 -> {
          personCacheSign = nullableStringAdapter.fromJson(reader)
          personCacheSign_set = true
        }
        12 -> {
          formCacheSign = nullableStringAdapter.fromJson(reader)
          formCacheSign_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed, because skipping only the name would leave its value to be read
          // as the next key.
          reader.skipValue()
        }
      }
    }
    // This consumes the closing brace, so the reader is left just past this object for whatever
    // reads next.
    reader.endObject()
    val result = ClientRequest()
    // A missing RequestId keeps whatever the ClientRequest constructor assigned: {} keeps that
    // default, while {"RequestId": 7} sets 7.
    result.requestId = requestId ?: result.requestId
    if (personProjectStamp_set) {
      result.personProjectStamp = personProjectStamp
    }
    // For example, {"AccountId": null} sets accountId to null, while {} leaves it at its
    // constructor default.
    if (accountId_set) {
      result.accountId = accountId
    }
    if (isAutomatic_set) {
      result.isAutomatic = isAutomatic
    }
    if (formatVersion_set) {
      result.formatVersion = formatVersion
    }
    if (apiSign_set) {
      result.apiSign = apiSign
    }
    if (locale_set) {
      result.locale = locale
    }
    if (timeZoneSpan_set) {
      result.timeZoneSpan = timeZoneSpan
    }
    if (skipPersonProjects_set) {
      result.skipPersonProjects = skipPersonProjects
    }
    if (skipCounters_set) {
      result.skipCounters = skipCounters
    }
    if (projectCacheSign_set) {
      result.projectCacheSign = projectCacheSign
    }
    if (personCacheSign_set) {
      result.personCacheSign = personCacheSign
    }
    if (formCacheSign_set) {
      result.formCacheSign = formCacheSign
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ClientRequest?) {
    // Null input is rejected rather than written as JSON null. An adapter wrapped with nullSafe()
    // handles null before this method is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("RequestId")
    intAdapter.toJson(writer, value_.requestId)
    writer.name("PersonProjectStamp")
    // Null values are passed on as they are. Whether the writer then emits the key with null or
    // drops the pair depends on its serializeNulls setting.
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
