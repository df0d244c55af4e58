/*
 * Holds the parameters for one step of the login exchange. Each static factory fills the fields
 * for one step, and a chain of private constructors sets the rest to null. Fields with
 * @JsonProperty are written under the server's names. baseUrl is transient, so it stays out of
 * serialized output.
 */
package net.pellania.androidclient.loginflow.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class ProcessLoginParams {
    @JsonProperty("login")
    public final String login;

    @JsonProperty("secret")
    public final String pwd;

    @JsonProperty("person_id")
    public final Integer personId;

    @JsonProperty("type")
    public final String type;

    @JsonProperty("sf_type")
    public final String sfType;

    @JsonProperty("sf_secret")
    public final String sfSecret;

    /**
     * recaptcha and resend have no annotation, so Jackson's public-field detection writes them
     * under their own field names.
     */
    public final String recaptcha;

    public final transient String baseUrl;

    public final Boolean resend;

    /**
     * Uses type "organizations" and leaves the secret and person id null.
     */
    public static ProcessLoginParams toCheckOrganizationsList(String baseId, String email) {
        return new ProcessLoginParams(baseId, email, null, null, "organizations");
    }

    /**
     * Produces the same shape as toSignInWithCertainOrg: type stays null and only login and person
     * id are set.
     */
    public static ProcessLoginParams toCheckEmail(String baseId, String email, Integer personId) {
        return new ProcessLoginParams(baseId, email, null, personId, null);
    }

    public static ProcessLoginParams toSignInWithCertainOrg(String baseId, String login, Integer personId) {
        return new ProcessLoginParams(baseId, login, null, personId, null);
    }

    /**
     * Uses type "signup" with a recaptcha token, and leaves personId and the secret null.
     */
    public static ProcessLoginParams toSignUpWithEmail(String baseId, String newEmail, String recaptcha) {
        return new ProcessLoginParams(baseId, newEmail, null, null, "signup", recaptcha);
    }

    public static ProcessLoginParams toObtainAccessCode(String baseId, String email, Integer personId, String recaptcha) {
        return new ProcessLoginParams(baseId, email, null, personId, "code", recaptcha);
    }

    /**
     * The code travels in pwd (JSON "secret") with type "code". toObtainAccessCode uses the same
     * type but has no secret and carries a recaptcha token instead.
     */
    public static ProcessLoginParams toCheckAccessCode(String baseUrl, String login, String code, Integer personId) {
        return new ProcessLoginParams(baseUrl, login, code, personId, "code");
    }

    public static ProcessLoginParams toCheckPassword(String baseId, String email, String password, Integer personId, String recaptcha) {
        return new ProcessLoginParams(baseId, email, password, personId, "password", recaptcha);
    }

    /**
     * The arguments shift against the constructor. secret goes to pwd, the caller's sfType goes to
     * type, sf_type is always "code", and sfCode goes to sf_secret. For example, sfType "sms"
     * yields type "sms" and sf_type "code".
     */
    public static ProcessLoginParams toCheckCodeSecondFactor(String baseUrl, String login, String secret, Integer personId, String sfType, String sfCode, Boolean resend) {
        return new ProcessLoginParams(baseUrl, login, secret, personId, sfType, null, "code", sfCode, resend);
    }

    private ProcessLoginParams(String baseUrl, String login, String pwd, Integer personId, String type, String recaptcha, String sfType, String sfSecret, Boolean resend) {
        this.baseUrl = baseUrl;
        this.login = login;
        this.pwd = pwd;
        this.personId = personId;
        this.type = type;
        this.recaptcha = recaptcha;
        this.sfType = sfType;
        this.sfSecret = sfSecret;
        this.resend = resend;
    }

    /**
     * Both shorter constructors delegate to the full one, passing null for the second-factor
     * fields and resend; the five-argument form also passes null for recaptcha.
     */
    private ProcessLoginParams(String baseUrl, String login, String pwd, Integer personId, String type, String recaptcha) {
        this(baseUrl, login, pwd, personId, type, recaptcha, null, null, null);
    }

    private ProcessLoginParams(String baseUrl, String login, String pwd, Integer personId, String type) {
        this(baseUrl, login, pwd, personId, type, null, null, null, null);
    }
}
