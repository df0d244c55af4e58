/*
 * Carries the sign-out step for one user, identified only by the user id. The id is written to and
 * read from a Bundle through the ActionWithUserId helpers after the base LoginFlowAction fields.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

public class SignOutLoginFlowAction extends LoginFlowAction implements ActionWithUserId
{
    public static SignOutLoginFlowAction deserialize(Bundle bundle) {
        SignOutLoginFlowAction res = new SignOutLoginFlowAction();
        LoginFlowAction.deserialize(res, bundle);
        res.mUserId = ActionWithUserId.getUserId(bundle);

        return res;
    }

    private int mUserId;

    public SignOutLoginFlowAction(int userId)
    {
        super(LoginFlowAction.Type.SignOut);
        mUserId = userId;
    }

    /**
     * The user id 0 is overwritten by deserialize with the value read from the Bundle.
     */
    private SignOutLoginFlowAction() {
        this(0);
    }

    public int getUserId(){
        return mUserId;
    }

    @Override
    protected void serializeToBundle(Bundle bundle) {
        super.serializeToBundle(bundle);
        putUserId(bundle, mUserId);
    }
}
