/*
 * Cache payload holding four optional lists (persons, projects, FormsV3 forms and catalogs), each
 * under its own JSON key.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ScopeCacheDto(
    @Json(name = "Persons")
    val persons: List<PersonV2Dto>?,
    @Json(name = "Projects")
    val projects: List<ProjectV2Dto>?,
    @Json(name = "FormsV3")
    val formsV3: List<FormV3Dto>?,
    @Json(name = "Catalogs")
    val catalogs: List<CatalogDto>?
)
