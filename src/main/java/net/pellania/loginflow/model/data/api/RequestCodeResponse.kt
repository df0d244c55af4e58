/*
 * A response type that adds no fields of its own. Its toString lists the inherited fields and
 * passes only recaptchaV2InvisibleKey through hide().
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class RequestCodeResponse : AuthResponseBase() {

    override fun toString(): String {
        return "RequestCodeResponse(serviceError=$serviceError, nextUrl=$nextUrl, recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, featureFlags=$featureFlags, " +
                "validationErrors=$validationErrors)"
    }
}
