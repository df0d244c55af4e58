/*
 * Sends the e-mails of persons to invite to the InviteExistingPersons call. The constructor keeps
 * the given list, and writeParams writes the base fields followed by an Emails string array built
 * from it.
 */
package net.pellania.androidclient.network.requests.invite_persons;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

/**
 * Request for inviting existing persons, identified by their e-mails.
 */
public class InviteExistingPersonsRequest extends BaseRequest {

    public static final int NO_PERSON_ID = -1;

    /**
     * The caller's list is kept, not copied, so changes made to it before writeParams are included
     * in the request.
     */
    private final List<String> mEmails;

    public InviteExistingPersonsRequest(int reqid, SystemInfo si, List<String> emails) {
        super("InviteExistingPersons:#Pellania.ClientService.JsonClasses", reqid, si);
        mEmails = emails;

        reqUrl = "InviteExistingPersons";
    }

    @Override
    public void writeParams(JsonGenerator g, boolean forLog, CacheController cc, AccountKey accountKey) throws IOException {
        super.writeParams(g, forLog, cc, accountKey);

        // A new ArrayList is built from the stored list each time parameters are written, and that
        // copy is what the helper receives.
        JsonHelper.writeStrArray("Emails", new ArrayList<>(mEmails), g);
    }
}
