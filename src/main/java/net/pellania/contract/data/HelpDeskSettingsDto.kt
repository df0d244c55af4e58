package net.pellania.contract.data

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * DTO for help desk settings.
 */
@JsonClass(generateAdapter = true)
class HelpDeskSettingsDto(
    /** Can use satisfaction feature */
    @Json(name = "SatisfactionEnabled")
    val satisfactionEnabled: Boolean?,
    @Json(name = "EnableCannedResponses")
    val enableCannedResponses: Boolean?
) {}
