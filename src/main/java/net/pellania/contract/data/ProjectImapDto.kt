/*
 * Holds one mailbox entry read from and written to JSON under capitalised keys; every property may
 * be null.
 */
package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProjectImapDto(
    @Json(name = "MailboxId")
    val mailboxId: Int?,
    @Json(name = "MailAddress")
    val mailAddress: String?,
    @Json(name = "ConnectionIsOk")
    val connectionIsOk: Boolean?,
    @Json(name = "Removed")
    val removed: Boolean?
)
