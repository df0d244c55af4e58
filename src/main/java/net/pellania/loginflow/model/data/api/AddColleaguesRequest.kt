/*
 * Defines the JSON request body for adding colleagues, with a list of colleagues and an optional
 * region. Email, personId, language and reCAPTCHA token come from AuthRequestBase.
 */
package net.pellania.loginflow.model.data.api

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
class AddColleaguesRequest(
    @Json(name = "colleagues")
    val colleagues: List<SignupColleagueDto>,

    @Json(name = "region")
    val region: Int?

) : AuthRequestBase() {

    /**
     * Inherited fields are listed by hand here, so a new base field must be added to this string
     * as well.
     */
    override fun toString(): String =
        "AddColleaguesRequest(colleagues=$colleagues, region=$region, email=${email.hide()}, personId=$personId, language='$language', recaptchaToken=${recaptchaToken.hide()})"

}
