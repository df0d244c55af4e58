/*
 * Converts GetArticleResponse to and from JSON using Moshi. The constructor builds one delegate
 * adapter per property from the given Moshi instance. fromJson matches each object key against the
 * options table by index and collects the values into locals. It passes the first seven to the
 * constructor and assigns the rest as properties only when their key appeared. toJson writes all
 * eighteen keys in one fixed order, sending each property value to the delegate that fromJson uses
 * for it.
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
import net.pellania.contract.data.knowledge_base.KbArticleInfoDto
import net.pellania.contract.data.knowledge_base.KbEntityThreadsDto
import net.pellania.contract.data.knowledge_base.KbLinkedEntityDto
import net.pellania.contract.data.knowledge_base.KbOrganizationPublicDataDto
import net.pellania.contract.data.knowledge_base.KbStructureDto
import net.pellania.contract.data.knowledge_base.content.KbAttachmentDto

/**
 * Moshi-адаптер для {@link GetArticleResponse}.
 */
class GetArticleResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetArticleResponse>() {
    /**
     * selectName returns a position in this list, and fromJson's when branches are keyed to
     * positions 0 through 17. Inserting or reordering a name therefore shifts every later branch.
     * Matching is by exact, case-sensitive name, and a name not in the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Article",
        "AncestorsInfo",
        "AccessRight",
        "LinkedEntities",
        "OrganizationData",
        "Threads",
        "Attachments",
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
        "Accounts"
    )

    /**
     * The third argument only labels the field in Moshi's lookup. The delegate's behaviour comes
     * from the type and the empty annotation set.
     */
    private val articleAdapter: JsonAdapter<KbArticleInfoDto?> = moshi.adapter(
        KbArticleInfoDto::class.java,
        emptySet(), "article"
    )

    private val ancestorsInfoAdapter: JsonAdapter<List<KbAncestorInfoDto>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            KbAncestorInfoDto::class.java
        ), emptySet(), "ancestorsInfo"
    )

    /**
     * Passing the boxed Integer class asks Moshi for its Integer adapter rather than a primitive
     * int one. The adapter is shared: it decodes both AccessRight and RequestId, even though its
     * label names only the first.
     */
    private val intAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "accessRight"
    )

    private val linkedEntitiesAdapter: JsonAdapter<List<KbLinkedEntityDto>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            KbLinkedEntityDto::class.java
        ), emptySet(), "linkedEntities"
    )

    private val organizationDataAdapter: JsonAdapter<KbOrganizationPublicDataDto?> =
        moshi.adapter(
            KbOrganizationPublicDataDto::class.java,
            emptySet(), "organizationData"
        )

    private val threadsAdapter: JsonAdapter<KbEntityThreadsDto?> = moshi.adapter(
        KbEntityThreadsDto::class.java,
        emptySet(), "threads"
    )

    private val attachmentsAdapter: JsonAdapter<List<KbAttachmentDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, KbAttachmentDto::class.java), emptySet(),
        "attachments"
    )

    private val structureAdapter: JsonAdapter<KbStructureDto?> = moshi.adapter(
        KbStructureDto::class.java,
        emptySet(), "structure"
    )

    private val cacheAdapter: JsonAdapter<PersonProjectsV2Dto?> = moshi.adapter(
        PersonProjectsV2Dto::class.java,
        emptySet(), "cache"
    )

    /**
     * A single List<ApiErrorDto> adapter serves both Errors and Warnings, because the two keys
     * have the same element type.
     */
    private val errorsAdapter: JsonAdapter<List<ApiErrorDto>?> = moshi.adapter(
        Types.newParameterizedType(List::class.java, ApiErrorDto::class.java), emptySet(), "errors"
    )

    private val countersAdapter: JsonAdapter<CountersDto?> = moshi.adapter(
        CountersDto::class.java,
        emptySet(), "counters"
    )

    private val scopeCacheAdapter: JsonAdapter<ScopeCacheDto?> = moshi.adapter(
        ScopeCacheDto::class.java,
        emptySet(), "scopeCache"
    )

    /**
     * The parameterized type lets Moshi resolve RelevantCacheDto together with its element type.
     * The person, project and form caches each get their own adapter for this reason.
     */
    private val personCacheAdapter: JsonAdapter<RelevantCacheDto<PersonV2Dto>?> = moshi.adapter(
        Types.newParameterizedType(
            RelevantCacheDto::class.java,
            PersonV2Dto::class.java
        ), emptySet(), "personCache"
    )

    private val projectCacheAdapter: JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> = moshi.adapter(
        Types.newParameterizedType(
            RelevantCacheDto::class.java,
            ProjectV2Dto::class.java
        ), emptySet(), "projectCache"
    )

    private val formCacheAdapter: JsonAdapter<RelevantCacheDto<FormV3Dto>?> = moshi.adapter(
        Types.newParameterizedType(
            RelevantCacheDto::class.java,
            FormV3Dto::class.java
        ), emptySet(), "formCache"
    )

    private val accountsAdapter: JsonAdapter<List<SessionAccountDto>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            SessionAccountDto::class.java
        ), emptySet(), "accounts"
    )

    override fun toString(): String {
        // The 40 is only the builder's starting capacity. The result is the fixed text
        // GeneratedJsonAdapter(GetArticleResponse).
        return StringBuilder(40).append("GeneratedJsonAdapter(").append("GetArticleResponse")
            .append(')').toString()
    }


    /**
     * Reads exactly one JSON object. Missing keys and explicit nulls stay distinguishable for
     * every property from Structure on, so a present null can replace a class default while an
     * absent key leaves it untouched.
     */
    override fun fromJson(reader: JsonReader): GetArticleResponse {
        reader.beginObject()
        // These first seven locals feed the constructor directly, so an absent key and a JSON null
        // both arrive there as null.
        var article: KbArticleInfoDto? = null
        var ancestorsInfo: List<KbAncestorInfoDto>? = null
        var accessRight: Int? = null
        var linkedEntities: List<KbLinkedEntityDto>? = null
        var organizationData: KbOrganizationPublicDataDto? = null
        var threads: KbEntityThreadsDto? = null
        var attachments: List<KbAttachmentDto>? = null
        var structure: KbStructureDto? = null
        // The *Set flags record whether a key was seen at all. Example: {"Structure":null} sets
        // structureSet to 1 and assigns null to instance.structure. A body without Structure
        // leaves the flag at 0, so the property keeps whatever value GetArticleResponse gives it.
        var structureSet = 0
        var requestId: Int? = null
        var requestIdSet = 0
        var cache: PersonProjectsV2Dto? = null
        var cacheSet = 0
        var errors: List<ApiErrorDto>? = null
        var errorsSet = 0
        var warnings: List<ApiErrorDto>? = null
        var warningsSet = 0
        var counters: CountersDto? = null
        var countersSet = 0
        var scopeCache: ScopeCacheDto? = null
        var scopeCacheSet = 0
        var personCache: RelevantCacheDto<PersonV2Dto>? = null
        var personCacheSet = 0
        var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
        var projectCacheSet = 0
        var formCache: RelevantCacheDto<FormV3Dto>? = null
        var formCacheSet = 0
        var accounts: List<SessionAccountDto>? = null
        var accountsSet = 0
        // Each branch overwrites its local, so for a duplicated key the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> article = articleAdapter.fromJson(reader)
                1 -> ancestorsInfo = ancestorsInfoAdapter.fromJson(reader)
                // No presence flag is kept here, because the value goes straight into the
                // constructor.
                2 -> accessRight = intAdapter.fromJson(reader)
                3 -> linkedEntities = linkedEntitiesAdapter.fromJson(reader)
                4 -> organizationData = organizationDataAdapter.fromJson(reader)
                5 -> threads = threadsAdapter.fromJson(reader)
                6 -> attachments = attachmentsAdapter.fromJson(reader)
                7 -> {
                    structure = structureAdapter.fromJson(reader)
                    structureSet = 1
                }
                8 -> {
                    requestId = intAdapter.fromJson(reader)
                    requestIdSet = 1
                }
                9 -> {
                    cache = cacheAdapter.fromJson(reader)
                    cacheSet = 1
                }
                10 -> {
                    errors = errorsAdapter.fromJson(reader)
                    errorsSet = 1
                }
                11 -> {
                    // Warnings are decoded with the errors adapter, so they have the same shape as
                    // Errors.
                    warnings = errorsAdapter.fromJson(reader)
                    warningsSet = 1
                }
                12 -> {
                    counters = countersAdapter.fromJson(reader)
                    countersSet = 1
                }
                13 -> {
                    scopeCache = scopeCacheAdapter.fromJson(reader)
                    scopeCacheSet = 1
                }
                14 -> {
                    personCache = personCacheAdapter.fromJson(reader)
                    personCacheSet = 1
                }
                15 -> {
                    projectCache = projectCacheAdapter.fromJson(reader)
                    projectCacheSet = 1
                }
                16 -> {
                    formCache = formCacheAdapter.fromJson(reader)
                    formCacheSet = 1
                }
                17 -> {
                    accounts = accountsAdapter.fromJson(reader)
                    accountsSet = 1
                }
                -1 -> {
                    // On -1, selectName has not consumed the name. Both the name and its value
                    // must be skipped, otherwise the next hasNext/selectName call would meet an
                    // unread name or value instead of the following key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The loop stops only when the reader reaches the end of the object, so this call closes
        // the object opened at the start.
        reader.endObject()
        // These arguments are positional and must follow the constructor's parameter order:
        // article, ancestorsInfo, accessRight, linkedEntities, organizationData, threads,
        // attachments.
        val instance = GetArticleResponse(
            article,
            ancestorsInfo,
            accessRight,
            linkedEntities, organizationData,
            threads,
            attachments
        )
        // Each remaining property is assigned after construction and only when its flag is set, so
        // defaults survive for keys the JSON left out.
        if (structureSet != 0) {
            instance.structure = structure
        }
        if (requestIdSet != 0) {
            instance.requestId = requestId
        }
        if (cacheSet != 0) {
            instance.cache = cache
        }
        if (errorsSet != 0) {
            instance.errors = errors
        }
        if (warningsSet != 0) {
            instance.warnings = warnings
        }
        if (countersSet != 0) {
            instance.counters = counters
        }
        if (scopeCacheSet != 0) {
            instance.scopeCache = scopeCache
        }
        if (personCacheSet != 0) {
            instance.personCache = personCache
        }
        if (projectCacheSet != 0) {
            instance.projectCache = projectCache
        }
        if (formCacheSet != 0) {
            instance.formCache = formCache
        }
        if (accountsSet != 0) {
            instance.accounts = accounts
        }
        // The instance returned is the one built above, with constructor values and only the
        // assignments whose keys were seen.
        return instance
    }


    /**
     * A null value is rejected with a NullPointerException rather than being written as JSON null.
     * Callers that need nulls must wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: GetArticleResponse?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        // All eighteen keys are written in the same order as the options table. Each delegate
        // receives the property exactly as stored, including null, so absent-versus-null
        // information kept by fromJson is not reproduced here.
        writer.name("Article")
        articleAdapter.toJson(writer, value.article)
        writer.name("AncestorsInfo")
        ancestorsInfoAdapter.toJson(writer, value.ancestorsInfo)
        writer.name("AccessRight")
        intAdapter.toJson(writer, value.accessRight)
        writer.name("LinkedEntities")
        linkedEntitiesAdapter.toJson(writer, value.linkedEntities)
        writer.name("OrganizationData")
        organizationDataAdapter.toJson(writer, value.organizationData)
        writer.name("Threads")
        threadsAdapter.toJson(writer, value.threads)
        writer.name("Attachments")
        attachmentsAdapter.toJson(writer, value.attachments)
        writer.name("Structure")
        structureAdapter.toJson(writer, value.structure)
        writer.name("RequestId")
        intAdapter.toJson(writer, value.requestId)
        writer.name("Cache")
        cacheAdapter.toJson(writer, value.cache)
        writer.name("Errors")
        errorsAdapter.toJson(writer, value.errors)
        writer.name("Warnings")
        // Warnings are serialized through the errors adapter, mirroring how fromJson reads them.
        errorsAdapter.toJson(writer, value.warnings)
        writer.name("Counters")
        countersAdapter.toJson(writer, value.counters)
        writer.name("ScopeCache")
        scopeCacheAdapter.toJson(writer, value.scopeCache)
        writer.name("PersonCache")
        personCacheAdapter.toJson(writer, value.personCache)
        writer.name("ProjectCache")
        projectCacheAdapter.toJson(writer, value.projectCache)
        writer.name("FormCache")
        formCacheAdapter.toJson(writer, value.formCache)
        writer.name("Accounts")
        accountsAdapter.toJson(writer, value.accounts)
        // This closes the object opened by beginObject. Every name above has been followed by its
        // delegate's value, which keeps the writer's name/value pairing intact.
        writer.endObject()
    }
}
