/*
 * Moshi serializes this class through CheckPwdRequestJsonAdapter, which adds the inherited email,
 * personId, language and recaptchaToken keys. toString passes password, email and recaptchaToken
 * through hide().
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

/**
 * Request object to validate password
 */
@JsonClass(generateAdapter = true)
class CheckPwdRequest(
    @Json(name = "password") val password: String,
    @Json(name = "region") val region: Int?
) : AuthRequestBase() {

    override fun toString(): String {
        return "CheckPwdRequest(password=${password.hide()}, region=$region, email=${email.hide()}, personId=$personId, language='$language', recaptchaToken=${recaptchaToken.hide()})"
    }
}
