/*
 * Wraps another AuthorizationApi and logs traffic around each call it forwards. Each overridden
 * method first logs the operation name and request type, then awaits the delegate and passes its
 * Try through logRes, which logs either the success value or the error message. The caller gets
 * back the delegate's own Try instance. The only state is the wrapped delegate and the shared log
 * tag.
 */
package net.pellania.loginflow.model

import net.pellania.common.Try
import net.pellania.common.isSuccess
import net.pellania.common.logiing._Log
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

/**
 * Decorator over AuthorizationApi: it adds no behaviour besides logging, so it can be swapped in
 * for the delegate wherever that interface is expected.
 */
class AuthorizationApiLogger(
    private val delegate: AuthorizationApi
) : AuthorizationApi {

    /**
     * Every override has the same shape. The request line is logged before the delegate is
     * awaited, so it appears even if the call suspends for a long time or throws; the response
     * line is logged only once a Try comes back.
     */
    override suspend fun checkLogin(checkLoginRequest: CheckLoginRequest): Try<CheckLoginResponse> {
        logReq(checkLoginRequest, "checkLogin")
        return delegate
            .checkLogin(checkLoginRequest)
            .logRes("checkLogin")
    }

    override suspend fun verifyLogin(verifyLoginRequest: VerifyLoginRequest): Try<VerifyLoginResponse> {
        logReq(verifyLoginRequest, "verifyLogin")
        return delegate
            .verifyLogin(verifyLoginRequest)
            .logRes("verifyLogin")
    }

    override suspend fun requestCode(requestCodeRequest: RequestCodeRequest): Try<RequestCodeResponse> {
        logReq(requestCodeRequest, "requestCode")
        return delegate
            .requestCode(requestCodeRequest)
            .logRes("requestCode")
    }

    override suspend fun checkCode(checkCodeRequest: CheckCodeRequest): Try<CheckCodeResponse> {
        logReq(checkCodeRequest, "checkCode")
        return delegate
            .checkCode(checkCodeRequest)
            .logRes("checkCode")
    }

    override suspend fun requestSms(requestSmsRequest: RequestSmsRequest): Try<RequestSmsResponse> {
        logReq(requestSmsRequest, "requestSms")
        return delegate
            .requestSms(requestSmsRequest)
            .logRes("requestSms")
    }

    override suspend fun checkPassword(checkPwdRequest: CheckPwdRequest): Try<CheckPwdResponse> {
        logReq(checkPwdRequest, "checkPassword")
        return delegate
            .checkPassword(checkPwdRequest)
            .logRes("checkPassword")
    }

    override suspend fun check2Fa(check2fa: Check2FaRequest): Try<AuthResponseBase> {
        logReq(check2fa, "check2Fa")
        return delegate
            .check2Fa(check2fa)
            .logRes("check2Fa")
    }

    override suspend fun newSignup(signup: SignUpRequest): Try<SignupResponse> {
        logReq(signup, "newSignup")
        return delegate
            .newSignup(signup)
            .logRes("newSignup")
    }

    override suspend fun addColleagues(signup: AddColleaguesRequest): Try<AddColleaguesResponse> {
        logReq(signup, "addColleagues")
        return delegate
            .addColleagues(signup)
            .logRes("addColleagues")
    }

    override suspend fun activate(activateRequest: ActivateRequest): Try<AuthResponseBase> {
        logReq(activateRequest, "activate")
        return delegate
            .activate(activateRequest)
            .logRes("activate")
    }

    /**
     * These two code-based calls skip logReq and write the code parameter as asterisks, so the
     * code string itself never reaches the log.
     */
    override suspend fun checkCodeLink(code: String): Try<CheckCodeLinkResponse> {
        _Log.i(TAG, "checkCodeLink, code: ***")
        return delegate
            .checkCodeLink(code)
            .logRes("checkCodeLink")
    }

    override suspend fun checkCodeLinkValidity(code: String): Try<ActivateCodeResponse> {
        _Log.i(TAG, "checkCodeLinkValidity, code: ***")
        return delegate
            .checkCodeLinkValidity(code)
            .logRes("checkCodeLinkValidity")
    }

    /**
     * Logs only the request's class simple name, such as CheckLoginRequest, and none of its field
     * values.
     */
    private fun logReq(request: Any, req: String) {
        _Log.i(TAG, "$req, req: ${request.javaClass.simpleName}")
    }

    /**
     * apply runs the logging and returns the same receiver, so nothing is copied or altered. The
     * cast to Try<T> only narrows the out-projected static type to match each method's return
     * type. On success the whole value is logged through string interpolation, so the output
     * depends on that response type's toString. On failure only the error's message is logged,
     * which prints as null when the error has no message.
     */
    private fun <T> Try<out T>.logRes(res: String): Try<T> = this.apply {
        if (this.isSuccess()) {
            _Log.i(TAG, "$res, res: ${this.value}")
        } else {
            _Log.i(TAG, "$res, res fail: ${this.error.message}")
        }
    } as Try<T>

    companion object {
        // One tag is shared by every request and response line, so a single log filter shows the
        // whole exchange.
        private const val TAG = "AuthorizationApi"
    }
}
