/*
 * Builds a settings-change request for one account, either a new organization logo or a new
 * organization name, through two static factories that share a private constructor. writeParams
 * writes only the fields that were set, so a logo request carries LogoGuid and a name request
 * carries OrganizationName, each followed by AccountId when the user id is nonzero.
 */
package net.pellania.androidclient.requests;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.service.CacheController;

public class ChangeSettingsRequest extends BaseRequest
{
    private static final String TYPE = "ChangeSettingsRequest:#Pellania.Services.JsonClasses";
    private String mOrgName;
    private int mAccountId;
    private String mLogoGuid;
    /**
     * Replaces a null logo GUID, so a request from changeOrgLogoRequest always writes a LogoGuid
     * field.
     */
    private static final String REMOVE_LOGO_GUID = "00000000-0000-0000-0000-000000000000";

    public static ChangeSettingsRequest changeOrgLogoRequest(int cuid, int userId, String logoGuid)
    {
        ChangeSettingsRequest res = new ChangeSettingsRequest(cuid, userId);
        if (logoGuid == null)
        {
            logoGuid = REMOVE_LOGO_GUID;
        }
        res.mLogoGuid = logoGuid;
        return res;
    }

    public static ChangeSettingsRequest changeOrgNameRequest(int cuid, int userId, String orgName)
    {
        ChangeSettingsRequest res = new ChangeSettingsRequest(cuid, userId);
        res.mOrgName = orgName;
        return res;
    }

    /**
     * Private, so callers must pick the logo or the name factory; both kinds go to the same
     * ChangeSettings endpoint.
     */
    private ChangeSettingsRequest(int cuid, int userId)
    {
        super(TYPE, cuid);
        mAccountId = userId;
        reqUrl = "ChangeSettings";
    }

    @Override
    public void writeParams(JsonGenerator json, boolean secret, CacheController cc) throws IOException
    {
        super.writeParams(json, secret, cc);
        if (mLogoGuid != null)
        {
            json.writeStringField("LogoGuid", mLogoGuid);
        }
        if (mOrgName != null)
        {
            json.writeStringField("OrganizationName", mOrgName);
        }
        // A user id of 0 leaves AccountId out of the JSON entirely.
        if (mAccountId != 0)
        {
            json.writeNumberField("AccountId", mAccountId);
        }
    }
}
