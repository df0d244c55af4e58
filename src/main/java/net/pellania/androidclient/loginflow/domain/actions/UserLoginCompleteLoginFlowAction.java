/*
 * Holds the user id and whether this is the user's first login in the organization. Both are
 * round-tripped through a Bundle with the shared ActionWithUserId and ActionWithIsFirstLoginInOrg
 * helpers after the base fields.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

/**
 * Final step of login: it carries the ShowZenvirenUi type with the user who logged in.
 */
public final class UserLoginCompleteLoginFlowAction extends LoginFlowAction implements ActionWithUserId, ActionWithIsFirstLoginInOrg
{
    public static UserLoginCompleteLoginFlowAction deserialize(Bundle bundle) {
        UserLoginCompleteLoginFlowAction res = new UserLoginCompleteLoginFlowAction();
        LoginFlowAction.deserialize(res, bundle);
        res.mUserId = ActionWithUserId.getUserId(bundle);
        res.mIsFirstLoginInOrg = ActionWithIsFirstLoginInOrg.isFirstLoginInOrg(bundle);

        return res;
    }

    private int mUserId;
    private boolean mIsFirstLoginInOrg;

    /**
     * Sets the first-login flag to false. Use the two-argument constructor when the login is known
     * to be the first in the organization.
     */
    public UserLoginCompleteLoginFlowAction(int userId) {
        super(LoginFlowAction.Type.ShowZenvirenUi);
        mUserId = userId;
        mIsFirstLoginInOrg = false;
    }

    public UserLoginCompleteLoginFlowAction(int userId, boolean isFirstLoginInOrg) {
        super(LoginFlowAction.Type.ShowZenvirenUi);
        mUserId = userId;
        mIsFirstLoginInOrg = isFirstLoginInOrg;
    }

    /**
     * deserialize starts from this blank instance with user id 0 and the flag false, then replaces
     * both with the values read from the Bundle.
     */
    private UserLoginCompleteLoginFlowAction() {
        this(0);
    }

    public int getUserId(){
        return mUserId;
    }

    public boolean isFirstLoginInOrg() {
        return mIsFirstLoginInOrg;
    }

    @Override
    protected void serializeToBundle(Bundle bundle) {
        super.serializeToBundle(bundle);
        putUserId(bundle, mUserId);
        ActionWithIsFirstLoginInOrg.putIsFirstLoginInOrg(bundle, mIsFirstLoginInOrg);
    }
}
