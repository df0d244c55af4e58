/*
 * Step that asks for the user's name. On top of the shared ask-step data it carries a flag for
 * whether the organization name must be asked too, and it saves that flag in the Bundle.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class AskNameLoginFlowAction extends AskLoginFlowAction {

    private boolean mustAskOrgName;
    private static final String KEY_ASK_ORG  = "KEY_ASK_ORG";

    public static AskNameLoginFlowAction deserialize(@NonNull Bundle serializedAction) {
        AskNameLoginFlowAction action = new AskNameLoginFlowAction();
        AskLoginFlowAction.deserialize(action, serializedAction);

        // No default is given, so a Bundle without the key yields false.
        action.mustAskOrgName = serializedAction.getBoolean(KEY_ASK_ORG);

        return action;
    }

    public boolean isMustAskOrgName() {
        return mustAskOrgName;
    }

    public AskNameLoginFlowAction(String baseUrl, int userId, String cookieValue, String personCookieValue, boolean mustAskOrgName) {
        super(Type.AskName, baseUrl, userId, cookieValue, personCookieValue);
        this.mustAskOrgName = mustAskOrgName;
    }

    /**
     * Used by deserialize; the base fields are then filled in from the Bundle by
     * AskLoginFlowAction.deserialize.
     */
    private AskNameLoginFlowAction() {
        super(Type.AskName, null, 0, "", "");
    }

    @Override
    protected void serializeToBundle(@NonNull Bundle bundle) {
        super.serializeToBundle(bundle);
        bundle.putBoolean(KEY_ASK_ORG, mustAskOrgName);
    }
}
