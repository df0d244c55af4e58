/*
 * Converts GetTopicRequest to and from JSON with Moshi. fromJson collects five constructor
 * arguments and thirteen further request properties into locals, and it constructs the request
 * once TopicId is known. It then assigns only those further properties whose keys appeared,
 * tracked in an 18-bit mask. toJson writes all eighteen keys in options order. For each key, the
 * options index, the when branch number and the mask bit must stay aligned.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType
import net.pellania.contract.data.knowledge_base.KbGetStructureParamsDto

class GetTopicRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetTopicRequest>() {
  /**
   * Indices 0 to 4 are constructor arguments and 5 to 17 are properties set after construction;
   * this split decides which branches touch the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("TopicId", "SubtopicsLimit",
      "MaxArticlesInTopic", "Params", "Version", "RequestId", "PersonProjectStamp", "AccountId",
      "IsAutomatic", "FormatVersion", "ApiSign", "Locale", "TimeZoneSpan", "SkipPersonProjects",
      "SkipCounters", "ProjectCacheSign", "PersonCacheSign", "FormCacheSign")

  /**
   * This adapter is non-null, so a JSON null for TopicId is rejected instead of stored.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "topicId")

  /**
   * Shared by SubtopicsLimit, MaxArticlesInTopic, AccountId, FormatVersion and TimeZoneSpan; the
   * name argument only labels lookup failures.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "subtopicsLimit")

  private val nullableKbGetStructureParamsDtoAdapter: JsonAdapter<KbGetStructureParamsDto?> =
      moshi.adapter(KbGetStructureParamsDto::class.java, emptySet(), "params")

  /**
   * Shared by Version, PersonProjectStamp, ApiSign and the three cache-sign keys.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "version")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "requestId")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> = moshi.adapter(LocaleType::class.java,
      emptySet(), "locale")

  /**
   * The capacity of 37 is exactly 21 prefix characters, 15 for the type name and one closing
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("GetTopicRequest").append(')')
    }

  /**
   * Locals are needed because keys may arrive in any order and the constructor cannot run before
   * TopicId has been seen.
   */
  override fun fromJson(reader: JsonReader): GetTopicRequest {
    var topicId: String? = null
    var subtopicsLimit: Int? = null
    var maxArticlesInTopic: Int? = null
    var params: KbGetStructureParamsDto? = null
    var version: String? = null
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
    var mask0 = 0b111111111111111111
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value too keeps the reader aligned on the next name.
          reader.skipValue()
        }
        0 -> {
          // An explicit null TopicId fails here; a missing one fails only after endObject.
          topicId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("topicId", "TopicId",
              reader)
        }
        1 -> {
          // Constructor arguments need no mask bit, because an absent key and an explicit null
          // both pass null to the constructor.
          subtopicsLimit = nullableIntAdapter.fromJson(reader)
        }
        2 -> {
          maxArticlesInTopic = nullableIntAdapter.fromJson(reader)
        }
        3 -> {
          params = nullableKbGetStructureParamsDtoAdapter.fromJson(reader)
        }
        4 -> {
          version = nullableStringAdapter.fromJson(reader)
        }
        5 -> {
          // A null RequestId is rejected rather than stored, while an absent one is left to the
          // object's initial value.
          requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId",
              "RequestId", reader)
        }
        6 -> {
          personProjectStamp = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even for a null value, so an explicit null later overwrites the
          // initial value and an absent key does not.
          mask0 = mask0 and 0b111111111110111111
        }
        7 -> {
          accountId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0b111111111101111111
        }
        8 -> {
          isAutomatic = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0b111111111011111111
        }
        9 -> {
          formatVersion = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0b111111110111111111
        }
        10 -> {
          apiSign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0b111111101111111111
        }
        11 -> {
          locale = nullableLocaleTypeAdapter.fromJson(reader)
          mask0 = mask0 and 0b111111011111111111
        }
        12 -> {
          timeZoneSpan = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0b111110111111111111
        }
        13 -> {
          skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0b111101111111111111
        }
        14 -> {
          skipCounters = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0b111011111111111111
        }
        15 -> {
          projectCacheSign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0b110111111111111111
        }
        16 -> {
          personCacheSign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0b101111111111111111
        }
        17 -> {
          formCacheSign = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0b011111111111111111
        }
      }
    }
    reader.endObject()
    // Construction runs after endObject; a missing TopicId throws missingProperty naming the
    // property and its JSON key.
    val result = GetTopicRequest(
        topicId = topicId ?: throw Util.missingProperty("topicId", "TopicId", reader),
        subtopicsLimit = subtopicsLimit,
        maxArticlesInTopic = maxArticlesInTopic,
        params = params,
        version = version
    )
    result.requestId = requestId ?: result.requestId
    // Each test assigns a local only when its key was present, so absent keys keep the constructed
    // object's initial values.
    if ((mask0 and 0b000000000001000000) == 0) {
      result.personProjectStamp = personProjectStamp
    }
    if ((mask0 and 0b000000000010000000) == 0) {
      result.accountId = accountId
    }
    if ((mask0 and 0b000000000100000000) == 0) {
      result.isAutomatic = isAutomatic
    }
    if ((mask0 and 0b000000001000000000) == 0) {
      result.formatVersion = formatVersion
    }
    if ((mask0 and 0b000000010000000000) == 0) {
      result.apiSign = apiSign
    }
    if ((mask0 and 0b000000100000000000) == 0) {
      result.locale = locale
    }
    if ((mask0 and 0b000001000000000000) == 0) {
      result.timeZoneSpan = timeZoneSpan
    }
    if ((mask0 and 0b000010000000000000) == 0) {
      result.skipPersonProjects = skipPersonProjects
    }
    // Example: for {"TopicId":"a","SkipCounters":false} only bit 14 is cleared and mask0 becomes
    // 0b111011111111111111. This test then yields zero and skipCounters is set to false, while the
    // other eleven mask tests stay nonzero.
    if ((mask0 and 0b000100000000000000) == 0) {
      result.skipCounters = skipCounters
    }
    if ((mask0 and 0b001000000000000000) == 0) {
      result.projectCacheSign = projectCacheSign
    }
    if ((mask0 and 0b010000000000000000) == 0) {
      result.personCacheSign = personCacheSign
    }
    if ((mask0 and 0b100000000000000000) == 0) {
      result.formCacheSign = formCacheSign
    }
    return result
  }

  /**
   * With serializeNulls off, Moshi's writer drops both the name and the value of any null
   * property.
   */
  override fun toJson(writer: JsonWriter, value_: GetTopicRequest?) {
    // A null request is rejected; nullSafe() lets Moshi write JSON null without reaching this
    // method.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("TopicId")
    stringAdapter.toJson(writer, value_.topicId)
    writer.name("SubtopicsLimit")
    nullableIntAdapter.toJson(writer, value_.subtopicsLimit)
    writer.name("MaxArticlesInTopic")
    nullableIntAdapter.toJson(writer, value_.maxArticlesInTopic)
    writer.name("Params")
    nullableKbGetStructureParamsDtoAdapter.toJson(writer, value_.params)
    writer.name("Version")
    nullableStringAdapter.toJson(writer, value_.version)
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
