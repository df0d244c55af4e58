/*
 * Pairs an optional ResponseError with optional CreateTicketResponseData, both null by default,
 * through ResponseImpl.
 */
package com.zenviren.pyrusservicedesk.sdk.response

import com.zenviren.pyrusservicedesk.sdk.data.intermediate.CreateTicketResponseData

class CreateTicketResponse(
    error: ResponseError? = null,
    data: CreateTicketResponseData? = null
) : ResponseImpl<CreateTicketResponseData>(error, data)
