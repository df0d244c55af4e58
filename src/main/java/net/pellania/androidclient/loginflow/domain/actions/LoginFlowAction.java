/*
 * Base of every login-flow step. It holds a Type naming the next screen or step and can save
 * itself to, and restore itself from, an Android Bundle. serialize is final and calls the
 * overridable serializeToBundle, where subclasses add their keys after calling super. Restoring
 * goes through each subclass's static deserialize, which calls the protected deserialize here to
 * set the type.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import androidx.annotation.NonNull;

@SuppressWarnings("WeakerAccess")
public class LoginFlowAction {

    public enum Type {
        ShowLoginOptions, // user will login
        CreateAccount, // user want create account
        Recaptcha,
        EnterCode,
        EnterPassword,
        AskName,
        AskOrgName,
        ShowLoading,
        RecoverPassword,
        AddTeammates,
        ShowStart,
        ShowSlides,
        RelaunchLogin,
        ShowError,
        SignOut,
        ShowZenvirenUi,
        CheckEmail,
        ChooseOrg,
        UploadFile,
        CreatePIN,
        BlockedOrganization
    }

    /**
     * Shared instances for steps that need nothing but their type.
     */
    public static final LoginFlowAction ShowSlides = new LoginFlowAction(Type.ShowSlides);
    public static final LoginFlowAction ShowLoading = new LoginFlowAction(Type.ShowLoading);
    public static final LoginFlowAction CreateAccount = new LoginFlowAction(Type.CreateAccount);
    public static final LoginFlowAction RelaunchLogin = new LoginFlowAction(Type.RelaunchLogin);
    public static final LoginFlowAction BlockedOrganization = new LoginFlowAction(Type.BlockedOrganization);

    private Type actionType;
    private static final String KEY_ACTION_TYPE = "KEY_ACTION_TYPE";

    protected static void deserialize(@NonNull LoginFlowAction destination, @NonNull Bundle serializedAction) {
        // Enum values are Serializable, so the type is stored that way. A Bundle without the key
        // leaves actionType null.
        destination.actionType = (Type) serializedAction.getSerializable(KEY_ACTION_TYPE);
    }

    public Type getActionType() {
        return actionType;
    }

    protected LoginFlowAction(Type nextStep) {
        actionType = nextStep;
    }

    /**
     * Each call creates a new Bundle and fills it through the subclass chain of serializeToBundle.
     */
    public final Bundle serialize() {
        Bundle bundle = new Bundle();
        serializeToBundle(bundle);
        return bundle;
    }

    protected void serializeToBundle(@NonNull Bundle bundle) {
        bundle.putSerializable(KEY_ACTION_TYPE, actionType);
    }

}
