/*
 * Holds the fields of a server response: request id, errors, warnings, counters and several
 * caches. Each is a mutable nullable property that defaults to null, so an instance built by the
 * no-argument constructor starts empty.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.data.ApiErrorDto
import net.pellania.contract.data.CountersDto
import net.pellania.contract.data.FormV3Dto
import net.pellania.contract.data.PersonProjectsV2Dto
import net.pellania.contract.data.PersonV2Dto
import net.pellania.contract.data.ProjectV2Dto
import net.pellania.contract.data.RelevantCacheDto
import net.pellania.contract.data.ScopeCacheDto
import net.pellania.contract.data.SessionAccountDto

@JsonClass(generateAdapter = true)
open class ServerResponse () {
    @Json(name = "RequestId")
    var requestId: Int? = null
    @Json(name = "Cache")
    var cache: PersonProjectsV2Dto? = null
    @Json(name = "Errors")
    var errors: List<ApiErrorDto>? = null
    @Json(name = "Warnings")
    var warnings: List<ApiErrorDto>? = null
    @Json(name = "Counters")
    var counters: CountersDto? = null
    @Json(name = "ScopeCache")
    var scopeCache: ScopeCacheDto? = null
    @Json(name = "PersonCache")
    var personCache: RelevantCacheDto<PersonV2Dto>? = null
    @Json(name = "ProjectCache")
    var projectCache: RelevantCacheDto<ProjectV2Dto>? = null
    @Json(name = "FormCache")
    var formCache: RelevantCacheDto<FormV3Dto>? = null
    @Json(name = "Accounts")
    var accounts: List<SessionAccountDto>? = null
}
