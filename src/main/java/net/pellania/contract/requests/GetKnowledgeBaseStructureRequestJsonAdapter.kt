/*
 * Converts a knowledge-base structure request between a JSON object with PascalCase keys and a
 * GetKnowledgeBaseStructureRequest, using Moshi. fromJson puts each recognised key into a local
 * variable. Once the object is closed, it builds the request from the required Params value and
 * then assigns only the optional properties that actually appeared. toJson writes all fourteen
 * keys in a fixed order through the same cached child adapters, so both directions share one set
 * of key names. The adapter keeps no state between calls.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto

/**
 * GENERATED CODE.
 */
class GetKnowledgeBaseStructureRequestJsonAdapter(moshi: Moshi) : JsonAdapter<GetKnowledgeBaseStructureRequest>() {
  /**
   * The position of each key in this list is the index selectName returns, and the when branches
   * in fromJson depend on it. Moving RequestId ahead of Params, for example, would send request
   * ids into the params branch. Names match exactly, so a lowercase "params" key counts as unknown
   * and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Params", "RequestId",
      "PersonProjectStamp", "AccountId", "IsAutomatic", "FormatVersion", "ApiSign", "Locale",
      "TimeZoneSpan", "SkipPersonProjects", "SkipCounters", "ProjectCacheSign", "PersonCacheSign",
      "FormCacheSign")

  /**
   * Child adapters are looked up once here and reused on every call; the trailing name only labels
   * the property if the lookup fails.
   */
  private val kbGetStructureParamsDtoAdapter: JsonAdapter<KbGetStructureParamsDto> =
      moshi.adapter(KbGetStructureParamsDto::class.java, kotlin.collections.emptySet(), "params")

  /**
   * Non-null Int adapter used only for RequestId; a JSON null there is rejected in fromJson rather
   * than stored.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      kotlin.collections.emptySet(), "requestId")

  /**
   * One nullable String adapter serves PersonProjectStamp, ApiSign and the three cache-sign keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, kotlin.collections.emptySet(), "personProjectStamp")

  /**
   * The boxed Int type lets JSON null come back as null; AccountId, FormatVersion and TimeZoneSpan
   * share this one instance.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, kotlin.collections.emptySet(), "accountId")

  /**
   * Shared by IsAutomatic, SkipPersonProjects and SkipCounters, each of which may be null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, kotlin.collections.emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> =
      moshi.adapter(LocaleType::class.java, kotlin.collections.emptySet(), "locale")

  /**
   * Capacity 54 is the exact output length: 21 characters of prefix, 32 of type name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("GetKnowledgeBaseStructureRequest").append(')') }

  override fun fromJson(reader: JsonReader): GetKnowledgeBaseStructureRequest {
    // params and requestId need no _set flag because their branches throw on null, so a non-null
    // local already means the key was present.
    var params: KbGetStructureParamsDto? = null
    var requestId: Int? = null
    var personProjectStamp: String? = null
    // Each _set flag records that the key appeared, even with a null value. An explicit null can
    // therefore later overwrite a property, while an absent key leaves it at whatever the
    // constructed object already holds.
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
            // A JSON null for Params fails at once with the reader's path; if the key appears
            // twice, the later value wins.
            params = kbGetStructureParamsDtoAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("params", "Params", reader)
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
          // Index -1 means the name is not in options. Both the name and its whole value, nested
          // objects and arrays included, must be consumed, or the next selectName would start on
          // the wrong token.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction waits until the object is closed because params is the only constructor
    // argument and may arrive after other keys. If Params never appeared, this reports a missing
    // property, not a null.
    val result = GetKnowledgeBaseStructureRequest(
        params = params ?: throw Util.missingProperty("params", "Params", reader)
    )
    // A missing RequestId keeps the value the object already has; RequestId 7 in the input sets it
    // to 7.
    result.requestId = requestId ?: result.requestId
    // For input with Params and "PersonProjectStamp": null, the flag is set and personProjectStamp
    // becomes null; without the key, this assignment is skipped.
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

  override fun toJson(writer: JsonWriter, value: GetKnowledgeBaseStructureRequest?) {
    // A top-level null is refused; callers that must write null need the adapter wrapped with
    // nullSafe.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written on each call, even when its value is null; whether a null pair stays in
    // the output depends on the writer's serializeNulls setting.
    writer.name("Params")
    kbGetStructureParamsDtoAdapter.toJson(writer, value.params)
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
