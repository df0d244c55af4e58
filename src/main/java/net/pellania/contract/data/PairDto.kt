package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A key and its value as the server sends a dictionary entry.
 */
@JsonClass(generateAdapter = true)
class PairDto<K, V>(
    @Json(name = "Key") val key: K,
    @Json(name = "Value") val value: V
)
