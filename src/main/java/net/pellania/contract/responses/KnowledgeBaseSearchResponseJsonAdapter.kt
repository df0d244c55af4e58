/*
 * Converts a KnowledgeBaseSearchResponse to and from a JSON object whose keys are capitalised
 * names such as Matches and RequestId. The constructor asks Moshi once for an adapter per property
 * type, and fromJson and toJson reuse those adapters on every call. Reading fills local variables
 * while scanning the object, then builds the result from the required Matches list and copies each
 * optional value onto it only when its key appeared. Writing emits all eleven keys in one fixed
 * order.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

/**
 * Needs a Moshi that can supply adapters for every type listed below; all lookups happen in the
 * property initialisers, so a missing adapter makes construction fail rather than a later read.
 */
class KnowledgeBaseSearchResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<KnowledgeBaseSearchResponse>() {
  /**
   * selectName returns the position of a key in this list, so this order must match the when
   * branches in fromJson: Matches is 0 and Accounts is 10. Matching is by exact name, so a key
   * spelt "matches" counts as unknown and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Matches", "RequestId", "Cache",
      "Errors", "Warnings", "Counters", "ScopeCache", "PersonCache", "ProjectCache", "FormCache",
      "Accounts")

  /**
   * Typed as a non-null list, so a JSON null for Matches is rejected in fromJson instead of being
   * stored. The last argument only labels Moshi's error messages.
   */
  private val listOfSearchMatchAdapter: JsonAdapter<List<SearchMatch>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SearchMatch::class.java), emptySet(),
      "matchesArray")

  /**
   * javaObjectType selects the boxed Integer adapter, which lets RequestId be read and written as
   * null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Used for both Errors and Warnings, since both hold lists of ApiErrorDto.
   */
  private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
      emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> =
      moshi.adapter(CountersDto::class.java, emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> =
      moshi.adapter(ScopeCacheDto::class.java, emptySet(), "scopeCache")

  private val nullableRelevantCacheDtoOfPersonV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<PersonV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, PersonV2Dto::class.java),
      emptySet(), "personCache")

  private val nullableRelevantCacheDtoOfProjectV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java,
      ProjectV2Dto::class.java), emptySet(), "projectCache")

  private val nullableRelevantCacheDtoOfFormV3DtoAdapter:
      JsonAdapter<RelevantCacheDto<FormV3Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, FormV3Dto::class.java),
      emptySet(), "formCache")

  private val nullableListOfSessionAccountDtoAdapter: JsonAdapter<List<SessionAccountDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SessionAccountDto::class.java),
      emptySet(), "accounts")

  /**
   * Capacity 49 is the exact length of the result: 21 characters of prefix, 27 for the type name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("KnowledgeBaseSearchResponse").append(')')
  }

  /**
   * Reads one JSON object. A repeated key overwrites the earlier value, so the last occurrence
   * wins; a missing or null Matches throws, while every other key may be absent or null.
   */
  override fun fromJson(reader: JsonReader): KnowledgeBaseSearchResponse {
    var matchesArray: List<SearchMatch>? = null
    var requestId: Int? = null
    var cache: PersonProjectsV2Dto? = null
    var errors: List<ApiErrorDto>? = null
    var warnings: List<ApiErrorDto>? = null
    var counters: CountersDto? = null
    var scopeCache: ScopeCacheDto? = null
    var personCache: RelevantCacheDto<PersonV2Dto>? = null
    var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
    var formCache: RelevantCacheDto<FormV3Dto>? = null
    var accounts: List<SessionAccountDto>? = null
    // These flags separate a key that was absent from one whose value was null, because both cases
    // leave the matching variable null.
    var `requestIdSet`: Boolean = false
    var `cacheSet`: Boolean = false
    var `errorsSet`: Boolean = false
    var `warningsSet`: Boolean = false
    var `countersSet`: Boolean = false
    var `scopeCacheSet`: Boolean = false
    var `personCacheSet`: Boolean = false
    var `projectCacheSet`: Boolean = false
    var `formCacheSet`: Boolean = false
    var `accountsSet`: Boolean = false
    // Throws if the next token is not an object, for example an array or a JSON null.
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A present but null Matches fails here, with the reader's current path in the message,
          // before the rest of the object is read.
          matchesArray = listOfSearchMatchAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("matchesArray", "Matches", reader)
        }
        1 -> {
          requestId = nullableIntAdapter.fromJson(reader)
          `requestIdSet` = true
        }
        2 -> {
          cache = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
          `cacheSet` = true
        }
        3 -> {
          errors = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          `errorsSet` = true
        }
        4 -> {
          warnings = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          `warningsSet` = true
        }
        5 -> {
          counters = nullableCountersDtoAdapter.fromJson(reader)
          `countersSet` = true
        }
        6 -> {
          scopeCache = nullableScopeCacheDtoAdapter.fromJson(reader)
          `scopeCacheSet` = true
        }
        7 -> {
          personCache = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
          `personCacheSet` = true
        }
        8 -> {
          projectCache = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
          `projectCacheSet` = true
        }
        9 -> {
          formCache = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
          `formCacheSet` = true
        }
        10 -> {
          accounts = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
          `accountsSet` = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and its value leaves the reader on the next key, so extra
          // fields from the server do not break parsing.
          reader.skipValue()
        }
      }
    }
    // Runs before the Matches check, so a missing Matches is reported only after the whole object
    // has been consumed.
    reader.endObject()
    // Example: an object holding only RequestId 5 arrives here with matchesArray still null and
    // throws missingProperty.
    val result = KnowledgeBaseSearchResponse(
      matchesArray = matchesArray ?: throw Util.missingProperty("matchesArray", "Matches", reader)
    )
    // Each property is assigned only when its key was seen, so an absent key leaves whatever value
    // the response starts with, while an explicit null overwrites that value with null.
    if (`requestIdSet`) {
        result.requestId = requestId
    }
    if (`cacheSet`) {
        result.cache = cache
    }
    if (`errorsSet`) {
        result.errors = errors
    }
    if (`warningsSet`) {
        result.warnings = warnings
    }
    if (`countersSet`) {
        result.counters = counters
    }
    if (`scopeCacheSet`) {
        result.scopeCache = scopeCache
    }
    if (`personCacheSet`) {
        result.personCache = personCache
    }
    if (`projectCacheSet`) {
        result.projectCache = projectCache
    }
    if (`formCacheSet`) {
        result.formCache = formCache
    }
    if (`accountsSet`) {
        result.accounts = accounts
    }
    return result
  }

  /**
   * Writes every property, required or not, in the same order as options. Whether a key whose
   * value is null appears in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: KnowledgeBaseSearchResponse?) {
    // A null response cannot be written as an object, so this throws instead of emitting a JSON
    // null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Matches")
    listOfSearchMatchAdapter.toJson(writer, value_.matchesArray)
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
