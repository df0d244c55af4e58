/*
 * Carries the login options step of the flow. The data-center URL, email, person id and SAML URL
 * go to the ActionWithEmailAndPersonId base; this class keeps the accepted login types as raw
 * strings plus an optional reCAPTCHA key. serializeToBundle writes the base fields and then these
 * two keys. deserialize builds a blank instance, lets the base read its fields, then reads the
 * same two keys back. getAcceptedTypes turns the stored strings into enum values each time it is
 * called.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common._L;
import net.pellania.common.Utils;

public final class LoginOptionsLoginFlowAction extends ActionWithEmailAndPersonId
{
    private static final String TAG = LoginOptionsLoginFlowAction.class.getSimpleName();

    private static final String KEY_ACCEPTED_TYPES = "KEY_ACCEPTED_TYPES";
    private static final String KEY_RECAPTCHA = "KEY_RECAPTCHA";

    /**
     * getAcceptedTypes matches these constants by exact, case-sensitive name, so a stored string
     * under a renamed constant's old name is logged and skipped.
     */
    public enum AcceptedLoginType {
        code, google, password, signup, microsoft, saml
    }

    /**
     * Kept as strings so the Bundle can store them as a string list. This is null after
     * deserialize when the key was absent.
     */
    private ArrayList<String> mAcceptedLoginTypes;
    private String recaptchaKey;

    public static LoginOptionsLoginFlowAction deserialize(Bundle bundle) {
        LoginOptionsLoginFlowAction res = new LoginOptionsLoginFlowAction();
        res.deserializeFromBundle(bundle);
        res.mAcceptedLoginTypes = bundle.getStringArrayList(KEY_ACCEPTED_TYPES);
        res.recaptchaKey = bundle.getString(KEY_RECAPTCHA);
        return res;
    }

    public LoginOptionsLoginFlowAction(String dcUrl, String email, Integer personId, List<String> acceptedTypes, String recaptchaKey, String samlUrl)
    {
        super(LoginFlowAction.Type.ShowLoginOptions, dcUrl, email, personId, samlUrl);
        // Copies the caller's list, so later changes to that list do not reach this action. A null
        // list throws here.
        mAcceptedLoginTypes = new ArrayList<>(acceptedTypes);
        this.recaptchaKey = recaptchaKey;
    }

    private LoginOptionsLoginFlowAction() {
        super(LoginFlowAction.Type.ShowLoginOptions, null, "", null, null);
    }

    public AcceptedLoginType[] getAcceptedTypes()
    {
        // Returns an empty array for null or empty storage. Unknown strings are logged and
        // skipped, so stored [code, sms, google] gives [code, google].
        if (Utils.Collections.isEmpty(mAcceptedLoginTypes))
            return new AcceptedLoginType[0];

        ArrayList<AcceptedLoginType> res = new ArrayList<>();
        for (String s : mAcceptedLoginTypes) {
            try {
                AcceptedLoginType t = AcceptedLoginType.valueOf(s);
                res.add(t);
            }
            catch (IllegalArgumentException e) {
                _L.e(TAG, "Illegal type, %s", s);
            }
        }

        AcceptedLoginType[] resArr = new AcceptedLoginType[res.size()];
        for (int i = 0; i < res.size(); i++) {
            resArr[i] = res.get(i);
        }

        return resArr;
    }

    public String getRecaptchaKey() {
        return recaptchaKey;
    }

    @Override
    protected void serializeToBundle(Bundle bundle) {
        super.serializeToBundle(bundle);
        bundle.putStringArrayList(KEY_ACCEPTED_TYPES, mAcceptedLoginTypes);
        bundle.putString(KEY_RECAPTCHA, recaptchaKey);
    }
}
