/*
 * Reads and writes FirePersonRequest JSON with Moshi. It covers the two constructor properties,
 * PersonId and DefaultTaskReceiverId, plus the thirteen keys inherited from ClientRequest.
 * fromJson collects recognized keys into locals in any order. It then constructs the object from
 * the two constructor values and afterwards assigns only those inherited properties whose keys
 * were present. toJson emits the two own keys first, then the inherited ones in a fixed order,
 * using delegate adapters taken once from the Moshi instance passed to the constructor.
 */
package net.pellania.contract.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import net.pellania.contract.data.LocaleType

class FirePersonRequestJsonAdapter(moshi: Moshi) : JsonAdapter<FirePersonRequest>() {
  /**
   * Indexes 0 and 1 are the class's own keys and 2 to 14 are the inherited ones. fromJson's branch
   * numbers depend on this exact order, so adding a name means renumbering the branches that
   * follow it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("PersonId",
      "DefaultTaskReceiverId", "RequestId", "PersonProjectStamp", "AccountId", "IsAutomatic",
      "FormatVersion", "ApiSign", "Locale", "TimeZoneSpan", "SkipPersonProjects", "SkipCounters",
      "ProjectCacheSign", "PersonCacheSign", "FormCacheSign")

  /**
   * Shared by PersonId and RequestId, the two integer keys that must not be null; the label
   * argument only names the first.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
      emptySet(), "personId")

  /**
   * One boxed-Integer adapter serves DefaultTaskReceiverId, AccountId, FormatVersion and
   * TimeZoneSpan, so JSON null reads as null for each of them.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "defaultTaskReceiverId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "personProjectStamp")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "isAutomatic")

  private val nullableLocaleTypeAdapter: JsonAdapter<LocaleType?> = moshi.adapter<LocaleType?>(LocaleType::class.java,
      emptySet(), "locale")

  /**
   * The capacity of 39 is 21 characters of prefix, 17 for FirePersonRequest and 1 for the closing
   * parenthesis, which is exactly the result's length.
   */
  override fun toString(): String = buildString(39) {
    append("GeneratedJsonAdapter(").append("FirePersonRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): FirePersonRequest {
    var personId: Int? = null
    var defaultTaskReceiverId: Int? = null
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
    // Flags exist only for inherited properties, which are assigned after construction and
    // otherwise keep their defaults. The constructor values need no flags.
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
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for PersonId fails here. A PersonId that is missing entirely fails later,
          // at construction.
          personId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("personId", "PersonId",
              reader)
          }
        1 -> {
          // This key has no flag because an absent key and an explicit null both reach the
          // constructor as null.
          defaultTaskReceiverId = nullableIntAdapter.fromJson(reader)
        }
        2 -> {
          // An explicit null RequestId throws here instead of falling back to the default.
          requestId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("requestId", "RequestId",
              reader)
          }
        3 -> {
          personProjectStamp = nullableStringAdapter.fromJson(reader)
          personProjectStamp_set = true
        }
        4 -> {
          accountId = nullableIntAdapter.fromJson(reader)
          accountId_set = true
        }
        5 -> {
          isAutomatic = nullableBooleanAdapter.fromJson(reader)
          isAutomatic_set = true
        }
        6 -> {
          formatVersion = nullableIntAdapter.fromJson(reader)
          formatVersion_set = true
        }
        7 -> {
          apiSign = nullableStringAdapter.fromJson(reader)
          apiSign_set = true
        }
        8 -> {
          locale = nullableLocaleTypeAdapter.fromJson(reader)
          locale_set = true
        }
        9 -> {
          timeZoneSpan = nullableIntAdapter.fromJson(reader)
          timeZoneSpan_set = true
        }
        10 -> {
          skipPersonProjects = nullableBooleanAdapter.fromJson(reader)
          skipPersonProjects_set = true
        }
        11 -> {
          skipCounters = nullableBooleanAdapter.fromJson(reader)
          skipCounters_set = true
        }
        12 -> {
          projectCacheSign = nullableStringAdapter.fromJson(reader)
          projectCacheSign_set = true
        }
        13 -> {
          personCacheSign = nullableStringAdapter.fromJson(reader)
          personCacheSign_set = true
        }
        14 -> {
          formCacheSign = nullableStringAdapter.fromJson(reader)
          formCacheSign_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Construction waits until the whole object has been read because keys may arrive in any
    // order: {"RequestId":3,"PersonId":5} still yields personId 5. If PersonId never appeared,
    // missingProperty throws a JsonDataException naming it.
    val result = FirePersonRequest(
        personId = personId ?: throw Util.missingProperty("personId", "PersonId", reader),
        defaultTaskReceiverId = defaultTaskReceiverId
    )
    // RequestId is a settable inherited property, so when the key is absent it keeps the value
    // assigned while the ClientRequest part was constructed.
    result.requestId = requestId ?: result.requestId
    // For example, {"PersonId":1,"PersonProjectStamp":null} overwrites the stamp with null, while
    // omitting the key keeps its default.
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

  override fun toJson(writer: JsonWriter, value_: FirePersonRequest?) {
    // Null input is refused. Writing a null request needs this adapter wrapped with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Output order is fixed, with own keys before inherited ones, whereas fromJson accepts any
    // order.
    writer.name("PersonId")
    intAdapter.toJson(writer, value_.personId)
    writer.name("DefaultTaskReceiverId")
    // A null receiver id is handed to the writer, and its serializeNulls setting decides whether
    // the key appears with null or is dropped.
    nullableIntAdapter.toJson(writer, value_.defaultTaskReceiverId)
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
