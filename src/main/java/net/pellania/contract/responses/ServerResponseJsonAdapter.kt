/*
 * Converts the JSON object of a server response into a ServerResponse and back, using Moshi. The
 * constructor fetches one nested adapter from the given Moshi for each property type, and both
 * directions then reuse them. fromJson reads keys in any order and assigns only the properties
 * whose keys actually appeared. toJson always writes the same ten names in a fixed order.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

public class ServerResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ServerResponse>() {
  /**
   * The position of each name here is the index that selectName returns in fromJson, so the order
   * must match the when branches 0 to 9; inserting or reordering a name would send values into the
   * wrong property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("RequestId", "Cache", "Errors",
      "Warnings", "Counters", "ScopeCache", "PersonCache", "ProjectCache", "FormCache", "Accounts")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Shared by Errors and Warnings, since both hold a list of ApiErrorDto.
   */
  private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
          emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> = moshi.adapter(CountersDto::class.java,
      emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> = moshi.adapter(ScopeCacheDto::class.java,
      emptySet(), "scopeCache")

  private val nullableRelevantCacheDtoOfPersonV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<PersonV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, PersonV2Dto::class.java),
          emptySet(), "personCache")

  private val nullableRelevantCacheDtoOfProjectV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, ProjectV2Dto::class.java),
          emptySet(), "projectCache")

  private val nullableRelevantCacheDtoOfFormV3DtoAdapter: JsonAdapter<RelevantCacheDto<FormV3Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, FormV3Dto::class.java),
          emptySet(), "formCache")

  private val nullableListOfSessionAccountDtoAdapter: JsonAdapter<List<SessionAccountDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SessionAccountDto::class.java),
          emptySet(), "accounts")

  /**
   * The capacity 36 is the exact length of the result: 21 characters for "GeneratedJsonAdapter(",
   * 14 for "ServerResponse" and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ServerResponse").append(')')
    }

  /**
   * Each property is paired with a flag that records whether its key was seen. The flag lets an
   * explicit JSON null, which does assign null, be told apart from a missing key, which leaves the
   * property untouched.
   */
  override fun fromJson(reader: JsonReader): ServerResponse {
    reader.beginObject()
    var requestId: Int? = null
    var requestId__set = false
    var cache: PersonProjectsV2Dto? = null
    var cache__set = false
    var errors: List<ApiErrorDto>? = null
    var errors__set = false
    var warnings: List<ApiErrorDto>? = null
    var warnings__set = false
    var counters: CountersDto? = null
    var counters__set = false
    var scopeCache: ScopeCacheDto? = null
    var scopeCache__set = false
    var personCache: RelevantCacheDto<PersonV2Dto>? = null
    var personCache__set = false
    var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
    var projectCache__set = false
    var formCache: RelevantCacheDto<FormV3Dto>? = null
    var formCache__set = false
    var accounts: List<SessionAccountDto>? = null
    var accounts__set = false
    while (reader.hasNext()) {
      // selectName matches the next key against options and returns its index, or -1 when the key
      // is not listed there. Names are case-sensitive, so "requestId" counts as unknown. If a key
      // repeats, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> {
          requestId = nullableIntAdapter.fromJson(reader)
          requestId__set = true
        }
        1 -> {
          cache = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
          cache__set = true
        }
        2 -> {
          errors = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          errors__set = true
        }
        3 -> {
          warnings = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          warnings__set = true
        }
        4 -> {
          counters = nullableCountersDtoAdapter.fromJson(reader)
          counters__set = true
        }
        5 -> {
          scopeCache = nullableScopeCacheDtoAdapter.fromJson(reader)
          scopeCache__set = true
        }
        6 -> {
          personCache = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
          personCache__set = true
        }
        7 -> {
          projectCache = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
          projectCache__set = true
        }
        8 -> {
          formCache = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
          formCache__set = true
        }
        9 -> {
          accounts = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
          accounts__set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including any nested arrays or objects, so the
          // reader lands on the next key.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, so an enclosing adapter can continue reading after this object.
    reader.endObject()
    // The result is built with the no-argument constructor and filled in afterward. Properties
    // whose keys were absent keep whatever initial values ServerResponse gives them.
    val result = ServerResponse()
    if (requestId__set) {
      result.requestId = requestId
    }
    if (cache__set) {
      result.cache = cache
    }
    if (errors__set) {
      result.errors = errors
    }
    if (warnings__set) {
      result.warnings = warnings
    }
    if (counters__set) {
      result.counters = counters
    }
    if (scopeCache__set) {
      result.scopeCache = scopeCache
    }
    if (personCache__set) {
      result.personCache = personCache
    }
    if (projectCache__set) {
      result.projectCache = projectCache
    }
    if (formCache__set) {
      result.formCache = formCache
    }
    if (accounts__set) {
      result.accounts = accounts
    }
    return result
  }

  /**
   * A null value_ is rejected rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: ServerResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are emitted in the same order as options, whatever order the keys had when the object
    // was read. Null properties still go through their nested adapters.
    writer.beginObject()
    writer.name("RequestId")
    nullableIntAdapter.toJson(writer, value_.requestId)
    writer.name("Cache")
    nullablePersonProjectsV2DtoAdapter.toJson(writer, value_.cache)
    writer.name("Errors")
    nullableListOfApiErrorDtoAdapter.toJson(writer, value_.errors)
    writer.name("Warnings")
    nullableListOfApiErrorDtoAdapter.toJson(writer, value_.warnings)
    writer.name("Counters")
    nullableCountersDtoAdapter.toJson(writer, value_.counters)
    writer.name("ScopeCache")
    nullableScopeCacheDtoAdapter.toJson(writer, value_.scopeCache)
    writer.name("PersonCache")
    nullableRelevantCacheDtoOfPersonV2DtoAdapter.toJson(writer, value_.personCache)
    writer.name("ProjectCache")
    nullableRelevantCacheDtoOfProjectV2DtoAdapter.toJson(writer, value_.projectCache)
    writer.name("FormCache")
    nullableRelevantCacheDtoOfFormV3DtoAdapter.toJson(writer, value_.formCache)
    writer.name("Accounts")
    nullableListOfSessionAccountDtoAdapter.toJson(writer, value_.accounts)
    writer.endObject()
  }
}
