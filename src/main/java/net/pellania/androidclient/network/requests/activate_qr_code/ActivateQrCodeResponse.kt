/*
 * Holds the ActivateQrCode result: the request id, an optional GeoMessage and whether access was
 * denied.
 */
package net.pellania.androidclient.network.requests.activate_qr_code

import net.pellania.androidclient.data.GeoMessage
import net.pellania.androidclient.network.requests.BaseResponse

class ActivateQrCodeResponse(
    requestId: Int,
    val locationInfo: GeoMessage?,
    val accessDenied: Boolean
) : BaseResponse(requestId)
