/*
 * Declares the sync request payload and a nested token record, with the JSON key for each property
 * set by its @Json name. @JsonClass lets Moshi generate their adapters.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.ClientType
import net.pellania.contract.data.SyncEventDto
import net.pellania.contract.data.SyncTaskListParamsDto

/**
 * Property names can differ from the keys, so requestUUID travels as "UUIDRequest". Non-nullable
 * properties without defaults must be present when parsing.
 */
@JsonClass(generateAdapter = true)
class SyncV2Request(
    @Json(name = "Token")
    val token: NotificationTokenDto,

    @Json(name = "ActiveUserIdsOnDevice")
    val activeUserIdsOnDevice: List<Int>,

    @Json(name = "DeviceLocalState")
    val deviceLocalState: String?,

    @Json(name = "Events")
    val events: List<SyncEventDto>?,

    @Json(name = "CatalogsInfo")
    val catalogsInfo: String?,

    @Json(name = "FavoritesSign")
    val favoritesSign: String,

    @Json(name = "TaskListParams")
    val taskListParams: List<SyncTaskListParamsDto>?,

    @Json(name = "UUIDRequest")
    val requestUUID: String
): ClientRequest() {

    /**
     * Carries the same DeviceId, Token and ClientType keys that SignoutRequest holds as separate
     * fields.
     */
    @JsonClass(generateAdapter = true)
    class NotificationTokenDto(
        @Json(name = "DeviceId")
        val deviceId: String,

        @Json(name = "Token")
        val token: ByteArray,

        @Json(name = "ClientType")
        val clientType: ClientType)
}
