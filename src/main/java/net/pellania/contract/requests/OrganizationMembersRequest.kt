/*
 * Holds two required booleans, serialized as IncludeFired and OnlyMails, alongside whatever
 * ClientRequest declares.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OrganizationMembersRequest(
        @Json(name = "IncludeFired")
        val includeFired: Boolean,

        @Json(name = "OnlyMails")
        val onlyMails: Boolean
    ): ClientRequest()
