/*
 * A login-flow step that carries a user id, an organization name and the first-login flag, and
 * round-trips them through a Bundle. serializeToBundle lets the base class write the type, then
 * adds its own fields, partly through the shared interface helpers. deserialize builds an empty
 * instance and reads the same keys back.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class AddTeammatesLoginFlowAction extends LoginFlowAction
        implements ActionWithUserId, ActionWithIsFirstLoginInOrg {

    private int userId;
    private String orgName;
    private boolean mIsFirstLoginInOrg;

    private static final String KEY_ORG_NAME = "KEY_ORG_NAME";

    /**
     * LoginFlowAction.deserialize restores the stored type onto the fresh instance. A missing org
     * name then becomes "", a missing user id 0, and a missing flag false.
     */
    public static AddTeammatesLoginFlowAction deserialize(@NonNull Bundle serializedAction) {
        AddTeammatesLoginFlowAction action = new AddTeammatesLoginFlowAction();

        LoginFlowAction.deserialize(action, serializedAction);

        action.userId = ActionWithUserId.getUserId(serializedAction);
        action.orgName = serializedAction.getString(KEY_ORG_NAME, "");
        action.mIsFirstLoginInOrg = ActionWithIsFirstLoginInOrg.isFirstLoginInOrg(serializedAction);

        return action;
    }

    public AddTeammatesLoginFlowAction(int userId, String orgName, boolean isFirstLoginInOrg) {
        super(Type.AddTeammates);
        this.userId = userId;
        this.orgName = orgName;
        this.mIsFirstLoginInOrg = isFirstLoginInOrg;
    }

    /**
     * Used only by deserialize; its zero, empty and false values are overwritten right afterwards.
     */
    private AddTeammatesLoginFlowAction() {
        this(0, "", false);
    }

    public int getUserId() {
        return userId;
    }

    public boolean isFirstLoginInOrg() {
        return mIsFirstLoginInOrg;
    }

    public String getOrgName() {
        return orgName;
    }

    @Override
    protected void serializeToBundle(@NonNull Bundle bundle) {
        super.serializeToBundle(bundle);
        bundle.putString(KEY_ORG_NAME, orgName);
        this.putUserId(bundle,userId);
        ActionWithIsFirstLoginInOrg.putIsFirstLoginInOrg(bundle, mIsFirstLoginInOrg);
    }
}
