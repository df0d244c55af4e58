/*
 * Builds the "ClearOrgInviteUrl" request: the constructor fixes the type name and endpoint, and
 * writeParams adds the account id after the parameters that BaseRequest writes.
 */
package net.pellania.androidclient.network.requests.org_invite_url_clear;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class ClearOrgInviteUrlRequest extends BaseRequest {

    private final int userId;

    public ClearOrgInviteUrlRequest(int reqid, SystemInfo si, int accountId){
        super("ClearOrgInviteUrl:#Pellania.Services.JsonClasses", reqid, si);
        super.reqUrl = "ClearOrgInviteUrl";
        // The constructor's accountId is kept in the userId field and later sent as "AccountId".
        this.userId = accountId;
    }


    @Override
    public void writeParams(JsonGenerator gen, boolean writeSecrets, CacheController cch, AccountKey accountKey) throws IOException {
        super.writeParams(gen, writeSecrets, cch, accountKey);
        // Written after the base parameters, and unconditionally, so an id of 0 is still sent.
        gen.writeNumberField("AccountId", userId);
    }
}
