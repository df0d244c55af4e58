/*
 * Models a catalog payload as an optional list of per-column settings, where every field is
 * nullable and bound to a capitalized JSON key through Json annotations.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdditionalCatalogDataDto(
    @Json(name = "Settings")
    val settings: List<ColumnSettingsDto>?
) {

    /**
     * Settings for one column: original position, sort order, visibility and grouping, each null
     * when the JSON omits it or holds null.
     */
    @JsonClass(generateAdapter = true)
    class ColumnSettingsDto(
        @Json(name = "ColumnOriginalPos")
        val columnOriginalPos: Int?,

        @Json(name = "SortOrder")
        val sortOrder: Int?,

        @Json(name = "Visible")
        val visible: Boolean?,

        @Json(name = "GroupBy")
        val groupBy: Boolean?,
    )
}
