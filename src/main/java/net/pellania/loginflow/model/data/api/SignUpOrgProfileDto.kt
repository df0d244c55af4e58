/*
 * Carries the organization's name, size and country and its privacy-policy acceptance as non-null
 * values. Moshi's generated adapters for @JsonClass types reject a missing or null value for such
 * properties.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class SignUpOrgProfileDto(
    @Json(name = "organizationName") val organizationName: String,
    @Json(name = "organizationSize") val organizationSize: Int,
    @Json(name = "country") val country: String,
    @Json(name = "acceptPrivacyPolicy") val acceptPrivacyPolicy: Boolean
) {
    /**
     * Only organizationName goes through hide(); country, size and the acceptance flag print as
     * they are.
     */
    override fun toString(): String =
        "SignUpOrgProfileDto(" +
                "organizationName='${organizationName.hide()}'" +
                ", organizationSize=" + organizationSize +
                ", country='" + country + '\'' +
                ", acceptPrivacyPolicy=" + acceptPrivacyPolicy +
                ")"
}
