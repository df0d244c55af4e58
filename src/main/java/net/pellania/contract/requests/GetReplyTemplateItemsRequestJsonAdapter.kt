/*
 * Converts GetReplyTemplateItemsRequest to and from JSON objects with Moshi, using PascalCase keys
 * such as FormId. fromJson matches each key against options by index and parses its value with one
 * of the shared type adapters. It then builds the request from FormId and copies in only those
 * other properties whose keys actually appeared, tracked through a bit mask. toJson writes the
 * fourteen keys of options in the same order. The position of each name in options, its when
 * branch number and its mask bit must stay in step.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class GetReplyTemplateItemsRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetReplyTemplateItemsRequest>() {
  /**
   * selectName returns the index of the matched name in this list, so reordering or inserting a
   * key shifts every branch number and mask bit that follows it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("FormId", "RequestId",
      "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
      "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign", "PersonCacheSign",
      "FormCacheSign")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "formId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "requestId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "personProjectStamp")

  /**
   * One nullable Int adapter serves AccountId, FormatVersion and TimeZoneSpan; the property name
   * argument only labels lookup failures, so it names just the first user.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "accountId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> = moshi.adapter(LocaleType::class.java,
      emptySet(), "locale")

  /**
   * The capacity of 50 matches the result exactly: 21 characters of prefix, 28 of the type name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("GetReplyTemplateItemsRequest").append(')')
    }

  /**
   * Reads into locals first because keys may arrive in any order and the object cannot be
   * constructed until FormId has been seen.
   */
  override fun fromJson(reader: JsonReader): GetReplyTemplateItemsRequest {
    var formId: Long? = null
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
    // A cleared bit marks an optional property that was present in the JSON.
    var mask0 = 0b11111111111111
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name leaves the reader positioned at the next name.
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null for FormId fails here, while a missing FormId fails only after
          // the whole object has been read.
          formId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("formId", "FormId",
              reader)
        }
        1 -> {
          requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
              "RequestId", reader)
        }
        2 -> {
          personProjectStamp = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is null, so an explicit null later overwrites
          // the object's initial value, while an absent key does not.
          mask0 = mask0 and 0b11111111111011
        }
        3 -> {
          accountId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0b11111111110111
        }
        4 -> {
          isAutomatic = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0b11111111101111
        }
        5 -> {
          formatVersion = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0b11111111011111
        }
        6 -> {
          apiSign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0b11111110111111
        }
        7 -> {
          locale = nullableLocaleTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0b11111101111111
        }
        8 -> {
          timeZoneSpan = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0b11111011111111
        }
        9 -> {
          skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0b11110111111111
        }
        10 -> {
          skipCounters = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0b11101111111111
        }
        11 -> {
          projectCacheSign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0b11011111111111
        }
        12 -> {
          personCacheSign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0b10111111111111
        }
        13 -> {
          formCacheSign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0b01111111111111
        }
      }
    }
    reader.endObject()
    // Construction waits until endObject so that every key has been seen; a missing FormId throws
    // missingProperty naming both the property and its JSON key.
    val result = GetReplyTemplateItemsRequest(formId ?: throw Util.missingProperty("formId",
        "FormId", reader))
    // An absent RequestId keeps whatever value the constructed object already holds.
    result.requestId = requestId ?: result.requestId
    // Each test copies a local only when its key was present, so absent keys never replace the
    // object's initial values with null.
    if ((mask0 and 0b00000000000100) == 0) {
      result.personProjectStamp = personProjectStamp
    }
    if ((mask0 and 0b00000000001000) == 0) {
      result.accountId = accountId
    }
    if ((mask0 and 0b00000000010000) == 0) {
      result.isAutomatic = isAutomatic
    }
    if ((mask0 and 0b00000000100000) == 0) {
      result.formatVersion = formatVersion
    }
    if ((mask0 and 0b00000001000000) == 0) {
      result.apiSign = apiSign
    }
    // Example: for {"FormId":5,"Locale":null} only bit 7 is cleared and mask0 becomes
    // 0b11111101111111. This test then yields zero and locale is set to null, while the other mask
    // tests stay nonzero and leave those properties untouched.
    if ((mask0 and 0b00000010000000) == 0) {
      result.locale = locale
    }
    if ((mask0 and 0b00000100000000) == 0) {
      result.timeZoneSpan = timeZoneSpan
    }
    if ((mask0 and 0b00001000000000) == 0) {
      result.skipPersonProjects = skipPersonProjects
    }
    if ((mask0 and 0b00010000000000) == 0) {
      result.skipCounters = skipCounters
    }
    if ((mask0 and 0b00100000000000) == 0) {
      result.projectCacheSign = projectCacheSign
    }
    if ((mask0 and 0b01000000000000) == 0) {
      result.personCacheSign = personCacheSign
    }
    if ((mask0 and 0b10000000000000) == 0) {
      result.formCacheSign = formCacheSign
    }
    return result
  }

  /**
   * How a null property appears depends on the writer: with serializeNulls off, Moshi drops both
   * the name and the value.
   */
  override fun toJson(writer: JsonWriter, value_: GetReplyTemplateItemsRequest?) {
    // A null request is rejected here; wrapping the adapter with nullSafe() makes Moshi write JSON
    // null without calling this method.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("FormId")
    longAdapter.toJson(writer, value_.formId)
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
