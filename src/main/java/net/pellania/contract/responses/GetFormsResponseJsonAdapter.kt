/*
 * Converts GetFormsResponse to and from JSON by hand with Moshi's streaming reader and writer. The
 * constructor asks the given Moshi for one adapter per property type, and fromJson and toJson hand
 * each value to those adapters. fromJson matches incoming keys against the options table by
 * position and collects values in locals. It then builds the response from forms alone and copies
 * each other field only if its key was present. toJson always writes all eleven keys in a fixed
 * order, whether or not their values are null.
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
import net.pellania.contract.data.TaskFormDataDto

/**
 * The Moshi instance is used only while the adapter fields below are initialised; it is not kept,
 * so every lookup happens once, at construction.
 */
class GetFormsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GetFormsResponse>() {

    /**
     * selectName returns a key's position in this list, so the order here must match the numbered
     * branches in fromJson (0 is Forms, 10 is Accounts). Inserting a name shifts every later
     * branch. Matching is on the exact, case-sensitive key text.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "Forms",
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
     * Types.newParameterizedType builds the full List<TaskFormDataDto> type so Moshi can find an
     * element-aware adapter despite generic erasure.
     */
    private val formsAdapter: JsonAdapter<List<TaskFormDataDto>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java, TaskFormDataDto::class.java
            ),
            emptySet(), "forms"
        )

    /**
     * Int::class.javaObjectType asks for the boxed Integer adapter rather than the primitive int
     * one, which lets requestId be read and written as null.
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
     * Errors and Warnings share the same element type, so this one adapter serves both keys when
     * reading and when writing.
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
     * RelevantCacheDto is generic; the three cache adapters each bind it to a different element
     * type and so get separate adapters.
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
     * The capacity of 38 equals the length of the appended text, so the builder never has to grow.
     */
    override fun toString(): String =
        StringBuilder(38)
            .apply { append("GeneratedJsonAdapter(GetFormsResponse)") }
            .toString()

    /**
     * Reads exactly one JSON object; beginObject throws if the next token is not an object. Keys
     * may arrive in any order, and a key repeated in the input keeps its last value because each
     * branch just overwrites its local.
     */
    @Suppress("UNCHECKED_CAST", "USELESS_CAST")
    override fun fromJson(reader: JsonReader): GetFormsResponse {
        reader.beginObject()

        var forms: List<TaskFormDataDto>? = null
        var cache: PersonProjectsV2Dto? = null
        var errors: List<ApiErrorDto>? = null
        var warnings: List<ApiErrorDto>? = null
        var counters: CountersDto? = null
        var scopeCache: ScopeCacheDto? = null
        var personCache: RelevantCacheDto<PersonV2Dto>? = null
        var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
        var formCache: RelevantCacheDto<FormV3Dto>? = null
        var accounts: List<SessionAccountDto>? = null

        // Each flag records whether its key appeared at all, apart from its value: a key sent as
        // JSON null leaves the local null but sets the flag, while a missing key leaves the flag
        // false.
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
        // hasNext turns false when the object's closing brace is next, which ends the loop.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> forms = formsAdapter.fromJson(reader)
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
                    // skipValue drops the whole value, nested objects and arrays included, so an
                    // unknown key never leaves the reader out of step for the next name.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; without it the caller's reader would still be positioned
        // inside this object.
        reader.endObject()
        // forms is the only constructor argument, so it is passed even when its key was missing,
        // in which case it is null.
        val result = GetFormsResponse(
            forms = forms
        )

        // Copying only flagged fields keeps whatever value the new response starts with for each
        // absent key. For example, input with just Forms and Errors changes only errors after
        // construction, while a key sent as null does overwrite with null.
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
     * Writes every key even when the value is null; the null is handed to the nullable adapter,
     * and the writer's serializeNulls setting decides whether that name and null show up.
     */
    override fun toJson(writer: JsonWriter, value_: GetFormsResponse?) {
        // A null response cannot become an object here; callers that may hold null need this
        // adapter wrapped with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output key order follows this sequence, not the options table, although the two
        // currently agree.
        writer.beginObject()
        writer.name("Forms")
        formsAdapter.toJson(writer, value_.forms)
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
