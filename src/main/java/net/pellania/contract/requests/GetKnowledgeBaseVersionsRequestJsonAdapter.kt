/*
 * Reads and writes GetKnowledgeBaseVersionsRequest as a JSON object. The article id travels under
 * the EntityId key, alongside thirteen other request keys such as RequestId and Locale. fromJson
 * loops over the object's names and stores each known value in a local. Only after endObject does
 * it construct the request from articleId and copy over the other values that were present. toJson
 * mirrors the same key list and order and passes every value to one of six child adapters created
 * in the constructor.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

/**
 * GENERATED CODE.
 */
class GetKnowledgeBaseVersionsRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetKnowledgeBaseVersionsRequest>()
{
  /**
   * selectName returns the index of a name in this list, and each index must match its when branch
   * in fromJson. Adding a key means adding it here and adding a branch with the same index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("EntityId", "RequestId",
      "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
      "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign", "PersonCacheSign",
      "FormCacheSign")

  /**
   * Non-null String adapter used only for EntityId, whose value must be a non-null string.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "articleId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      kotlin.collections.emptySet(), "requestId")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "personProjectStamp")

  /**
   * AccountId, FormatVersion and TimeZoneSpan all go through this boxed Int adapter, which allows
   * JSON null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, kotlin.collections.emptySet(), "accountId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, kotlin.collections.emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
      moshi.adapter(LocaleType::class.java, kotlin.collections.emptySet(), "locale")

  /**
   * 53 equals the 21-character prefix plus the 31-character type name plus the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("GetKnowledgeBaseVersionsRequest").append(')') }

  override fun fromJson(reader: JsonReader): GetKnowledgeBaseVersionsRequest {
    // articleId and requestId have no _set flag: a non-null local can only come from a key that
    // was present and non-null.
    var articleId: String? = null
    var requestId: Int? = null
    var personProjectStamp: String? = null
    // A flag separates "key sent as null" from "key absent": the first clears the property after
    // construction, the second leaves its existing value.
    var personProjectStamp_set = false
    var accountId: Int? = null
    var accountId_set = false
    var isAutomatic: Boolean? = null
    var isAutomatic_set = false
    var formatVersion: Int? = null
    var formatVersion_set = false
    var apiSign: String? = null
    var apiSign_set = false
    var locale: LocaleType? = null
    var locale_set = false
    var timeZoneSpan: Int? = null
    var timeZoneSpan_set = false
    var skipPersonProjects: Boolean? = null
    var skipPersonProjects_set = false
    var skipCounters: Boolean? = null
    var skipCounters_set = false
    var projectCacheSign: String? = null
    var projectCacheSign_set = false
    var personCacheSign: String? = null
    var personCacheSign_set = false
    var formCacheSign: String? = null
    var formCacheSign_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A null EntityId throws a JsonDataException naming articleId, EntityId and the JSON
            // path; a repeated key simply overwrites the earlier value.
            articleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("articleId",
                "EntityId", reader)
        }
        1 -> {
            requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
                "RequestId", reader)
        }
        2 -> {
            personProjectStamp = nullableStringAdapter.fromJson(reader)
            personProjectStamp_set = true
        }
        3 -> {
            accountId = nullableIntAdapter.fromJson(reader)
            accountId_set = true
        }
        4 -> {
            isAutomatic = nullableBooleanAdapter.fromJson(reader)
            isAutomatic_set = true
        }
        5 -> {
            formatVersion = nullableIntAdapter.fromJson(reader)
            formatVersion_set = true
        }
        6 -> {
            apiSign = nullableStringAdapter.fromJson(reader)
            apiSign_set = true
        }
        7 -> {
            locale = nullableLocaleTypeAdapter.fromJson(reader)
            locale_set = true
        }
        8 -> {
            timeZoneSpan = nullableIntAdapter.fromJson(reader)
            timeZoneSpan_set = true
        }
        9 -> {
            skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
            skipPersonProjects_set = true
        }
        10 -> {
            skipCounters = nullableBooleanAdapter.fromJson(reader)
            skipCounters_set = true
        }
        11 -> {
            projectCacheSign = nullableStringAdapter.fromJson(reader)
            projectCacheSign_set = true
        }
        12 -> {
            personCacheSign = nullableStringAdapter.fromJson(reader)
            personCacheSign_set = true
        }
        13 -> {
            formCacheSign = nullableStringAdapter.fromJson(reader)
            formCacheSign_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys are dropped together with their entire value so the loop stays aligned on
          // the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing EntityId is detected only after the whole object is read, so input such as
    // {"RequestId":1} fails here with a missing-property error.
    val result = GetKnowledgeBaseVersionsRequest(
        articleId = articleId ?: throw Util.missingProperty("articleId", "EntityId", reader)
    )
    // Without a RequestId key, the request keeps the requestId it already had after construction.
    result.requestId = requestId ?: result.requestId
    if (personProjectStamp_set) {
      result.personProjectStamp = personProjectStamp
    }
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
    // For {"EntityId":"a1","Locale":null}, locale_set is true and locale becomes null; leaving
    // Locale out keeps the existing locale.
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

  override fun toJson(writer: JsonWriter, value: GetKnowledgeBaseVersionsRequest?) {
    // Writing a null request is refused; a nullSafe wrapper is needed to emit JSON null.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // articleId is written under EntityId, the same key fromJson reads, so output from this
    // adapter reads back through it.
    writer.name("EntityId")
    stringAdapter.toJson(writer, value.articleId)
    writer.name("RequestId")
    intAdapter.toJson(writer, value.requestId)
    writer.name("PersonProjectStamp")
    nullableStringAdapter.toJson(writer, value.personProjectStamp)
    writer.name("AccountId")
    nullableIntAdapter.toJson(writer, value.accountId)
    writer.name("IsAutomatic")
    nullableBooleanAdapter.toJson(writer, value.isAutomatic)
    writer.name("FormatVersion")
    nullableIntAdapter.toJson(writer, value.formatVersion)
    writer.name("ApiSign")
    nullableStringAdapter.toJson(writer, value.apiSign)
    writer.name("Locale")
    nullableLocaleTypeAdapter.toJson(writer, value.locale)
    writer.name("TimeZoneSpan")
    nullableIntAdapter.toJson(writer, value.timeZoneSpan)
    writer.name("SkipPersonProjects")
    nullableBooleanAdapter.toJson(writer, value.skipPersonProjects)
    writer.name("SkipCounters")
    nullableBooleanAdapter.toJson(writer, value.skipCounters)
    writer.name("ProjectCacheSign")
    nullableStringAdapter.toJson(writer, value.projectCacheSign)
    writer.name("PersonCacheSign")
    nullableStringAdapter.toJson(writer, value.personCacheSign)
    writer.name("FormCacheSign")
    nullableStringAdapter.toJson(writer, value.formCacheSign)
    writer.endObject()
  }
}
