/*
 * Holds the signup reply: country, personId and region come through the constructor, and further
 * fields are inherited from AuthResponseBase and assigned after construction.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class SignupResponse(
    @Json(name = "country")
    val country: String?,
    @Json(name = "personId")
    val personId: Int?,
    @Json(name = "region")
    val region: Int?
) : AuthResponseBase() {

    /**
     * country and recaptchaV2InvisibleKey go through hide(), while the other values print as they
     * are.
     */
    override fun toString(): String {
        return "SignupResponse(country=${country.hide()}, personId=$personId, region=$region," +
                " serviceError=${serviceError}, nextUrl=$nextUrl, " +
                "recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, featureFlags=${featureFlags}, " +
                "validationErrors=$validationErrors)"
    }
}
