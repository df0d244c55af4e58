/*
 * Builds the "firePerson" request, which names the person to fire and the person whose id is sent
 * as the default task receiver. writeParams sends both ids after the base parameters.
 */
package net.pellania.androidclient.network.requests.person_fire;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class FirePersonRequest extends BaseRequest {

    /**
     * Fixes the serialization version identifier, so instances written with this value stay
     * readable after unrelated edits to the class.
     */
    private static final long serialVersionUID = 1627133595474522907L;
    private final int _person2fire;
    private final int _toPersonId;

    /**
     * @param person2fire id of the person to fire
     */
    public FirePersonRequest(int reqid, SystemInfo si, int person2fire, int toPersonId){
        // The type name uses a full schema URI form, while the other requests in this document use
        // the short "#Pellania.Services.JsonClasses" form.
        super("FirePersonRequest:http://schemas.datacontract.org/2004/07/Pellania.Services.JsonClasses", reqid, si);
        super.reqUrl = "firePerson";
        _person2fire = person2fire;
        _toPersonId = toPersonId;
    }

    @Override
    public void writeParams(JsonGenerator gen, boolean writeSecrets, CacheController cch, AccountKey accountKey) throws IOException {
        super.writeParams(gen, writeSecrets, cch, accountKey);
        gen.writeNumberField("PersonId", _person2fire);
        // Both ids are written even when they are 0, since there is no zero check as in
        // ChangeSettingsRequest.
        gen.writeNumberField("DefaultTaskReceiverId", _toPersonId);
    }
}
