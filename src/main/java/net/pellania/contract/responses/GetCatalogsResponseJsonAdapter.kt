/*
 * Converts GetCatalogsResponse to and from JSON with Moshi, handing each property to a
 * type-specific adapter built once from the supplied Moshi instance. fromJson matches each name
 * against a fixed options table and reads values into locals, with a flag per inherited property.
 * It then builds the response from the two constructor properties and assigns the other ten only
 * when their names appeared. toJson writes all twelve names in the same order as the options
 * table. Unknown names are skipped, while a missing or null "CatalogsWithItems" stops reading with
 * an exception.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.CatalogDto
import net.pellania.contract.data.CatalogWithItemsDto
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

public class GetCatalogsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetCatalogsResponse>() {
  /**
   * selectName returns a name's index in this list, so the order here must match the when branches
   * in fromJson; for example "Errors" is 4 and "Accounts" is 11.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Catalogs",
      "CatalogsWithItems", "RequestId", "Cache", "Errors", "Warnings", "Counters", "ScopeCache",
      "PersonCache", "ProjectCache", "FormCache", "Accounts")

  /**
   * The last argument is only the property name Moshi reports in error messages; it has no effect
   * on matching JSON names.
   */
  private val nullableListOfCatalogDtoAdapter: JsonAdapter<List<CatalogDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatalogDto::class.java),
      emptySet(), "catalogs")

  /**
   * Declared non-null, so fromJson turns a null result from this adapter into an exception.
   */
  private val listOfCatalogWithItemsDtoAdapter: JsonAdapter<List<CatalogWithItemsDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CatalogWithItemsDto::class.java),
      emptySet(), "catalogsWithItems")

  /**
   * javaObjectType asks for the boxed Integer adapter, which can return null where a primitive int
   * adapter could not.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Used for both "Errors" and "Warnings", since both hold lists of ApiErrorDto.
   */
  private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
      emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> =
      moshi.adapter(CountersDto::class.java, emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> =
      moshi.adapter(ScopeCacheDto::class.java, emptySet(), "scopeCache")

  /**
   * The parameterized type lets Moshi pick the PersonV2Dto adapter for the generic
   * RelevantCacheDto contents; the next two adapters do the same for projects and forms.
   */
  private val nullableRelevantCacheDtoOfPersonV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<PersonV2Dto>?> = moshi.adapter(Types.newParameterizedType(
      RelevantCacheDto::class.java, PersonV2Dto::class.java), emptySet(), "personCache")

  private val nullableRelevantCacheDtoOfProjectV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> = moshi.adapter(Types.newParameterizedType(
      RelevantCacheDto::class.java, ProjectV2Dto::class.java), emptySet(), "projectCache")

  private val nullableRelevantCacheDtoOfFormV3DtoAdapter:
      JsonAdapter<RelevantCacheDto<FormV3Dto>?> = moshi.adapter(Types.newParameterizedType(
      RelevantCacheDto::class.java, FormV3Dto::class.java), emptySet(), "formCache")

  private val nullableListOfSessionAccountDtoAdapter: JsonAdapter<List<SessionAccountDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SessionAccountDto::class.java),
      emptySet(), "accounts")

  /**
   * Initial capacity 41 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 19 for the class name and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("GetCatalogsResponse").append(')') }

  public override fun fromJson(reader: JsonReader): GetCatalogsResponse {
    // The two constructor properties have no set-flag; a catalogsWithItems still null after the
    // loop means the name never appeared.
    var catalogs: List<CatalogDto>? = null
    var catalogsWithItems: List<CatalogWithItemsDto>? = null
    var requestId: Int? = null
    // Each flag separates an absent name from an explicit null: "RequestId": null sets the flag
    // and overwrites the inherited value with null, while omitting the name leaves the inherited
    // value as it is.
    var requestIdSet: Boolean = false
    var cache: PersonProjectsV2Dto? = null
    var cacheSet: Boolean = false
    var errors: List<ApiErrorDto>? = null
    var errorsSet: Boolean = false
    var warnings: List<ApiErrorDto>? = null
    var warningsSet: Boolean = false
    var counters: CountersDto? = null
    var countersSet: Boolean = false
    var scopeCache: ScopeCacheDto? = null
    var scopeCacheSet: Boolean = false
    var personCache: RelevantCacheDto<PersonV2Dto>? = null
    var personCacheSet: Boolean = false
    var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
    var projectCacheSet: Boolean = false
    var formCache: RelevantCacheDto<FormV3Dto>? = null
    var formCacheSet: Boolean = false
    var accounts: List<SessionAccountDto>? = null
    var accountsSet: Boolean = false

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name simply reassigns the local, so its last occurrence wins; -1 means the name
      // is not in options.
      when (reader.selectName(options)) {
        // A JSON null here is accepted and stored as null.
        0 -> catalogs = nullableListOfCatalogDtoAdapter.fromJson(reader)
        // An explicit null fails at once, naming both the Kotlin property and the JSON key in the
        // message.
        1 -> catalogsWithItems = listOfCatalogWithItemsDtoAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("catalogsWithItems", "CatalogsWithItems", reader)
        2 -> {
          requestId = nullableIntAdapter.fromJson(reader)
          requestIdSet = true
        }
        3 -> {
          cache = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
          cacheSet = true
        }
        4 -> {
          errors = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          errorsSet = true
        }
        5 -> {
          warnings = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          warningsSet = true
        }
        6 -> {
          counters = nullableCountersDtoAdapter.fromJson(reader)
          countersSet = true
        }
        7 -> {
          scopeCache = nullableScopeCacheDtoAdapter.fromJson(reader)
          scopeCacheSet = true
        }
        8 -> {
          personCache = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
          personCacheSet = true
        }
        9 -> {
          projectCache = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
          projectCacheSet = true
        }
        10 -> {
          formCache = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
          formCacheSet = true
        }
        11 -> {
          accounts = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
          accountsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the whole value, including nested objects or arrays, so the loop resumes at
          // the next name.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, leaving the reader positioned after this object for whatever
    // reads next.
    reader.endObject()
    // Reaching here with catalogsWithItems still null means the key was absent, which is reported
    // as a missing property rather than an unexpected null.
    val result = GetCatalogsResponse(
      catalogs = catalogs,
      catalogsWithItems = catalogsWithItems ?:
          throw Util.missingProperty("catalogsWithItems", "CatalogsWithItems", reader)
    )
    // Only properties present in the JSON overwrite the inherited values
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
   * Writes one JSON object whose key order follows the options table; whether null-valued keys
   * appear depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value_: GetCatalogsResponse?): Unit {
    // A null response cannot be written by this adapter directly; callers wrap it with nullSafe to
    // emit a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Catalogs")
    nullableListOfCatalogDtoAdapter.toJson(writer, value_.catalogs)
    writer.name("CatalogsWithItems")
    listOfCatalogWithItemsDtoAdapter.toJson(writer, value_.catalogsWithItems)
    writer.name("RequestId")
    nullableIntAdapter.toJson(writer, value_.requestId)
    writer.name("Cache")
    nullablePersonProjectsV2DtoAdapter.toJson(writer, value_.cache)
    writer.name("Errors")
    nullableListOfApiErrorDtoAdapter.toJson(writer, value_.errors)
    writer.name("Warnings")
    // Reuses the error adapter because warnings share the ApiErrorDto list type.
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
