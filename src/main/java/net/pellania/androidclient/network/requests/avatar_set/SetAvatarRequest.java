/*
 * A request that sets an account's avatar to a file identified by a GUID. It sets its request name
 * to "SetAvatar". After the base fields it writes AccountId and FileGuid, and, for a nonzero size,
 * a square anchored at Left 0 and Top 0.
 */
package net.pellania.androidclient.network.requests.avatar_set;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class SetAvatarRequest extends BaseRequest {

    private int mSize = 0; //если 0, то Left, Top и Size не передаются

    private final String mImageGuid;
    private final int userId;

    public SetAvatarRequest(int reqid, SystemInfo systemInfo, int size, String guid, int userId) {
        super("SetAvatarRequest:#Pellania.Services.JsonClasses", reqid, systemInfo);
        this.userId = userId;
        reqUrl = "SetAvatar";
        mSize = size;
        mImageGuid = guid;
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        // Calling super first puts the cache and header fields ahead of the avatar fields.
        super.writeParams(g, forLog, cc, accountKey);

        g.writeNumberField("AccountId", userId);
        g.writeStringField("FileGuid", mImageGuid);

        // Any nonzero size, negative ones included, is written exactly as given.
        if (mSize != 0) {
            g.writeNumberField("Left", 0);
            g.writeNumberField("Top", 0);
            g.writeNumberField("Size", mSize);
        }
    }
}
