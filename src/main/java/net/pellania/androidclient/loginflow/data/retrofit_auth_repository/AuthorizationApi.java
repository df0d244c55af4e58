/*
 * Retrofit description of the authorization endpoints, with paths relative to the base URL set on
 * the Retrofit builder. ZenvirenAuthorizationRepository creates the implementation. Every method
 * returns the raw Response of ResponseBody, so the caller parses both success and error bodies
 * itself with Jackson's streaming parser.
 */
package net.pellania.androidclient.loginflow.data.retrofit_auth_repository;

import io.reactivex.Single;

import net.pellania.androidclient.loginflow.data.retrofit_auth_repository.request_body.ZenvirenRequestBody;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

interface AuthorizationApi {

    @FormUrlEncoded
    @POST("processlogin")
    Single<Response<ResponseBody>> processLogin(@Field("login") String login,
                                          @Field("secret") String secret,
                                          @Field("type") String type,
                                          @Field("person_id") Integer personId,
                                          @Field("recaptcha") String recaptcha,
                                          @Field("sf_type") String sfType,
                                          @Field("sf_secret") String sfSecret,
                                          @Field("resend") Boolean resend);

    @POST("ProcessLogin/google")
    Single<Response<ResponseBody>> loginWithGoogle(@Body RequestBody body);

    /**
     * The token becomes a path segment, and Retrofit URL-encodes it by default.
     */
    @GET("signin/{token}")
    Single<Response<ResponseBody>> easyLogin(@Path("token") String signInToken);

    @POST("services/ClientServiceV2.svc/RecoverPassword")
    Single<Response<ResponseBody>> recoverPassword(@Body ZenvirenRequestBody body);

    /**
     * The Cookie header passed here is added per call, alongside any Cookie header that the
     * client's interceptor adds for the www cookie.
     */
    @POST("services/ClientServiceV2.svc/signup")
    Single<Response<ResponseBody>> signUp(@Header("Cookie") String cookie,
                                          @Body ZenvirenRequestBody body);

    @POST("services/ClientServiceV2.svc/SetAvatar")
    Single<Response<ResponseBody>> setAvatar(@Header("Cookie") String cookie,
                                             @Body ZenvirenRequestBody body);
}
