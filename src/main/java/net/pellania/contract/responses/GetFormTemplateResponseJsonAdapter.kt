/*
 * Converts between JSON objects and GetFormTemplateResponse using Moshi, handing each of the
 * thirteen known keys to a child adapter fetched once from the Moshi instance at construction.
 * Reading walks the object key by key. Names are matched against a fixed options table, and its
 * index order drives the branch taken in fromJson. The response is then built from the three list
 * fields, and the other ten properties are assigned afterwards. Writing emits the same thirteen
 * keys in the same order, and the stored child adapters let one instance serve many reads and
 * writes.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.CatalogWithItemsDto
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto
import net.pellania.contract.data.form.FormTemplateDto

/**
 * Every child adapter is requested from the given Moshi while the fields initialise, so the
 * lookups happen once per adapter instance rather than on every call.
 */
@Suppress("unused")
public class GetFormTemplateResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GetFormTemplateResponse>() {
  /**
   * The position of each name is the index that selectName returns, and the when branches in
   * fromJson rely on this order. Inserting a name in the middle would shift every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Forms", "Templates",
      "CatalogsWithItems", "RequestId", "Cache", "Errors", "Warnings", "Counters", "ScopeCache",
      "PersonCache", "ProjectCache", "FormCache", "Accounts")

  private val nullableListOfFormV3DtoAdapter: JsonAdapter<List<FormV3Dto>?> =
      moshi.adapter<List<FormV3Dto>?>(Types.newParameterizedType(List::class.java,
      FormV3Dto::class.java), emptySet(), "forms")

  private val nullableListOfFormTemplateDtoAdapter: JsonAdapter<List<FormTemplateDto>?> =
      moshi.adapter<List<FormTemplateDto>?>(Types.newParameterizedType(List::class.java,
      FormTemplateDto::class.java), emptySet(), "templates")

  private val nullableListOfCatalogWithItemsDtoAdapter: JsonAdapter<List<CatalogWithItemsDto>?> =
      moshi.adapter<List<CatalogWithItemsDto>?>(Types.newParameterizedType(List::class.java,
      CatalogWithItemsDto::class.java), emptySet(), "catalogsWithItems")

  /**
   * Int::class.javaObjectType requests the boxed type, so a JSON null comes back as null instead
   * of failing as a primitive would.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "requestId")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter<PersonProjectsV2Dto?>(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * This one adapter serves both Errors and Warnings, since both hold List<ApiErrorDto>.
   */
  private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter<List<ApiErrorDto>?>(Types.newParameterizedType(List::class.java,
      ApiErrorDto::class.java), emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> =
      moshi.adapter<CountersDto?>(CountersDto::class.java, emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> =
      moshi.adapter<ScopeCacheDto?>(ScopeCacheDto::class.java, emptySet(), "scopeCache")

  /**
   * Types.newParameterizedType keeps the type argument of the generic RelevantCacheDto, so each of
   * the three cache fields gets an adapter for its own payload type.
   */
  private val nullableRelevantCacheDtoOfPersonV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<PersonV2Dto>?> =
      moshi.adapter<RelevantCacheDto<PersonV2Dto>?>(Types.newParameterizedType(RelevantCacheDto::class.java,
      PersonV2Dto::class.java), emptySet(), "personCache")

  private val nullableRelevantCacheDtoOfProjectV2DtoAdapter:
      JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> =
      moshi.adapter<RelevantCacheDto<ProjectV2Dto>?>(Types.newParameterizedType(RelevantCacheDto::class.java,
      ProjectV2Dto::class.java), emptySet(), "projectCache")

  private val nullableRelevantCacheDtoOfFormV3DtoAdapter:
      JsonAdapter<RelevantCacheDto<FormV3Dto>?> =
      moshi.adapter<RelevantCacheDto<FormV3Dto>?>(Types.newParameterizedType(RelevantCacheDto::class.java,
      FormV3Dto::class.java), emptySet(), "formCache")

  private val nullableListOfSessionAccountDtoAdapter: JsonAdapter<List<SessionAccountDto>?> =
      moshi.adapter<List<SessionAccountDto>?>(Types.newParameterizedType(List::class.java,
      SessionAccountDto::class.java), emptySet(), "accounts")

  override fun toString(): String {
    // 45 is the exact length of the text built: "GeneratedJsonAdapter(" (21) plus
    // "GetFormTemplateResponse" (23) plus ")" (1). The builder therefore never has to grow.
    return buildString(45) {
      append("GeneratedJsonAdapter(").append("GetFormTemplateResponse").append(')')
    }
  }

  /**
   * The reader must be positioned at the start of an object, otherwise beginObject throws. If a
   * key repeats, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): GetFormTemplateResponse {
    var forms: List<FormV3Dto>? = null
    var templates: List<FormTemplateDto>? = null
    var catalogsWithItems: List<CatalogWithItemsDto>? = null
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
    // Each flag records whether its key appeared at all, even with a JSON null. This lets an
    // absent key be told apart from an explicit null when the result is filled in.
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
      // selectName returns the index of the matching name in options, or -1 when the name is not
      // listed. Matching is exact, so a differently cased key such as "forms" is treated as
      // unknown and skipped.
      when (reader.selectName(options)) {
        0 -> forms = nullableListOfFormV3DtoAdapter.fromJson(reader)
        1 -> templates = nullableListOfFormTemplateDtoAdapter.fromJson(reader)
        2 -> catalogsWithItems = nullableListOfCatalogWithItemsDtoAdapter.fromJson(reader)
        // For {"RequestId": null}, requestId stays null but requestIdSet becomes true, so the
        // result's requestId is later overwritten with null.
        3 -> {
          requestId = nullableIntAdapter.fromJson(reader)
          requestIdSet = true
        }
        4 -> {
          cache = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
          cacheSet = true
        }
        5 -> {
          errors = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          errorsSet = true
        }
        6 -> {
          warnings = nullableListOfApiErrorDtoAdapter.fromJson(reader)
          warningsSet = true
        }
        7 -> {
          counters = nullableCountersDtoAdapter.fromJson(reader)
          countersSet = true
        }
        8 -> {
          scopeCache = nullableScopeCacheDtoAdapter.fromJson(reader)
          scopeCacheSet = true
        }
        9 -> {
          personCache = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
          personCacheSet = true
        }
        10 -> {
          projectCache = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
          projectCacheSet = true
        }
        11 -> {
          formCache = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
          formCacheSet = true
        }
        12 -> {
          accounts = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
          accountsSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested objects or arrays included, leaving the
          // reader at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only these three fields go through the constructor. The rest are set as properties below, so
    // they must stay writable.
    val result = GetFormTemplateResponse(
      forms = forms, templates = templates, catalogsWithItems = catalogsWithItems)
    // When a key was absent, the property keeps whatever value the constructor gave it. A response
    // without RequestId therefore keeps that default rather than null.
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
   * A null value is rejected instead of written. Wrapping the adapter with nullSafe() lets a JSON
   * null be written for it.
   */
  override fun toJson(writer: JsonWriter, value_: GetFormTemplateResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All thirteen names are written every time, in options order. Whether a null property
    // actually appears in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("Forms")
    nullableListOfFormV3DtoAdapter.toJson(writer, value_.forms)
    writer.name("Templates")
    nullableListOfFormTemplateDtoAdapter.toJson(writer, value_.templates)
    writer.name("CatalogsWithItems")
    nullableListOfCatalogWithItemsDtoAdapter.toJson(writer, value_.catalogsWithItems)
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
