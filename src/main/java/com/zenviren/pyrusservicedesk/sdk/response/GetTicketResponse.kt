/*
 * Holds an optional ResponseError and Ticket, both null by default, through ResponseImpl.
 */
package com.zenviren.pyrusservicedesk.sdk.response

import com.zenviren.pyrusservicedesk.sdk.data.Ticket

class GetTicketResponse(
    error: ResponseError? = null,
    ticket: Ticket? = null
) : ResponseImpl<Ticket>(error, ticket)
