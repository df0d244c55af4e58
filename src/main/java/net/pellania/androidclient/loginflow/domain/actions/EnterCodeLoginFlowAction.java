/*
 * A step where the user types an access code or password, including second-factor codes, on top of
 * the email and person id handled by ActionWithEmailAndPersonId. Three factories pick the form.
 * accessCode and loginPassword set the step Type plus push or recaptcha data, while sfAccessCode
 * stores the second-factor secret, type, SMS flag and phone string. All fields are written to and
 * read back from a Bundle, and isSecondFactor tells the forms apart by the stored secret alone.
 */
package net.pellania.androidclient.loginflow.domain.actions;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public final class EnterCodeLoginFlowAction extends ActionWithEmailAndPersonId {

    // mSecret stays null for accessCode and loginPassword, and isSecondFactor depends on that.
    private String mSecret;
    private String mType;
    private String mPhoneString;
    private boolean mCodeSentInPushNotification;
    private boolean isSmsCode;
    private String recaptchaToken;

    private static final String KEY_SECRET = "KEY_SECRET";
    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_CODE_IN_SMS = "KEY_SMS";
    private static final String KEY_CODE_IN_PUSH = "KEY_CODE_IN_PUSH";
    private static final String KEY_RECAPTCHA_TOKEN = "KEY_RECAPTCHA_TOKEN";
    private static final String  KEY_PHONE_STRING = "KEY_PHONE_STRING";

    // Type EnterCode with no secret, so isSecondFactor is false for its Bundle.
    public static EnterCodeLoginFlowAction accessCode(String baseId, String email, Integer personId, boolean codeSentInPushNotification) {
        return new EnterCodeLoginFlowAction(Type.EnterCode, baseId, email, personId, codeSentInPushNotification, null);
    }

    // Always Type EnterCode with no recaptcha token. Passing a null secret here would make
    // isSecondFactor report false for the resulting Bundle.
    public static EnterCodeLoginFlowAction sfAccessCode(String baseId, String email, Integer personId, String secret, String type, boolean isSmsCode, String phoneString) {
        return new EnterCodeLoginFlowAction(baseId, email, personId, secret, type, isSmsCode, phoneString, null);
    }

    // Uses the same constructor as accessCode but with Type EnterPassword, the push flag false and
    // the recaptcha token kept.
    public static EnterCodeLoginFlowAction loginPassword(String baseId, String email, Integer personId, String recaptchaToken) {
        return new EnterCodeLoginFlowAction(Type.EnterPassword, baseId, email, personId, false, recaptchaToken);
    }

    // True only when a non-null secret was stored. For example, an sfAccessCode action with secret
    // "s" gives true, while an accessCode action or a null Bundle gives false.
    public static boolean isSecondFactor(@Nullable Bundle serializedAction){
        return serializedAction != null && serializedAction.getString(KEY_SECRET) != null;
    }

    // deserializeFromBundle fills the inherited part first. This class's keys are read afterwards,
    // with strings defaulting to null and both flags to false.
    public static EnterCodeLoginFlowAction deserialize(@NonNull Bundle serializedAction) {
        EnterCodeLoginFlowAction action = new EnterCodeLoginFlowAction();
        action.deserializeFromBundle(serializedAction);

        action.mType = serializedAction.getString(KEY_TYPE);
        action.mSecret = serializedAction.getString(KEY_SECRET);
        action.mPhoneString = serializedAction.getString(KEY_PHONE_STRING);

        action.mCodeSentInPushNotification = serializedAction.getBoolean(KEY_CODE_IN_PUSH, false);
        action.isSmsCode = serializedAction.getBoolean(KEY_CODE_IN_SMS, false);
        action.recaptchaToken = serializedAction.getString(KEY_RECAPTCHA_TOKEN);

        return action;
    }

    // Used only by deserialize, which then overwrites this class's fields from the Bundle.
    private EnterCodeLoginFlowAction() {
        this(Type.EnterCode, null, "", null, false, null);
    }

    // Leaves mSecret and mType null, which keeps isSecondFactor false for these actions.
    private EnterCodeLoginFlowAction(Type type, String baseId, String email, Integer personId, boolean codeSentInPushNotification, String recaptchaToken) {
        super(type, baseId, email, personId, null);

        mCodeSentInPushNotification = codeSentInPushNotification;
        isSmsCode = false;
        mPhoneString = null;
        this.recaptchaToken = recaptchaToken;
    }

    // Second-factor form; recaptchaToken ends up null because sfAccessCode passes null.
    private EnterCodeLoginFlowAction(String baseId, String email, Integer personId, String secret, String type, boolean isSMSCode, String phoneString, String recaptchaToken) {
        super(Type.EnterCode, baseId, email, personId, null);

        this.recaptchaToken = recaptchaToken;
        mCodeSentInPushNotification = false;
        mSecret = secret;
        mType = type;
        isSmsCode = isSMSCode;
        mPhoneString = phoneString;

    }

    public boolean codeSentInPushNotification() {
        return mCodeSentInPushNotification;
    }

    public boolean isSmsCode() {
        return isSmsCode;
    }

    // The SMS flag and phone string are the only fields with setters, and serializeToBundle saves
    // whatever values they hold at that moment.
    public void setSmsCode(boolean smsCode) {
        isSmsCode = smsCode;
    }

    public void setPhoneNumber(String phoneNumber){
        mPhoneString = phoneNumber;
    }

    public String getSecret() {
        return mSecret;
    }

    public String getType() {
        return mType;
    }

    public String getPhoneString() {
        return mPhoneString;
    }

    public String getRecaptchaToken(){
        return recaptchaToken;
    }

    // Calls super first so the inherited data is in the Bundle before this class's keys;
    // deserialize reads the same keys back.
    @Override
    protected void serializeToBundle(@NonNull Bundle bundle) {
        super.serializeToBundle(bundle);
        bundle.putString(KEY_TYPE, mType);
        bundle.putString(KEY_SECRET, mSecret);
        bundle.putString(KEY_PHONE_STRING, mPhoneString);

        bundle.putBoolean(KEY_CODE_IN_PUSH, mCodeSentInPushNotification);
        bundle.putBoolean(KEY_CODE_IN_SMS, isSmsCode);
        bundle.putString(KEY_RECAPTCHA_TOKEN, recaptchaToken);
    }
}
