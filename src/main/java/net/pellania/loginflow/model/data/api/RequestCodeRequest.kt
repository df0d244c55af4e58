/*
 * Adds a nullable region to the inherited request properties. toString passes email and
 * recaptchaToken through hide() and prints the rest directly.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class RequestCodeRequest(
    @Json(name = "region")
    val region: Int?
) : AuthRequestBase() {

    override fun toString(): String {
        return "RequestCodeRequest(region=$region, email=${email.hide()}, personId=$personId, language='$language', recaptchaToken=${recaptchaToken.hide()})"
    }
}
