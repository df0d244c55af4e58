/*
 * Carries a region plus the inherited email, personId, language and recaptchaToken; toString
 * routes email and recaptchaToken through hide() and quotes language.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class VerifyLoginRequest(@Json(name = "region") val region: Int?) : AuthRequestBase() {

    override fun toString(): String {
        return "VerifyLoginRequest(region=$region, email=${email.hide()}, personId=$personId, " +
                "language='$language', recaptchaToken=${recaptchaToken.hide()})"
    }
}
