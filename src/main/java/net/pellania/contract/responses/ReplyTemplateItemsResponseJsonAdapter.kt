/*
 * Converts between a JSON object and ReplyTemplateItemsResponse with Moshi, matching the
 * capitalised JSON names to properties. The constructor asks the Moshi instance for one nested
 * adapter per distinct property type. fromJson and toJson both hand each field's value to those
 * adapters. fromJson reads names in any order into locals, builds the object from Groups alone,
 * then assigns only the other properties that appeared in the input, while toJson writes all
 * eleven names in a fixed order.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.CannedResponseGroupDto
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

class ReplyTemplateItemsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ReplyTemplateItemsResponse>() {
  /**
   * The order here is what fromJson relies on: selectName returns the matched name's position, so
   * "Groups" is 0 and "Accounts" is 10, and each when branch uses that index; inserting a name
   * without renumbering the branches would send values into the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Groups", "RequestId", "Cache",
      "Errors", "Warnings", "Counters", "ScopeCache", "PersonCache", "ProjectCache", "FormCache",
      "Accounts")

  private val nullableListOfCannedResponseGroupDtoAdapter:
      JsonAdapter<List<CannedResponseGroupDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      CannedResponseGroupDto::class.java), emptySet(), "groups")

  /**
   * javaObjectType requests the boxed Integer type rather than primitive int, matching the
   * nullable Int? of requestId.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Errors and Warnings both hold List<ApiErrorDto>, so this one adapter serves branches 3 and 4
   * and both writes.
   */
  private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
      emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> =
      moshi.adapter(CountersDto::class.java, emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> =
      moshi.adapter(ScopeCacheDto::class.java, emptySet(), "scopeCache")

  /**
   * Each RelevantCacheDto field needs its own type argument, so the person, project and form
   * caches get three separate adapters for the same outer class.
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
   * Capacity 48 is the exact result length: 21 characters of prefix, 26 of class name and 1
   * closing parenthesis.
   */
  override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("ReplyTemplateItemsResponse").append(')') }

  /**
   * Consumes exactly one JSON object from reader; if a name appears twice, the later value
   * overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): ReplyTemplateItemsResponse {
    var groups: List<CannedResponseGroupDto>? = null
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
    // The flags record whether a name was present at all, because a missing name and an explicit
    // JSON null both leave the local null; groups needs no flag since it always goes to the
    // constructor.
    var `requestId$set`: Boolean = false
    var `cache$set`: Boolean = false
    var `errors$set`: Boolean = false
    var `warnings$set`: Boolean = false
    var `counters$set`: Boolean = false
    var `scopeCache$set`: Boolean = false
    var `personCache$set`: Boolean = false
    var `projectCache$set`: Boolean = false
    var `formCache$set`: Boolean = false
    var `accounts$set`: Boolean = false
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, the name "Counters" yields 5 and lands in the counters branch, while any name
      // outside options yields -1.
      when (reader.selectName(options)) {
        0 -> groups = nullableListOfCannedResponseGroupDtoAdapter.fromJson(reader)
        1 -> {
          requestId = nullableIntAdapter.fromJson(reader)
          `requestId$set` = true
        }
        2 -> {
          cache = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
          `cache$set` = true
        }
        3 -> {
          errors = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          `errors$set` = true
        }
        4 -> {
          warnings = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          `warnings$set` = true
        }
        5 -> {
          counters = nullableCountersDtoAdapter.fromJson(reader)
          `counters$set` = true
        }
        6 -> {
          scopeCache = nullableScopeCacheDtoAdapter.fromJson(reader)
          `scopeCache$set` = true
        }
        7 -> {
          personCache = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
          `personCache$set` = true
        }
        8 -> {
          projectCache = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
          `projectCache$set` = true
        }
        9 -> {
          formCache = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
          `formCache$set` = true
        }
        10 -> {
          accounts = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
          `accounts$set` = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Groups is the only constructor argument; when it is absent from the input, null is passed.
    val result = ReplyTemplateItemsResponse(
      groups = groups
    )
    // Each remaining property is assigned only if its name was read, so a missing name keeps the
    // value the object was created with, while an explicit null replaces it with null.
    if (`requestId$set`) {
      result.requestId = requestId
    }
    if (`cache$set`) {
      result.cache = cache
    }
    if (`errors$set`) {
      result.errors = errors
    }
    if (`warnings$set`) {
      result.warnings = warnings
    }
    if (`counters$set`) {
      result.counters = counters
    }
    if (`scopeCache$set`) {
      result.scopeCache = scopeCache
    }
    if (`personCache$set`) {
      result.personCache = personCache
    }
    if (`projectCache$set`) {
      result.projectCache = projectCache
    }
    if (`formCache$set`) {
      result.formCache = formCache
    }
    if (`accounts$set`) {
      result.accounts = accounts
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ReplyTemplateItemsResponse?) {
    // The check comes before beginObject, so nothing is written when value_ is null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written even when its property is null, in the same order as options; how a
    // null value appears depends on the writer's settings and the nested adapter.
    writer.beginObject()
    writer.name("Groups")
    nullableListOfCannedResponseGroupDtoAdapter.toJson(writer, value_.groups)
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
    // Closes the object opened by beginObject, leaving the writer ready for the caller's next
    // value.
    writer.endObject()
  }
}
