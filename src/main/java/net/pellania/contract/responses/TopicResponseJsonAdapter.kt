/*
 * Converts a TopicResponse to and from a JSON object whose member names are capitalized, handing
 * each member's value to a Moshi adapter that is built once from the Moshi instance passed to the
 * constructor. Reading matches each member name against a fixed option table, stores the decoded
 * value in a local variable and skips unknown names. It then builds the result: the first eleven
 * members go through the TopicResponse constructor, and the other eleven are assigned afterwards
 * only when their name was seen, which a bit mask tracks. Writing emits all twenty-two members in
 * the same order as the option table.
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
import net.pellania.contract.data.knowledge_base.KbArticleListItemDto
import net.pellania.contract.data.knowledge_base.KbEntityThreadsDto
import net.pellania.contract.data.knowledge_base.KbEntityTreeItemDto
import net.pellania.contract.data.knowledge_base.KbLinkedEntityDto
import net.pellania.contract.data.knowledge_base.KbOrganizationPublicDataDto
import net.pellania.contract.data.knowledge_base.KbStructureDto
import net.pellania.contract.data.knowledge_base.KbTopicInfoDto
import net.pellania.contract.data.knowledge_base.content.KbAttachmentDto

/**
 * Keeps only the option table and the member adapters, all created here at construction; a member
 * type that Moshi has no adapter for makes construction fail rather than the first read.
 */
class TopicResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<TopicResponse>() {
  /**
   * Each name's position is the index selectName returns, and the when branches in fromJson depend
   * on it: Subtopics is 0 and Accounts is 21, so inserting or reordering a name shifts every
   * branch after it. Matching is exact, so a key that differs only in case, such as subtopics,
   * falls to the unknown-name branch and is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("Subtopics",
      "Articles", "SubtopicsWithMoreArticles", "Topic", "AccessRight",
      "AncestorsInfo", "HasMoreSubtopics", "LinkedEntities", "OrganizationData",
      "Threads", "Attachments", "Structure", "RequestId", "Cache", "Errors",
      "Warnings", "Counters", "ScopeCache", "PersonCache", "ProjectCache",
      "FormCache", "Accounts")

  /**
   * Each adapter field below serves one member type; the trailing string names the property it is
   * looked up for. One adapter is reused where two members share a type, as with the Int and
   * ApiErrorDto list adapters.
   */
  private val nullableListOfKbEntityTreeItemDtoAdapter:
      JsonAdapter<List<KbEntityTreeItemDto>?> =
      moshi.adapter<List<KbEntityTreeItemDto>?>(Types.newParameterizedType(List::class.java,
      KbEntityTreeItemDto::class.java), emptySet(), "subtopics")

  private val nullableListOfKbArticleListItemDtoAdapter:
      JsonAdapter<List<KbArticleListItemDto>?> =
      moshi.adapter<List<KbArticleListItemDto>?>(Types.newParameterizedType(List::class.java,
      KbArticleListItemDto::class.java), emptySet(), "articles")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "subtopicsWithMoreArticles")

  private val nullableKbTopicInfoDtoAdapter: JsonAdapter<KbTopicInfoDto?> =
      moshi.adapter<KbTopicInfoDto?>(KbTopicInfoDto::class.java, emptySet(), "topic")

  /**
   * Shared by AccessRight and RequestId; asking for the boxed Integer class gives an adapter that
   * reads and writes JSON null as Kotlin null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "accessRight")

  private val nullableListOfKbAncestorInfoDtoAdapter:
      JsonAdapter<List<KbAncestorInfoDto>?> =
      moshi.adapter<List<KbAncestorInfoDto>?>(Types.newParameterizedType(List::class.java,
      KbAncestorInfoDto::class.java), emptySet(), "ancestorsInfo")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "hasMoreSubtopics")

  private val nullableListOfKbLinkedEntityDtoAdapter:
      JsonAdapter<List<KbLinkedEntityDto>?> =
      moshi.adapter<List<KbLinkedEntityDto>?>(Types.newParameterizedType(List::class.java,
      KbLinkedEntityDto::class.java), emptySet(), "linkedEntities")

  private val nullableKbOrganizationPublicDataDtoAdapter:
      JsonAdapter<KbOrganizationPublicDataDto?> =
      moshi.adapter<KbOrganizationPublicDataDto?>(KbOrganizationPublicDataDto::class.java,
      emptySet(), "organizationData")

  private val nullableKbEntityThreadsDtoAdapter: JsonAdapter<KbEntityThreadsDto?> =
      moshi.adapter<KbEntityThreadsDto?>(KbEntityThreadsDto::class.java, emptySet(), "threads")

  private val nullableListOfKbAttachmentDtoAdapter:
      JsonAdapter<List<KbAttachmentDto>?> =
      moshi.adapter<List<KbAttachmentDto>?>(Types.newParameterizedType(List::class.java,
      KbAttachmentDto::class.java), emptySet(), "attachments")

  private val nullableKbStructureDtoAdapter: JsonAdapter<KbStructureDto?> =
      moshi.adapter<KbStructureDto?>(KbStructureDto::class.java, emptySet(), "structure")

  private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
      moshi.adapter<PersonProjectsV2Dto?>(PersonProjectsV2Dto::class.java, emptySet(), "cache")

  /**
   * Shared by Errors and Warnings, since both members hold lists of ApiErrorDto.
   */
  private val nullableListOfApiErrorDtoAdapter:
      JsonAdapter<List<ApiErrorDto>?> =
      moshi.adapter<List<ApiErrorDto>?>(Types.newParameterizedType(List::class.java,
      ApiErrorDto::class.java), emptySet(), "errors")

  private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> =
      moshi.adapter<CountersDto?>(CountersDto::class.java, emptySet(), "counters")

  private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> =
      moshi.adapter<ScopeCacheDto?>(ScopeCacheDto::class.java, emptySet(), "scopeCache")

  /**
   * Built from a parameterized RelevantCacheDto type so that Moshi resolves the element type; the
   * three cache adapters differ only in that type argument.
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

  private val nullableListOfSessionAccountDtoAdapter:
      JsonAdapter<List<SessionAccountDto>?> =
      moshi.adapter<List<SessionAccountDto>?>(Types.newParameterizedType(List::class.java,
      SessionAccountDto::class.java), emptySet(), "accounts")

  /**
   * Returns GeneratedJsonAdapter(TopicResponse); the builder capacity of 35 is its exact length:
   * 21 characters of prefix, 13 of the type name and the closing parenthesis.
   */
  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("TopicResponse").append(')') }

  /**
   * Expects the reader at the start of a JSON object and leaves it after the closing brace. Names
   * that are absent leave their locals null, and a name seen twice keeps its last value because
   * each branch overwrites the local.
   */
  public override fun fromJson(reader: JsonReader): TopicResponse {
    var subtopics: List<KbEntityTreeItemDto>? = null
    var articles: List<KbArticleListItemDto>? = null
    var subtopicsWithMoreArticles: List<String>? = null
    var topic: KbTopicInfoDto? = null
    var accessRight: Int? = null
    var ancestorsInfo: List<KbAncestorInfoDto>? = null
    var hasMoreSubtopics: Boolean? = null
    var linkedEntities: List<KbLinkedEntityDto>? = null
    var organizationData: KbOrganizationPublicDataDto? = null
    var threads: KbEntityThreadsDto? = null
    var attachments: List<KbAttachmentDto>? = null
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
    // Bit n records that option n was present and is used only for options 11 to 21. For example,
    // reading Errors sets bit 14, which is 1 shl 14 = 16384, even when its value is null.
    var mask0 = 0
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of the matched option and consumes the name, or returns -1 when the name
      // is not in the table.
      when (reader.selectName(this.options)) {
        0 -> {
          // Each adapter call reads exactly one value, including a whole nested object or array,
          // and leaves the reader before the next name.
          subtopics = this.nullableListOfKbEntityTreeItemDtoAdapter.fromJson(reader)
        }

        1 -> {
          articles = this.nullableListOfKbArticleListItemDtoAdapter.fromJson(reader)
        }

        2 -> {
          subtopicsWithMoreArticles = this.nullableListOfStringAdapter.fromJson(reader)
        }

        3 -> {
          topic = this.nullableKbTopicInfoDtoAdapter.fromJson(reader)
        }

        4 -> {
          accessRight = this.nullableIntAdapter.fromJson(reader)
        }

        5 -> {
          ancestorsInfo = this.nullableListOfKbAncestorInfoDtoAdapter.fromJson(reader)
        }

        6 -> {
          hasMoreSubtopics = this.nullableBooleanAdapter.fromJson(reader)
        }

        7 -> {
          linkedEntities = this.nullableListOfKbLinkedEntityDtoAdapter.fromJson(reader)
        }

        8 -> {
          organizationData = this.nullableKbOrganizationPublicDataDtoAdapter.fromJson(reader)
        }

        9 -> {
          threads = this.nullableKbEntityThreadsDtoAdapter.fromJson(reader)
        }

        10 -> {
          attachments = this.nullableListOfKbAttachmentDtoAdapter.fromJson(reader)
        }

        11 -> {
          structure = this.nullableKbStructureDtoAdapter.fromJson(reader)
          // Unlike options 0 to 10, this member is not a constructor argument, so its presence is
          // recorded for the assignment made after construction.
          mask0 = mask0 or (1 shl 11)
        }

        12 -> {
          requestId = this.nullableIntAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 12)
        }

        13 -> {
          cache = this.nullablePersonProjectsV2DtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 13)
        }

        14 -> {
          errors = this.nullableListOfApiErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 14)
        }

        15 -> {
          warnings = this.nullableListOfApiErrorDtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 15)
        }

        16 -> {
          counters = this.nullableCountersDtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 16)
        }

        17 -> {
          scopeCache = this.nullableScopeCacheDtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 17)
        }

        18 -> {
          personCache = this.nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 18)
        }

        19 -> {
          projectCache = this.nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 19)
        }

        20 -> {
          formCache = this.nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 20)
        }

        21 -> {
          accounts = this.nullableListOfSessionAccountDtoAdapter.fromJson(reader)
          mask0 = mask0 or (1 shl 21)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // On -1 the name is still unconsumed, so skipName must come before skipping its value;
          // together they drop an unknown member along with any nested content.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only the first eleven members are constructor arguments, and a missing one is passed as
    // null.
    return TopicResponse(
      subtopics = subtopics,
      articles = articles,
      subtopicsWithMoreArticles = subtopicsWithMoreArticles,
      topic = topic,
      accessRight = accessRight,
      ancestorsInfo = ancestorsInfo,
      hasMoreSubtopics = hasMoreSubtopics,
      linkedEntities = linkedEntities,
      organizationData = organizationData,
      threads = threads,
      attachments = attachments
    ).apply {
      // Assigns a later member only when its bit is set. A name absent from the JSON leaves
      // whatever value the new TopicResponse already holds, while an explicit JSON null overwrites
      // it with null. For example, {"RequestId": 7} sets bit 12 and assigns 7, and none of the
      // other ten properties is touched.
      if (mask0 and (1 shl 11) != 0) {
        this.structure = structure
      }
      if (mask0 and (1 shl 12) != 0) {
        this.requestId = requestId
      }
      if (mask0 and (1 shl 13) != 0) {
        this.cache = cache
      }
      if (mask0 and (1 shl 14) != 0) {
        this.errors = errors
      }
      if (mask0 and (1 shl 15) != 0) {
        this.warnings = warnings
      }
      if (mask0 and (1 shl 16) != 0) {
        this.counters = counters
      }
      if (mask0 and (1 shl 17) != 0) {
        this.scopeCache = scopeCache
      }
      if (mask0 and (1 shl 18) != 0) {
        this.personCache = personCache
      }
      if (mask0 and (1 shl 19) != 0) {
        this.projectCache = projectCache
      }
      if (mask0 and (1 shl 20) != 0) {
        this.formCache = formCache
      }
      if (mask0 and (1 shl 21) != 0) {
        this.accounts = accounts
      }
    }
  }

  /**
   * A null value throws, as the message says; wrapping this adapter with nullSafe makes a null
   * TopicResponse write as JSON null instead.
   */
  public override fun toJson(writer: JsonWriter, value_: TopicResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Writes every member in option-table order, null ones included; whether a name with a null
    // value appears in the output depends on the writer's serializeNulls setting, because Moshi
    // drops such a name when that setting is off.
    writer.beginObject()
    // These names must match the option table so that output read back by fromJson maps to the
    // same members.
    writer.name("Subtopics")
    this.nullableListOfKbEntityTreeItemDtoAdapter.toJson(writer, value_.subtopics)
    writer.name("Articles")
    this.nullableListOfKbArticleListItemDtoAdapter.toJson(writer, value_.articles)
    writer.name("SubtopicsWithMoreArticles")
    this.nullableListOfStringAdapter.toJson(writer, value_.subtopicsWithMoreArticles)
    writer.name("Topic")
    this.nullableKbTopicInfoDtoAdapter.toJson(writer, value_.topic)
    writer.name("AccessRight")
    this.nullableIntAdapter.toJson(writer, value_.accessRight)
    writer.name("AncestorsInfo")
    this.nullableListOfKbAncestorInfoDtoAdapter.toJson(writer, value_.ancestorsInfo)
    writer.name("HasMoreSubtopics")
    this.nullableBooleanAdapter.toJson(writer, value_.hasMoreSubtopics)
    writer.name("LinkedEntities")
    this.nullableListOfKbLinkedEntityDtoAdapter.toJson(writer, value_.linkedEntities)
    writer.name("OrganizationData")
    this.nullableKbOrganizationPublicDataDtoAdapter.toJson(writer, value_.organizationData)
    writer.name("Threads")
    this.nullableKbEntityThreadsDtoAdapter.toJson(writer, value_.threads)
    writer.name("Attachments")
    this.nullableListOfKbAttachmentDtoAdapter.toJson(writer, value_.attachments)
    writer.name("Structure")
    this.nullableKbStructureDtoAdapter.toJson(writer, value_.structure)
    writer.name("RequestId")
    this.nullableIntAdapter.toJson(writer, value_.requestId)
    writer.name("Cache")
    this.nullablePersonProjectsV2DtoAdapter.toJson(writer, value_.cache)
    writer.name("Errors")
    this.nullableListOfApiErrorDtoAdapter.toJson(writer, value_.errors)
    writer.name("Warnings")
    this.nullableListOfApiErrorDtoAdapter.toJson(writer, value_.warnings)
    writer.name("Counters")
    this.nullableCountersDtoAdapter.toJson(writer, value_.counters)
    writer.name("ScopeCache")
    this.nullableScopeCacheDtoAdapter.toJson(writer, value_.scopeCache)
    writer.name("PersonCache")
    this.nullableRelevantCacheDtoOfPersonV2DtoAdapter.toJson(writer, value_.personCache)
    writer.name("ProjectCache")
    this.nullableRelevantCacheDtoOfProjectV2DtoAdapter.toJson(writer, value_.projectCache)
    writer.name("FormCache")
    this.nullableRelevantCacheDtoOfFormV3DtoAdapter.toJson(writer, value_.formCache)
    writer.name("Accounts")
    this.nullableListOfSessionAccountDtoAdapter.toJson(writer, value_.accounts)
    writer.endObject()
  }
}
