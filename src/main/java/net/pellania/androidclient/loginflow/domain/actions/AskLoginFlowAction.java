/*
 * Base for steps that ask the user for details. It holds the server base URL, user id and two
 * cookie values and saves them to a Bundle. Subclasses pass their own Type to the package-private
 * constructor and chain serializeToBundle through super. Their static deserialize calls this
 * class's deserialize on a freshly built instance before reading their own keys.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import androidx.annotation.NonNull;

@SuppressWarnings("WeakerAccess")
public abstract class AskLoginFlowAction extends LoginFlowAction implements ActionWithUserId {

    private int userId;
    private String baseUrl;
    private String cookieValue;
    private String personCookieValue;

    private static final String KEY_COOKIE          = "KEY_COOKIE";
    private static final String KEY_PERSON_COOKIE   = "KEY_PERSON_COOKIE";
    private static final String KEY_BASE_URL        = "KEY_BASE_URL";

    public int getUserId() {
        return userId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    public String getPersonCookieValue() {
        return personCookieValue;
    }
    /**
     * Restores the action type first, then this level's fields. A missing base URL stays null,
     * while the cookies fall back to "", also when null was stored. So after this call the URL may
     * be null but the cookies are never null.
     */
    protected static void deserialize(@NonNull AskLoginFlowAction destination, @NonNull Bundle serializedAction) {
        LoginFlowAction.deserialize(destination, serializedAction);

        destination.baseUrl = serializedAction.getString(KEY_BASE_URL,null);
        destination.userId = ActionWithUserId.getUserId(serializedAction);
        destination.cookieValue = serializedAction.getString(KEY_COOKIE, "");
        destination.personCookieValue = serializedAction.getString(KEY_PERSON_COOKIE, "");
    }

    /**
     * Package-private, so only classes in this package can call it.
     */
    AskLoginFlowAction(@NonNull Type nextStep, String baseUrl, int userId, String cookieValue, String personCookieValue) {
        super(nextStep);
        this.baseUrl = baseUrl;
        this.userId = userId;
        this.cookieValue = cookieValue;
        this.personCookieValue = personCookieValue;
    }

    @Override
    protected void serializeToBundle(@NonNull Bundle bundle) {
        super.serializeToBundle(bundle);
        bundle.putString(KEY_COOKIE, cookieValue);
        bundle.putString(KEY_PERSON_COOKIE, personCookieValue);
        bundle.putString(KEY_BASE_URL,baseUrl);
        this.putUserId(bundle,userId);
    }
}
