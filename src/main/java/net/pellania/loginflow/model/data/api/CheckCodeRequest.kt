/*
 * Request body for checking a code: a required code, an optional region, and fields inherited from
 * AuthRequestBase.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class CheckCodeRequest(
    @Json(name = "code")
    val code: String,
    @Json(name = "region")
    val region: Int?,
) : AuthRequestBase() {
    /**
     * Code, email and recaptchaToken pass through hide(); region, personId and language print as
     * is.
     */
    override fun toString(): String {
        return "CheckCodeRequest(" +
                "code='${code.hide()}', " +
                "region=$region, " +
                "email=${email.hide()}, " +
                "personId=$personId, " +
                "language='$language', " +
                "recaptchaToken=${recaptchaToken.hide()}" +
                ")"
    }
}
