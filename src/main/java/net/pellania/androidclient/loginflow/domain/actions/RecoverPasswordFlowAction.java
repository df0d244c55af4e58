/*
 * Carries the password recovery step and adds no fields of its own. The data-center URL, email and
 * person id live in the ActionWithEmailAndPersonId base, which also does the Bundle round trip,
 * and the SAML URL is always null.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

public final class RecoverPasswordFlowAction extends ActionWithEmailAndPersonId
{
    public static RecoverPasswordFlowAction deserialize(Bundle bundle) {
        RecoverPasswordFlowAction res = new RecoverPasswordFlowAction();
        res.deserializeFromBundle(bundle);
        return res;
    }

    public RecoverPasswordFlowAction(String baseUrl, String email, Integer personId)
    {
        super(LoginFlowAction.Type.RecoverPassword, baseUrl, email, personId, null);
    }

    private RecoverPasswordFlowAction() {
        this(null, "", null);
    }

    @Override
    protected void serializeToBundle(Bundle bundle) {
        super.serializeToBundle(bundle);
    }
}
