/*
 * Adds the phoneNumber key to the fields inherited from AuthResponseBase. Its toString prints
 * phoneNumber and recaptchaV2InvisibleKey through hide() and shows the error, URL, flags and
 * validation list directly.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class RequestSmsResponse(@Json(name = "phoneNumber") val phoneNumber: String?) : AuthResponseBase() {
    override fun toString(): String =
        "RequestSmsResponse(phoneNumber=${phoneNumber.hide()}, serviceError=$serviceError, nextUrl=$nextUrl" +
                ", recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, featureFlags=$featureFlags, " +
                "validationErrors=$validationErrors)"
}
