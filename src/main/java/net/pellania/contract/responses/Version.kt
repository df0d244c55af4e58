/*
 * Immutable response record whose six properties map to capitalized JSON keys; the change time is
 * a Long tagged with DateJ, so it is converted by a qualified adapter.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ

@JsonClass(generateAdapter = true)
data class Version(
        @Json(name="AdditionalData")
        val additionalData: AdditionalData,
        @Json(name="EntityId")
        val entityId: String,
        @Json(name="Version")
        val version: Int,
        @Json(name="LastEditorId")
        val lastEditorId: Int,
        @Json(name="ChangeDateTime")
        @DateJ
        val dateOfChange: Long,
        @Json(name="Title")
        val title: String

) {

}
