/*
 * Holds one organization account entry, mapped field by field from JSON keys of the same names and
 * passable between Android components as a Parcelable. personId, orgId, orgName and domain are
 * non-null, and the rest may be null.
 */
package net.pellania.loginflow.model.data.api

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import net.pellania.common.logiing.hide

@Parcelize
@JsonClass(generateAdapter = true)
data class OrganizationAccountDto(
    @Json(name = "personId")
    val personId: Int,
    @Json(name = "email")
    val email: String?,
    @Json(name = "logoId")
    val logoId: Int?,
    @Json(name = "logo")
    val logo: String?,
    @Json(name = "orgId")
    val orgId: Int,
    @Json(name = "orgName")
    val orgName: String,
    @Json(name = "domain")
    val domain: String,
    @Json(name = "isPersonActivated")
    val isPersonActivated: Boolean?,
    @Json(name = "region")
    val region: Int?
) : Parcelable {
    /**
     * Passes email, logo and orgName through hide() before printing, and prints the other fields
     * as they are.
     */
    override fun toString(): String {
        return "OrganizationAccountDto(personId=$personId, email=${email.hide()}, logoId=$logoId, logo=${logo.hide()}, orgId=$orgId, orgName='${orgName.hide()}', domain='$domain', isPersonActivated=$isPersonActivated, region=$region)"
    }
}
