/*
 * Tests Try's extension helpers on a success and on a failure. It then puts a real local HTTP
 * server behind Retrofit with TryCallAdapterFactory, checking that a 200 answer becomes a Success
 * and a 500 answer becomes a Try holding an HttpException with that code.
 */
package net.pellania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import net.pellania.common.network.calladapter.TryCallAdapterFactory;

import org.junit.Test;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** Try's mapping and failure path, and the Retrofit call adapter that turns every answer into a Try. */
public class TryTest {

    @Test
    public void mapTransformsASuccessAndPassesAFailureOn() {
        // "four" has length 4, so the mapped success holds 4.
        Try<Integer> success = TryExtKt.map(new Try.Success<>("four"), String::length);
        assertEquals(Integer.valueOf(4), TryExtKt.getOrNull(success));

        IOException error = new IOException("offline");
        // The lambda is never reached: map passes the failure on carrying the same exception
        // instance, as assertSame shows.
        Try<Integer> failure = TryExtKt.map(new Try.Failure(error), (String s) -> s.length());
        assertTrue(TryExtKt.isFailed(failure));
        assertNull(TryExtKt.getOrNull(failure));
        assertSame(error, TryExtKt.getErrorOrNull(failure));
    }

    interface Api {
        /**
         * The status code the server should answer with is part of the path.
         */
        @GET("answer/{code}")
        Call<Try<String>> answer(@Path("code") int code);
    }

    @Test
    public void callAdapterTurnsAnHttpErrorIntoAFailedTry() throws Exception {
        // Port 0 lets the system choose a free port, read back through getAddress when the base
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/answer/", exchange -> {
            // The handler answers with the code the path names and always with the JSON string
            // "ok" as body, so even the 500 carries a body.
            int code = Integer.parseInt(exchange.getRequestURI().getPath().substring("/answer/".length()));
            byte[] body = "\"ok\"".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Api api = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .addCallAdapterFactory(new TryCallAdapterFactory())
                    .addConverterFactory(MoshiConverterFactory.create())
                    .build().create(Api.class);

            assertEquals(new Try.Success<>("ok"), api.answer(200).execute().body());
            // A plain Retrofit call returns a null body on a 500; with this adapter the body is a
            // Try carrying the HttpException.
            Try<String> failed = api.answer(500).execute().body();
            assertEquals(500, ((HttpException) TryExtKt.getErrorOrNull(failed)).code());
        } finally {
            // Stops at once with no delay, also when an assertion has failed.
            server.stop(0);
        }
    }
}
