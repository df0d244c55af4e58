/*
 * Converts GetEntityAccessRightsResponse to and from a JSON object with PascalCase keys, handing
 * each value to a Moshi adapter that the constructor looks up once for its type. fromJson matches
 * each key against options by index and reads the value into a local. Four of the values go to the
 * constructor, and the other eleven are assigned afterwards only if their key appeared. toJson
 * writes all fifteen keys in the same order as options.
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
import net.pellania.contract.data.knowledge_base.KbAncestorInfoDto
import net.pellania.contract.data.knowledge_base.KbFullEntityAccessRightsDto
import net.pellania.contract.data.knowledge_base.KbStructureDto

/**
 * Building an instance asks the given Moshi for fourteen adapters, so that Moshi must be able to
 * supply an adapter for every DTO type named in the fields.
 */
class GetEntityAccessRightsResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GetEntityAccessRightsResponse>() {

  /**
   * selectName returns the position of the matched key in this list, and the branches 0 to 14 in
   * fromJson rely on this exact order; matching is on the exact spelling, so a lowercase
   * "accessRights" gets -1 and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("AccessRights",
      "HasReadonlyAccess",
      "PublicUrl",
      "KbAncestorInfo",
      "Structure",
      "RequestId",
      "Cache",
      "Errors",
      "Warnings",
      "Counters",
      "ScopeCache",
      "PersonCache",
      "ProjectCache",
      "FormCache",
      "Accounts")

  /**
   * emptySet() means no qualifier annotations; the last argument only names the property in
   * Moshi's lookup failure messages.
   */
  private val nullableKbFullEntityAccessRightsDtoAdapter:
      JsonAdapter<KbFullEntityAccessRightsDto?> =
      moshi.adapter(KbFullEntityAccessRightsDto::class.java, emptySet(), "accessRights")

  /**
   * javaObjectType gives the boxed Boolean class, so a JSON null can be read into the nullable
   * property; likewise for Int below.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasReadonlyAccess")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "publicUrl")

  private val nullableKbAncestorInfoDtoAdapter: JsonAdapter<KbAncestorInfoDto?> =
      moshi.adapter(KbAncestorInfoDto::class.java, emptySet(), "kbAncestorInfo")

  private val nullableKbStructureDtoAdapter: JsonAdapter<KbStructureDto?> =
      moshi.adapter(KbStructureDto::class.java, emptySet(), "structure")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Errors and Warnings both use this adapter because both are List<ApiErrorDto>;
   * newParameterizedType keeps the element type that List::class.java alone would lose to erasure.
   */
  private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
      emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> =
      moshi.adapter(CountersDto::class.java, emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> =
      moshi.adapter(ScopeCacheDto::class.java, emptySet(), "scopeCache")

  /**
   * RelevantCacheDto is generic, so each element type gets its own parameterized adapter here and
   * in the two fields after it.
   */
  private val nullableRelevantCacheDtoOfPersonV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<PersonV2Dto>?> =
      moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java,
      PersonV2Dto::class.java), emptySet(), "personCache")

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

  override fun toString(): String = "GeneratedJsonAdapter(GetEntityAccessRightsResponse)"

  /**
   * A key repeated in the input overwrites the earlier value, so its last occurrence wins.
   */
  override fun fromJson(reader: JsonReader): GetEntityAccessRightsResponse {
    var accessRights: KbFullEntityAccessRightsDto? = null
    var hasReadonlyAccess: Boolean? = null
    var publicUrl: String? = null
    var kbAncestorInfo: KbAncestorInfoDto? = null
    var structure: KbStructureDto? = null
    // Each *Set flag tells "key absent" apart from "key present with null", since the local is
    // null in both cases.
    var structureSet = false
    var requestId: Int? = null
    var requestIdSet = false
    var cache: PersonProjectsV2Dto? = null
    var cacheSet = false
    var errors: List<ApiErrorDto>? = null
    var errorsSet = false
    var warnings: List<ApiErrorDto>? = null
    var warningsSet = false
    var counters: CountersDto? = null
    var countersSet = false
    var scopeCache: ScopeCacheDto? = null
    var scopeCacheSet = false
    var personCache: RelevantCacheDto<PersonV2Dto>? = null
    var personCacheSet = false
    var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
    var projectCacheSet = false
    var formCache: RelevantCacheDto<FormV3Dto>? = null
    var formCacheSet = false
    var accounts: List<SessionAccountDto>? = null
    var accountsSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // -1 means the key matched none of the names in options.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both skips are needed to keep the reader on the next key: skipName drops the key, and
          // skipValue drops the whole value, including any nested objects or arrays.
          reader.skipValue()
        }
        0 -> {
          // The first four values need no flag, because they are passed to the constructor whether
          // or not their key appeared.
          accessRights = nullableKbFullEntityAccessRightsDtoAdapter.fromJson(reader)
        }
        1 -> {
          hasReadonlyAccess = nullableBooleanAdapter.fromJson(reader)
        }
        2 -> {
          publicUrl = nullableStringAdapter.fromJson(reader)
        }
        3 -> {
          kbAncestorInfo = nullableKbAncestorInfoDtoAdapter.fromJson(reader)
        }
        4 -> {
          structure = nullableKbStructureDtoAdapter.fromJson(reader)
          structureSet = true
        }
        5 -> {
          requestId = nullableIntAdapter.fromJson(reader)
          requestIdSet = true
        }
        6 -> {
          cache = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
          cacheSet = true
        }
        7 -> {
          errors = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          errorsSet = true
        }
        8 -> {
          warnings = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          warningsSet = true
        }
        9 -> {
          counters = nullableCountersDtoAdapter.fromJson(reader)
          countersSet = true
        }
        10 -> {
          scopeCache = nullableScopeCacheDtoAdapter.fromJson(reader)
          scopeCacheSet = true
        }
        11 -> {
          personCache = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
          personCacheSet = true
        }
        12 -> {
          projectCache = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
          projectCacheSet = true
        }
        13 -> {
          formCache = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
          formCacheSet = true
        }
        14 -> {
          accounts = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
          accountsSet = true
        }
      }
    }
    reader.endObject()
    // For these four, an absent key and an explicit null both pass null to the constructor.
    val result = GetEntityAccessRightsResponse(
        accessRights = accessRights,
        hasReadonlyAccess = hasReadonlyAccess,
        publicUrl = publicUrl,
        kbAncestorInfo = kbAncestorInfo
    )
    // For example, {"Structure":null} sets structure to null, while {} leaves structure at
    // whatever value the new object starts with.
    if (structureSet) {
      result.structure = structure
    }
    if (requestIdSet) {
      result.requestId = requestId
    }
    if (cacheSet) {
      result.cache = cache
    }
    if (errorsSet) {
      result.errors = errors
    }
    if (warningsSet) {
      result.warnings = warnings
    }
    if (countersSet) {
      result.counters = counters
    }
    if (scopeCacheSet) {
      result.scopeCache = scopeCache
    }
    if (personCacheSet) {
      result.personCache = personCache
    }
    if (projectCacheSet) {
      result.projectCache = projectCache
    }
    if (formCacheSet) {
      result.formCache = formCache
    }
    if (accountsSet) {
      result.accounts = accounts
    }
    return result
  }

  /**
   * Writes every name even if the input lacked it, so reading and then writing can add keys. A
   * null property is still handed to its adapter; whether that name appears with null or is
   * dropped depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: GetEntityAccessRightsResponse?) {
    // Only the top-level value is refused when null; null properties inside it are written through
    // their nullable adapters.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("AccessRights")
    nullableKbFullEntityAccessRightsDtoAdapter.toJson(writer, value_.accessRights)
    writer.name("HasReadonlyAccess")
    nullableBooleanAdapter.toJson(writer, value_.hasReadonlyAccess)
    writer.name("PublicUrl")
    nullableStringAdapter.toJson(writer, value_.publicUrl)
    writer.name("KbAncestorInfo")
    nullableKbAncestorInfoDtoAdapter.toJson(writer, value_.kbAncestorInfo)
    writer.name("Structure")
    nullableKbStructureDtoAdapter.toJson(writer, value_.structure)
    writer.name("RequestId")
    nullableIntAdapter.toJson(writer, value_.requestId)
    writer.name("Cache")
    nullablePersonProjectsV2DtoAdapter.toJson(writer, value_.cache)
    writer.name("Errors")
    nullableListOfApiErrorDtoAdapter.toJson(writer, value_.errors)
    writer.name("Warnings")
    // This reuses the Errors adapter, because the element type is the same.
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
