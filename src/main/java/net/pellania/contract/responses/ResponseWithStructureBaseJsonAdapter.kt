/*
 * Converts between a JSON object and ResponseWithStructureBase with Moshi. Nested adapters for
 * each distinct property type are fetched once from the Moshi instance and reused in both
 * directions. fromJson collects a value and a presence flag for each of eleven names, creates the
 * object with its no-argument constructor, and copies over only the names that were present.
 * toJson writes all eleven names back in the order of options. The ten names after Structure map
 * to properties the class inherits from ServerResponse.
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
import net.pellania.contract.data.knowledge_base.KbStructureDto

class ResponseWithStructureBaseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ResponseWithStructureBase>() {
  /**
   * selectName maps each name to its position here, 0 for "Structure" up to 10 for "Accounts", and
   * fromJson's when branches rely on those exact positions, so any reordering must be mirrored
   * there.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Structure", "RequestId", "Cache",
      "Errors", "Warnings", "Counters", "ScopeCache", "PersonCache", "ProjectCache", "FormCache",
      "Accounts")

  /**
   * Fetched once at construction; KbStructureDto values are read and written entirely by the
   * adapter Moshi supplies.
   */
  private val nullableKbStructureDtoAdapter: JsonAdapter<KbStructureDto?> =
      moshi.adapter(KbStructureDto::class.java, emptySet(), "structure")

  /**
   * The boxed Integer type lets this adapter carry null for the nullable requestId.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Both Errors and Warnings are List<ApiErrorDto>, so one adapter serves both.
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
   * 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("ResponseWithStructureBase").append(')') }

  /**
   * Always returns a ResponseWithStructureBase itself, never a subclass, even though the class is
   * open.
   */
  override fun fromJson(reader: JsonReader): ResponseWithStructureBase {
    var structure: KbStructureDto? = null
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
    // Even structure carries a flag here, because the object has no constructor parameters and
    // every property is assigned after construction; a flag is also true for a name present with a
    // JSON null.
    var `structure$set`: Boolean = false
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
      // Example: for {"Errors":[],"Extra":1}, Errors gives 3 and fills errors, and Extra gives -1
      // and falls to the skip branch.
      when (reader.selectName(options)) {
        0 -> {
          structure = nullableKbStructureDtoAdapter.fromJson(reader)
          `structure$set` = true
        }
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
    // Reached only after hasNext reports no more names, so the reader is at the object's closing
    // brace.
    reader.endObject()
    // The object starts with its initial property values, and each keeps its value unless the
    // matching name was read, so an absent name and a JSON null can give different results.
    val result = ResponseWithStructureBase()
    if (`structure$set`) {
      result.structure = structure
    }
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

  override fun toJson(writer: JsonWriter, value_: ResponseWithStructureBase?) {
    // The check comes before beginObject, so nothing is written to writer when value_ is null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Only these eleven names are emitted, so properties a subclass adds are not written; null
    // properties still get their name, and how the null is rendered is up to the writer and the
    // nested adapter.
    writer.beginObject()
    writer.name("Structure")
    nullableKbStructureDtoAdapter.toJson(writer, value_.structure)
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
    // The write order follows options, Structure first and Accounts last, although fromJson
    // accepts names in any order.
    nullableListOfSessionAccountDtoAdapter.toJson(writer, value_.accounts)
    writer.endObject()
  }
}
