/*
 * Immutable Response whose private constructor is reached only through success and failure, so
 * each instance holds data with a null error, or an error with null data.
 */
package net.pellania.androidclient.repository;

public class ResponseImpl<T> implements Response<T>{
    private final T response;
    private final ResponseError error;

    private ResponseImpl(T response, ResponseError error) {
        this.response = response;
        this.error = error;
    }

    /**
     * A success built with null data still reports no error, since hasError looks only at the
     * error field.
     */
    public static <T> ResponseImpl<T> success(T response) {
        return new ResponseImpl<>(response, null);
    }

    public static <T> ResponseImpl<T> failure(ResponseError error) {
        return new ResponseImpl<>(null, error);
    }

    @Override
    public T getData() {
        return response;
    }

    @Override
    public ResponseError getError() {
        return error;
    }
}
