/*
 * Converts between a JSON object and SearchFormLinkResponse using Moshi. One delegate adapter per
 * property is built once from the Moshi instance in the constructor. Reading walks the object's
 * keys and matches each one against the options table by index. It decodes each value with the
 * matching delegate, then builds the response from Tasks and copies over only those other
 * properties whose key actually appeared. Writing goes the other way, emitting every key in
 * options order from the response's properties, while keys missing from the table are skipped on
 * read.
 */
package net.pellania.contract.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.FormLinkTaskDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

class SearchFormLinkResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SearchFormLinkResponse>() {
    /**
     * Key order fixes the indices that selectName returns: Tasks is 0, RequestId 1 and so on up to
     * Accounts at 10, and a key not listed here yields -1. Reordering this list without
     * renumbering the when branches in fromJson would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Tasks",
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

    private val tasksAdapter: JsonAdapter<List<FormLinkTaskDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, FormLinkTaskDto::class.java),
            emptySet(), "tasks")

    /**
     * javaObjectType asks Moshi for the boxed Integer adapter, which accepts a JSON null and
     * returns null instead of failing the way the primitive int adapter does.
     */
    private val requestIdAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "requestId")

    private val cacheAdapter: JsonAdapter<PersonProjectsV2Dto?> =
        moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

    /**
     * Also used for Warnings, which has the same element type, so no separate adapter is built for
     * it.
     */
    private val errorsAdapter: JsonAdapter<List<ApiErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java),
            emptySet(), "errors")

    private val countersAdapter: JsonAdapter<CountersDto?> =
        moshi.adapter(CountersDto::class.java, emptySet(), "counters")

    private val scopeCacheAdapter: JsonAdapter<ScopeCacheDto?> =
        moshi.adapter(ScopeCacheDto::class.java, emptySet(), "scopeCache")

    private val personCacheAdapter: JsonAdapter<RelevantCacheDto<PersonV2Dto>?> =
        moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java,
            PersonV2Dto::class.java), emptySet(), "personCache")

    private val projectCacheAdapter: JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> =
        moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java,
            ProjectV2Dto::class.java), emptySet(), "projectCache")

    private val formCacheAdapter: JsonAdapter<RelevantCacheDto<FormV3Dto>?> =
        moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java,
            FormV3Dto::class.java), emptySet(), "formCache")

    private val accountsAdapter: JsonAdapter<List<SessionAccountDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SessionAccountDto::class.java),
            emptySet(), "accounts")

    override fun toString(): String {
        // The capacity 44 is the exact length of the result: 21 characters for the prefix, 22 for
        // the class name and 1 for the closing parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("SearchFormLinkResponse").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): SearchFormLinkResponse {
        var tasks: List<FormLinkTaskDto>? = null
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
        // Each flag records that its key was seen, even with a JSON null value. Only flagged
        // properties are copied onto the result, so an absent key leaves whatever value the
        // SearchFormLinkResponse constructor set.
        var requestIdSet = false
        var cacheSet = false
        var errorsSet = false
        var warningsSet = false
        var countersSet = false
        var scopeCacheSet = false
        var personCacheSet = false
        var projectCacheSet = false
        var formCacheSet = false
        var accountsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Tasks has no flag because it is passed straight to the constructor, so an absent
                // Tasks key and a null Tasks value both give a null argument.
                0 -> {
                    tasks = tasksAdapter.fromJson(reader)
                }
                1 -> {
                    requestIdSet = true
                    requestId = requestIdAdapter.fromJson(reader)
                    continue
                }
                2 -> {
                    cacheSet = true
                    cache = cacheAdapter.fromJson(reader)
                    continue
                }
                3 -> {
                    errorsSet = true
                    errors = errorsAdapter.fromJson(reader)
                    continue
                }
                4 -> {
                    warningsSet = true
                    warnings = errorsAdapter.fromJson(reader)
                    continue
                }
                5 -> {
                    countersSet = true
                    counters = countersAdapter.fromJson(reader)
                    continue
                }
                6 -> {
                    scopeCacheSet = true
                    scopeCache = scopeCacheAdapter.fromJson(reader)
                    continue
                }
                7 -> {
                    personCacheSet = true
                    personCache = personCacheAdapter.fromJson(reader)
                    continue
                }
                8 -> {
                    projectCacheSet = true
                    projectCache = projectCacheAdapter.fromJson(reader)
                    continue
                }
                9 -> {
                    formCacheSet = true
                    formCache = formCacheAdapter.fromJson(reader)
                    continue
                }
                10 -> {
                    accountsSet = true
                    accounts = accountsAdapter.fromJson(reader)
                    continue
                }
                -1 -> {
                    // Unknown keys are dropped, both the name and its whole value, including
                    // nested objects or arrays. For {"Foo":{"a":1},"RequestId":5}, the first pair
                    // is skipped and RequestId then sets requestId to 5.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after endObject, so the whole input object is consumed before
        // any property is assigned. If a key appears twice, the last value read wins.
        val result = SearchFormLinkResponse(tasks)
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

    override fun toJson(writer: JsonWriter, value: SearchFormLinkResponse?) {
        if (value == null) {
            // This adapter cannot write a null value. Wrapping it with nullSafe() makes Moshi
            // write a JSON null before this method is reached.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eleven names are written in a fixed order whatever their values. For a null
        // property, whether the name and null appear in the output depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("Tasks")
        tasksAdapter.toJson(writer, value.tasks)
        writer.name("RequestId")
        requestIdAdapter.toJson(writer, value.requestId)
        writer.name("Cache")
        cacheAdapter.toJson(writer, value.cache)
        writer.name("Errors")
        errorsAdapter.toJson(writer, value.errors)
        writer.name("Warnings")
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
        writer.endObject()
    }
}
