/*
 * Carries the start screen step: a flag for whether an account is being added, plus an optional
 * person id, email and data-center URL. Every constructor sets the ShowStart type. The URL
 * constructor also forces the adding-account flag on, and the three-argument constructor chains to
 * the flag constructor before filling person id and email. All four fields are written to and read
 * from a Bundle under their own keys.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

public class ShowStartLoginFlowAction extends LoginFlowAction {

    public static ShowStartLoginFlowAction deserialize(Bundle bundle) {
        ShowStartLoginFlowAction res = new ShowStartLoginFlowAction();
        LoginFlowAction.deserialize(res, bundle);
        res.mIsAddingAccount = bundle.getBoolean(KEY_ADDING_ACCOUNT);
        // Missing keys give the same defaults as the field initializers: person id 0, an empty
        // email and a null URL.
        res.mPersonId = bundle.getInt(KEY_PERSON_ID, 0);
        res.mEmail = bundle.getString(KEY_EMAIL, "");
        res.dcUrl = bundle.getString(KEY_DC_URL);
        return res;
    }

    private static final String KEY_ADDING_ACCOUNT = "KEY_ADDING_ACCOUNT";
    private static final String KEY_PERSON_ID = "KEY_PERSON_ID";
    private static final String KEY_EMAIL = "KEY_EMAIL";
    private static final String KEY_DC_URL = "KEY_DC_URL";

    private boolean mIsAddingAccount;
    private int mPersonId = 0;
    private String mEmail = "";
    private String dcUrl;

    public ShowStartLoginFlowAction(String dcUrl) {
        super(LoginFlowAction.Type.ShowStart);
        mIsAddingAccount = true;
        this.dcUrl = dcUrl;
    }

    public ShowStartLoginFlowAction(boolean isAddingAccount)
    {
        super(LoginFlowAction.Type.ShowStart);
        mIsAddingAccount = isAddingAccount;
    }

    /**
     * The email is stored as passed, so a null argument replaces the empty-string default.
     */
    public ShowStartLoginFlowAction(boolean isAddingAccount, int personId, String email) {
        this(isAddingAccount);
        mPersonId = personId;
        mEmail = email;
    }

    private ShowStartLoginFlowAction() {
        this(false);
    }

    public boolean isIsAddingAccount() {
        return mIsAddingAccount;
    }

    public int getPersonId() {
        return mPersonId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDcUrl() {
        return dcUrl;
    }

    @Override
    protected void serializeToBundle(Bundle bundle) {
        super.serializeToBundle(bundle);
        bundle.putBoolean(KEY_ADDING_ACCOUNT, mIsAddingAccount);
        bundle.putInt(KEY_PERSON_ID, mPersonId);
        bundle.putString(KEY_EMAIL, mEmail);
        bundle.putString(KEY_DC_URL, dcUrl);
    }
}
