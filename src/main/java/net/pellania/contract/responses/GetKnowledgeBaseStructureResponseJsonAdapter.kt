/*
 * Reads and writes GetKnowledgeBaseStructureResponse as JSON, using per-type adapters obtained
 * once from Moshi. fromJson matches each key to its position in the options table and keeps the
 * values in locals. It then constructs the response from the Structure value only, and assigns the
 * ten other fields afterwards, each only if its key was seen. toJson emits the same eleven keys in
 * fixed order every time, handing nulls to the adapters unchanged.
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

/**
 * The Moshi argument is used only to resolve the adapter fields during construction and is not
 * stored.
 */
class GetKnowledgeBaseStructureResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetKnowledgeBaseStructureResponse>() {

    /**
     * Positions here are what selectName returns, and fromJson's branches 0 to 10 depend on them:
     * 0 means Structure and 10 means Accounts. Reordering or inserting a name requires renumbering
     * those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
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
     * A plain class type needs no parameterized type, unlike the list and cache adapters below.
     */
    private val structureAdapter: JsonAdapter<KbStructureDto?> =
        moshi.adapter(
            KbStructureDto::class.java,
            emptySet(), "structure"
        )

    /**
     * Requesting the boxed Integer type keeps requestId nullable; the primitive int adapter would
     * not accept a null.
     */
    private val requestIdAdapter: JsonAdapter<Int?> =
        moshi.adapter(
            Int::class.javaObjectType,
            emptySet(), "requestId"
        )

    private val cacheAdapter: JsonAdapter<PersonProjectsV2Dto?> =
        moshi.adapter(
            PersonProjectsV2Dto::class.java,
            emptySet(), "cache"
        )

    /**
     * One adapter is shared by the Errors and Warnings keys, since both hold a list of
     * ApiErrorDto.
     */
    private val apiErrorListAdapter: JsonAdapter<List<ApiErrorDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, ApiErrorDto::class.java
            ),
            emptySet(), "errors"
        )

    private val countersAdapter: JsonAdapter<CountersDto?> =
        moshi.adapter(
            CountersDto::class.java,
            emptySet(), "counters"
        )

    private val scopeCacheAdapter: JsonAdapter<ScopeCacheDto?> =
        moshi.adapter(
            ScopeCacheDto::class.java,
            emptySet(), "scopeCache"
        )

    /**
     * Each RelevantCacheDto adapter is keyed by its full parameterized type, so the person,
     * project and form caches resolve to three distinct adapters.
     */
    private val personCacheAdapter: JsonAdapter<RelevantCacheDto<PersonV2Dto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                RelevantCacheDto::class.java, PersonV2Dto::class.java
            ),
            emptySet(), "personCache"
        )

    private val projectCacheAdapter: JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                RelevantCacheDto::class.java, ProjectV2Dto::class.java
            ),
            emptySet(), "projectCache"
        )

    private val formCacheAdapter: JsonAdapter<RelevantCacheDto<FormV3Dto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                RelevantCacheDto::class.java, FormV3Dto::class.java
            ),
            emptySet(), "formCache"
        )

    private val accountsAdapter: JsonAdapter<List<SessionAccountDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, SessionAccountDto::class.java
            ),
            emptySet(), "accounts"
        )

    /**
     * 55 is the exact character count of the appended text, so the builder is sized once.
     */
    override fun toString(): String =
        StringBuilder(55)
            .apply { append("GeneratedJsonAdapter(GetKnowledgeBaseStructureResponse)") }
            .toString()

    /**
     * Expects an object at the reader's current position and fails if something else is there. Key
     * order in the input does not matter, and when a key occurs twice the later value replaces the
     * earlier one.
     */
    @Suppress("UNCHECKED_CAST", "USELESS_CAST")
    override fun fromJson(
        reader: JsonReader
    ): GetKnowledgeBaseStructureResponse {
        reader.beginObject()

        var structure: KbStructureDto? = null
        var cache: PersonProjectsV2Dto? = null
        var errors: List<ApiErrorDto>? = null
        var warnings: List<ApiErrorDto>? = null
        var counters: CountersDto? = null
        var scopeCache: ScopeCacheDto? = null
        var personCache: RelevantCacheDto<PersonV2Dto>? = null
        var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
        var formCache: RelevantCacheDto<FormV3Dto>? = null
        var accounts: List<SessionAccountDto>? = null

        // A flag turns true once its key is read, even if the value was JSON null; it stays false
        // only when the key never appeared.
        var requestIdSet = false

        var requestId: Int? = null

        var cacheSet = false
        var errorsSet = false
        var warningsSet = false
        var countersSet = false
        var scopeCacheSet = false
        var personCacheSet = false
        var projectCacheSet = false
        var formCacheSet = false
        var accountsSet = false
        // Runs until hasNext reports the closing brace of this object.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // structure gets no flag because it always goes to the constructor.
                0 -> structure = structureAdapter.fromJson(reader)
                1 -> {
                    requestId = requestIdAdapter.fromJson(reader)
                    requestIdSet = true
                }
                2 -> {
                    cache = cacheAdapter.fromJson(reader)
                    cacheSet = true
                }
                3 -> {
                    errors = apiErrorListAdapter.fromJson(reader)
                    errorsSet = true
                }
                4 -> {
                    warnings = apiErrorListAdapter.fromJson(reader)
                    warningsSet = true
                }
                5 -> {
                    counters = countersAdapter.fromJson(reader)
                    countersSet = true
                }
                6 -> {
                    scopeCache = scopeCacheAdapter.fromJson(reader)
                    scopeCacheSet = true
                }
                7 -> {
                    personCache = personCacheAdapter.fromJson(reader)
                    personCacheSet = true
                }
                8 -> {
                    projectCache = projectCacheAdapter.fromJson(reader)
                    projectCacheSet = true
                }
                9 -> {
                    formCache = formCacheAdapter.fromJson(reader)
                    formCacheSet = true
                }
                10 -> {
                    accounts = accountsAdapter.fromJson(reader)
                    accountsSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the entire value of the unrecognised key, however deeply
                    // nested, so the next loop pass starts at a name.
                    reader.skipValue()
                }
            }
        }
        // Reading past the closing brace is what returns the reader to the enclosing context for
        // the caller.
        reader.endObject()

        // If the input had no Structure key, structure is still null here and is passed as null.
        val result = GetKnowledgeBaseStructureResponse(
            structure = structure
        )

        // Fields whose keys were absent keep the values the object was constructed with. For
        // example, a body with only Structure and RequestId leads to a single assignment,
        // result.requestId.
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
     * Every key is written, including those with null values; whether a null pair reaches the
     * output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: GetKnowledgeBaseStructureResponse?) {
        // A null value cannot be written as an object, so this throws; wrapping the adapter with
        // nullSafe() is how a null gets written instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Writing order is fixed by these calls and does not depend on the options table.
        writer.beginObject()
        writer.name("Structure")
        structureAdapter.toJson(writer, value_.structure)
        writer.name("RequestId")
        requestIdAdapter.toJson(writer, value_.requestId)
        writer.name("Cache")
        cacheAdapter.toJson(writer, value_.cache)
        writer.name("Errors")
        apiErrorListAdapter.toJson(writer, value_.errors)
        writer.name("Warnings")
        apiErrorListAdapter.toJson(writer, value_.warnings)
        writer.name("Counters")
        countersAdapter.toJson(writer, value_.counters)
        writer.name("ScopeCache")
        scopeCacheAdapter.toJson(writer, value_.scopeCache)
        writer.name("PersonCache")
        personCacheAdapter.toJson(writer, value_.personCache)
        writer.name("ProjectCache")
        projectCacheAdapter.toJson(writer, value_.projectCache)
        writer.name("FormCache")
        formCacheAdapter.toJson(writer, value_.formCache)
        writer.name("Accounts")
        accountsAdapter.toJson(writer, value_.accounts)
        writer.endObject()
    }
}
