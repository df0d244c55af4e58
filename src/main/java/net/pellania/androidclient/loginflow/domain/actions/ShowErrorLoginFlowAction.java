/*
 * Carries an error screen step that stores only the LoginFlowError type, not the error object. The
 * type is written to the Bundle by its enum name and read back with valueOf, falling back to
 * Unknown when the key is missing.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import net.pellania.androidclient.loginflow.domain.error.LoginFlowError;

public final class ShowErrorLoginFlowAction extends LoginFlowAction
{
    private static final String KEY_ERROR_NAME = "KEY_ERROR_NAME";

    public static ShowErrorLoginFlowAction deserialize(Bundle bundle) {
        ShowErrorLoginFlowAction res = new ShowErrorLoginFlowAction();
        LoginFlowAction.deserialize(res, bundle);

        String name = bundle.getString(KEY_ERROR_NAME, LoginFlowError.Type.Unknown.name());
        // A stored name that matches no Type constant makes valueOf throw
        // IllegalArgumentException.
        res.errorType = LoginFlowError.Type.valueOf(name);
        return res;
    }

    private LoginFlowError.Type errorType;

    public ShowErrorLoginFlowAction(LoginFlowError error) {
        super(LoginFlowAction.Type.ShowError);
        errorType = error.type;
    }

    private ShowErrorLoginFlowAction() {
        this(new LoginFlowError(LoginFlowError.Type.Unknown));
    }

    public LoginFlowError.Type getErrorType() {
        return errorType;
    }

    @Override
    protected void serializeToBundle(Bundle bundle) {
        bundle.putString(KEY_ERROR_NAME, errorType.name());
    }
}
