/*
 * Holds the JSON reply to a login check: accounts, sign-up countries, detected country, region, a
 * password flag and the allowed login types. samlLoginUrl and the shared error, navigation and
 * flag fields come from AuthSamlResponseBase.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

/**
 * Every property is nullable, so any key may be missing from the reply without a parse failure.
 */
@JsonClass(generateAdapter = true)
class CheckLoginResponse(
    @Json(name = "accounts") val accounts: List<OrganizationAccountDto>?,
    @Json(name = "availableSignUpCountries") val availableSignUpCountries: List<CountryDto>?,
    @Json(name = "detectedCountry") val detectedCountry: String?,
    @Json(name = "region") val region: Int?,
    @Json(name = "hasPassword") val hasPassword: Boolean?,
    @Json(name = "availableLoginTypes") val availableLoginTypes: List<Int>?
) : AuthSamlResponseBase() {
    /**
     * availableSignUpCountries, samlLoginUrl and recaptchaV2InvisibleKey pass through hide(),
     * while accounts and the other fields print in full.
     */
    override fun toString(): String = "CheckLoginResponse(" +
                "accounts=$accounts, " +
                "availableSignUpCountries=${availableSignUpCountries.hide()}, " +
                "detectedCountry=$detectedCountry, " +
                "region=$region, " +
                "hasPassword=$hasPassword, " +
                "availableLoginTypes=$availableLoginTypes, " +
                "samlLoginUrl=${samlLoginUrl.hide()}, " +
                "serviceError=$serviceError, " +
                "nextUrl=$nextUrl, " +
                "recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, " +
                "featureFlags=$featureFlags, " +
                "validationErrors=$validationErrors" +
                ")"
}
