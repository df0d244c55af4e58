/*
 * Base model for authentication responses, with five nullable properties bound to JSON keys
 * through @Json. The class is open, and AuthSamlResponseBase extends it. Its toString masks the
 * reCAPTCHA key through hide().
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
open class AuthResponseBase{

    @Json(name = "serviceError")
    var serviceError: ServiceErrorDto? = null

    @Json(name = "nextUrl")
    var nextUrl: String? = null

    @Json(name = "recaptchaV2InvisibleKey")
    var recaptchaV2InvisibleKey: String? = null

    /**
     * The JSON key is snake_case while the property is camelCase. The adapters must use
     * "feature_flags".
     */
    @Json(name = "feature_flags")
    var featureFlags: String? = null

    @Json(name = "validationErrors")
    var validationErrors: List<ValidationErrorDto>? = null

    /**
     * Only recaptchaV2InvisibleKey is passed through hide(); the other fields are printed as they
     * are.
     */
    override fun toString(): String = "AuthResponseBase(" +
            "serviceError=$serviceError, " +
            "nextUrl=$nextUrl, " +
            "recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, " +
            "featureFlags=${featureFlags}, " +
            "validationErrors=${validationErrors}" +
            ")"
}
