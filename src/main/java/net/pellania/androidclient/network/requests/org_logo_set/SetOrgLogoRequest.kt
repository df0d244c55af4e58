package net.pellania.androidclient.network.requests.org_logo_set

import com.fasterxml.jackson.core.JsonGenerator
import java.io.IOException
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.SystemInfo
import net.pellania.androidclient.service.CacheController
import net.pellania.common.core.account.AccountKey

/**
 * Sets the organisation logo of the account's organisation to an uploaded picture (its GUID); a
 * null GUID removes the logo. The sibling of SetAvatarRequest.
 */
class SetOrgLogoRequest(
    reqId: Int,
    systemInfo: SystemInfo,
    private val imageGuid: String?,
    private val userId: Int
) : BaseRequest("SetOrgLogoRequest:#Pellania.Services.JsonClasses", reqId, systemInfo) {

    init {
        reqUrl = "SetOrgLogo"
    }

    @Throws(IOException::class)
    override fun writeParams(g: JsonGenerator, forLog: Boolean, cc: CacheController?, accountKey: AccountKey) {
        super.writeParams(g, forLog, cc, accountKey)
        g.writeNumberField("AccountId", userId)
        g.writeStringField("FileGuid", imageGuid)
    }

    companion object {
        private const val serialVersionUID: Long = 6160457412231675530L
    }
}
