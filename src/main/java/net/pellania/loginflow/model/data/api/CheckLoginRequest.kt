/*
 * Models a login-check request body. It has two nullable properties of its own plus email,
 * personId, language and recaptchaToken from AuthRequestBase, and CheckLoginRequestJsonAdapter
 * serializes it.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class CheckLoginRequest(
    @Json(name = "orgInviteCode") val orgInviteCode: String?,
    @Json(name = "userCreationCheckOnly") val userCreationCheckOnly: Boolean?
) : AuthRequestBase() {
    /**
     * Email and recaptchaToken go through hide(); language is printed in quotes without it.
     */
    override fun toString(): String = "CheckLoginRequest(" +
                "orgInviteCode=${orgInviteCode.hide()}, " +
                "userCreationCheckOnly=$userCreationCheckOnly, " +
                "email=${email.hide()}, " +
                "personId=$personId, " +
                "language='$language', " +
                "recaptchaToken=${recaptchaToken.hide()}" +
                ")"
}
