/*
 * Describes the sign-up call body: a required profile, an optional organization or invite code, a
 * notification opt-in and an optional region, plus the base-class email, personId, language and
 * recaptchaToken.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class SignUpRequest(
    @Json(name = "profile")
    val profile: SignUpProfileDto,
    @Json(name = "organization")
    val organization: SignUpOrgProfileDto?,
    @Json(name = "orgInviteCode")
    val orgInviteCode: String?,
    @Json(name = "agreeToReceiveEmailNotifications")
    val agreeToReceiveEmailNotifications: Boolean,
    @Json(name = "region")
    val region: Int?
) : AuthRequestBase() {

    /**
     * orgInviteCode, email and recaptchaToken go through hide(), while profile and organization
     * rely on their own toString.
     */
    override fun toString(): String =
        "SignUpRequest(profile=$profile, organization=$organization, orgInviteCode=${orgInviteCode.hide()}, agreeToReceiveEmailNotifications=$agreeToReceiveEmailNotifications, region=$region, email=${email.hide()}, personId=$personId, language='$language', recaptchaToken=${recaptchaToken.hide()})"

}
