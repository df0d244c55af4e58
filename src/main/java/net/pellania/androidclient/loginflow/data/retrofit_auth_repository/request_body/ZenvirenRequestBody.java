/*
 * Wraps any RequestBodyBase so that it is sent nested under a "req" key; for example, a sign-up
 * body goes out as {"req": {...}}.
 */
package net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body;

import com.fasterxml.jackson.annotation.JsonProperty;

import net.pellania.androidclient.data.remote.RequestBodyBase;

public class ZenvirenRequestBody
{
    @JsonProperty("req")
    private final RequestBodyBase body;

    public ZenvirenRequestBody(RequestBodyBase requestBodyBase) {
        this.body = requestBodyBase;
    }
}
