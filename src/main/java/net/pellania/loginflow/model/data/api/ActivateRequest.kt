/*
 * Request body for code activation. It carries the user's names, the consent flags, the activation
 * code and the region, on top of the email, person id, language and recaptcha token inherited from
 * AuthRequestBase.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class ActivateRequest(
    @Json(name = "firstName")
    val firstName: String?,
    @Json(name = "lastName")
    val lastName: String?,
    @Json(name = "acceptPrivacyPolicy")
    val acceptPrivacyPolicy: Boolean?,
    @Json(name = "agreeWithEmailNotifications")
    val agreeWithEmailNotifications: Boolean?,
    @Json(name = "code")
    val code: String,
    @Json(name = "region")
    val region: Int?
): AuthRequestBase() {
    /**
     * Names, code, email and recaptcha token go through hide; consent flags, region, person id and
     * language print as they are.
     */
    override fun toString(): String {
        return "ActivateRequest(firstName=${firstName.hide()}, " +
                "lastName=${lastName.hide()}, " +
                "acceptPrivacyPolicy=$acceptPrivacyPolicy, " +
                "agreeWithEmailNotifications=$agreeWithEmailNotifications, " +
                "code='${code.hide()}', region=$region, " +
                "email=${email.hide()}, " +
                "personId=$personId, " +
                "language='$language', " +
                "recaptchaToken=${recaptchaToken.hide()})"
    }
}
