/*
 * Step that asks for the organization name. It carries first name, last name and the marketing
 * choice along with the shared ask-step data. serializeToBundle saves the two names, and
 * deserialize reads them back with "" as the default.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class AskOrgLoginFlowAction extends AskLoginFlowAction {

    private String mFirstName;
    private String mLastName;
    private boolean isMarketingChecked;

    private static final String KEY_FIRST_NAME = "KEY_FIRST_NAME";
    private static final String KEY_LAST_NAME = "KEY_LAST_NAME";

    /**
     * Only the names are read here. The marketing flag is never written to the Bundle, so a
     * restored action reports the true set by the private constructor.
     */
    public static AskOrgLoginFlowAction deserialize(@NonNull Bundle serializedAction) {
        AskOrgLoginFlowAction action = new AskOrgLoginFlowAction();
        AskLoginFlowAction.deserialize(action, serializedAction);

        action.mFirstName = serializedAction.getString(KEY_FIRST_NAME,"");
        action.mLastName = serializedAction.getString(KEY_LAST_NAME, "");

        return action;
    }

    public String getFirstName(){
        return mFirstName;
    }

    public String getLastName(){
        return mLastName;
    }

    public boolean isMarketingChecked(){
        return isMarketingChecked;
    }


    /**
     * Starts isMarketingChecked at true, and every deserialized instance keeps that value.
     */
    private AskOrgLoginFlowAction() {
        super(Type.AskOrgName, null, 0, "", "");
        this.isMarketingChecked = true;
    }

    @SuppressWarnings("SameParameterValue")
    public AskOrgLoginFlowAction(String baseUrl, String firstName, String lastName, boolean isMarketingChecked
            , int userId, String cookieValue, String personCookieValue) {
        super(Type.AskOrgName, baseUrl, userId, cookieValue, personCookieValue);
        this.mFirstName = firstName;
        this.mLastName = lastName;
        this.isMarketingChecked = isMarketingChecked;
    }

    @Override
    protected void serializeToBundle(@NonNull Bundle bundle) {
        super.serializeToBundle(bundle);
        bundle.putString(KEY_FIRST_NAME, mFirstName);
        bundle.putString(KEY_LAST_NAME, mLastName);
    }
}
