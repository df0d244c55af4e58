/*
 * Holds the JSON body returned after a code check as nullable properties. serviceError, nextUrl,
 * recaptchaV2InvisibleKey, featureFlags and validationErrors are inherited from AuthResponseBase,
 * and CheckCodeResponseJsonAdapter reads and writes it.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide
import net.pellania.contract.adapters.DateJ

@JsonClass(generateAdapter = true)
class CheckCodeResponse(
    @Json(name = "result") val result: Int?,
    @Json(name = "phoneNumber") val phoneNumber: String?,
    @Json(name = "isCodeCheck") val isCodeCheck: Boolean?,
    @Json(name = "organizationInviteLink") val organizationInviteLink: String?,
    @Json(name = "orgInviteUrlExpireTime") @DateJ val orgInviteUrlExpireTime: Long?,
    @Json(name = "personId") val personId: Int?,
    @Json(name = "email") val email: String?
) : AuthResponseBase() {
    /**
     * Inherited fields are printed too. Phone number, email, invite link and reCAPTCHA key go
     * through hide(), while the rest print as they are.
     */
    override fun toString(): String = "CheckCodeResponse(" +
                "result=$result, " +
                "phoneNumber=${phoneNumber.hide()}, " +
                "isCodeCheck=$isCodeCheck, " +
                "organizationInviteLink=${organizationInviteLink.hide()}, " +
                "orgInviteUrlExpireTime=$orgInviteUrlExpireTime, " +
                "personId=$personId, " +
                "email=${email.hide()}, " +
                "serviceError=$serviceError, " +
                "nextUrl=$nextUrl, " +
                "recaptchaV2InvisibleKey=${recaptchaV2InvisibleKey.hide()}, " +
                "featureFlags=$featureFlags, " +
                "validationErrors=$validationErrors" +
                ")"
}
