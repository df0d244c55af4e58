/*
 * Converts between JSON objects and GetBusinessPartnersResponseV2Dto with Moshi, using twelve
 * capitalized keys. The constructor fetches one delegate adapter per field type from the given
 * Moshi, and both directions pass each key's value through those delegates. fromJson collects
 * values into locals and builds the object from the two organization lists. It then assigns the
 * other ten properties only for keys that appeared in the input. toJson writes all twelve keys in
 * the same order as the options table.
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
import net.pellania.contract.data.OrganizationV2Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

/**
 * Delegates are looked up once at construction, so Moshi must be able to supply an adapter for
 * every nested type before any parsing happens.
 */
public class GetBusinessPartnersResponseV2DtoJsonAdapter(moshi: Moshi) : JsonAdapter<GetBusinessPartnersResponseV2Dto>() {
  /**
   * The position of each name is the index selectName returns, so this order must match the when
   * branches in fromJson: "InternalPartnerOrganizations" is 0, "RequestId" is 2 and "Accounts" is
   * 11, and inserting a name shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("InternalPartnerOrganizations",
      "PartnerOrganizations", "RequestId", "Cache", "Errors", "Warnings", "Counters",
      "ScopeCache", "PersonCache", "ProjectCache", "FormCache", "Accounts")

  /**
   * One adapter serves both organization keys. The final argument is the property name Moshi uses
   * in error messages.
   */
  private val nullableListOfOrganizationV2DtoAdapter:
      JsonAdapter<List<OrganizationV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrganizationV2Dto::class.java),
      emptySet(), "internalOrganizations")

  /**
   * Int::class.javaObjectType selects the boxed Integer adapter, so a JSON null can come back as
   * null rather than a primitive.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Shared by "Errors" and "Warnings", since both hold lists of ApiErrorDto.
   */
  private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
      emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> = moshi.adapter(
      CountersDto::class.java, emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> = moshi.adapter(
      ScopeCacheDto::class.java, emptySet(), "scopeCache")

  /**
   * Types.newParameterizedType builds RelevantCacheDto<PersonV2Dto>, so Moshi resolves the element
   * type instead of a raw RelevantCacheDto.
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
   * Capacity 54 is the exact finished length: 21 characters for "GeneratedJsonAdapter(", 32 for
   * the class name and 1 for ')'.
   */
  public override fun toString(): String =
      buildString(54) {
          append("GeneratedJsonAdapter(").append("GetBusinessPartnersResponseV2Dto").append(')')
      }

  /**
   * Keys may arrive in any order. If a key repeats, the last value wins, because each branch
   * simply assigns.
   */
  public override fun fromJson(reader: JsonReader): GetBusinessPartnersResponseV2Dto {
    var internalOrganizations: List<OrganizationV2Dto>? = null
    var organizations: List<OrganizationV2Dto>? = null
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
    // Each ...Set flag records that its key was present, even with a JSON null value, so the copy
    // step can tell "sent as null" apart from "absent".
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
      // Returns the matching index from options, or -1 without consuming the name.
      when (reader.selectName(options)) {
        0 -> internalOrganizations = nullableListOfOrganizationV2DtoAdapter.fromJson(reader)
        1 -> organizations = nullableListOfOrganizationV2DtoAdapter.fromJson(reader)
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
          // The name is skipped first because selectName left it unread. skipValue then discards
          // the whole value, including nested arrays and objects.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The organization lists need no flags: they go straight into the constructor and stay null
    // when absent.
    val result = GetBusinessPartnersResponseV2Dto(
        internalOrganizations = internalOrganizations,
        organizations = organizations
    )
    // A property whose key never appeared keeps whatever value the constructor gave it, while a
    // key sent as null overwrites it with null.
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
   * A null object throws rather than producing JSON null. The message points callers to the
   * nullSafe() wrapper.
   */
  public override fun toJson(writer: JsonWriter, value_: GetBusinessPartnersResponseV2Dto?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written even when its property is null. Whether such an entry appears in the
    // output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("InternalPartnerOrganizations")
    nullableListOfOrganizationV2DtoAdapter.toJson(writer, value_.internalOrganizations)
    writer.name("PartnerOrganizations")
    nullableListOfOrganizationV2DtoAdapter.toJson(writer, value_.organizations)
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
