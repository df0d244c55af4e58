/*
 * Holds code, password and region as constructor values, on top of the email, personId, language
 * and recaptchaToken properties inherited from AuthRequestBase.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class RequestSmsRequest(
    @Json(name = "code") val code: String?,
    @Json(name = "password") val password: String?,
    @Json(name = "region") val region: Int?,
) : AuthRequestBase() {
    /**
     * Passes code, password, email and recaptchaToken through hide() and prints region, personId
     * and language as they are.
     */
    override fun toString(): String =
        "RequestSmsRequest(code=${code.hide()}}, password=${password.hide()}, region=$region" +
                "email=${email.hide()}, personId=$personId, language='$language', recaptchaToken=${recaptchaToken.hide()})"
}
