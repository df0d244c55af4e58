/*
 * Converts GetEntityVersionsResponse to and from a JSON object with capitalised keys, handing each
 * property to a nested Moshi adapter built once in the constructor. Reading walks the object's
 * keys, matches each one against a fixed name table and holds the decoded values in locals. Only
 * Versions goes to the constructor; the rest are assigned afterwards, each only if its key
 * appeared. Writing emits all twelve keys in table order, and one adapter serves both Errors and
 * Warnings because both hold lists of ApiErrorDto.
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

internal class GetEntityVersionsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetEntityVersionsResponse>() {

    /**
     * Each name's position is the index selectName returns, so the when branches in fromJson
     * depend on this order; inserting or reordering a name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Versions", "Structure",
			"RequestId", "Cache",
			"Errors", "Warnings", "Counters", "ScopeCache", "PersonCache",
			"ProjectCache", "FormCache", "Accounts")

    /**
     * The lookup goes by the parameterized List<Version> type; the trailing string only names the
     * property in Moshi's messages when no adapter can be found.
     */
    private val versionsAdapter: JsonAdapter<List<Version>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Version::class.java), setOf(), "versions")

    private val structureAdapter: JsonAdapter<KbStructureDto> = moshi.adapter(KbStructureDto::class.java, setOf(), "structure")

    /**
     * javaObjectType asks for the boxed Integer adapter, which matches the nullable Int? local
     * that fromJson fills.
     */
    private val requestIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, setOf(), "requestId")

    private val cacheAdapter: JsonAdapter<PersonProjectsV2Dto> = moshi.adapter(PersonProjectsV2Dto::class.java, setOf(), "cache")

    private val errorsAdapter: JsonAdapter<List<ApiErrorDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java), setOf(), "errors")

    private val countersAdapter: JsonAdapter<CountersDto?> = moshi.adapter(CountersDto::class.java, setOf(), "counters")

    private val scopeCacheAdapter: JsonAdapter<ScopeCacheDto?> = moshi.adapter(ScopeCacheDto::class.java, setOf(), "scopeCache")

    private val personCacheAdapter: JsonAdapter<RelevantCacheDto<PersonV2Dto>?> = moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, PersonV2Dto::class.java), setOf(), "personCache")

    private val projectCacheAdapter: JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> = moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, ProjectV2Dto::class.java), setOf(), "projectCache")

    private val formCacheAdapter: JsonAdapter<RelevantCacheDto<FormV3Dto>?> = moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, FormV3Dto::class.java), setOf(), "formCache")

    private val accountsAdapter: JsonAdapter<List<SessionAccountDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SessionAccountDto::class.java), setOf(), "accounts")

    override fun toString(): String {
        // The 47 is only an initial capacity for the builder; the resulting text is the same
        // whatever that number is.
        return buildString(47) { append("GeneratedJsonAdapter(").append("GetEntityVersionsResponse").append(')') } }

    /**
     * The reader must be positioned at the start of a JSON object, or beginObject throws before
     * any field is read.
     */
    override fun fromJson(reader: JsonReader): GetEntityVersionsResponse {
        reader.beginObject()
        var versions: List<Version>? = null
        // Each IsSet flag records that its key was present, so a key given as JSON null still
        // overwrites the property with null, while an absent key leaves it untouched; the nullable
        // value alone could not tell these cases apart.
        var structureIsSet = false
        var requestIdIsSet = false
        var cacheIsSet = false
        var errorsIsSet = false
        var warningsIsSet = false
        var countersIsSet = false
        var scopeCacheIsSet = false
        var personCacheIsSet = false
        var projectCacheIsSet = false
        var formCacheIsSet = false
        var accountsIsSet = false
        var structure: KbStructureDto? = null
        var requestId: kotlin.Int? = null
        var cache: PersonProjectsV2Dto? = null
        var errors: List<ApiErrorDto>? = null
        var warnings: List<ApiErrorDto>? = null
        var counters: CountersDto? = null
        var scopeCache: ScopeCacheDto? = null
        var personCache: RelevantCacheDto<PersonV2Dto>? = null
        var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
        var formCache: RelevantCacheDto<FormV3Dto>? = null
        var accounts: List<SessionAccountDto>? = null
        while (reader.hasNext()) {
            // If a key repeats, the later value overwrites the earlier one in the local.
            when (reader.selectName(options)) {
                // Versions needs no flag because it always goes through the constructor, so a
                // missing key and an explicit null both yield null.
                0 -> versions = versionsAdapter.fromJson(reader)
                1 -> {
                    structure = structureAdapter.fromJson(reader)
                    structureIsSet = true
                }
                2 -> {
                    requestId = requestIdAdapter.fromJson(reader)
                    requestIdIsSet = true
                }
                3 -> {
                    cache = cacheAdapter.fromJson(reader)
                    cacheIsSet = true
                }
                4 -> {
                    errors = errorsAdapter.fromJson(reader)
                    errorsIsSet = true
                }
                5 -> {
                    // Reuses errorsAdapter because Warnings decodes to the same List<ApiErrorDto>
                    // type.
                    warnings = errorsAdapter.fromJson(reader)
                    warningsIsSet = true
                }
                6 -> {
                    counters = countersAdapter.fromJson(reader)
                    countersIsSet = true
                }
                7 -> {
                    scopeCache = scopeCacheAdapter.fromJson(reader)
                    scopeCacheIsSet = true
                }
                8 -> {
                    personCache = personCacheAdapter.fromJson(reader)
                    personCacheIsSet = true
                }
                9 -> {
                    projectCache = projectCacheAdapter.fromJson(reader)
                    projectCacheIsSet = true
                }
                10 -> {
                    formCache = formCacheAdapter.fromJson(reader)
                    formCacheIsSet = true
                }
                11 -> {
                    accounts = accountsAdapter.fromJson(reader)
                    accountsIsSet = true
                }
                -1 -> {
                    // An unmatched key (index -1) consumes both the name and its whole value,
                    // nested content included, so the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that an enclosing reader can continue after this object.
        reader.endObject()
        // Example: {"Versions":[],"Errors":null,"Extra":5} builds the object with an empty
        // versions list, then sets errors to null because errorsIsSet is true; Extra is skipped,
        // and every other property keeps the value it held right after construction.
        val localresult = GetEntityVersionsResponse(
        	versions = versions,
        )
        if (structureIsSet) { localresult.structure = structure }
        if (requestIdIsSet) { localresult.requestId = requestId }
        if (cacheIsSet) { localresult.cache = cache }
        if (errorsIsSet) { localresult.errors = errors }
        if (warningsIsSet) { localresult.warnings = warnings }
        if (countersIsSet) { localresult.counters = counters }
        if (scopeCacheIsSet) { localresult.scopeCache = scopeCache }
        if (personCacheIsSet) { localresult.personCache = personCache }
        if (projectCacheIsSet) { localresult.projectCache = projectCache }
        if (formCacheIsSet) { localresult.formCache = formCache }
        if (accountsIsSet) { localresult.accounts = accounts }
        return localresult
    }

    override fun toJson(writer: JsonWriter, value: GetEntityVersionsResponse?) {
        // A null value is rejected here; a caller that needs to write JSON null must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All twelve keys are written on every call in the same order as the options table,
        // whatever the property values are.
        writer.beginObject()
        writer.name("Versions")
		versionsAdapter.toJson(writer, value.versions)
        writer.name("Structure")
		structureAdapter.toJson(writer, value.structure)
        writer.name("RequestId")
		requestIdAdapter.toJson(writer, value.requestId)
        writer.name("Cache")
		cacheAdapter.toJson(writer, value.cache)
        writer.name("Errors")
		errorsAdapter.toJson(writer, value.errors)
        writer.name("Warnings")
		// Warnings is written with errorsAdapter for the same reason it is read with it.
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
