/*
 * Holds one article entry of a list read from JSON. id is required and every other field is
 * nullable. @JsonClass asks Moshi to use the generated KbArticleListItemDtoJsonAdapter.
 */
package net.pellania.contract.data.knowledge_base

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.contract.adapters.DateJ

@JsonClass(generateAdapter = true)
class KbArticleListItemDto (
    @Json(name = "Id")
    val id: String,
    @Json(name = "Title")
    val title: String?,
    @Json(name = "ParentTopicId")
    val parentTopicId: String?,
    @Json(name = "Order")
    val order: Int?,
    @Json(name = "LastEditorId")
    val lastEditorId: Int?,
    @Json(name = "LastEditorsIds")
    val lastEditorsIds: List<Int?>?,
    @Json(name = "LastChangeDateTime") @DateJ
    val lastChangeDateTime: Long?,
)
