/*
 * Moshi model for the code-activation response. It adds first name, person id and region to the
 * fields inherited from AuthResponseBase.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class ActivateCodeResponse(
    @Json(name = "firstName")
    val firstName: String?,
    @Json(name = "personId")
    val personId: Int?,
    @Json(name = "region")
    val region: Int?
): AuthResponseBase() {

    /**
     * firstName and recaptchaV2InvisibleKey go through hide before printing, while the ids, errors
     * and flags print as they are.
     */
    override fun toString(): String {
        return "ActivateCodeResponse(firstName=${firstName.hide()}," +
                " personId=${personId}, region=${region}, " +
                "serviceError=$serviceError, nextUrl=$nextUrl, " +
                "recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, " +
                "featureFlags=$featureFlags, " +
                "validationErrors=$validationErrors)"
    }
}
