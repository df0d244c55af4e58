/*
 * Builds the JSON body for a password recovery request: the base class receives a fixed type
 * string, a number and the SystemInfo, and this class adds the email and person id under the
 * server's names.
 */
package net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pellania.androidclient.data.remote.RequestBodyBase;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;

public final class RecoverPasswordRequestBody extends RequestBodyBase
{
    @JsonProperty("Email")
    private final String email;

    /**
     * Boxed Integer, so null is allowed and is passed through as given.
     */
    @JsonProperty("person_id")
    final private Integer personId;

    public RecoverPasswordRequestBody(SystemInfo systemInfo, String email, Integer personId ) {
        super("PasswordRecoveryRequest:http://schemas.datacontract.org/2004/07/Pellania.ClientService.JsonClasses" , 2, systemInfo);
        this.email = email;
        this.personId = personId;
    }
}
