/*
 * Defines the JSON response to adding colleagues. It carries a nullable list of per-colleague
 * validation results next to the service error, next URL, reCAPTCHA key, feature flags and
 * validation errors inherited from AuthResponseBase.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class AddColleaguesResponse(
    @Json(name = "invalidColleagues")
    val invalidColleagues: List<SignupColleagueValidationResultDto>?

) : AuthResponseBase() {

    /**
     * A null invalidColleagues prints as "null". The reCAPTCHA key is passed through hide().
     */
    override fun toString(): String =
        "AddColleaguesResponse(invalidColleagues=$invalidColleagues, serviceError=$serviceError, " +
                "nextUrl=$nextUrl, recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, " +
                "featureFlags=$featureFlags, " +
                "validationErrors=$validationErrors)"

}
