/*
 * Throwable-based error descriptions for repository calls, with subclasses for a missing
 * connection and for TLS failures.
 */
package net.pellania.androidclient.repository;

import javax.net.ssl.SSLException;

public class ResponseError extends Throwable {
    public ResponseError(String message) {
        super(message);
    }

    public static class NetworkConnectionError extends ResponseError {
        public NetworkConnectionError() {
            super("No Internet Connection");
        }
    }

    public static class SSLError extends ResponseError {
        final SSLException reason;

        public SSLError(SSLException e) {
            // The message embeds the SSLException text after an "SSLError: " prefix, while the
            // exception itself is kept in reason.
            super("SSLError: " + e.getMessage());
            reason = e;
        }
    }
}
