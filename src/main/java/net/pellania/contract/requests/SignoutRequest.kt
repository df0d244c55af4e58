/*
 * Declares a ClientRequest subtype with four non-null properties, each bound by @Json to its key:
 * Token bytes, ClientType, DeviceId and an Int list KeepTokensForUsers.
 */
package net.pellania.contract.requests

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import net.pellania.common.ClientType

@JsonClass(generateAdapter = true)
class SignoutRequest constructor(
  @Json(name = "Token") val token: ByteArray,
  @Json(name = "ClientType") val clientType: ClientType,
  @Json(name = "DeviceId") val deviceId: String,
  @Json(name = "KeepTokensForUsers") val keepTokensForUsers: List<Int>
) : ClientRequest()
