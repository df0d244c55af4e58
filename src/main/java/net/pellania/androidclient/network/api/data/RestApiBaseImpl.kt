/*
 * Sends one API request per call as a JSON POST to the account's service URL, parses the reply
 * into a GeneralParseResult and logs how long each stage took. obtainResponse records the start
 * time and rejects cache-dependent requests while the cache is uninitialized. It then hands off to
 * sendRequest, which attaches the account's stored cookies, saves the response cookies and decodes
 * the body. sendRequest parses the body with or without the cache, applies server errors and cache
 * signatures, and copies account data from the result. Network, parse and server failures in
 * sendRequest are logged through logException and rethrown. timeCreated is shared state that both
 * logging methods measure from.
 */
package net.pellania.androidclient.network.api.data

import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.core.JsonParseException
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import net.pellania.androidclient.common._L
import net.pellania.androidclient.common.ProgressInputStream
import net.pellania.androidclient.common.logAsNetwork
import net.pellania.androidclient.data.GeneralParseResult
import net.pellania.androidclient.data.ServerError
import net.pellania.androidclient.factory.TaskListCalculatorFactory
import net.pellania.androidclient.helpers.Broadcaster
import net.pellania.androidclient.helpers.FragmentsHelper
import net.pellania.androidclient.helpers.IntentHelper
import net.pellania.androidclient.network.NetworkHelper
import net.pellania.androidclient.network.api.domain.RestApi
import net.pellania.androidclient.network.requests.BaseRequest
import net.pellania.androidclient.network.syncV2.rep.TaskCalculatorFactory
import net.pellania.androidclient.newdesign.account.AccountController
import net.pellania.androidclient.prefs.PreferencesManager
import net.pellania.androidclient.service.CacheController
import net.pellania.androidclient.service.RequestQueueItem
import net.pellania.androidclient.service.ResponseParser
import net.pellania.androidclient.service.ResponseParserWithoutCache
import net.pellania.androidclient.service.cookies.CookieStore
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase
import net.pellania.common.ZenvirenConstants
import net.pellania.common.cookie.toHeaderValue
import net.pellania.common.core.account.AccountKey
import net.pellania.common.core.account.serviceUrl
import okhttp3.Cookie
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Generic over the request type; cc and ac are protected so subclasses can reach the cache and
 * account controller used during parsing.
 */
open class RestApiBaseImpl<InputRequest : BaseRequest> (
    protected val accountKey: AccountKey,
    private val _type: RequestQueueItem.Type,
    protected val cc: CacheController,
    protected val ac: AccountController,
    private val okHttpClient: OkHttpClient,
    private val jFactory: JsonFactory,
    private val pm: PreferencesManager,
    private val updateUnreadCountBadgeUseCase: UpdateUnreadCountBadgeUseCase,
    private val broadcaster: Broadcaster,
    private val tlcFactory: TaskListCalculatorFactory,
    private val tcFactory: TaskCalculatorFactory,
    private val cookieStore: CookieStore
) : RestApi<InputRequest, GeneralParseResult> {
    /**
     * Baseline for every logged time offset; it is 0 until obtainResponse runs, and logException's
     * default times fall back to it.
     */
    private var timeCreated: Long = 0

    /**
     * Returns only a successfully parsed result; failures arrive as exceptions, including server
     * errors rethrown from sendRequest.
     */
    @Throws(IOException::class)
    override fun obtainResponse(request: InputRequest): GeneralParseResult {
        timeCreated = System.currentTimeMillis()
        val rtag = "req" + request.requestId
        _L.D(
            TAG, rtag, "sendRequest#%d[%s]: sendRequest start",
            request.requestId, request.reqUrl
        )
        // Runs before any network traffic, so a request whose parsing needs the cache fails with
        // IllegalArgumentException without being sent; this path does not go through logException.
        if (!cc.isInitialized && request.doesNeedCacheForResponse()) {
            _L.W(
                TAG, rtag, "sendRequest#%d[%s]: cache is not initialized. Stopping the request. Is valid user id: %s",
                request.requestId,
                request.reqUrl,
                IntentHelper.isValidUserID(accountKey.userId)
            )
            throw IllegalArgumentException("Cache not initialized for account: $accountKey")
        }
        // The endpoint is the service URL, then "/ClientServiceV2.svc/", then the request's own
        // reqUrl.
        val pr = sendRequest(
            accountKey.serviceUrl() + "/ClientServiceV2.svc/" + request.reqUrl, request
        )
        logData(pr, rtag, request)
        return pr
    }

    @Throws(IOException::class)
    private fun sendRequest(url: String, req: BaseRequest): GeneralParseResult {
        val rtag = "req" + req.requestId
        _L.clearTag(rtag)
        // pr is used only on the non-success path to carry timings and the HTTP error; the success
        // path returns the parser's object instead.
        val pr = GeneralParseResult()
        pr.reqId = req.requestId
        pr.reqUrl = req.reqUrl
        // The body is the request serialized by getString; the !! throws NullPointerException
        // before any call is made if serialization yields null.
        val httpRequest = Request.Builder()
            .url(url)
            .post(RequestBody.create("application/json".toMediaTypeOrNull(),
                req.getString(false, accountKey, cc)!!))
            .addHeader("Accept-Encoding", "gzip, deflate")
            .addHeader("Content-type", "application/json; charset=utf-8")
            .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
            .addHeader("Cookie", cookieStore[accountKey].toHeaderValue())
            .build()
        val httpCall = okHttpClient.newCall(httpRequest)
        // Taken just before execute, so connection setup and upload fall into the "Answer
        // received" interval.
        val timeSent = System.currentTimeMillis()
        val response =  try {
            httpCall.execute()
        } catch (e: IOException) {
            // The exception type only changes the log wording; every IOException from execute is
            // logged and rethrown unchanged.
            if (e is UnknownHostException || e is SSLException || e is SocketTimeoutException) {
                _L.W(
                    TAG, e, rtag,
                    "sendRequest: Network error, %s", e
                )
            } else {
                _L.W(
                    TAG, e, rtag,
                    "sendRequest: Execute exception! %s", e
                )
            }
            logException(req.requestId, timeSent = timeSent, timeReceived = System.currentTimeMillis(), exception = e)
            throw e
        }
        _L.D(
            TAG, rtag, "sendRequest#%d[%s]: response.status: %s",
            req.requestId, req.reqUrl, response.isSuccessful
        )
        // Only logged; OkHttp's isSuccessful covers codes 200 to 299, so a 3xx response continues
        // into the error path below.
        if (response.isRedirect) {
            _L.w(TAG, "Redirect with code %d detected, probably a public wifi", response.code)
        }
        val body = response.body
        if (response.isSuccessful && body != null) {
            // Cookies are parsed against the final request URL and stored before parsing, so they
            // are kept even when parsing later fails.
            val cookies = Cookie.parseAll(response.request.url, response.headers)
            for (cookieIndex in cookies.indices) {
                _L.D(
                    TAG, rtag,
                    "sendRequest#%d[%s], Initial cookie[%s]", req.requestId,
                    req.reqUrl,
                    cookies[cookieIndex].name
                )
            }
            cookieStore.update(accountKey, cookies)

            // Declared outside the try so the finally block can close it whatever happens in
            // parsing.
            var ins: InputStream? = null
            val result: GeneralParseResult = try {
                // This raw stream is the one closed in finally; any decoding wrapper reads from it.
                ins = ProgressInputStream(body.byteStream(), null, body.contentLength())
                // A gzip or deflate Content-Encoding is decoded; otherwise the body is parsed as
                // received.
                val parseStream: InputStream =
                    NetworkHelper.decodeContentEncoding(ins, response.header("Content-Encoding"))
                // Checked after cookies are stored but before any parser runs, so nothing is
                // written to the cache for an account being signed out; the IOException raised
                // here is logged by the IOException catch below.
                val parseResult = if (FragmentsHelper.isLoggingOut(accountKey, pm)) {
                    _L.d(
                        TAG,
                        "preq" + req.requestId,
                        "parseReq#%d[%s] ParseGeneral, P.isSigningOut == true.", req.requestId, req.reqUrl
                    )
                    throw IOException("Logout exception")
                } else {
                    // Requests that don't need the cache use the parser that takes no cache,
                    // account or broadcaster arguments.
                    if (!req.doesNeedCacheForResponse()) {
                        ResponseParserWithoutCache.ParseGeneral(
                            parseStream,
                            req.requestId,
                            req.reqUrl,
                            jFactory
                        )
                    } else {
                        ResponseParser.ParseGeneral(
                            parseStream, req.requestId,
                            req.reqUrl, req, accountKey,
                            cc,
                            jFactory,
                            ac,
                            updateUnreadCountBadgeUseCase,
                            tlcFactory,
                            broadcaster
                        )
                    }
                }


                if (parseResult != null) {
                    // 1. A fatal error in the result object is thrown
                    if (parseResult.error?.let { isExceptionFatal(it) } == true) {
                        logException(req.requestId, exception = parseResult.error as Exception)
                        throw parseResult.error!!
                    }

                    // 2. Errors in the array of the result object are logged, the last fatal one is thrown
                    val onlyNonFatal = parseResult.errors
                    if (onlyNonFatal != null) {
                        if (onlyNonFatal.isNotEmpty()) {
                            var fatal: ServerError? = null
                            for (i in onlyNonFatal) {
                                logException(req.requestId, exception = i as Exception)
                                if (isExceptionFatal(i)) {
                                    fatal = i
                                }
                            }
                            if (fatal != null) {
                                throw fatal
                            }
                        }
                    }

                    // 3. Continue with non fatal otherwise
                    if (parseResult.personCacheSign != null) {
                        cc.personCacheSign = parseResult.personCacheSign
                    }
                    if (parseResult.formCacheSign != null) {
                        cc.formCacheSign = parseResult.formCacheSign
                    }
                    if (parseResult.projectCacheSign != null) {
                        cc.projectCacheSign = parseResult.projectCacheSign
                    }

                    // Same rule for account data: null values leave the stored stamp and key
                    // untouched.
                    if (parseResult.cacheStamp != null) {
                        ac.setCacheStamp(accountKey, parseResult.cacheStamp)
                    }
                    if (parseResult.serviceDeskKey != null) {
                        ac.setServiceDeskKey(accountKey, parseResult.serviceDeskKey)
                    }
                    parseResult
                } else {
                    throw IOException("Error parsing input stream")
                }

            } catch (e: JsonParseException) {
                _L.e(
                    TAG, e, rtag,
                    "sendRequest: ParseGeneral: JsonParseException! %s", e
                )
                logException(req.requestId, exception = e)
                throw e
            } catch (e: IOException) {
                _L.e(
                    TAG, e, rtag,
                    "sendRequest: ParseGeneral: IOException! %s", e
                )
                logException(req.requestId, exception = e)
                throw e
            } catch (e: Exception) {
                _L.e(
                    TAG, e, rtag,
                    "sendRequest: ParseGeneral: Exception! %s", e
                )
                logException(req.requestId, exception = e)
                throw e
            } finally {
                // A failure to close is only logged, so it never replaces the exception in flight
                // or the parsed result.
                try {
                    ins?.close()
                } catch (ioe: IOException) {
                    _L.W(
                        TAG, ioe, rtag,
                        "sendRequest: consumeContent: IOException! %s", ioe
                    )
                }
            }
            result.timeSent = timeSent
            // receivedResponseAtMillis is OkHttp's time of receiving the response headers, so body
            // reading and parsing count toward the Parsed interval.
            result.timeReceived = response.receivedResponseAtMillis
            result.timeParsed = System.currentTimeMillis()
            return result
        }
        // Reached for a non-2xx code or a missing body.
        _L.D(
            TAG, rtag,
            "response not Successful or responseBody == null " + "sendRequest#%d[%s], message: %s", req.requestId,
            req.reqUrl, response.message
        )
        // Closing the body releases the connection, since nothing else reads it on this path.
        body?.close()
        pr.timeSent = timeSent
        pr.timeReceived = response.receivedResponseAtMillis
        pr.timeParsed = System.currentTimeMillis()
        // The error takes the HTTP status message and code, e.g. 500 with its reason phrase; it is
        // always thrown, so sendRequest never returns pr.
        pr.error = ServerError(response.message, response.code)
        logException(req.requestId, timeSent = pr.timeSent, timeReceived = pr.timeReceived,
            timeParsed = pr.timeParsed, exception = pr.error as Exception)
        throw pr.error!!
    }

    /**
     * Called only after a successful sendRequest, so all three timestamps in pr are set.
     */
    private fun logData(pr: GeneralParseResult, rtag: String, req: BaseRequest) {
        _L.D(
            TAG,
            rtag,
            "sendRequest#${req.requestId}[${req.reqUrl}]: ParseResult: $pr"
        )
        _L.D(
            TAG, rtag,
            "sendRequest#${req.requestId}[${req.reqUrl}]: Finished."
        )
        _L.D(
            TAG,
            rtag,
            "sendRequest#${req.requestId}[${req.reqUrl}]: sendRequest end"
        )
        // With timeCreated 1000, sent 1050, received 1300 and parsed 1420, this logs +0.050s,
        // +0.250s, +0.120s and a total of 0.420s.
        _L.d(
            TAG, "request#" + req.requestId + "[" + _type + "] OK. Sent: +%.3fs, Answer received: +%.3fs, Parsed: +%.3fs, Total: %.3fs",
            (pr.timeSent - timeCreated) / 1000f,
            (pr.timeReceived - pr.timeSent) / 1000f,
            (pr.timeParsed - pr.timeReceived) / 1000f,
            (pr.timeParsed - timeCreated) / 1000f
        )
    }

    /**
     * Callers that omit the times get timeSent and timeReceived equal to timeCreated. For a parse
     * failure, Sent and Answer then show +0.000s, and Parsed equals the total.
     */
    private fun logException(reqid: Int,
                             timeSent : Long = timeCreated,
                             timeReceived: Long = timeCreated,
                             timeParsed: Long = System.currentTimeMillis(),
                             exception: Exception
    ) {
        exception.logAsNetwork(TAG, "request#$reqid[$_type] Error: ${exception.localizedMessage}")
        _L.d(
            TAG, "request#$reqid[$_type] Error. Sent: +%.3fs, Answer received: +%.3fs, Parsed: +%.3fs, Total: %.3fs",
            (timeSent - timeCreated) / 1000f,
            (timeReceived - timeSent) / 1000f,
            (timeParsed - timeReceived) / 1000f,
            (timeParsed - timeCreated) / 1000f
        )
    }

    companion object {
        private val TAG: String = RestApiBaseImpl::class.java.simpleName
        // Server error codes that don't abort the request
        private val nonFatalErrorCodes = setOf(110)
        private fun isExceptionFatal(error: ServerError): Boolean {
            return !nonFatalErrorCodes.contains(error.code)
        }
    }
}
