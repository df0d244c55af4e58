/*
 * Builds the BuildOrgInviteUrl call, which sends the base request fields plus one user id under
 * the AccountId name.
 */
package net.pellania.androidclient.network.requests.org_invite_url_build;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class BuildOrgInviteUrl extends BaseRequest {
    /**
     * Given once at construction and written unchanged on every writeParams call.
     */
    private final int userId;

    public BuildOrgInviteUrl(int reqid, SystemInfo si, int userId) {
        super("BuildOrgInviteUrl:#Pellania.Services.JsonClasses", reqid, si);
        this.userId = userId;
        reqUrl = "BuildOrgInviteUrl";
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        super.writeParams(g, forLog, cc, accountKey);

        // The field is named AccountId even though the value comes from the userId argument.
        g.writeNumberField("AccountId", userId);
    }
}
