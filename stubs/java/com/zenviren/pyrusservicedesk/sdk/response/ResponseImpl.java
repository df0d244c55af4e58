/*
 * Stand-in for a class of the support-chat library (not served by any registry): only what the
 * library pieces in src/main/java build on.
 */
package com.zenviren.pyrusservicedesk.sdk.response;

/**
 * A response holds either an error or the data of the request.
 */
public class ResponseImpl<T> {

    private final ResponseError error;
    private final T data;

    public ResponseImpl(ResponseError error, T data) {
        this.error = error;
        this.data = data;
    }

    public ResponseError getError() {
        return error;
    }

    public T getData() {
        return data;
    }

    public boolean hasError() {
        return error != null;
    }
}
