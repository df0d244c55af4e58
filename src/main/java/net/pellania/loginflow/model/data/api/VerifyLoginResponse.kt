/*
 * Holds the body returned for a login check: three constructor fields plus SAML-related fields
 * inherited from AuthSamlResponseBase, which the JSON adapter assigns after construction.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class VerifyLoginResponse(
    @Json(name = "email") val email: String?,
    @Json(name = "personId") val personId: Int?,
    @Json(name = "hasPassword") val hasPassword: Boolean?
) : AuthSamlResponseBase() {
    /**
     * samlLoginUrl and recaptchaV2InvisibleKey pass through hide() before printing; every other
     * field appears in its own string form.
     */
    override fun toString(): String = "VerifyLoginResponse(" +
            "email=$email, " +
            "personId=$personId, " +
            "hasPassword=$hasPassword, " +
            "samlLoginUrl=${samlLoginUrl.hide()}, " +
            "serviceError=$serviceError, " +
            "nextUrl=$nextUrl, " +
            "recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, " +
            "featureFlags=$featureFlags, " +
            "validationErrors=$validationErrors" +
            ")"
}
