/*
 * Converts between JSON objects and GetBusinessPartnersResponse using Moshi's streaming reader and
 * writer. Each JSON key has one entry in options, and the index that selectName returns picks
 * which delegate adapter reads the value. fromJson gathers values into locals, builds the response
 * from Persons alone, then copies each other value across only when its key appeared. toJson
 * writes the same eleven keys back in a fixed order through the same delegates. The delegate
 * adapters are fetched once from the Moshi instance at construction and reused on every call.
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

class GetBusinessPartnersResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<GetBusinessPartnersResponse>() {
    /**
     * The position of each name here is its case number in fromJson, so reordering or inserting
     * names means renumbering those branches; Persons is 0 and Accounts is 10.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Persons", "RequestId", "Cache", "Errors",
            "Warnings", "Counters", "ScopeCache", "PersonCache", "ProjectCache", "FormCache", "Accounts")

    /**
     * Each delegate is looked up once, and the trailing string names the property so that lookup
     * errors say which field failed.
     */
    private val nullableListOfPersonV2DtoAdapter: JsonAdapter<List<PersonV2Dto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, PersonV2Dto::class.java),
                    emptySet(), "persons")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
                "requestId")

    private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
            moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

    /**
     * Errors and Warnings share this adapter, since both hold ApiErrorDto lists.
     */
    private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java), emptySet(),
                    "errors")

    private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> = moshi.adapter(CountersDto::class.java,
            emptySet(), "counters")

    private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> =
            moshi.adapter(ScopeCacheDto::class.java, emptySet(), "scopeCache")

    /**
     * The three cache adapters differ only in the type argument given to RelevantCacheDto, so each
     * needs its own parameterized type.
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

    override fun toString(): String {
        // The capacity of 49 is the exact length of the result: 21 characters for the prefix, 27
        // for the class name and 1 for the closing parenthesis.
        return buildString(49) {
            append("GeneratedJsonAdapter(").append("GetBusinessPartnersResponse").append(')')
        }
    }

    /**
     * Reads one JSON object; if a key is repeated in the input, the later value wins, because each
     * branch simply reassigns its local.
     */
    override fun fromJson(reader: JsonReader): GetBusinessPartnersResponse? {
        var persons: List<PersonV2Dto>? = null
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

        // These flags record whether a key was present at all, which a null local cannot show,
        // because a present key may carry null. Persons needs no flag because it always goes to
        // the constructor.
        var requestIdSet = 0
        var cacheSet = 0
        var errorsSet = 0
        var warningsSet = 0
        var countersSet = 0
        var scopeCacheSet = 0
        var personCacheSet = 0
        var projectCacheSet = 0
        var formCacheSet = 0
        var accountsSet = 0

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of the matched name in options, or -1 when the key is
            // not one of them.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included, so extra fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    persons = nullableListOfPersonV2DtoAdapter.fromJson(reader)
                }

                1 -> {
                    // A present key whose value reads as null still sets the flag, so null is
                    // assigned later rather than the property being left untouched.
                    requestId = nullableIntAdapter.fromJson(reader)
                    requestIdSet = 1
                }

                2 -> {
                    cache = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
                    cacheSet = 1
                }

                3 -> {
                    errors = nullableListOfApiErrorDtoAdapter.fromJson(reader)
                    errorsSet = 1
                }

                4 -> {
                    warnings = nullableListOfApiErrorDtoAdapter.fromJson(reader)
                    warningsSet = 1
                }

                5 -> {
                    counters = nullableCountersDtoAdapter.fromJson(reader)
                    countersSet = 1
                }

                6 -> {
                    scopeCache = nullableScopeCacheDtoAdapter.fromJson(reader)
                    scopeCacheSet = 1
                }

                7 -> {
                    personCache = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
                    personCacheSet = 1
                }

                8 -> {
                    projectCache = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
                    projectCacheSet = 1
                }

                9 -> {
                    formCache = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
                    formCacheSet = 1
                }

                10 -> {
                    accounts = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
                    accountsSet = 1
                }
            }
        }
        reader.endObject()
        // Persons is the only constructor argument, and an absent Persons key yields null.
        val result = GetBusinessPartnersResponse(persons)
        // The other ten values are properties set after construction. Each is assigned only when
        // its key was read, so for an absent key the response keeps whatever value it holds after
        // construction.
        if (requestIdSet != 0) {
            result.requestId = requestId
        }
        if (cacheSet != 0) {
            result.cache = cache
        }
        if (errorsSet != 0) {
            result.errors = errors
        }
        if (warningsSet != 0) {
            result.warnings = warnings
        }
        if (countersSet != 0) {
            result.counters = counters
        }
        if (scopeCacheSet != 0) {
            result.scopeCache = scopeCache
        }
        if (personCacheSet != 0) {
            result.personCache = personCache
        }
        if (projectCacheSet != 0) {
            result.projectCache = projectCache
        }
        if (formCacheSet != 0) {
            result.formCache = formCache
        }
        if (accountsSet != 0) {
            result.accounts = accounts
        }
        return result
    }

    /**
     * Every key is always written, with null for empty properties, so the output holds all eleven
     * names in the order of options.
     */
    override fun toJson(writer: JsonWriter, value: GetBusinessPartnersResponse?) {
        // A null value is rejected here instead of being written as JSON null; wrapping the
        // adapter with nullSafe deals with null before this method is reached.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A round trip can add keys: an input object without Counters leaves counters unassigned,
        // but Counters still appears in the output with the response's current counters value.
        writer.beginObject()
        writer.name("Persons")
        nullableListOfPersonV2DtoAdapter.toJson(writer, value.persons)
        writer.name("RequestId")
        nullableIntAdapter.toJson(writer, value.requestId)
        writer.name("Cache")
        nullablePersonProjectsV2DtoAdapter.toJson(writer, value.cache)
        writer.name("Errors")
        nullableListOfApiErrorDtoAdapter.toJson(writer, value.errors)
        writer.name("Warnings")
        nullableListOfApiErrorDtoAdapter.toJson(writer, value.warnings)
        writer.name("Counters")
        nullableCountersDtoAdapter.toJson(writer, value.counters)
        writer.name("ScopeCache")
        nullableScopeCacheDtoAdapter.toJson(writer, value.scopeCache)
        writer.name("PersonCache")
        nullableRelevantCacheDtoOfPersonV2DtoAdapter.toJson(writer, value.personCache)
        writer.name("ProjectCache")
        nullableRelevantCacheDtoOfProjectV2DtoAdapter.toJson(writer, value.projectCache)
        writer.name("FormCache")
        nullableRelevantCacheDtoOfFormV3DtoAdapter.toJson(writer, value.formCache)
        writer.name("Accounts")
        nullableListOfSessionAccountDtoAdapter.toJson(writer, value.accounts)
        writer.endObject()
    }
}
