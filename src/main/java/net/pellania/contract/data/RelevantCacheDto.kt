/*
 * Holds optional items of type T and optional PairDto<Int, Double> weights, plus a required Sign
 * string.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RelevantCacheDto<T>(
    @Json(name = "Items")
    val items: List<T>?,
    @Json(name = "Weights")
    val weights: List<PairDto<Int, Double>>?,
    @Json(name = "Sign")
    val sign: String
)
