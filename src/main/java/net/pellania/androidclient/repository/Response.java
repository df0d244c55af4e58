/*
 * Result wrapper carrying data or an error, where a non-null error means failure.
 */
package net.pellania.androidclient.repository;

public interface Response<T> {
    default boolean hasError() {
        return getError() != null;
    }

    T getData();

    ResponseError getError();
}
