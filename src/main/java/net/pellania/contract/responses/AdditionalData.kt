/*
 * Holds the optional EditorIds list read from the JSON key of that name.
 */
package net.pellania.contract.responses

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdditionalData(
    @Json(name = "EditorIds") val editorIds: List<Int>?
)
