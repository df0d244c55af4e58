/*
 * Builds the JSON body for a sign-up request from SignUpParams and the given SystemInfo, and maps
 * each value to the server's field name through @JsonProperty. Only the name, marketing and
 * organization fields of the params are read; the user id and cookie values are not copied into
 * the body.
 */
package net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pellania.androidclient.data.remote.RequestBodyBase;
import net.pellania.androidclient.loginflow.domain.SignUpParams;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public final class SignUpRequestBody extends RequestBodyBase {
    @JsonProperty("CaptureId")
    private final int captureId;

    @JsonProperty("Capture")
    private final String capture;

    @JsonProperty("FirstName")
    private final String firstName;

    @JsonProperty("LastName")
    private final String lastName;

    // This is the inverse of the marketing checkbox, so an unchecked box (false) is sent as true.
    @JsonProperty("DontSendFeatureMails")
    private final boolean dontSendMail;

    @JsonProperty("OrganizationName")
    private final String orgName;

    @JsonProperty("OrganizationPhone")
    private final String orgPhone;

    public SignUpRequestBody(SystemInfo systemInfo, SignUpParams params) {
        super("SignupRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses", 1, systemInfo);

        // The capture id and capture text are fixed values here rather than taken from params.
        this.captureId = 1025;
        this.capture = "CAPTURE_KEY_PLACEHOLDER";
        this.firstName = params.firstName;
        this.lastName = params.lastName;
        this.dontSendMail = !params.isMarketingChecked;
        this.orgName = params.organizationName;
        this.orgPhone = params.organizationPhone;
    }
}
