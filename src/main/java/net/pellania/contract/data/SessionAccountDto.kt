/*
 * Holds a signed-in account in its JSON form, with each PascalCase key mapped to a Kotlin
 * property. Only email and personId are required; the other properties may be null or absent.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SessionAccountDto(
        @Json(name = "Email") val email: String,
        @Json(name = "FirstName") val firstName: String?,
        @Json(name = "LastName") val lastName: String?,

        @Json(name = "IsActive") val isActive: Boolean?,
        @Json(name = "LoginTime") val loginTime: String?,

        @Json(name = "OrganizationId") val organizationId: Int?,
        @Json(name = "OrganizationName") val organizationName: String?,

        @Json(name = "PersonId") val personId: Int
)
