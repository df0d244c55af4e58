/*
 * Builds the ActivateQrCode request body. BaseRequest gets the type string, request id and
 * SystemInfo, and the init block sets the endpoint name. writeParams then adds the QR code and an
 * optional confirmation flag after the base fields.
 */
package net.pellania.androidclient.network.requests.activate_qr_code

import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

class ActivateQrCodeRequest(
    //TODO really strange field, renaming is required
    private val qrCode: String,
    private val requestConfirmation: Boolean,
    systemInfo: SystemInfo,
    requestId: Int
) : BaseRequest("ActivateQrCode:#Pellania.ClientServiceV2.JsonClasses", requestId, systemInfo) {

    //TODO place to better place
    init {
        reqUrl = "ActivateQrCode"
    }

    @Throws(IOException::class)
    override fun writeParams(
        g: JsonGenerator,
        forLog: Boolean,
        cc: CacheController?,
        accountKey: AccountKey
    ) {
        super.writeParams(g, forLog, cc, accountKey)
        g.writeStringField("QrCode", qrCode)
        // The flag is written only when true, so a false value sends no RequiresConfirmation field
        // at all.
        if (requestConfirmation) {
            g.writeBooleanField("RequiresConfirmation", requestConfirmation)
        }
    }
}
