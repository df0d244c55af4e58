/*
 * Declares an internal class that implements the SequentialRequest interface and adds no members
 * of its own.
 */
package com.zenviren.pyrusservicedesk.sdk.web.retrofit

internal class CreateTicketRequest : SequentialRequest
