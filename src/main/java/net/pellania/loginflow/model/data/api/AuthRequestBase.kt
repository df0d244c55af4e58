/*
 * Holds the mutable JSON fields shared by auth requests. Subclasses extend it, and callers assign
 * email, personId and token after construction because all of them start as null.
 */
package net.pellania.loginflow.model.data.api

import androidx.compose.ui.text.intl.Locale
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.logiing.hide

@JsonClass(generateAdapter = true)
open class AuthRequestBase {

    @Json(name = "email")
    var email: String? = null

    @Json(name = "personId")
    var personId: Int? = null

    @Json(name = "recaptchaToken")
    var recaptchaToken: String? = null

    /**
     * Set once from Compose's current locale when the object is created, for example "en-US".
     */
    @Json(name = "language")
    var language = Locale.current.toLanguageTag()

    /**
     * Email and token are passed through hide() before printing.
     */
    override fun toString(): String =
        "AuthRequestBase(email=${email.hide()}, personId=$personId, language='$language', recaptchaToken=${recaptchaToken.hide()})"
}
