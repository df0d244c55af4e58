/*
 * Turns the outcome of a REST call into a RestCallback for use cases built on RestApi. Failures go
 * through parseExceptionToResult, which picks an ErrorType from the exception's class. For a
 * not-logged-in server error, it also logs the account out through LogoutBus. Successes go through
 * apply, which sends sbiRemoveNoConnection. The init block copies the constructor arguments into
 * protected fields that subclasses can read.
 */
package net.pellania.androidclient.network.api.data

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import net.pellania.androidclient.common._L
import net.pellania.androidclient.core_features.logout.LogoutBus
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.data.ServerError
import net.pellania.androidclient.factory.FormDataCalculatorFactory
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.network.api.ErrorType
import net.pellania.androidclient.network.api.RestCallback
import net.pellania.androidclient.network.api.domain.RestApi
import net.pellania.androidclient.network.api.domain.RestApiUseCase
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.requests.BaseResponse
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.common.core.account.AccountKey

import retrofit2.HttpException

/**
 * The RestApi's parse result is fixed to GeneralParseResult, while the subclass chooses Response.
 */
abstract class RestApiBaseUseCaseImpl<InputRequest : BaseRequest, Response : BaseResponse>(
    accountKey: AccountKey,
    type: RequestQueueItem.Type,
    cc: CacheController,
    formDataCalculatorFactory: FormDataCalculatorFactory,
    ac: AccountController,
    taskListCalculatorFactory: TaskListCalculatorFactory,
    protected val logoutBus: LogoutBus,
    protected val broadcaster: Broadcaster,
    restApi: RestApi<InputRequest, GeneralParseResult>
) : RestApiUseCase<InputRequest, GeneralParseResult, Response>(restApi) {
    protected val formDataCalculatorFactory: FormDataCalculatorFactory
    protected val taskListCalculatorFactory: TaskListCalculatorFactory
    protected val ac: AccountController
    protected val cc: CacheController
    protected val type: RequestQueueItem.Type
    protected val accountKey: AccountKey

    /**
     * Only Success triggers the broadcaster; Error and Loading results are returned unchanged, so
     * sbiRemoveNoConnection is sent only after a successful call.
     */
    override fun apply(result: RestCallback<Response>): RestCallback<Response> {
        if (result is RestCallback.Success) {
            broadcaster.sbiRemoveNoConnection()
        }
        return result
    }

    init {
        this.formDataCalculatorFactory = formDataCalculatorFactory
        this.taskListCalculatorFactory = taskListCalculatorFactory
        this.ac = ac
        this.cc = cc
        this.type = type
        this.accountKey = accountKey
    }

    /**
     * Branch order matters: SocketTimeoutException and UnknownHostException are IOException
     * subclasses, so testing IOException first would report them as InternetConnectionError
     * instead of TimeOutError. Each branch uses the exception's localized message and falls back
     * to a fixed text when that message is null.
     */
    override fun parseExceptionToResult(exception: Exception): RestCallback.Error<Response> {
        return if (exception is SocketTimeoutException || exception is UnknownHostException) {
            RestCallback.Error(exception.localizedMessage ?:
                    "Connection error.", ErrorType.TimeOutError(exception))
        } else if (exception is HttpException) {
            RestCallback.Error(exception.localizedMessage ?:
                    "Connection error.", ErrorType.TimeOutError(exception))
        } else if (exception is IllegalArgumentException) {
            RestCallback.Error(exception.localizedMessage ?: "Cache not initialized.",
                ErrorType.CacheNotInitialized(exception))
        } else if (exception is IOException) {
            RestCallback.Error(exception.localizedMessage ?:
                    "IOException occurred. No message provided.", ErrorType.InternetConnectionError(exception))
        } else if (exception is ServerError) {
            // A NotLoggedIn code logs the account out as a side effect. It then returns early with
            // the fixed "Logout exception" message and does not use the server's text.
            if (RequestQueueItem.ErrorCode.NotLoggedIn.value == exception.code) {
                _L.d(TAG, "app state, logoutUser, Got error 59. accountKey: $accountKey")

                // The second logout argument is true only when the server error carries no
                // message.
                if (exception.message == null) {
                    _L.d(TAG, "logoutUser, Got error 59. accountKey: $accountKey")
                    logoutBus.logout(accountKey, true)
                } else {
                    _L.d(TAG, "logoutUser, Got error 59 with description. accountKey: $accountKey")
                    logoutBus.logout(accountKey, false)
                }

                return RestCallback.Error("Logout exception", ErrorType.ErrorCodeException(exception.code))
            }
            // Any other server code is kept in an ErrorCodeException.
            RestCallback.Error(exception.localizedMessage ?:
                    "No connection", ErrorType.ErrorCodeException(exception.code))
        } else {
            // Any exception not matched above becomes UnknownError, with a fixed text when it has
            // no message.
            RestCallback.Error(exception.localizedMessage ?:
                    "No message provided. UnknownError", ErrorType.UnknownError(exception))
        }
    }

    companion object {
        private val TAG = "RestApiBaseUseCaseImpl"
    }
}
