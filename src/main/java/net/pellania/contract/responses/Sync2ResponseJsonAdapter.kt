/*
 * Converts a sync response between JSON and Sync2Response using Moshi's streaming reader and
 * writer. The constructor resolves one delegate adapter per distinct value type from the given
 * Moshi instance, and both directions route every field through those delegates. Reading matches
 * each JSON key against a precomputed option table. It builds the object from the first nine
 * fields through its constructor, then assigns the remaining ten only if their keys appeared.
 * Writing emits all nineteen keys in a fixed order, using the same capitalised names the reader
 * accepts.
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
import net.pellania.contract.data.PersonFavoritesDto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto
import net.pellania.contract.data.task.TaskDto

class Sync2ResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Sync2Response>() {
    /**
     * The position of each name in this list is the integer selectName returns, so the order must
     * match the when branches in fromJson. For example, inserting a name before "Cache" would
     * shift "Cache" from 10 to 11, and its value would then be read by the errors branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("TaskLists",
        "Tasks", "AccessLostToTasks", "EventResults", "HasMore", "CatalogInfo", "Favorites",
        "FavoritesSign", "ServiceDeskKey", "RequestId", "Cache", "Errors", "Warnings",
        "Counters", "ScopeCache", "PersonCache", "ProjectCache", "FormCache", "Accounts")

    /**
     * Each delegate is resolved once here at construction, so the Moshi lookup is not repeated on
     * every parse or write.
     */
    private val nullableListOfTaskListResultDtoAdapter: JsonAdapter<List<Sync2Response.TaskListResultDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Sync2Response.TaskListResultDto::class.java),
        emptySet(), "taskLists")

    private val nullableListOfTaskDtoAdapter: JsonAdapter<List<TaskDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, TaskDto::class.java), emptySet(), "tasks")

    /**
     * Uses the boxed java.lang.Long class because Kotlin's Long::class.java is the primitive long,
     * which cannot serve as a list's type argument.
     */
    private val nullableListOfLongAdapter: JsonAdapter<List<Long>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        java.lang.Long::class.java), emptySet(), "accessLostToTasks")

    private val nullableListOfSyncEventResultDtoAdapter: JsonAdapter<List<Sync2Response.SyncEventResultDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, Sync2Response.SyncEventResultDto::class.java),
        emptySet(), "eventResults")

    /**
     * javaObjectType gives the boxed Boolean, so a JSON null for HasMore reads as null instead of
     * being rejected as a primitive would be.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hasMore")

    /**
     * This one adapter serves CatalogInfo, FavoritesSign and ServiceDeskKey; the name argument
     * only labels the lookup, so sharing it changes nothing about how each field is read.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "catalogInfo")

    private val nullableListOfPersonFavoritesDtoAdapter: JsonAdapter<List<PersonFavoritesDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PersonFavoritesDto::class.java), emptySet(), "favorites")

    /**
     * The boxed Integer class lets RequestId decode a JSON null as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java, emptySet(), "requestId")

    private val nullablePersonProjectsV2DtoAdapter: JsonAdapter<PersonProjectsV2Dto?> =
        moshi.adapter(PersonProjectsV2Dto::class.java, emptySet(), "cache")

    /**
     * Errors and Warnings both decode to List<ApiErrorDto>, so this single adapter serves both
     * keys.
     */
    private val nullableListOfApiErrorDtoAdapter: JsonAdapter<List<ApiErrorDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiErrorDto::class.java), emptySet(), "errors")

    private val nullableCountersDtoAdapter: JsonAdapter<CountersDto?> =
        moshi.adapter(CountersDto::class.java, emptySet(), "counters")

    private val nullableScopeCacheDtoAdapter: JsonAdapter<ScopeCacheDto?> =
        moshi.adapter(ScopeCacheDto::class.java, emptySet(), "scopeCache")

    /**
     * Built with Types.newParameterizedType so Moshi resolves RelevantCacheDto together with its
     * PersonV2Dto argument; a raw class would not say which element type to decode. The project
     * and form caches below follow the same pattern.
     */
    private val nullableRelevantCacheDtoOfPersonV2DtoAdapter: JsonAdapter<RelevantCacheDto<PersonV2Dto>?> =
        moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, PersonV2Dto::class.java), emptySet(), "personCache")

    private val nullableRelevantCacheDtoOfProjectV2DtoAdapter: JsonAdapter<RelevantCacheDto<ProjectV2Dto>?> =
        moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, ProjectV2Dto::class.java), emptySet(), "projectCache")

    private val nullableRelevantCacheDtoOfFormV3DtoAdapter: JsonAdapter<RelevantCacheDto<FormV3Dto>?> =
        moshi.adapter(Types.newParameterizedType(RelevantCacheDto::class.java, FormV3Dto::class.java), emptySet(), "formCache")

    private val nullableListOfSessionAccountDtoAdapter: JsonAdapter<List<SessionAccountDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SessionAccountDto::class.java), emptySet(), "accounts")

    override fun toString(): String = "GeneratedJsonAdapter(Sync2Response)"

    /**
     * Each local starts as null, so a key absent from the JSON leaves its constructor argument
     * null. A repeated key is simply read again, and the last value wins.
     */
    override fun fromJson(reader: JsonReader): Sync2Response {
        var taskLists1: List<Sync2Response.TaskListResultDto>? = null
        var tasks1: List<TaskDto>? = null
        var accessLostToTasks1: List<Long>? = null
        var eventResults1: List<Sync2Response.SyncEventResultDto>? = null
        var hasMore1: Boolean? = null
        var catalogInfo1: String? = null
        var favorites1: List<PersonFavoritesDto>? = null
        var favoritesSign1: String? = null
        var serviceDeskKey1: String? = null
        var cache1: PersonProjectsV2Dto? = null
        var errors1: List<ApiErrorDto>? = null
        var warnings1: List<ApiErrorDto>? = null
        var counters1: CountersDto? = null
        var scopeCache1: ScopeCacheDto? = null
        var personCache1: RelevantCacheDto<PersonV2Dto>? = null
        var projectCache1: RelevantCacheDto<ProjectV2Dto>? = null
        var formCache1: RelevantCacheDto<FormV3Dto>? = null
        var accounts1: List<SessionAccountDto>? = null
        var requestId1: Int? = null
        // Properties outside the constructor are only assigned when their key was present
        var requestId1Set = false
        var cacheSet = false
        var errorsSet = false
        var warningsSet = false
        var countersSet = false
        var scopeCacheSet = false
        var personCacheSet = false
        var projectCacheSet = false
        var formCacheSet = false
        var accountsSet = false
        // Fails with an exception if the payload is not a JSON object, for example a top-level
        // array.
        reader.beginObject()
        // selectName compares the next name against options and returns its index, or returns -1
        // without consuming the name when none matches.
        while (reader.hasNext()) when (reader.selectName(options)) {
            -1 -> {
                // Both skips are needed: skipName consumes the unmatched key, and skipValue then
                // discards its whole value, however deeply nested, so extra keys do not break
                // parsing.
                reader.skipName()
                reader.skipValue()
            }
            0 -> taskLists1 = nullableListOfTaskListResultDtoAdapter.fromJson(reader)
            1 -> tasks1 = nullableListOfTaskDtoAdapter.fromJson(reader)
            2 -> accessLostToTasks1 = nullableListOfLongAdapter.fromJson(reader)
            3 -> eventResults1 = nullableListOfSyncEventResultDtoAdapter.fromJson(reader)
            4 -> hasMore1 = nullableBooleanAdapter.fromJson(reader)
            5 -> catalogInfo1 = nullableStringAdapter.fromJson(reader)
            6 -> favorites1 = nullableListOfPersonFavoritesDtoAdapter.fromJson(reader)
            7 -> favoritesSign1 = nullableStringAdapter.fromJson(reader)
            8 -> serviceDeskKey1 = nullableStringAdapter.fromJson(reader)
            // From this branch on, each case also records that its key was seen, because these
            // properties are not constructor arguments.
            9 -> {
                requestId1 = nullableIntAdapter.fromJson(reader)
                requestId1Set = true
            }
            10 -> {
                cache1 = nullablePersonProjectsV2DtoAdapter.fromJson(reader)
                cacheSet = true
            }
            11 -> {
                errors1 = nullableListOfApiErrorDtoAdapter.fromJson(reader)
                errorsSet = true
            }
            12 -> {
                warnings1 = nullableListOfApiErrorDtoAdapter.fromJson(reader)
                warningsSet = true
            }
            13 -> {
                counters1 = nullableCountersDtoAdapter.fromJson(reader)
                countersSet = true
            }
            14 -> {
                scopeCache1 = nullableScopeCacheDtoAdapter.fromJson(reader)
                scopeCacheSet = true
            }
            15 -> {
                personCache1 = nullableRelevantCacheDtoOfPersonV2DtoAdapter.fromJson(reader)
                personCacheSet = true
            }
            16 -> {
                projectCache1 = nullableRelevantCacheDtoOfProjectV2DtoAdapter.fromJson(reader)
                projectCacheSet = true
            }
            17 -> {
                formCache1 = nullableRelevantCacheDtoOfFormV3DtoAdapter.fromJson(reader)
                formCacheSet = true
            }
            18 -> {
                accounts1 = nullableListOfSessionAccountDtoAdapter.fromJson(reader)
                accountsSet = true
            }
            else -> {}
        }
        // Consumes the closing brace, leaving the reader positioned after this object for whatever
        // is reading around it.
        reader.endObject()
        // Only the first nine fields go through the constructor; the other ten are mutable
        // properties assigned afterwards in apply.
        return Sync2Response(
            taskLists = taskLists1,
            tasks = tasks1,
            accessLostToTasks = accessLostToTasks1,
            eventResults = eventResults1,
            hasMore = hasMore1,
            catalogInfo = catalogInfo1,
            favorites = favorites1,
            favoritesSign = favoritesSign1,
            serviceDeskKey = serviceDeskKey1,
        ).apply {
            // A flag, not a null check, decides whether to assign. An explicit "RequestId": null
            // sets the flag and overwrites the default with null, while an absent key leaves the
            // class default untouched.
            if (requestId1Set) {
                requestId = requestId1
            }
            if (cacheSet) {
                cache = cache1
            }
            if (errorsSet) {
                errors = errors1
            }
            if (warningsSet) {
                warnings = warnings1
            }
            if (countersSet) {
                counters = counters1
            }
            if (scopeCacheSet) {
                scopeCache = scopeCache1
            }
            if (personCacheSet) {
                personCache = personCache1
            }
            if (projectCacheSet) {
                projectCache = projectCache1
            }
            if (formCacheSet) {
                formCache = formCache1
            }
            if (accountsSet) {
                accounts = accounts1
            }
        }
    }

    /**
     * Writes every key unconditionally, in the same order as options. A null property is handed to
     * its nullable delegate, so whether that key then appears with a null value depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: Sync2Response?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("TaskLists")
        nullableListOfTaskListResultDtoAdapter.toJson(writer, value_.taskLists)
        writer.name("Tasks")
        nullableListOfTaskDtoAdapter.toJson(writer, value_.tasks)
        writer.name("AccessLostToTasks")
        nullableListOfLongAdapter.toJson(writer, value_.accessLostToTasks)
        writer.name("EventResults")
        nullableListOfSyncEventResultDtoAdapter.toJson(writer, value_.eventResults)
        writer.name("HasMore")
        nullableBooleanAdapter.toJson(writer, value_.hasMore)
        writer.name("CatalogInfo")
        nullableStringAdapter.toJson(writer, value_.catalogInfo)
        writer.name("Favorites")
        nullableListOfPersonFavoritesDtoAdapter.toJson(writer, value_.favorites)
        writer.name("FavoritesSign")
        nullableStringAdapter.toJson(writer, value_.favoritesSign)
        writer.name("ServiceDeskKey")
        nullableStringAdapter.toJson(writer, value_.serviceDeskKey)
        writer.name("RequestId")
        // RequestId and the fields after it are written even if fromJson never assigned them,
        // carrying whatever value the object holds by default.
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
        // Closes the object so an enclosing writer can continue with its next name or value.
        writer.endObject()
    }
}
