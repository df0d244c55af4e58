/*
 * Holds a thread record: a required Long id, an optional entity id, selection ranges kept as
 * strings, and optional resolved and deleted flags.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class KbThreadDto(
        @Json(name = "Id") val id: Long,
        @Json(name = "EntityId") val entityId: String?,
        @Json(name = "SelectionRanges") val selectionRanges: List<String>?,
        @Json(name = "Resolved") val resolved: Boolean?,
        @Json(name = "Deleted") val deleted: Boolean?
)
