/*
 * Builds a "ChangeSettings" request that changes either an organization's logo or its name. The
 * private constructor fixes the type name and endpoint, and each static factory sets exactly one
 * of the two optional fields. writeParams then writes only the fields that are non-null, followed
 * by the account id when it is not zero.
 */
package net.pellania.androidclient.network.requests.org_settings_change;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;

import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.service.CacheController;
import net.pellania.common.core.account.AccountKey;

public class ChangeSettingsRequest extends BaseRequest {
    private static final String REMOVE_LOGO_GUID = "00000000-0000-0000-0000-000000000000";
    private static final String TYPE = "ChangeSettingsRequest:#Pellania.Services.JsonClasses";

    private final int mAccountId;

    private String mLogoGuid;
    private String mOrgName;

    public static ChangeSettingsRequest changeOrgLogoRequest(int reqId, SystemInfo systemInfo, int accountId, String guid){
        ChangeSettingsRequest request = new ChangeSettingsRequest(reqId, systemInfo, accountId);
        // A null guid is replaced by REMOVE_LOGO_GUID, so a logo request always writes a LogoGuid
        // field, with the constant in place of null.
        request.mLogoGuid = guid == null ? REMOVE_LOGO_GUID : guid;
        return request;
    }

    public static ChangeSettingsRequest changeOrgNameRequest(int reqId, SystemInfo systemInfo, int accountId, String orgName) {
        ChangeSettingsRequest request = new ChangeSettingsRequest(reqId, systemInfo, accountId);
        // Unlike the logo factory, there is no null substitution here: a null orgName leaves both
        // optional fields unset, so only the base parameters and AccountId are written.
        request.mOrgName = orgName;
        return request;
    }

    private ChangeSettingsRequest(int reqId, SystemInfo systemInfo, int accountId) {
        super(TYPE, reqId, systemInfo);
        mAccountId = accountId;
        reqUrl = "ChangeSettings";
    }

    @Override
    public void writeParams(JsonGenerator gen, boolean writeSecrets, CacheController cch, AccountKey accountKey) throws IOException {
        super.writeParams(gen, writeSecrets, cch, accountKey);
        if(mLogoGuid != null)
            gen.writeStringField("LogoGuid", mLogoGuid);
        if(mOrgName != null)
            gen.writeStringField("OrganizationName", mOrgName);
        // An account id of 0 is treated as absent, and the AccountId field is left out.
        if(mAccountId != 0)
            gen.writeNumberField("AccountId", mAccountId);
    }
}
