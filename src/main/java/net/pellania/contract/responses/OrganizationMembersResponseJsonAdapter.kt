/*
 * Maps an OrganizationMembersResponse to and from a JSON object holding an optional Members list
 * plus the inherited fields RequestId, Cache, Errors, Warnings, Counters, ScopeCache, PersonCache,
 * ProjectCache, FormCache and Accounts. The constructor gets an adapter for each property type
 * from Moshi once, and every read and write shares them. fromJson gathers values into locals,
 * builds the response from members, then assigns the remaining fields only for keys that were
 * present. toJson emits all eleven keys in one fixed order.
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
import net.pellania.contract.data.OrganizationMemberDto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

class OrganizationMembersResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<OrganizationMembersResponse>() {
  /**
   * selectName returns indices 0 to 10 in this order, and the when branches in fromJson depend on
   * it; a new key has to be appended here and given a matching branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Members", "RequestId", "Cache",
      "Errors", "Warnings", "Counters", "ScopeCache", "PersonCache", "ProjectCache", "FormCache",
      "Accounts")

  /**
   * Nullable, so unlike a required list a JSON null for Members is accepted and stored as null.
   */
  private val nullableListOfOrganizationMemberDtoAdapter:
      JsonAdapter<List<OrganizationMemberDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, OrganizationMemberDto::class.java),
      emptySet(), "members")

  /**
   * The boxed Integer type lets RequestId hold null instead of forcing a number.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Shared by Errors and Warnings, which are both lists of ApiErrorDto.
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
   * 49 is exactly the length of the text: a 21-character prefix, the 27-character type name and
   * one closing parenthesis.
   */
  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("OrganizationMembersResponse").append(')')
  }

  /**
   * Never throws for a missing key: members falls back to null, and other keys keep the response's
   * own values. Malformed JSON, or a value of the wrong shape, still fails inside the nested
   * adapters.
   */
  override fun fromJson(reader: JsonReader): OrganizationMembersResponse {
    var members: List<OrganizationMemberDto>? = null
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
    // No flag exists for members because it goes straight into the constructor, where an absent
    // key and a null value both give null.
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
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A repeated Members key replaces the first list with the second, since each read
          // overwrites the local.
          members = nullableListOfOrganizationMemberDtoAdapter.fromJson(reader)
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
          // Unknown keys are dropped here, so writing the result back does not reproduce them.
          reader.skipValue()
        }
      }
    }
    // Consumes the closing brace, leaving the reader on whatever follows this object.
    reader.endObject()
    // Example: an object holding only RequestId 7 gives members = null here, and requestId = 7 is
    // assigned just below.
    val result = OrganizationMembersResponse(
      members = members
    )
    // Assigning only for keys that were seen keeps the ServerResponse defaults when a key is
    // absent, while an explicit JSON null still overwrites the field with null.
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
   * Writes the keys in the same order as options. Null properties are passed on as null, and the
   * writer's serializeNulls setting decides whether those keys are kept.
   */
  override fun toJson(writer: JsonWriter, value_: OrganizationMembersResponse?) {
    // A null response is refused, because this method always opens an object and cannot express a
    // JSON null itself.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("Members")
    // A null members list goes to the adapter unchanged, so it becomes a JSON null or a dropped
    // key, never an empty array.
    nullableListOfOrganizationMemberDtoAdapter.toJson(writer, value_.members)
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
