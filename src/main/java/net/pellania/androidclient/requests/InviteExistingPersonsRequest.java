/*
 * Sends a list of email addresses to the InviteExistingPersons endpoint as an Emails array.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.service.CacheController;

public class InviteExistingPersonsRequest extends BaseRequest
{
    public static final int NO_PERSON_ID = -1;
    private List<String> mEmails;

    public InviteExistingPersonsRequest(int cuid, List<String> emails)
    {
        super("InviteExistingPersons:#Pellania.ClientService.JsonClasses", cuid);
        mEmails = emails;
        reqUrl = "InviteExistingPersons";
    }

    @Override
    public void writeParams(JsonGenerator json, boolean secret, CacheController cc) throws IOException
    {
        super.writeParams(json, secret, cc);
        // The list is copied into an ArrayList for the JsonHelper call, so any List implementation
        // can be passed; a null emails list throws a NullPointerException here.
        JsonHelper.writeStrArray("Emails", new ArrayList<String>(mEmails), json);
    }
}
