/*
 * Reads and writes GetCatalogSuggestionsResponse as a JSON object with eleven keys, using delegate
 * adapters that Moshi resolves once when this adapter is built. fromJson takes the "Suggestions"
 * array into the constructor. It then copies the ten response-wide values only for keys actually
 * seen, leaving the rest as the constructor set them. toJson emits all eleven keys in the order of
 * the options table.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.CatalogDto
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

public class GetCatalogSuggestionsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<GetCatalogSuggestionsResponse>() {
  /**
   * Array order defines the indices in fromJson: "Suggestions" is 0, "RequestId" 1, "Errors" 3 and
   * "Accounts" 10. Adding or reordering a name means renumbering every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Suggestions", "RequestId", "Cache",
      "Errors", "Warnings", "Counters", "ScopeCache", "PersonCache", "ProjectCache",
      "FormCache", "Accounts")

  /**
   * The trailing "catalogSuggestions" is the property name reported in Moshi error messages, not a
   * JSON key.
   */
  private val nullableListOfCatalogDtoAdapter: JsonAdapter<List<CatalogDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatalogDto::class.java),
      emptySet(), "catalogSuggestions")

  /**
   * The boxed Integer type lets "RequestId": null decode to null instead of failing on a
   * primitive.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * "Errors" and "Warnings" both decode through this single ApiErrorDto list adapter.
   */
  private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
      emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> = moshi.adapter(
      CountersDto::class.java, emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> = moshi.adapter(
      ScopeCacheDto::class.java, emptySet(), "scopeCache")

  /**
   * These three cache adapters differ only in the type argument of RelevantCacheDto, given through
   * Types.newParameterizedType so the nested element type is known.
   */
  private val nullableRelevantCacheDtoOfPersonV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<PersonV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, PersonV2Dto::class.java),
      emptySet(), "personCache")

  private val nullableRelevantCacheDtoOfProjectV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, ProjectV2Dto::class.java),
      emptySet(), "projectCache")

  private val nullableRelevantCacheDtoOfFormV3DtoAdapter:
      JsonAdapter<RelevantCacheDto<FormV3Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, FormV3Dto::class.java),
      emptySet(), "formCache")

  private val nullableListOfSessionAccountDtoAdapter: JsonAdapter<List<SessionAccountDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SessionAccountDto::class.java),
      emptySet(), "accounts")

  /**
   * Capacity 51 matches the result exactly: 21 characters for "GeneratedJsonAdapter(", 29 for the
   * class name and 1 for ')'.
   */
  public override fun toString(): String =
      buildString(51) {
          append("GeneratedJsonAdapter(").append("GetCatalogSuggestionsResponse").append(')')
      }

  /**
   * Unrecognised keys are skipped, and repeated keys keep their last value. Missing keys leave the
   * matching locals null and their flags false.
   */
  public override fun fromJson(reader: JsonReader): GetCatalogSuggestionsResponse {
    var catalogSuggestions: List<CatalogDto>? = null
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
    // These flags separate a key sent with null from a key that never appeared. Only a present key
    // causes a property to be assigned after construction.
    var requestIdSet: Boolean = false

    var cacheSet: Boolean = false

    var errorsSet: Boolean = false

    var warningsSet: Boolean = false

    var countersSet: Boolean = false

    var scopeCacheSet: Boolean = false

    var personCacheSet: Boolean = false

    var projectCacheSet: Boolean = false

    var formCacheSet: Boolean = false

    var accountsSet: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 to 10 for known names and -1 otherwise, leaving an unmatched name
      // unread for the branch below.
      when (reader.selectName(options)) {
        0 -> catalogSuggestions = nullableListOfCatalogDtoAdapter.fromJson(reader)
        1 -> {
          requestId = nullableIntAdapter.fromJson(reader)
          requestIdSet = true
        }
        2 -> {
          cache = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
          cacheSet = true
        }
        3 -> {
          errors = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          errorsSet = true
        }
        4 -> {
          warnings = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          warningsSet = true
        }
        5 -> {
          counters = nullableCountersDtoAdapter.fromJson(reader)
          countersSet = true
        }
        6 -> {
          scopeCache = nullableScopeCacheDtoAdapter.fromJson(reader)
          scopeCacheSet = true
        }
        7 -> {
          personCache = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
          personCacheSet = true
        }
        8 -> {
          projectCache = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
          projectCacheSet = true
        }
        9 -> {
          formCache = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
          formCacheSet = true
        }
        10 -> {
          accounts = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
          accountsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Without skipName first, the reader would still be positioned on the name. skipValue
          // then drops the entire value, however deeply it is nested.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // "Suggestions" is the only constructor argument, so its absence simply yields null with no
    // flag needed.
    val result = GetCatalogSuggestionsResponse(
        catalogSuggestions = catalogSuggestions
    )
    // Each assignment runs only for a key seen in the input. A key sent as null still replaces the
    // constructed value with null.
    if (requestIdSet) result.requestId = requestId
    if (cacheSet) result.cache = cache
    if (errorsSet) result.errors = errors
    if (warningsSet) result.warnings = warnings
    if (countersSet) result.counters = counters
    if (scopeCacheSet) result.scopeCache = scopeCache
    if (personCacheSet) result.personCache = personCache
    if (projectCacheSet) result.projectCache = projectCache
    if (formCacheSet) result.formCache = formCache
    if (accountsSet) result.accounts = accounts
    return result
  }

  /**
   * Rejects a null object with an exception. Nullable writes need the adapter wrapped in
   * nullSafe().
   */
  public override fun toJson(writer: JsonWriter, value_: GetCatalogSuggestionsResponse?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are always emitted in options order, including those with null values. Whether null
    // entries appear in the output is decided by the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("Suggestions")
    nullableListOfCatalogDtoAdapter.toJson(writer, value_.catalogSuggestions)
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
