/*
 * Wraps a single value of any type T under the JSON key req.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RequestData<T>(
    @Json(name = "req")
    val data: T
)
