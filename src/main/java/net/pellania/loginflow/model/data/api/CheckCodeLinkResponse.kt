/*
 * Holds the decoded reply of a code-link check: person and contact data, an organization invite
 * link with its expiry, a result number and code, plus the shared response fields inherited from
 * AuthResponseBase. Moshi builds it through a generated adapter, and toString gives a printable
 * summary.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.common.logiing.hide
import net.pellania.contract.adapters.DateJ

@JsonClass(generateAdapter = true)
class CheckCodeLinkResponse(
    @Json(name = "email")
    val email: String?,
    @Json(name = "personId")
    val personId: Int?,
    @Json(name = "organizationInviteLink")
    val organizationInviteLink: String?,
    @Json(name = "orgInviteUrlExpireTime")
    @DateJ
    val orgInviteUrlExpireTime: Long?,
    @Json(name = "result")
    val result: Int?,
    @Json(name = "code")
    val code: String?,
    @Json(name = "phoneNumber")
    val phoneNumber: String?,
    @Json(name = "region")
    val region: Int?,
) : AuthResponseBase() {
    /**
     * Email, invite link, code, phone number and the inherited reCAPTCHA key go through hide()
     * before being appended; numeric, error and flag fields are appended unchanged.
     */
    override fun toString(): String = buildString(485) {
        append("CheckCodeLinkResponse(").append("email=").append(email.hide()).append(", ").append("personId=").append(personId).append(", ").append("organizationInviteLink=").append(organizationInviteLink.hide()).append(", ").append("orgInviteUrlExpireTime=").append(orgInviteUrlExpireTime).append(", ").append("result=").append(result).append(", ").append("code=").append(code.hide()).append(", ").append("phoneNumber=").append(phoneNumber.hide()).append(", ").append("region=").append(region).append(", ").append("serviceError=").append(super.serviceError).append(", ").append("nextUrl=").append(super.nextUrl).append(", ").append("recaptchaV2InvisibleKey=").append(super.recaptchaV2InvisibleKey.hide()).append(", ").append("featureFlags=").append(super.featureFlags).append(", ").append("validationErrors=").append(super.validationErrors).append(", ").append(')')
    }
}
