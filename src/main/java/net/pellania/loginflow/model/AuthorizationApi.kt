/*
 * Declares the authorization endpoints as Retrofit suspend functions: code request and check,
 * login and password checks, 2FA, SMS, login verification, activation, code-link checks, signup
 * and adding colleagues. Each returns Try, so Retrofit needs a call adapter able to produce Try;
 * AuthorizationApiFactory installs the injected one. Request bodies and responses are converted by
 * the injected converter factory.
 */
package net.pellania.loginflow.model

import net.pellania.common.Try
import net.pellania.loginflow.model.data.api.ActivateCodeResponse
import net.pellania.loginflow.model.data.api.ActivateRequest
import net.pellania.loginflow.model.data.api.AddColleaguesRequest
import net.pellania.loginflow.model.data.api.AddColleaguesResponse
import net.pellania.loginflow.model.data.api.AuthResponseBase
import net.pellania.loginflow.model.data.api.Check2FaRequest
import net.pellania.loginflow.model.data.api.CheckCodeLinkResponse
import net.pellania.loginflow.model.data.api.CheckCodeRequest
import net.pellania.loginflow.model.data.api.CheckCodeResponse
import net.pellania.loginflow.model.data.api.CheckLoginRequest
import net.pellania.loginflow.model.data.api.CheckLoginResponse
import net.pellania.loginflow.model.data.api.CheckPwdRequest
import net.pellania.loginflow.model.data.api.CheckPwdResponse
import net.pellania.loginflow.model.data.api.RequestCodeRequest
import net.pellania.loginflow.model.data.api.RequestCodeResponse
import net.pellania.loginflow.model.data.api.RequestSmsRequest
import net.pellania.loginflow.model.data.api.RequestSmsResponse
import net.pellania.loginflow.model.data.api.SignUpRequest
import net.pellania.loginflow.model.data.api.SignupResponse
import net.pellania.loginflow.model.data.api.VerifyLoginRequest
import net.pellania.loginflow.model.data.api.VerifyLoginResponse

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface AuthorizationApi {
    /**
     * Every path starts with "/", so Retrofit resolves it against the host root and drops any path
     * segment in the base URL.
     */
    @POST("/auth/request-code")
    suspend fun requestCode(@Body requestCodeRequest: RequestCodeRequest): Try<RequestCodeResponse>

    @POST("/auth/check-code")
    suspend fun checkCode(@Body checkCodeRequest: CheckCodeRequest): Try<CheckCodeResponse>

    @POST("/auth/check-login")
    suspend fun checkLogin(@Body checkLoginRequest: CheckLoginRequest): Try<CheckLoginResponse>

    @POST("/auth/check-pwd")
    suspend fun checkPassword(@Body checkPwdRequest: CheckPwdRequest): Try<CheckPwdResponse>

    /**
     * Answers with the shared AuthResponseBase rather than an endpoint-specific response type, as
     * activate does too.
     */
    @POST("/auth/check-2fa")
    suspend fun check2Fa(@Body check2fa: Check2FaRequest): Try<AuthResponseBase>

    @POST("/auth/request-sms")
    suspend fun requestSms(@Body requestSmsRequest: RequestSmsRequest): Try<RequestSmsResponse>

    @POST("/auth/verify-login")
    suspend fun verifyLogin(@Body verifyLoginRequest: VerifyLoginRequest): Try<VerifyLoginResponse>

    @POST("/auth/activate")
    suspend fun activate(@Body activateRequest: ActivateRequest): Try<AuthResponseBase>

    /**
     * The fixed query string sits in the relative URL itself, and the code is substituted into the
     * {code} path segment, so these GET calls take no body.
     */
    @GET("/auth/check-code-link/{code}?json=true")
    suspend fun checkCodeLink(@Path("code") code: String): Try<CheckCodeLinkResponse>

    /**
     * Unlike the other endpoints this path lies outside /auth, and the language query parameter is
     * fixed rather than passed in.
     */
    @GET("/activate-code/{code}?json=true&lang=ru-RU")
    suspend fun checkCodeLinkValidity(@Path("code") code: String): Try<ActivateCodeResponse>

    @POST("/auth/signup")
    suspend fun newSignup(@Body signup: SignUpRequest): Try<SignupResponse>

    @POST("/auth/add-colleagues")
    suspend fun addColleagues(@Body signup: AddColleaguesRequest): Try<AddColleaguesResponse>
}
