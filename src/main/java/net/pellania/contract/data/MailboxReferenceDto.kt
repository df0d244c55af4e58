package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DTO for mailbox reference
 */
@JsonClass(generateAdapter = true)
class MailboxReferenceDto(
    /** Mailbox ID */
    @Json(name = "Id")
    val id: Int?,
    /** Mailbox email */
    @Json(name = "Email")
    val email: String?
) {}
