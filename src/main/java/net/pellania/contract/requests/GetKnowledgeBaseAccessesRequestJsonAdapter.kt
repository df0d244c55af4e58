/*
 * Converts GetKnowledgeBaseAccessesRequest to and from JSON. It maps the single constructor value
 * articleId to the key EntityId and handles the thirteen other keys as properties set after
 * construction. fromJson collects values in local variables as keys arrive, builds the object once
 * the closing brace is read, then copies over RequestId and each optional value that was present.
 * toJson writes EntityId followed by every other key in the options order.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class GetKnowledgeBaseAccessesRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetKnowledgeBaseAccessesRequest>() {
  /**
   * selectName returns an index into this list, so EntityId is 0 and FormCacheSign is 13, matching
   * the when branches in fromJson; reordering the names means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("EntityId", "RequestId",
      "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
      "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign", "PersonCacheSign",
      "FormCacheSign")

  /**
   * This is a non-null String adapter for EntityId, so a JSON null for that key ends reading with
   * an error instead of being stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "articleId")

  /**
   * RequestId uses the non-nullable Int adapter, unlike the optional Int keys handled further
   * down.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "requestId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "personProjectStamp")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "accountId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
      moshi.adapter(LocaleType::class.java, emptySet(), "locale")

  /**
   * The capacity of 53 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 31 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("GetKnowledgeBaseAccessesRequest").append(')')
  }

  /**
   * The method returns only after the whole object has been consumed. A missing EntityId, or a
   * null for EntityId or RequestId, throws instead of returning a partly filled request.
   */
  override fun fromJson(reader: JsonReader): GetKnowledgeBaseAccessesRequest {
    var articleId: String? = null
    var requestId: Int? = null
    var personProjectStamp: String? = null
    // Each optional key keeps a value and a flag. The flag is what lets an explicit null, for
    // example "Locale": null, replace the object's own value, while an absent Locale leaves that
    // value alone.
    var personProjectStampSet: Boolean = false
    var accountId: Int? = null
    var accountIdSet: Boolean = false
    var isAutomatic: Boolean? = null
    var isAutomaticSet: Boolean = false
    var formatVersion: Int? = null
    var formatVersionSet: Boolean = false
    var apiSign: String? = null
    var apiSignSet: Boolean = false
    var locale: LocaleType? = null
    var localeSet: Boolean = false
    var timeZoneSpan: Int? = null
    var timeZoneSpanSet: Boolean = false
    var skipPersonProjects: Boolean? = null
    var skipPersonProjectsSet: Boolean = false
    var skipCounters: Boolean? = null
    var skipCountersSet: Boolean = false
    var projectCacheSign: String? = null
    var projectCacheSignSet: Boolean = false
    var personCacheSign: String? = null
    var personCacheSignSet: Boolean = false
    var formCacheSign: String? = null
    var formCacheSignSet: Boolean = false

    reader.beginObject()
    // Keys may come in any order, and a key repeated in the input overwrites its earlier value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // EntityId is read into articleId, the name the class uses, and error messages give both
        // names.
        0 -> articleId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("articleId",
            "EntityId", reader)
        1 -> requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
            "RequestId", reader)
        2 -> {
          personProjectStamp = nullableStringAdapter.fromJson(reader)
          personProjectStampSet = true
        }
        3 -> {
          accountId = nullableIntAdapter.fromJson(reader)
          accountIdSet = true
        }
        4 -> {
          isAutomatic = nullableBooleanAdapter.fromJson(reader)
          isAutomaticSet = true
        }
        5 -> {
          formatVersion = nullableIntAdapter.fromJson(reader)
          formatVersionSet = true
        }
        6 -> {
          apiSign = nullableStringAdapter.fromJson(reader)
          apiSignSet = true
        }
        7 -> {
          locale = nullableLocaleTypeAdapter.fromJson(reader)
          localeSet = true
        }
        8 -> {
          timeZoneSpan = nullableIntAdapter.fromJson(reader)
          timeZoneSpanSet = true
        }
        9 -> {
          skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
          skipPersonProjectsSet = true
        }
        10 -> {
          skipCounters = nullableBooleanAdapter.fromJson(reader)
          skipCountersSet = true
        }
        11 -> {
          projectCacheSign = nullableStringAdapter.fromJson(reader)
          projectCacheSignSet = true
        }
        12 -> {
          personCacheSign = nullableStringAdapter.fromJson(reader)
          personCacheSignSet = true
        }
        13 -> {
          formCacheSign = nullableStringAdapter.fromJson(reader)
          formCacheSignSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // An unmatched name is still unread after selectName, so both the name and its complete
          // value are skipped before the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only articleId is a constructor parameter, so an object with no EntityId fails here even if
    // every other key was present.
    return GetKnowledgeBaseAccessesRequest(
        articleId = articleId ?: throw Util.missingProperty("articleId", "EntityId", reader)
    ).also {
      // A RequestId missing from the input leaves whatever value the new object already holds; the
      // null case was already rejected by branch 1.
      it.requestId = requestId ?: it.requestId
      // Assignments run only for keys that were seen, so the request keeps its own values for the
      // rest.
      if (personProjectStampSet) it.personProjectStamp = personProjectStamp
      if (accountIdSet) it.accountId = accountId
      if (isAutomaticSet) it.isAutomatic = isAutomatic
      if (formatVersionSet) it.formatVersion = formatVersion
      if (apiSignSet) it.apiSign = apiSign
      if (localeSet) it.locale = locale
      if (timeZoneSpanSet) it.timeZoneSpan = timeZoneSpan
      if (skipPersonProjectsSet) it.skipPersonProjects = skipPersonProjects
      if (skipCountersSet) it.skipCounters = skipCounters
      if (projectCacheSignSet) it.projectCacheSign = projectCacheSign
      if (personCacheSignSet) it.personCacheSign = personCacheSign
      if (formCacheSignSet) it.formCacheSign = formCacheSign
    }
  }

  /**
   * A null request is refused rather than written as a JSON null; null handling belongs to a
   * wrapping adapter.
   */
  override fun toJson(writer: JsonWriter, value_: GetKnowledgeBaseAccessesRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // EntityId goes first, then RequestId and the optional keys in the options order. A null
    // optional value is handed to the writer, whose serializeNulls setting decides whether the key
    // is kept.
    writer.beginObject()
    writer.name("EntityId")
    stringAdapter.toJson(writer, value_.articleId)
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
