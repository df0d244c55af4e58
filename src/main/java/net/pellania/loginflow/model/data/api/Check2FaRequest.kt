/*
 * Request body for checking a two-factor step, carrying code, password, push, sms and region on
 * top of the fields inherited from AuthRequestBase. Every constructor value is nullable.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class Check2FaRequest(
    @Json(name = "code")
    val code: String?,
    @Json(name = "password")
    val password: String?,
    @Json(name = "push")
    val push: String?,
    @Json(name = "sms")
    val sms: String?,
    @Json(name = "region")
    val region: Int?
) : AuthRequestBase() {


    /**
     * All secret-like values, including the inherited email and recaptchaToken, are masked through
     * hide(). region, personId and language are printed in plain text.
     */
    override fun toString(): String = "Check2FaRequest(" +
            "code=${code.hide()}, " +
            "password=${password.hide()}, " +
            "push=${push.hide()}, " +
            "sms=${sms.hide()}, " +
            "region=$region, " +
            "email=${email.hide()}, " +
            "personId=$personId, " +
            "language='$language', " +
            "recaptchaToken=${recaptchaToken.hide()}" +
            ")"
}
