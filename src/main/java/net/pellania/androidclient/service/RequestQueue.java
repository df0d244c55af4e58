/*
 * Sends JSON POST requests to an account's service endpoint, parses the replies and reports each
 * outcome through a broadcast that this same class receives. fireRequest records a
 * RequestQueueItem in a SparseArray keyed by its id, then sends either on a new thread or on the
 * caller's thread. sendRequestInCurrentThread builds the URL, calls sendRequest and broadcasts an
 * intent with the request id, any error and the parse result. The receiver registered in the
 * constructor finds the item, sets its status, invokes its callbacks and removes it. The array is
 * shared across threads, so reads and writes of its entries lock on the array itself.
 */
package net.pellania.androidclient.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseArray;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import javax.inject.Inject;
import javax.net.ssl.SSLException;

import net.pellania.androidclient.P;
import net.pellania.androidclient.common.ProgressInputStream;
import net.pellania.androidclient.common._L;
import net.pellania.androidclient.data.GeneralParseResult;
import net.pellania.androidclient.data.ServerError;
import net.pellania.androidclient.factory.TaskListCalculatorFactory;
import net.pellania.androidclient.helpers.Broadcaster;
import net.pellania.androidclient.helpers.FragmentsHelper;
import net.pellania.androidclient.helpers.IntentHelper;
import net.pellania.androidclient.network.NetworkHelper;
import net.pellania.androidclient.network.requests.BaseRequest;
import net.pellania.androidclient.newdesign.account.AccountController;
import net.pellania.androidclient.prefs.PreferencesManager;
import net.pellania.androidclient.service.RequestQueueItem.Status;
import net.pellania.androidclient.service.cookies.CookieStore;
import net.pellania.androidclient.use_cases.UpdateUnreadCountBadgeUseCase;
import net.pellania.common.ZenvirenConstants;
import net.pellania.common.cookie.CookieUtilsKt;
import net.pellania.common.core.account.AccountKey;
import net.pellania.common.core.account.AccountKeyExtKt;
import net.pellania.common.dagger.OldClient;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;

public class RequestQueue {

    /**
     * Action used both to send each result intent and to filter the receiver; the extras "reqid",
     * "error", "errorCode" and "parseResult" travel with it.
     */
    public static final String SERVICE_EVENT_RR = "net.pellania.androidclient.SERVICE_EVENT_REQUEST_RESULT";

    private final static String TAG = "RequestQueue";

    /**
     * Pending items keyed by getId(). fireRequest adds them; the receiver or clearQueueFor removes
     * them. The receiver looks items up by the broadcast request id, so an item is found only when
     * its getId() equals req.requestId.
     */
    private SparseArray<RequestQueueItem> mQueue;
    private BroadcastReceiver mReceiver;

    private final Broadcaster broadcaster;
    private final PreferencesManager pm;
    private final JsonFactory jFactory;
    private final UpdateUnreadCountBadgeUseCase updateBadgeCount;
    private final OkHttpClient okHttpClient;
    private final AccountController ac;
    private final CookieStore cookieStore;

    /**
     * Defaults forQueue to true, so the network call runs on a new thread and the caller returns
     * at once.
     */
    public void fireRequest(BaseRequest req, RequestQueueItem requestQueueItem, AccountKey accountKey) {

        fireRequest(req, requestQueueItem, true, accountKey);
    }

    /**
     * The item is stored before the send starts, so it is already in the queue when the result
     * broadcast arrives. With forQueue false the caller's thread blocks through network I/O and
     * parsing.
     */
    public void fireRequest(final BaseRequest req, RequestQueueItem requestQueueItem, boolean forQueue, final AccountKey accountKey) {
        synchronized (mQueue) {
            mQueue.put(requestQueueItem.getId(), requestQueueItem);
        }
        requestQueueItem.sendableRequest = req;

        final String rtag = "req" + req.requestId;

        if (forQueue) {
            new Thread("svc_sendRequest_" + rtag) {
                @Override
                public void run() {
                    sendRequestInCurrentThread(req, rtag, accountKey);
                }
            }.start();
        } else
            sendRequestInCurrentThread(req, rtag, accountKey);
    }

    /**
     * Holds this instance's lock and then the queue lock, the same order setRequestStatus and
     * removeRequest use. A result that arrives later for a removed item takes the "No request with
     * id" branch, so its callbacks never run.
     */
    public synchronized void clearQueueFor(AccountKey accountKey) {
        _L.d(TAG, "clearQueue");

        synchronized (mQueue) {
            // iterate backwards so removals do not skip the following entry
            for (int i = mQueue.size() - 1; i >= 0; --i) {
                RequestQueueItem item = mQueue.valueAt(i);

                if (item.getAccountKey().equals(accountKey)) {
                    // Callbacks are dropped before the status changes, so nothing is notified of
                    // the cancellation.
                    item.removeCallbacks();
                    item.status = Status.Cancelled;
                    mQueue.removeAt(i);
                }
            }
        }
    }

    /**
     * The receiver is registered as the last step, after every field and the queue exist, so a
     * result cannot reach a half-built instance.
     */
    @Inject
    public RequestQueue(@OldClient OkHttpClient okHttpClient,
                        AccountController accountController,
                        Broadcaster broadcaster,
                        JsonFactory jFactory,
                        PreferencesManager pm,
                        UpdateUnreadCountBadgeUseCase updateBadgeCount,
                        CookieStore cookieStore)
    {
        this.okHttpClient = okHttpClient;
        ac = accountController;

        this.broadcaster = broadcaster;
        this.jFactory = jFactory;
        this.pm = pm;
        this.updateBadgeCount = updateBadgeCount;
        this.cookieStore = cookieStore;

        mQueue = new SparseArray<>();

        final IntentFilter f = new IntentFilter();
        f.addAction(SERVICE_EVENT_RR);

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();

                // Guards against any other action reaching this receiver through the shared
                // broadcaster.
                if (!action.equals(SERVICE_EVENT_RR)) {
                    return;
                }

                Bundle extras = intent.getExtras();
                if (extras == null) {
                    _L.e(TAG, "extras == null");
                    return;
                }

                // Zero is the default for a missing extra, so a request whose id really is 0 can
                // never be resolved; the sender logs a warning for that case.
                int reqId = extras.getInt("reqid", 0);
                if (reqId == 0) {
                    _L.e(TAG, "reqid == 0");
                    return;
                }

                // This read is guarded by the queue lock, like the writes.
                RequestQueueItem item;
                synchronized (mQueue) {
                    item = mQueue.get(reqId);
                }

                if (item == null) {
                    _L.e(TAG, "No request with id " + reqId);
                    return;
                }

                if (item.getType() == null) {
                    _L.e(TAG, "requestType == null");
                    return;
                }

                long timeSent = 0;
                long timeReceived = 0;
                long timeParsed = 0;
                GeneralParseResult parseRes = null;
                // The sender in this class always attaches "parseResult", even on failure. The
                // else branch handles intents without it by treating creation time as both sent
                // and received time.
                if (extras.containsKey("parseResult")) {
                    parseRes = (GeneralParseResult) extras.get("parseResult");

                    timeSent = parseRes.timeSent;
                    timeReceived = parseRes.timeReceived;
                    timeParsed = parseRes.timeParsed;
                } else {
                    timeSent = timeReceived = item.timeCreated;
                    timeParsed = System.currentTimeMillis();
                }

                if (extras.containsKey("error")) {
                    _L.e(TAG, "request#%d[%s] Error: [%d] %s", item.getId(), item.getType(), extras.getInt("errorCode"), extras.getString("error"));
                    // Offsets are milliseconds divided by 1000. Example: created 1000, sent 1200,
                    // received 1700, parsed 1750 logs Sent +0.200s, Answer +0.500s, Parsed
                    // +0.050s, Total 0.750s.
                    _L.d(TAG, "request#%d[%s] Error. Sent: +%.3fs, Answer received: +%.3fs, Parsed: +%.3fs, Total: %.3fs",
                            item.getId(), item.getType(),
                            ((float) (timeSent - item.timeCreated)) / 1000.0f,
                            ((float) (timeReceived - timeSent)) / 1000.0f,
                            ((float) (timeParsed - timeReceived)) / 1000.0f,
                            ((float) (timeParsed - item.timeCreated)) / 1000.0f);

                    // Only an Unresolved item moves to Fail, so a status already set elsewhere is
                    // kept.
                    if (item.status == Status.Unresolved)
                        setRequestStatus(reqId, Status.Fail);
                    item.errorText = extras.getString("error");
                    // Connection and transport failures arrive with code -1; HTTP failures carry
                    // the response status code.
                    item.errorCode = RequestQueueItem.ErrorCode.fromInt(extras.getInt("errorCode"));
                } else {
                    _L.d(TAG, "request#%d[%s] OK. Sent: +%.3fs, Answer received: +%.3fs, Parsed: +%.3fs, Total: %.3fs",
                            item.getId(), item.getType(),
                            ((float) (timeSent - item.timeCreated)) / 1000.0f,
                            ((float) (timeReceived - timeSent)) / 1000.0f,
                            ((float) (timeParsed - timeReceived)) / 1000.0f,
                            ((float) (timeParsed - item.timeCreated)) / 1000.0f);

                    if (item.status == Status.Unresolved)
                        setRequestStatus(reqId, Status.Ok);
                }

                // Callbacks get the parse result even on error, so they can read its error field;
                // parseRes is null only when the intent had no "parseResult" extra.
                item.InvokeCallbacksOnResult(parseRes);

                // Removal happens after the callbacks, so containsRequestId still reports the id
                // while callbacks run.
                removeRequest(reqId);
            }
        };
        _L.d(TAG, "before register receiver SERVICE_EVENT_RR");
        broadcaster.registerReceiver(mReceiver, f);
    }

    /**
     * Does nothing when the id is no longer queued, e.g. after clearQueueFor removed it.
     */
    private synchronized void setRequestStatus(Integer reqid,
                                               Status status) {
        synchronized (mQueue) {
            if (mQueue.get(reqid) != null) {
                mQueue.get(reqid).status = status;
            }
        }
    }

    private synchronized void removeRequest(Integer reqid) {
        synchronized (mQueue) {
            mQueue.remove(reqid);
        }
    }

    /**
     * Runs on whichever thread fireRequest chose, and always ends by broadcasting exactly one
     * result intent for the request.
     */
    private void sendRequestInCurrentThread(final BaseRequest req, final String rtag, AccountKey accountKey) {

        _L.D(TAG, rtag, "sendRequest#%d[%s]: sendRequest start", req.requestId, req.reqUrl);

        // The cache controller is per account and is passed to both request serialisation and
        // response parsing.
        final CacheController cc = P.getUserComponentStatic(accountKey).cc();
        // Requests that parse into the cache are not sent when the cache is not ready; they get the
        // null result below, so the item is resolved with an error and its callbacks run.
        final boolean noCache = !CacheController.isInitialized(cc) && req.doesNeedCacheForResponse();
        if (noCache) {
            _L.W(TAG, rtag, "sendRequest#%d[%s]: cache is not initialized. Stopping the request. Is valid user id: %s", req.requestId, req.reqUrl, IntentHelper.isValidUserID(accountKey.getUserId()));
        }

        Intent i = new Intent(SERVICE_EVENT_RR);
        i.putExtra("reqid", req.requestId);
        if (req.requestId == 0) _L.w(TAG, "requestId == 0?");

        // The endpoint is the account's service URL plus "/ClientServiceV2.svc/" plus reqUrl; for
        // a reqUrl of "GetTasks" that gives "<serviceUrl>/ClientServiceV2.svc/GetTasks".
        GeneralParseResult result = noCache ? null : sendRequest(
                AccountKeyExtKt.serviceUrl(accountKey) + "/ClientServiceV2.svc/" + req.reqUrl,
                req,
                accountKey,
                cc,
                P.getUserComponentStatic(accountKey).taskListCalculatorFactory()
        );

        _L.D(TAG, rtag, "sendRequest#%d[%s]: ParseResult: %s", req.requestId, req.reqUrl, result);
        // A null result covers a parse failure, a logout during the request and a cache that is not
        // ready; all reach listeners as "Connection error" with code -1.
        if (result == null) {
            _L.d(TAG, "sendRequest: ParseResult: Connection error");
            i.putExtra("error", "Connection error");
            i.putExtra("errorCode", -1);
        } else if (result.error != null) {
            _L.D(TAG, rtag, "sendRequest#%d[%s]: Response with error: %s", req.requestId, req.reqUrl, result.error.getLocalizedMessage());
            i.putExtra("error", result.error.getLocalizedMessage());
            i.putExtra("errorCode", result.error.getCode());
        }

        // A null result is replaced with an empty one stamped with the current time, so the
        // receiver always gets a "parseResult" extra and sensible timings. The error extras set
        // above still mark the failure.
        if (result == null)
        {
            result = new GeneralParseResult();
            result.timeSent = System.currentTimeMillis();
            result.timeReceived = System.currentTimeMillis();
            result.timeParsed = System.currentTimeMillis();
        }

        i.putExtra("parseResult", result);

        broadcaster.send(i);

        _L.D(TAG, rtag, "sendRequest#%d[%s]: Finished.", req.requestId, req.reqUrl);

        _L.D(TAG, rtag, "sendRequest#%d[%s]: sendRequest end", req.requestId, req.reqUrl);
    }

    /**
     * Returns a result whose error field is set for transport failures (code -1) and non-2xx
     * replies (HTTP code). It returns null for a JSON or read failure, a logout in progress, or a
     * parser that yields null. The caller turns null into "Connection error".
     */
    private GeneralParseResult sendRequest(String url, BaseRequest req, AccountKey accountKey, CacheController cc, TaskListCalculatorFactory tlcFactory) {

        String tag = "req" + req.requestId;
        // Resets the per-request log tag so the lines logged for this send are grouped fresh.
        _L.clearTag(tag);

        GeneralParseResult returnValue = new GeneralParseResult();
        returnValue.reqId = req.requestId;
        returnValue.reqUrl = req.reqUrl;

        // The body is the request serialised for this account and cache; the Cookie header comes
        // from the cookies stored for the same account, so sessions stay separate per account.
        final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(
                        MediaType.parse("application/json"),
                        req.getString(false, accountKey, cc)))
                .addHeader("Accept-Encoding", "gzip, deflate")
                .addHeader("Content-type", "application/json; charset=utf-8")
                .addHeader("User-Agent", ZenvirenConstants.USER_AGENT)
                .addHeader("Cookie", CookieUtilsKt.toHeaderValue(cookieStore.get(accountKey)))
                .build();

        // execute blocks this thread until headers arrive or the client's timeouts fire.
        final Call call = okHttpClient.newCall(request);
        long timeSent = System.currentTimeMillis();
        Response response;
        try {
            response = call.execute();
        } catch (final IOException e) {
            // The exception type only changes the log text; every IOException here yields
            // ServerError with code -1 and timings stamped now.
            if (e instanceof UnknownHostException || e instanceof SSLException || e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                _L.W(TAG, e, tag, "sendRequest: Network error, %s", e);
            } else {
                _L.W(TAG, e, tag, "sendRequest: Execute exception! %s", e);
            }
            returnValue.timeSent = timeSent;
            returnValue.timeReceived = System.currentTimeMillis();
            returnValue.timeParsed = System.currentTimeMillis();
            returnValue.error = new ServerError(e.getLocalizedMessage(), -1);
            return returnValue;
        }

        _L.D(TAG, tag, "sendRequest#%d[%s]: response.status: %s", req.requestId, req.reqUrl, response.isSuccessful());

        // Only logged; a 3xx response is not successful, so it takes the error branch below.
        if (response.isRedirect()) {
            _L.w(TAG, "Redirect with code %d detected, probably a public wifi", response.code());
        }

        final ResponseBody responseBody = response.body();
        // Example: a 500 reply becomes ServerError(message, 500). The body is closed here because
        // the finally block below is not reached on this path.
        if (!response.isSuccessful() || responseBody == null) {
            _L.D(TAG, tag,
                    "response not Successful or responseBody == null sendRequest#%d[%s], message: %s",
                    req.requestId,
                    req.reqUrl,
                    response.message());
            if (responseBody != null) responseBody.close();
            returnValue.timeSent = timeSent;
            returnValue.timeReceived = response.receivedResponseAtMillis();
            returnValue.timeParsed = System.currentTimeMillis();
            returnValue.error = new ServerError(response.message(), response.code());
            return returnValue;
        }

        // Cookies are read from the response headers against the final request URL; the log shows
        // at most the first 10 characters of each value.
        List<Cookie> cookie = Cookie.parseAll(response.request().url(), response.headers());
        String cookieStr;
        for (int i = 0; i < cookie.size(); i++) {
            cookieStr = cookie.get(i).value();
            _L.D(TAG, tag, "sendRequest#%d[%s], Initial cookie[%s]: %s", req.requestId, req.reqUrl, cookie.get(i).name(), cookieStr.substring(0, Math.min(10, cookieStr.length())));
        }

        // Stored cookies are updated before the logout check, so even a discarded response
        // refreshes the account's session.
        cookieStore.update(accountKey, cookie);

        InputStream bufferedInputStream = null;

        try {
            // No progress listener is given; contentLength is -1 when the server sends no length.
            bufferedInputStream = new ProgressInputStream(responseBody.byteStream(), null, responseBody.contentLength());

            // gzip and deflate, both requested in Accept-Encoding, are decoded. The decoding stream
            // wraps the progress stream, so closing it in the finally block also closes the body.
            bufferedInputStream = NetworkHelper.decodeContentEncoding(bufferedInputStream, response.header("Content-Encoding"));

            final GeneralParseResult parseResult;
            // Checked after the reply arrives but before parsing, so no cache or account state is
            // written for an account that is signing out. Returning null still runs the finally
            // block, which closes the stream.
            if (FragmentsHelper.isLoggingOut(accountKey, pm)) // P.isSigningOut
            {
                _L.W(TAG, "preq" + req.requestId, "parseReq#%d[%s] ParseGeneral, P.isSigningOut == true.", req.requestId, req.reqUrl);

                return null;
            } else {
                // Requests that need the cache go through ResponseParser, which receives the
                // cache, account controller, badge updater, task list factory and broadcaster;
                // others use the cache-free parser with only the stream.
                parseResult = !req.doesNeedCacheForResponse()
                        ? ResponseParserWithoutCache.ParseGeneral(bufferedInputStream, req.requestId, req.reqUrl, jFactory)
                        : ResponseParser.ParseGeneral(bufferedInputStream, req.requestId, req.reqUrl, req, accountKey, cc, jFactory, ac, updateBadgeCount, tlcFactory, broadcaster);
            }

            if (parseResult == null) {
                return null;
            }

            // Each cache signature and the cache stamp are written only when the reply carried
            // one, so values from earlier replies stay in place otherwise.
            if (parseResult.getPersonCacheSign() != null) {
                cc.setPersonCacheSign(parseResult.getPersonCacheSign());
            }

            if (parseResult.getFormCacheSign() != null) {
                cc.setFormCacheSign(parseResult.getFormCacheSign());
            }

            if (parseResult.getProjectCacheSign() != null) {
                cc.setProjectCacheSign(parseResult.getProjectCacheSign());
            }
            if (parseResult.getCacheStamp() != null) ac.setCacheStamp(accountKey, parseResult.getCacheStamp());

            final String serviceDeskKey = parseResult.getServiceDeskKey();
            if (serviceDeskKey != null) ac.setServiceDeskKey(accountKey, serviceDeskKey);

            returnValue = parseResult;

            // Timings are set on the parser's result, which replaces the object built at the top
            // of the method.
            returnValue.timeSent = timeSent;
            returnValue.timeReceived = response.receivedResponseAtMillis();
            returnValue.timeParsed = System.currentTimeMillis();

            return returnValue;
        } catch (JsonParseException e) {
            _L.W(TAG, e, tag, "sendRequest: ParseGeneral: JsonParseException! %s", e);
            return null;
        } catch (IOException e) {
            _L.W(TAG, e, tag, "sendRequest: ParseGeneral: IOException! %s", e);
            return null;
        } finally {
            // The outermost wrapper is closed, which closes the decoder, the progress stream and
            // the response body beneath it.
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    _L.W(TAG, e, tag, "sendRequest: consumeContent: IOException! %s", e);
                }
            }
        }
    }

    /**
     * This scan takes the queue lock, and the null check can never fire after construction.
     */
    boolean containsRequestId(int requestId) {
        if (mQueue == null)
            return false;

        synchronized (mQueue) {
            // Compares each item's getId() in a linear scan under the queue lock, not a key
            // lookup, so the cost grows with the number of pending requests.
            for (int i = 0; i < mQueue.size(); ++i) {
                RequestQueueItem item = mQueue.valueAt(i);
                if (item != null && item.getId() == requestId)
                    return true;
            }
        }

        return false;
    }
}
