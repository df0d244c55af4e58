/*
 * Builds a create-ticket request body: it forwards the app, user, key, instance and version values
 * to RequestBodyBase and adds userName and ticket, which Gson serializes as "user_name" and
 * "ticket".
 */
package com.zenviren.pyrusservicedesk.sdk.web.request_body

import com.google.gson.annotations.SerializedName
import com.zenviren.pyrusservicedesk.sdk.data.TicketDescription

class CreateTicketRequestBody(
    appId: String,
    userId: String,
    securityKey: String?,
    instanceId: String?,
    version: Int,

    @SerializedName("user_name")
    val userName: String,

    @SerializedName("ticket")
    val ticket: TicketDescription
) : RequestBodyBase(
    appId,
    userId,
    securityKey,
    instanceId,
    version
)
