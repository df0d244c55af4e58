/*
 * Response envelope with the payload under "d" and optional "Error" and "Message" strings, each
 * null by default.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ResponseData<T> {
    @Json(name = "d")
    var response: T? = null

    @Json(name = "Error")
    var error: String? = null

    @Json(name = "Message")
    var message: String? = null
}
