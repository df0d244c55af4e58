/*
 * Builds the JSON body of a signout call for one token. The constructor fixes the request type
 * name and the "signout" URL, and writeParams appends the token as a byte array, the client type
 * and the user ids whose tokens are kept after the common base fields.
 */
package net.pellania.androidclient.network.requests.signout;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.helpers.NotificationHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

/**
 * Signs out the given token, keeping the tokens of the other authorized users
 */
public class SignoutRequest extends BaseRequest {

    private static final long serialVersionUID = -6676488137964952505L;

    private String token;

    /**
     * The type string is handed to BaseRequest, and reqUrl selects the endpoint.
     */
    public SignoutRequest(int reqid, SystemInfo systemInfo, String token){
        super("SignoutRequest:#Pellania.Services.JsonClasses", reqid, systemInfo);
        this.token = token;
        reqUrl = "signout";
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        // The base fields are written first, so the signout fields follow them in the same object.
        super.writeParams(g, forLog, cc, accountKey);
        byte[] tok = null;

        try {
            tok = token.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            _L.e(getClass().getSimpleName(), e, "token.getBytes exception", e);
        }

        // The token bytes are boxed one by one because JsonHelper.writeByteArray takes a list of
        // Byte.
        ArrayList<Byte> list = new ArrayList<Byte>();
        for(Byte b : tok)
            list.add(b);

        JsonHelper.writeByteArray("Token", list, g);
        g.writeNumberField("ClientType", NotificationHelper.CLIENT_TYPE);

        // The ids come from getAuthorizedUserIds at write time, so they reflect whoever is
        // authorized when the request is serialized.
        JsonHelper.writeIntArray("KeepTokensForUsers", P.ac().getAuthorizedUserIds(), g);
    }
}
