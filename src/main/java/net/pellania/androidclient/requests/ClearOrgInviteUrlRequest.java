/*
 * Sends a ClearOrgInviteUrl request for one account, adding only AccountId after whatever the base
 * class writes.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class ClearOrgInviteUrlRequest extends BaseRequest {

    /**
     * The account id sent in the body, kept apart from uid, which goes to the base constructor.
     */
    private int userId;

    public ClearOrgInviteUrlRequest(int uid, int userId) {
        super("ClearOrgInviteUrl" + ":#Pellania.Services" + ".JsonClasses", uid);
        reqUrl = "ClearOrgInviteUrl";
        this.userId = userId;
    }

    @Override
    public void writeParams(JsonGenerator json, boolean hideMessage, CacheController cc) throws IOException {
        super.writeParams(json, hideMessage, cc);
        json.writeNumberField("AccountId", userId);
    }
}
