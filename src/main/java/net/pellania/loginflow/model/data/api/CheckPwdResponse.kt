/*
 * Holds the password check result and phone number. CheckPwdResponseJsonAdapter fills the
 * inherited serviceError, nextUrl, recaptchaV2InvisibleKey, featureFlags and validationErrors, and
 * toString masks phoneNumber and recaptchaV2InvisibleKey with hide().
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class CheckPwdResponse(
    @Json(name = "result") val result: Int?,
    @Json(name = "phoneNumber") val phoneNumber: String?
) : AuthResponseBase() {

    override fun toString(): String {
        return "CheckPwdResponse(result=$result, phoneNumber=${phoneNumber.hide()}, serviceError=$serviceError, nextUrl=$nextUrl, recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, featureFlags=${featureFlags}, validationErrors=${validationErrors})"
    }
}
