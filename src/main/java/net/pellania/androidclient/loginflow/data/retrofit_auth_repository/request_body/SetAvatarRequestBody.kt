/*
 * Request body for setting an avatar. It copies the avatar fields of SetAvatarParams into private
 * fields that Jackson writes under the JsonProperty keys, while the base class receives a fixed
 * operation string, the number 3 and the system info.
 */
package net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body

import com.fasterxml.jackson.annotation.JsonProperty
import net.pellania.androidclient.data.remote.RequestBodyBase
import net.pellania.androidclient.loginflow.domain.SetAvatarParams
import net.pellania.androidclient.network.syncV2.rep.SystemInfo

class SetAvatarRequestBody : RequestBodyBase {

    /**
     * The user id goes out under the key AccountId.
     */
    @JsonProperty("AccountId")
    private val userId: Int

    @JsonProperty("FileGuid")
    private val fileGuid: String?

    @JsonProperty("Left")
    private val left: Int

    @JsonProperty("Top")
    private val top: Int

    @JsonProperty("Size")
    private val size: Int

    constructor(systemInfo: SystemInfo, params: SetAvatarParams) : super(
        "SetAvatar:http://schemas.datacontract.org/2004/07/Pellania.ClientServiceV2.JsonClasses",
        3,
        systemInfo
    ) {
        this.userId = params.userId
        this.fileGuid = params.fileGuid
        this.left = params.left
        this.top = params.top
        this.size = params.size
    }
}
