/*
 * Carries the loading step shown while a login finishes, either from an easy-login token or for a
 * user who is already logged in. For a logged-in user, the factory methods take the base URL from
 * that user's first account; the easy-login path receives the URL directly. The action's type is
 * not fixed: getNextAction picks it from the PIN scenario at construction. Fields round-trip
 * through a Bundle using the shared user id and first-login helpers plus two keys of its own.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import net.pellania.androidclient.P;
import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.security.Pin;
import net.pellania.common.core.account.AccountKeyExtKt;

public final class ShowLoadingLoginFlowAction extends LoginFlowAction implements ActionWithUserId, ActionWithIsFirstLoginInOrg
{
    public static ShowLoadingLoginFlowAction forEasyLogin(String baseUrl, String easyLoginToken){
        // No user is known on this path, so the user id is 0 and the first-login flag is false.
        return new ShowLoadingLoginFlowAction(baseUrl, 0, easyLoginToken, false);
    }

    public static ShowLoadingLoginFlowAction forLoggedInUser(int userId, UrlProvider urlProvider){
        return new ShowLoadingLoginFlowAction(AccountKeyExtKt.baseUrl(P.ac().getFirstAccount(userId).getAccountKey()), userId, null, false);
    }

    public static ShowLoadingLoginFlowAction forLoggedInUser(int userId, boolean isFirstLoginInOrg){
        return new ShowLoadingLoginFlowAction(AccountKeyExtKt.baseUrl(P.ac().getFirstAccount(userId).getAccountKey()), userId, null, isFirstLoginInOrg);
    }

    public static ShowLoadingLoginFlowAction deserialize(Bundle bundle) {
        ShowLoadingLoginFlowAction res = new ShowLoadingLoginFlowAction();
        LoginFlowAction.deserialize(res, bundle);
        res.mUserId = ActionWithUserId.getUserId(bundle);
        res.mEasyLoginToken = bundle.getString(KEY_EASY_LOGIN_TOKEN);
        res.mBaseUrl = bundle.getString(KEY_BASE_URL, null);
        res.mIsFirstLoginInOrg = ActionWithIsFirstLoginInOrg.isFirstLoginInOrg(bundle);
        return res;
    }

    private static final String KEY_EASY_LOGIN_TOKEN = "KEY_EASY_LOGIN_TOKEN";
    private static final String KEY_BASE_URL = "KEY_BASE_URL";

    private String mEasyLoginToken;
    private String mBaseUrl;
    private int mUserId;
    private boolean mIsFirstLoginInOrg;

    /**
     * SKIP keeps the flow on ShowLoading. Any other scenario makes this action a CreatePIN step,
     * so the type shows whether a PIN must be set first.
     */
    private static LoginFlowAction.Type getNextAction()
    {
        Pin.Scenario scenario = Pin.chooseScenarioForLogin(P.getAppComponentStatic().pm(), P.getAppComponentStatic().ac());
        if (scenario == Pin.Scenario.SKIP) {
            return LoginFlowAction.Type.ShowLoading;
        }
        else {
            return LoginFlowAction.Type.CreatePIN;
        }
    }

    private ShowLoadingLoginFlowAction(String baseUrl, int userId, String easyLoginToken, boolean isFirstLoginInOrg) {
        // deserialize also goes through this constructor, so getNextAction runs for a restored
        // action as well.
        super(getNextAction());
        mUserId = userId;
        mEasyLoginToken = easyLoginToken;
        mIsFirstLoginInOrg = isFirstLoginInOrg;
        mBaseUrl = baseUrl;
    }

    private ShowLoadingLoginFlowAction() {
        this(null, 0, "", false);
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public int getUserId() {
        return mUserId;
    }

    public String getEasyLoginToken() {
        return mEasyLoginToken;
    }

    public boolean isFirstLoginInOrg() {
        return mIsFirstLoginInOrg;
    }

    @Override
    protected void serializeToBundle(Bundle bundle) {
        super.serializeToBundle(bundle);
        putUserId(bundle, mUserId);
        bundle.putString(KEY_EASY_LOGIN_TOKEN, mEasyLoginToken);
        bundle.putString(KEY_BASE_URL, mBaseUrl);
        ActionWithIsFirstLoginInOrg.putIsFirstLoginInOrg(bundle, mIsFirstLoginInOrg);
    }
}
