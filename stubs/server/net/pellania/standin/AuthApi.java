/*
 * Stand-in for the app's server (test use only): the /auth/* login API that the login flow calls
 * (loginflow/model/AuthorizationApi.kt, DTOs in loginflow/model/data/api). Routing is by nextUrl as
 * NextScreenUseCase reads it; a session starts with the auth and person cookies set for the host's
 * domain. Codes are "emailed" by keeping them: StandInState.lastCodeSentTo(email). Set on by a test: an SSO
 * organisation's sign-in through its identity provider (the stand-in's own: /auth/saml/login/{personId} signs the person
 * in there and returns to /auth/saml/acs/{orgId} with a one-time SAMLResponse), a person's captcha, a person's second
 * factor (SMS codes, kept as the e-mailed ones are).
 */
package net.pellania.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.pellania.common.ZenvirenConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AuthApi {

    /** ErrorCodes ids the login screens react to. */
    static final int AUTH_INVALID_CODE = 168;
    static final int AUTH_INVALID_LOGIN_OR_PASSWORD = 170;
    static final int AUTH_CANNOT_SEND_NEW_SMS_CODE = 174;
    static final int AUTH_CANNOT_SIGN_UP = 181;
    static final long INVITE_LINK_LIFETIME = 30L * 24 * 3600 * 1000;
    static final String RECAPTCHA_KEY = "stand-in-recaptcha-site-key";

    private final StandInState st;
    /** SAMLResponse tickets that the identity provider issued, to the person it signed in; each is used once. */
    private final Map<String, Integer> samlTickets = new HashMap<>();

    AuthApi(StandInState st) {
        this.st = st;
    }

    StandInServer.Resp handle(StandInServer.Req r) {
        synchronized (st) {
            String p = r.lowerPath;
            // A person's invitation link (AddTeammatePresenter shares /invite/p/{LoginParam}) opens it as the e-mailed one does.
            if (p.startsWith("/activate-code/") || p.startsWith("/invite/p/")) return activateCode(r, lastSegment(r.path));
            if (p.startsWith("/auth/check-code-link/")) return checkCodeLink(r, lastSegment(r.path));
            if (p.startsWith("/auth/saml/login/")) return samlLogin(r, lastSegment(r.path));
            if (p.startsWith("/auth/saml/acs/")) return samlAcs(r, r.query.get("samlresponse"));
            JsonObject q = J.parse(r.body);
            // A person asked for a captcha gets its key until a request carries a token (which is not checked further).
            StandInState.Person asked = person(q);
            if (asked != null && asked.captcha && blank(J.s(q, "recaptchaToken"))) return ok(J.obj("recaptchaV2InvisibleKey", RECAPTCHA_KEY));
            switch (p) {
                case "/auth/check-login": return checkLogin(r, q);
                case "/auth/verify-login": return verifyLogin(r, q);
                case "/auth/request-code": return requestCode(r, q);
                case "/auth/check-code": return checkCode(r, q);
                case "/auth/check-pwd": return checkPwd(r, q);
                case "/auth/check-2fa": return check2fa(r, q);
                case "/auth/request-sms": return requestSms(q);
                case "/auth/signup": return signup(r, q);
                case "/auth/add-colleagues": return addColleagues(r, q);
                case "/auth/activate": return activate(r, q);
                default: return StandInServer.Resp.status(404, "not found: " + r.path);
            }
        }
    }

    private static String lastSegment(String path) {
        String s = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return java.net.URLDecoder.decode(s.substring(s.lastIndexOf('/') + 1), java.nio.charset.StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- endpoints

    private StandInServer.Resp checkLogin(StandInServer.Req r, JsonObject q) {
        String email = StandInState.normEmail(J.s(q, "email"));
        // name@domain.tld, and no dot may start or end the name (as in mail addresses)
        if (email == null || !email.matches("[^@\\s.]([^@\\s]*[^@\\s.])?@[^@\\s]+\\.[^@\\s]+")) {
            return ok(J.obj("validationErrors", List.of(J.obj("field", "Email", "error", "Enter a valid e-mail"))));
        }
        List<StandInState.Person> ps = st.personsByEmail(email);
        JsonObject resp = J.obj(
                "availableSignUpCountries", countries(),
                "detectedCountry", "US",
                "region", 0);
        if (ps.isEmpty()) {
            // With a valid organisation invite the new user joins that organisation instead of making one.
            String invite = J.s(q, "orgInviteCode");
            resp.addProperty("nextUrl", invite != null && orgByInvite(invite) != null ? "/invite/confirm/" + invite : "/signup/info");
            return ok(resp);
        }
        resp.add("accounts", accounts(ps));
        if (ps.size() > 1) {
            resp.addProperty("nextUrl", "/login/choose-org");
        } else {
            StandInState.Person p = ps.get(0);
            resp.addProperty("hasPassword", p.password != null);
            loginStep(r, p, resp);
        }
        return ok(resp);
    }

    /** The answer's next step: the options of an SSO organisation (its identity provider first), else the password or the code. */
    private void loginStep(StandInServer.Req r, StandInState.Person p, JsonObject resp) {
        if (st.orgs.get(p.orgId).sso) {
            resp.addProperty("nextUrl", "/login/saml/" + p.orgId);
            resp.addProperty("samlLoginUrl", "https://" + host(r) + "/auth/saml/login/" + p.id);
        } else {
            resp.addProperty("nextUrl", p.password != null && p.activated ? "/verify-password" : "/verify-code");
        }
    }

    private StandInServer.Resp verifyLogin(StandInServer.Req r, JsonObject q) {
        StandInState.Person p = person(q);
        // Posted with only the session cookies (after the identity provider's return): the session's person goes in.
        StandInState.Person signedIn = p == null && J.s(q, "email") == null ? ServiceApi.sessionPerson(st, r) : null;
        if (signedIn != null) {
            return ok(withFlags(signedIn, J.obj("email", signedIn.email, "personId", signedIn.id,
                    "hasPassword", signedIn.password != null, "nextUrl", "/t")));
        }
        if (p == null) return error(AUTH_INVALID_LOGIN_OR_PASSWORD, "No such account");
        JsonObject resp = J.obj("email", p.email, "personId", p.id, "hasPassword", p.password != null);
        loginStep(r, p, resp);
        return ok(resp);
    }

    private StandInServer.Resp requestCode(StandInServer.Req r, JsonObject q) {
        StandInState.Person p = person(q);
        if (p == null) return error(AUTH_INVALID_LOGIN_OR_PASSWORD, "No such account");
        String code = st.sendCode(p, p.activated ? "login" : "activate");
        // The sign-in mail also carries the code as a link (/signin/{code}, checked by check-code-link).
        if (p.activated) st.lastLinkByEmail.put(p.email, "https://" + host(r) + "/signin/" + code);
        return ok(new JsonObject());
    }

    private StandInServer.Resp checkCode(StandInServer.Req r, JsonObject q) {
        // With two factors the e-mailed code stays unused: check-2fa takes it again with the SMS code.
        StandInState.Person twoFactor = person(q);
        if (twoFactor != null && twoFactor.twoFactorPhone != null && sentTo(twoFactor, J.s(q, "code"))) return secondFactor(twoFactor);
        StandInState.Person p = st.checkCode(J.s(q, "email"), J.i(q, "personId"), J.s(q, "code"));
        if (p == null) return error(AUTH_INVALID_CODE, "The code is incorrect");
        boolean signingUp = !p.activated && p.admin && st.orgs.get(p.orgId).ownerId == p.id;
        p.activated = true;
        JsonObject resp = J.obj("result", 0, "personId", p.id, "email", p.email, "isCodeCheck", true);
        if (signingUp) {
            StandInState.Org org = st.orgs.get(p.orgId);
            ensureOrgInvite(org);
            resp.addProperty("nextUrl", "/signup/team");
            resp.addProperty("organizationInviteLink", inviteLink(r, org));
            resp.addProperty("orgInviteUrlExpireTime", J.date(org.inviteExpire));
        } else {
            resp.addProperty("nextUrl", "/t");
        }
        return signedIn(r, p, resp);
    }

    private StandInServer.Resp checkPwd(StandInServer.Req r, JsonObject q) {
        StandInState.Person p = person(q);
        String password = J.s(q, "password");
        if (p == null || p.password == null || !p.password.equals(password)) {
            return error(AUTH_INVALID_LOGIN_OR_PASSWORD, "Wrong e-mail or password");
        }
        if (p.twoFactorPhone != null) return secondFactor(p);
        return signedIn(r, p, J.obj("result", 0, "nextUrl", "/t"));
    }

    /** The first factor held: an SMS code goes to the person's phone for the second step (check-2fa). */
    private StandInServer.Resp secondFactor(StandInState.Person p) {
        st.sendCode(p, "sms");
        return ok(J.obj("result", 1, "personId", p.id, "email", p.email, "nextUrl", "/verify-2fa", "phoneNumber", p.twoFactorPhone));
    }

    /** "Send the code again" of the SMS step: the first factor once more, then a new SMS code. */
    private StandInServer.Resp requestSms(JsonObject q) {
        StandInState.Person p = person(q);
        if (p == null || p.twoFactorPhone == null || !firstFactor(p, q)) return error(AUTH_CANNOT_SEND_NEW_SMS_CODE, "SMS is not available");
        st.sendCode(p, "sms");
        return ok(J.obj("phoneNumber", p.twoFactorPhone));
    }

    /** Whether the request holds the person's first factor: the password, or an e-mailed code it holds. */
    private boolean firstFactor(StandInState.Person p, JsonObject q) {
        String password = J.s(q, "password");
        return password != null ? password.equals(p.password) : sentTo(p, J.s(q, "code"));
    }

    private StandInServer.Resp check2fa(StandInServer.Req r, JsonObject q) {
        StandInState.Person p = person(q);
        if (p == null) return error(AUTH_INVALID_LOGIN_OR_PASSWORD, "No such account");
        // The first factor is the password or the e-mailed code, the second the SMS code; both must be ones it holds.
        if (!firstFactor(p, q) || !texted(p, J.s(q, "sms"))) return error(171, "Second factor failed");
        st.checkCode(null, p.id, J.s(q, "code"));
        st.checkCode(null, p.id, J.s(q, "sms"));
        p.activated = true;
        return signedIn(r, p, J.obj("nextUrl", "/t", "personId", p.id));
    }

    /** Whether the stand-in sent this code to the person and it is still unused. */
    private boolean sentTo(StandInState.Person p, String code) {
        StandInState.Code c = code == null ? null : st.codes.get(code.trim());
        return c != null && c.personId == p.id;
    }

    /** Whether the code is an unused SMS code of the person (an e-mailed one is not). */
    private boolean texted(StandInState.Person p, String code) {
        return sentTo(p, code) && "sms".equals(st.codes.get(code.trim()).kind);
    }

    private StandInServer.Resp signup(StandInServer.Req r, JsonObject q) {
        JsonObject profile = J.o(q, "profile");
        JsonObject org = J.o(q, "organization");
        String invite = J.s(q, "orgInviteCode");
        String email = StandInState.normEmail(J.s(profile, "email"));
        JsonArray errors = new JsonArray();
        if (email == null || !email.contains("@")) errors.add(J.obj("field", "Email", "error", "Enter a valid e-mail"));
        if (blank(J.s(profile, "firstName"))) errors.add(J.obj("field", "FirstName", "error", "Enter your first name"));
        if (blank(J.s(profile, "lastName"))) errors.add(J.obj("field", "LastName", "error", "Enter your last name"));
        StandInState.Org joinOrg = invite == null ? null : orgByInvite(invite);
        if (invite != null && joinOrg == null) return error(AUTH_CANNOT_SIGN_UP, "The invitation is not valid");
        if (org != null && joinOrg == null) {
            if (blank(J.s(org, "organizationName"))) errors.add(J.obj("field", "OrganizationName", "error", "Enter the organization name"));
            if (!J.b(org, "acceptPrivacyPolicy", false)) errors.add(J.obj("field", "AcceptPrivacyPolicy", "error", "Accept the privacy policy"));
        }
        if (errors.size() > 0) return ok(J.obj("validationErrors", errors));
        if (email != null && !st.personsByEmail(email).isEmpty()) return error(AUTH_CANNOT_SIGN_UP, "This e-mail already has an account");
        if (org == null && joinOrg == null) {
            // First page only: the profile is fine, the client asks for the organisation next.
            return ok(J.obj("country", "US", "region", 0));
        }
        StandInState.Person p = st.createAccount(email, J.s(profile, "firstName"), J.s(profile, "lastName"),
                J.s(profile, "phone"), joinOrg != null ? null : J.s(org, "organizationName"),
                joinOrg != null ? 0 : J.i(org, "organizationSize", 0), joinOrg != null ? null : J.s(org, "country"),
                joinOrg != null ? joinOrg.id : null);
        if (joinOrg != null) {
            // Joining through the organisation's invite link: the e-mail code activates the account.
            st.sendCode(p, "activate");
            return ok(J.obj("personId", p.id, "region", 0, "nextUrl", "/verify-code"));
        }
        st.sendCode(p, "activate");
        return ok(J.obj("personId", p.id, "country", J.s(org, "country"), "region", 0, "nextUrl", "/signup/verify-email"));
    }

    private StandInServer.Resp addColleagues(StandInServer.Req r, JsonObject q) {
        StandInState.Person me = ServiceApi.sessionPerson(st, r);
        boolean hasSession = me != null;
        if (me == null) me = st.persons.get(J.i(q, "personId", 0));
        if (me == null) return error(AUTH_INVALID_LOGIN_OR_PASSWORD, "Not signed in");
        JsonArray invalid = new JsonArray();
        JsonArray cs = J.a(q, "colleagues");
        if (cs != null) {
            for (JsonElement e : cs) {
                JsonObject c = e.getAsJsonObject();
                String email = StandInState.normEmail(J.s(c, "email"));
                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    invalid.add(J.obj("id", J.i(c, "id"), "validationError", "Enter a valid e-mail"));
                    continue;
                }
                StandInState.Person p = invite(r, me, email, null, null);
                p.admin = J.b(c, "isAdmin", false);
            }
        }
        JsonObject resp = J.obj("nextUrl", "/t", "personId", me.id);
        if (invalid.size() > 0) resp.add("invalidColleagues", invalid);
        // The sign-up's code check signed the device in: its session goes on, no second one starts.
        return hasSession ? ok(withFlags(me, resp)) : signedIn(r, me, resp);
    }

    private StandInServer.Resp activate(StandInServer.Req r, JsonObject q) {
        JsonArray errors = new JsonArray();
        if (blank(J.s(q, "firstName"))) errors.add(J.obj("field", "FirstName", "error", "Enter your first name"));
        if (blank(J.s(q, "lastName"))) errors.add(J.obj("field", "LastName", "error", "Enter your last name"));
        if (errors.size() > 0) return ok(J.obj("validationErrors", errors));
        StandInState.Person p = st.checkCode(null, null, J.s(q, "code"));
        if (p == null) return error(AUTH_INVALID_CODE, "The link is not valid any more");
        p.firstName = J.s(q, "firstName");
        p.lastName = J.s(q, "lastName");
        p.activated = true;
        p.version++;
        st.touchCache();
        return signedIn(r, p, J.obj("nextUrl", "/t", "personId", p.id));
    }

    private StandInServer.Resp checkCodeLink(StandInServer.Req r, String code) {
        StandInState.Person p = st.checkCode(null, null, code);
        if (p == null) return error(AUTH_INVALID_CODE, "The link is not valid any more");
        p.activated = true;
        return signedIn(r, p, J.obj("email", p.email, "personId", p.id, "result", 0, "region", 0, "nextUrl", "/t"));
    }

    /** The identity provider's sign-in (the stand-in's): the person is signed in there and sent back to the ACS. */
    private StandInServer.Resp samlLogin(StandInServer.Req r, String personId) {
        StandInState.Person p = personId.matches("\\d+") ? st.persons.get(Integer.parseInt(personId)) : null;
        if (p == null || p.fired || !st.orgs.get(p.orgId).sso) return StandInServer.Resp.status(404, "no such account");
        String ticket = st.newToken();
        samlTickets.put(ticket, p.id);
        return StandInServer.Resp.status(302, "").header("Location",
                "https://" + host(r) + "/auth/saml/acs/" + p.orgId + "?SAMLResponse=" + ticket);
    }

    /** The SAML return: the provider's SAMLResponse starts a session (its two cookies), then on to the app's page. */
    private StandInServer.Resp samlAcs(StandInServer.Req r, String ticket) {
        Integer personId = ticket == null ? null : samlTickets.remove(ticket);
        StandInState.Person p = personId == null ? null : st.persons.get(personId);
        if (p == null || p.fired) return StandInServer.Resp.status(403, "SAMLResponse not valid");
        p.activated = true;
        StandInServer.Resp out = StandInServer.Resp.status(302, "").header("Location", "https://" + host(r) + "/t");
        addSessionCookies(r, out, st.newSession(p, r.header("User-Agent"), r.remote));
        return out;
    }

    private StandInServer.Resp activateCode(StandInServer.Req r, String code) {
        StandInState.Code c = st.codes.get(code);
        if (c == null) return error(AUTH_INVALID_CODE, "The link is not valid any more");
        StandInState.Person p = st.persons.get(c.personId);
        return ok(J.obj("firstName", p.firstName, "personId", p.id, "region", 0));
    }

    // ---------------------------------------------------------------- shared with ServiceApi

    /** Adds an invited (not yet activated) person to the inviter's organisation and "mails" the activation link. */
    StandInState.Person invite(StandInServer.Req r, StandInState.Person inviter, String email, String firstName, String lastName) {
        for (StandInState.Person p : st.personsByEmail(email)) if (p.orgId == inviter.orgId) return p;
        StandInState.Person p = st.createAccount(email, firstName, lastName, null, null, 0, null, inviter.orgId);
        String code = st.sendCode(p, "invite");
        st.lastLinkByEmail.put(p.email, "https://" + host(r) + "/activate-code/" + code);
        return p;
    }

    static void ensureOrgInvite(StandInState.Org org) {
        if (org.inviteCode == null || org.inviteExpire < System.currentTimeMillis()) {
            org.inviteCode = Long.toHexString(Double.doubleToLongBits(Math.random())) + org.id;
            org.inviteExpire = System.currentTimeMillis() + INVITE_LINK_LIFETIME;
        }
    }

    static String inviteLink(StandInServer.Req r, StandInState.Org org) {
        return "https://" + host(r) + "/invite/" + org.inviteCode;
    }

    private StandInState.Org orgByInvite(String code) {
        for (StandInState.Org o : st.orgs.values()) {
            if (code.equals(o.inviteCode) && o.inviteExpire > System.currentTimeMillis()) return o;
        }
        return null;
    }

    static String host(StandInServer.Req r) {
        String h = r.header("Host");
        if (h == null || h.isEmpty()) return StandInServer.HOST;
        int colon = h.indexOf(':');
        return (colon > 0 ? h.substring(0, colon) : h).toLowerCase(Locale.ROOT);
    }

    /** The registrable part of the host (zv.test for app.zv.test), which the app keys cookies on. */
    static String cookieDomain(StandInServer.Req r) {
        String[] parts = host(r).split("\\.");
        if (parts.length <= 2) return host(r);
        return parts[parts.length - 2] + "." + parts[parts.length - 1];
    }

    private StandInServer.Resp signedIn(StandInServer.Req r, StandInState.Person p, JsonObject resp) {
        StandInState.Session s = st.newSession(p, r.header("User-Agent"), r.remote);
        StandInServer.Resp out = ok(withFlags(p, resp));
        addSessionCookies(r, out, s);
        return out;
    }

    /** An answer that lands the user in the app ("/t") carries the organisation's feature flags. */
    private JsonObject withFlags(StandInState.Person p, JsonObject resp) {
        if ("/t".equals(J.s(resp, "nextUrl"))) resp.addProperty("feature_flags", Views.featureFlagsBase64(st.orgs.get(p.orgId)));
        return resp;
    }

    static void addSessionCookies(StandInServer.Req r, StandInServer.Resp out, StandInState.Session s) {
        String attrs = "; Domain=" + cookieDomain(r) + "; Path=/; Max-Age=31536000; Secure; HttpOnly";
        out.header("Set-Cookie", ZenvirenConstants.ZENVIREN_AUTH_COOKIE_NAME + "=" + s.token + attrs);
        out.header("Set-Cookie", ZenvirenConstants.ZENVIREN_PERSON_COOKIE_NAME + "=" + s.token + attrs);
    }

    // ---------------------------------------------------------------- helpers

    private StandInState.Person person(JsonObject q) {
        Integer id = J.i(q, "personId");
        if (id != null && id != 0) {
            StandInState.Person p = st.persons.get(id);
            return p == null || p.fired ? null : p;
        }
        List<StandInState.Person> ps = st.personsByEmail(J.s(q, "email"));
        return ps.isEmpty() ? null : ps.get(0);
    }

    private JsonArray accounts(List<StandInState.Person> ps) {
        List<JsonObject> out = new ArrayList<>();
        for (StandInState.Person p : ps) {
            StandInState.Org o = st.orgs.get(p.orgId);
            out.add(J.obj("personId", p.id, "email", p.email, "orgId", o.id, "orgName", o.name,
                    "domain", StandInServer.HOST, "isPersonActivated", p.activated, "region", 0,
                    "logoId", o.logoFileId == 0 ? null : o.logoFileId));
        }
        return J.arr(out);
    }

    private static JsonArray countries() {
        return J.arr(List.of(
                J.obj("id", "US", "selfName", "United States"),
                J.obj("id", "GB", "selfName", "United Kingdom"),
                J.obj("id", "DE", "selfName", "Deutschland"),
                J.obj("id", "FR", "selfName", "France")));
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static StandInServer.Resp ok(JsonObject o) {
        return StandInServer.Resp.json(J.write(o));
    }

    static StandInServer.Resp error(int code, String description) {
        return ok(J.obj("serviceError", J.obj("code", code, "description", description)));
    }
}
