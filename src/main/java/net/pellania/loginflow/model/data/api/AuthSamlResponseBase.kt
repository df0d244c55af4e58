/*
 * Response model for SAML logins. It adds samlLoginUrl to the fields inherited from
 * AuthResponseBase and is itself open for further subclasses.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
open class AuthSamlResponseBase: AuthResponseBase() {
    @Json(name = "samlLoginUrl")
    var samlLoginUrl: String? = null


    /**
     * Both samlLoginUrl and the reCAPTCHA key are passed through hide(); the other fields are
     * printed in full.
     */
    override fun toString(): String = "AuthSamlResponseBase(" +
            "samlLoginUrl=${samlLoginUrl.hide()}, " +
            "serviceError=$serviceError, " +
            "nextUrl=$nextUrl, " +
            "recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, " +
            "featureFlags=${featureFlags}, " +
            "validationErrors=${validationErrors}" +
            ")"

}
