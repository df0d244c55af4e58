/*
 * Parses the server's answer to login, sign-up, password recovery and avatar calls into public
 * fields. readJson walks one top-level JSON object, maps known keys to fields and descends through
 * d, Cache and Profile to reach profile data. The base class supplies rc, statusText, cookies,
 * errors and error. After parsing, processMandatorySamlIfNeeded can turn a redirect answer into a
 * SAML option by adding to accepted_types and deriving saml_idp_url.
 */
package net.pellania.androidclient.loginflow.data.entity;

import android.util.Base64;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pellania.androidclient.common.JsonHelper;
import net.pellania.androidclient.data.BaseResult;
import net.pellania.androidclient.data.TerminatedSession;
import net.pellania.androidclient.service.CacheController;
import net.pellania.androidclient.service.ResponseParser;
import net.pellania.common.core.account.AccountKey;

public class ProcessLoginResult extends BaseResult {

    /**
     * Names of login methods, as strings that may appear in accepted_types.
     */
    public static final String TYPE_GOOGLE = "google";
    public static final String TYPE_CODE = "code";
    public static final String TYPE_PASSWORD = "password";
    public static final String TYPE_ORGANIZATIONS = "organizations";
    public static final String TYPE_SIGNUP = "signup";

    /**
     * Values that result is compared against; processMandatorySamlIfNeeded only reacts to
     * RESULT_REDIRECT.
     */
    public static final String RESULT_INVALID_LOGIN = "invalid_login";
    public static final String RESULT_AUTHENTICATED = "authenticated";
    public static final String RESULT_REDIRECT = "redirect";
    public static final String RESULT_ORGANIZATIONS_DISPLAYED = "organizations_displayed";
    public static final String RESULT_SMS_SENT = "sms_sent";
    public static final String RESULT_PUSH_SENT = "push_sent";
    public static final String RESULT_SHOW_OPTIONS = "show_options";
    public static final String RESULT_ACCOUNT_BLOCKED = "account_blocked";
    public static final String RESULT_EMAIL_SENT = "email_sent";


    /**
     * Equals the HTTP 429 status code. The repository copies the raw response code into rc even
     * for error responses, so rc can hold this value.
     */
    public static final int RC_LOGIN_ATTEMPTS_EXCEEDED = 429;

    /**
     * Проверка рекапчи на экране регистрации
     */
    public static final int FLAG_SIGNUP_RECAPTCHA = 1;
    /**
     * Проверка рекапчи на экране авторизации
     */
    public static final int FLAG_LOGIN_RECAPTCHA = 1 << 1;

    private static final String TAG = "ProcessLoginResult";

    public ProcessLoginResult() {
    }

    @Override
    public void readJson(JsonParser jp, AccountKey accountKey, CacheController ctrl) throws IOException {
        // The caller must have moved the parser onto START_OBJECT first. createProcessLoginResult
        // does this with a single nextToken before calling readJson.
        if (jp.getCurrentToken() != JsonToken.START_OBJECT)
            return;
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            // Steps onto the value. Every branch below must consume the whole value, through a
            // scalar getter, a list reader or skip, so that the loop's next nextToken lands on a
            // key.
            jp.nextToken();

            if ("result".equals(name))
                result = jp.getText();
            else if ("org".equals(name))
                org = jp.getText();
            else if ("phone_number".equals(name))
                phone_number = jp.getText();
            else if ("organizations".equals(name))
                organizations = Organization.parseOrganizations(jp);
            else if ("accepted_types".equals(name))
                accepted_types = JsonHelper.readStrArrayList(jp);
            else if ("terminated_sessions".equals(name))
                terminatedSessions = TerminatedSession.parseTerminatedSessions(jp);
            else if ("recaptcha_v2_android_key".equals(name))
                recaptcha_v2_android_key = jp.getText();
            else if ("recaptcha_actions".equals(name))
                recaptcha_actions = jp.getIntValue();
            else if ("ask_name".equals(name))
                ask_name = jp.getBooleanValue();
            else if ("ask_org".equals(name))
                ask_org = jp.getBooleanValue();
            else if ("user_id".equals(name) || "personid".equals(name))
                this.userId = jp.getIntValue();
            else if ("Errors".equals(name)) {
                // Errors are appended to the inherited errors list. error is set to the first of
                // them only if it was still null, so an error recorded earlier is kept.
                ResponseParser.ParseErrors("ParseGeneral-Errors", this.errors, jp);
                if (error == null && errors.size() > 0)
                    error = errors.get(0);
            }
            else if ("d".equals(name)) {
                // Each nested level loops until its own END_OBJECT, which leaves the parser on the
                // closing token of d so the outer loop resumes cleanly. Only Cache.Profile is
                // read; sibling keys at each level are skipped.
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    String name2 = jp.getCurrentName();
                    jp.nextToken();

                    if ("Cache".equals(name2)) {
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            String name3 = jp.getCurrentName();
                            jp.nextToken();

                            if ("Profile".equals(name3)) {
                                while (jp.nextToken() != JsonToken.END_OBJECT) {
                                    String name4 = jp.getCurrentName();
                                    jp.nextToken();
                                    if ("OrgInviteUrl".equals(name4))
                                        orgInviteUrl = JsonHelper.rnString(jp);
                                    else if ("ProfileFlags".equals(name4))
                                        profileFlags = jp.getLongValue();
                                    else if ("FeatureFlags".equals(name4))
                                        this.featureFlags = JsonHelper.readIntArrayList(jp);
                                    else
                                        JsonHelper.skip(jp);
                                }
                            } else
                                JsonHelper.skip(jp);
                        }
                    } else
                        JsonHelper.skip(jp);
                }
            } else if ("feature_flags".equals(name)) {
                // Base64-encoded bytes, each one an unsigned flag value
                byte[] featureFlags = Base64.decode(jp.getText(), Base64.DEFAULT);
                List<Integer> features = new ArrayList<>(featureFlags.length);
                for (byte b : featureFlags) {
                    // Masking with 0xFF turns Java's signed byte into 0 to 255. For example, byte
                    // -1 becomes 255, not -1.
                    features.add(b & 0xFF);
                }
                this.featureFlags = features;
            } else if ("person_flags".equals(name)) {
                profileFlags = jp.getLongValue();
            } else if ("saml_idp_url".equals(name)) {
                saml_idp_url = jp.getText().replace("/saml/", "/login/saml/");
            } else if ("url".equals(name)) {
                url = jp.getText();
            } else
                JsonHelper.skip(jp);
        }
    }

    @Override
    public void writeJson(JsonGenerator generator, CacheController cacheController) throws IOException {
        // Method body is intentionally empty (we do not use it)
    }

    /**
     * These defaults apply whenever the JSON leaves a key out. terminatedSessions stays null and
     * profileFlags stays 0 through Java's field defaults.
     */
    public int userId = 0;
    public String orgInviteUrl = null;
    public String phone_number = null;
    public String recaptcha_v2_android_key = null;
    public List<TerminatedSession> terminatedSessions;
    public int recaptcha_actions = 0;
    public List<Integer> featureFlags = null;
    public String url = null;

    public String result = null;
    public String org = null;
    public List<Organization> organizations = null;
    public List<String> accepted_types = null;
    public boolean ask_name = false;
    public boolean ask_org = false;
    public long profileFlags;

    public String saml_idp_url = null;

    @Override
    public String toString() {
        // getErrorMessage appends this text, so every field listed here ends up in error messages.
        // featureFlags, profileFlags and recaptcha_actions are not part of it.
        return "ProcessLoginResult{" +
                "rc=" + rc +
                ", " + "result=" + result +
                ", " + "phone_number=" + phone_number +
                ", " + "recaptcha_v2_android_key=" + recaptcha_v2_android_key +
                ", " + "organizations=" + organizations +
                ", " + "accepted_types=" + accepted_types +
                ", " + "org=" + org +
                ", " + "ask_name=" + ask_name +
                ", " + "ask_org=" + ask_org +
                ", " + "user_id=" + userId +
                ", " + "orgInviteUrl=" + orgInviteUrl +
                ", " + "terminated_sessions=" + terminatedSessions +
                ", " + "saml_idp_url=" + saml_idp_url +
                ", " + "url=" + url +
                '}';
    }

    @Override
    public String getErrorMessage() {
        return super.getErrorMessage() + " | " + toString();
    }

    /**
     * Only acts when result equals RESULT_REDIRECT. It creates accepted_types if it is missing,
     * appends "saml", and derives saml_idp_url from url with the same path rewrite used for the
     * saml_idp_url key.
     */
    public void processMandatorySamlIfNeeded(){
        if (RESULT_REDIRECT.equals(result)){
            if (accepted_types == null)
                accepted_types = new ArrayList<>();

            accepted_types.add("saml");

            // When url is absent, any saml_idp_url already parsed from the JSON is kept.
            if (url != null){
                saml_idp_url = url.replace("/saml/", "/login/saml/");
            }
        }
    }
}
