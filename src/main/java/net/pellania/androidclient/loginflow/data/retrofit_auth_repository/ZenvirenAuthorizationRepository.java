/*
 * Implements AuthorizationRepository on top of Retrofit and OkHttp. The constructor builds a
 * client whose interceptor adds language, user-agent and compression headers plus the stored www
 * cookie for the base URL. The same interceptor saves any new www cookie into ServerCookieStore
 * and follows 301 redirects itself, because automatic redirects are turned off. Each public method
 * builds a call through AuthorizationApi and passes the Single to Companion helpers. Those helpers
 * map transport errors to ResponseError types and parse the body, successful or not, into a result
 * that also carries the status and cookies.
 */
package net.pellania.androidclient.loginflow.data.retrofit_auth_repository;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import net.pellania.common.ZenvirenConstants;
import net.pellania.androidclient.UrlProvider;
import net.pellania.androidclient.loginflow.data.AuthorizationRepository;
import net.pellania.androidclient.loginflow.data.entity.ProcessGoogleLoginResult;
import net.pellania.androidclient.loginflow.data.entity.ProcessLoginResult;
import net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body.ZenvirenRequestBody;
import net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body.RecoverPasswordRequestBody;
import net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body.SetAvatarRequestBody;
import net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body.SignUpRequestBody;
import net.pellania.androidclient.loginflow.domain.ProcessLoginParams;
import net.pellania.androidclient.loginflow.domain.SetAvatarParams;
import net.pellania.androidclient.loginflow.domain.SignUpParams;
import net.pellania.androidclient.network.syncV2.rep.SystemInfo;
import net.pellania.androidclient.repository.ResponseError;
import net.pellania.androidclient.repository.ResponseImpl;
import net.pellania.androidclient.service.ServerCookieStore;

import okhttp3.Cookie;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ZenvirenAuthorizationRepository implements AuthorizationRepository {

    private final AuthorizationApi api;
    private final JsonFactory jsonFactory;
    private final ServerCookieStore serverCookieStore;
    private final SystemInfo systemInfo;

    private static class Companion {

        /**
         * Reads the body through getResponseStream, using the error body for non-2xx answers. A
         * 4xx reply such as 429 therefore still yields a parsed result with rc set, rather than an
         * error. try-with-resources closes the parser.
         */
        private static ProcessLoginResult createProcessLoginResult(JsonFactory jsonFactory,
                                                                   retrofit2.Response<ResponseBody> response) throws IOException {
            try (JsonParser parser = jsonFactory.createParser(getResponseStream(response))) {
                ProcessLoginResult result = new ProcessLoginResult();
                // Steps onto the first token, which is START_OBJECT for a JSON object, as readJson
                // requires. A body that is not an object gives a result with only rc, statusText
                // and cookies filled in.
                parser.nextToken();
                // Null account key and cache controller are passed because the
                // ProcessLoginResult.readJson shown does not use them.
                result.readJson(parser, null, null);
                result.rc = response.raw().code();
                result.statusText = response.raw().message();
                // Cookies come from the Set-Cookie headers of the final raw response, with the
                // request URL as their origin.
                result.cookies = Cookie.parseAll(response.raw().request().url(), response.raw().headers());
                return result;
            }
        }

        /**
         * Takes a parser that has already been created and closes it in finally, even when reading
         * throws.
         */
        private static ProcessGoogleLoginResult createProcessGoogleLoginResult(JsonParser parser,
                                                                               retrofit2.Response response) throws IOException {
            try {
                ProcessGoogleLoginResult.Dao dao = new ProcessGoogleLoginResult.Dao();
                parser.nextToken();
                dao.readJson(parser, null, null);

                return dao.create(extractCookieStore(response.raw()));
            } finally {
                parser.close();
            }
        }

        private static List<Cookie> extractCookieStore(Response rawResponse){
            return Cookie.parseAll(rawResponse.request().url(), rawResponse.headers());
        }

        /**
         * Non-2xx responses keep their content in errorBody, so it is read from there.
         * Content-Encoding is compared ignoring case: deflate is wrapped in InflaterInputStream,
         * gzip in GZIPInputStream, and anything else is returned raw. Because the interceptor sets
         * Accept-Encoding itself, OkHttp does not decompress transparently, so this step is
         * needed.
         */
        private static InputStream getResponseStream(retrofit2.Response<ResponseBody> response) throws IOException {
            InputStream stream;

            if (response.isSuccessful())
                stream = response.body().byteStream();
            else
                stream = response.errorBody().byteStream();

            if ("deflate".equalsIgnoreCase(response.headers().get("Content-Encoding")))
                return new InflaterInputStream(stream);
            return "gzip".equalsIgnoreCase(response.headers().get("Content-Encoding")) ?
                    new GZIPInputStream(stream) : stream;
        }

        @SuppressWarnings("Convert2Lambda")
        private static Single<net.pellania.androidclient.repository.Response<ProcessLoginResult>> toProcessLoginResult(final Single<retrofit2.Response<ResponseBody>> source,
                                                                                 JsonFactory jsonFactory) {
            // Every upstream error is replaced. SSL handshake and peer-verification failures
            // become ResponseError.SSLError, and any other Throwable becomes
            // NetworkConnectionError. Exceptions thrown later inside map, such as JSON parse
            // failures, are not converted and reach the subscriber as they are.
            return source.onErrorResumeNext(new io.reactivex.functions.Function<Throwable, SingleSource<? extends retrofit2.Response<ResponseBody>>>() {
                @Override
                public SingleSource<? extends retrofit2.Response<ResponseBody>> apply(Throwable throwable) {
                    return new Single<retrofit2.Response<ResponseBody>>() {
                        @Override
                        protected void subscribeActual(SingleObserver<? super retrofit2.Response<ResponseBody>> observer) {
                            if(throwable instanceof SSLHandshakeException || throwable instanceof SSLPeerUnverifiedException)
                                observer.onError(new ResponseError.SSLError((SSLException) throwable));
                            else
                                observer.onError(new ResponseError.NetworkConnectionError());
                        }
                    };
                }
            })
            .map(response -> ResponseImpl.success(createProcessLoginResult(jsonFactory, response)));
        }
    }

    public ZenvirenAuthorizationRepository(String baseUrl,
                                        JsonFactory jsonFactory,
                                        ServerCookieStore serverCookieStore,
                                        SystemInfo systemInfo) {
        this.jsonFactory = jsonFactory;
        this.serverCookieStore = serverCookieStore;
        this.systemInfo = systemInfo;

        // Redirects are disabled so that a 301 reaches the interceptor, where processRedirect
        // re-applies the headers and the cookie. Other 3xx codes come back to the caller
        // unchanged.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .addInterceptor(chain -> {

                    // The www cookie is looked up per base URL on every request, so a value saved
                    // from an earlier response is sent again.
                    String www = serverCookieStore.getWWW(baseUrl);

                    Request.Builder requestBuilder = chain.request().newBuilder()
                            .addHeader("Accept-Language", "en-US,en;q=0.5")
                            .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
                            .addHeader("Accept-Encoding", "gzip, deflate");

                    if(www != null)
                        requestBuilder.addHeader("Cookie", "www="+www);

                    Request request = requestBuilder.build();

                    Response response;

                    // SSL peer and handshake failures are reported to Crashlytics with the base
                    // URL as a custom key. They are then rethrown, so toProcessLoginResult can
                    // turn them into SSLError.
                    try {
                         response = chain.proceed(request);
                    } catch (SSLException e){
                        if(e instanceof SSLPeerUnverifiedException || e instanceof SSLHandshakeException){
                            FirebaseCrashlytics.getInstance().setCustomKey("url", baseUrl);
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        throw e;
                    }

                    if(response.code() == 301)
                        return processRedirect(baseUrl, chain, response);

                    // Each www cookie in a response that is not a redirect is saved under this
                    // base URL; if several appear, the last one wins.
                    List<Cookie> cookieStore = Cookie.parseAll(response.request().url(), response.headers());

                    for (Cookie cookie : cookieStore){
                        if("www".equals(cookie.name()))
                            serverCookieStore.setWWW(baseUrl, cookie.value());
                    }

                    return response;
                });

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClientBuilder.build())
                .build();

        api = retrofit.create(AuthorizationApi.class);
    }

    // Follows a 301 manually, re-adding the headers and remembering the www cookie for the new host
    private Response processRedirect(String baseUrl, Interceptor.Chain chain, Response response) throws IOException {
        // Without a Location header, the 301 response is returned unchanged.
        String location = response.header("Location");

        if(location == null)
            return response;

        Request.Builder requestBuilder = chain.request().newBuilder().url(location);

        String www = serverCookieStore.getWWW(baseUrl);

        requestBuilder.addHeader("Accept-Language", "en-US,en;q=0.5")
                .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
                .addHeader("Accept-Encoding", "gzip, deflate");

        String www1 = serverCookieStore.getWWW(baseUrl);

        if(www != null)
            requestBuilder.addHeader("Cookie", "www="+www1);

        // The first response is closed before proceeding again, so its body and connection are
        // released.
        response.close();

        Response redirectedResponse = chain.proceed(requestBuilder.build());

        List<Cookie> cookieStore = Cookie.parseAll(redirectedResponse.request().url(), redirectedResponse.headers());

        for (Cookie cookie : cookieStore){
            if("www".equals(cookie.name()))
                serverCookieStore.setWWW(UrlProvider.getRedirectedBaseUrl(location), cookie.value());
        }

        return redirectedResponse;
    }

    /**
     * Maps ProcessLoginParams field by field onto the form; pwd is sent as the secret field.
     */
    public Single<net.pellania.androidclient.repository.Response<ProcessLoginResult>> processLogin(ProcessLoginParams params) {
        Single<retrofit2.Response<ResponseBody>> responseSingle = api.processLogin(
                params.login,
                params.pwd,
                params.type,
                params.personId,
                params.recaptcha,
                params.sfType,
                params.sfSecret,
                params.resend);

        return Companion.toProcessLoginResult(responseSingle, jsonFactory);
    }

    @SuppressWarnings("Convert2Lambda")
    public Single<net.pellania.androidclient.repository.Response<ProcessGoogleLoginResult>> processGoogleLogin(String googleAccessCode) {
        // The request body is a JSON object with a single token field, sent as application/json.
        String gson_token = "{\"token\" : \"" + googleAccessCode + "\"}";

        return api.loginWithGoogle(RequestBody.create(MediaType.parse("application/json"), gson_token))
                .onErrorResumeNext(new Single<retrofit2.Response<ResponseBody>>() {
                    @Override
                    protected void subscribeActual(SingleObserver<? super retrofit2.Response<ResponseBody>> observer) {
                        observer.onError(new ResponseError.NetworkConnectionError());
                    }
                })
                .map(response -> ResponseImpl.success(Companion.createProcessGoogleLoginResult(jsonFactory.createParser(Companion.getResponseStream(response)), response)));
    }

    public Single<net.pellania.androidclient.repository.Response<ProcessLoginResult>> easyLogin(String token) {
        Single<retrofit2.Response<ResponseBody>> responseSingle = api.easyLogin(token);
        return Companion.toProcessLoginResult(responseSingle, jsonFactory);
    }

    public Single<net.pellania.androidclient.repository.Response<ProcessLoginResult>> recoverPassword(String email,
                                                                Integer personId) {
        // The request body wraps the email and personId together with systemInfo.
        Single<retrofit2.Response<ResponseBody>> responseSingle = api.recoverPassword(
                new ZenvirenRequestBody(new RecoverPasswordRequestBody(systemInfo, email, personId)));
        return Companion.toProcessLoginResult(responseSingle, jsonFactory);
    }

    public Single<net.pellania.androidclient.repository.Response<ProcessLoginResult>> signUp(SignUpParams params) {
        // Builds the two auth cookies from params into an explicit Cookie header. The interceptor
        // may add a separate www Cookie header as well.
        Single<retrofit2.Response<ResponseBody>> responseSingle = api.signUp(
                ".pyrusauth=" + params.cookieValue + "; .pyrusperson=" + params.personCookieValue,
                new ZenvirenRequestBody(new SignUpRequestBody(systemInfo, params)));
        return Companion.toProcessLoginResult(responseSingle, jsonFactory);
    }

    public Single<net.pellania.androidclient.repository.Response<ProcessLoginResult>> setAvatar(SetAvatarParams params) {
        // Same cookie construction as signUp, but the values are read through the getters of
        // SetAvatarParams.
        Single<retrofit2.Response<ResponseBody>> responseSingle = api.setAvatar(
                ".pyrusauth=" + params.getCookieValue() + "; .pyrusperson=" + params.getPersonCookieValue(),
                new ZenvirenRequestBody(new SetAvatarRequestBody(systemInfo, params)));
        return Companion.toProcessLoginResult(responseSingle, jsonFactory);
    }
}
