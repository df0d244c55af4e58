/*
 * Stand-in for the support-chat library's entry point (not served by any registry): only the members
 * the app calls. It keeps what it is given and, on start, opens the chat (ServiceDeskChat, a plain
 * dialog) with the user's ticket on the stand-in server, where its two requests go: CreateTicket
 * sends a message, GetTicket fetches the ticket's messages.
 */
package com.zenviren.pyrusservicedesk;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.zenviren.pyrusservicedesk.sdk.data.Ticket;
import com.zenviren.pyrusservicedesk.sdk.data.TicketDescription;
import com.zenviren.pyrusservicedesk.sdk.data.intermediate.CreateTicketResponseData;
import com.zenviren.pyrusservicedesk.sdk.response.CreateTicketResponse;
import com.zenviren.pyrusservicedesk.sdk.response.GetTicketResponse;
import com.zenviren.pyrusservicedesk.sdk.response.ResponseError;
import com.zenviren.pyrusservicedesk.sdk.web.request_body.CreateTicketRequestBody;
import com.zenviren.pyrusservicedesk.sdk.web.request_body.RequestBodyBase;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class ZenvirenServiceDesk {

    /** The service desk of the stand-in server (the library's own server can't be had). */
    private static final String SERVER_URL = "https://zv.test/servicedesk/";
    private static final int API_VERSION = 1;
    private static final Gson GSON = new Gson();
    /** The chat's requests go one after another. */
    private static final ExecutorService REQUESTS = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    private static Application application;
    private static String appId;
    private static String userId;
    private static String secretKey;
    private static Runnable authorizationFailedListener;
    private static FileChooser fileChooser;
    private static String pushToken;
    private static String pushTokenOs;
    private static ServiceDeskConfiguration lastConfiguration;

    private ZenvirenServiceDesk() {
    }

    public static void init(Application app, String appId) {
        init(app, appId, null, null);
    }

    public static void init(Application app, String appId, String userId, String secretKey) {
        ZenvirenServiceDesk.application = app;
        ZenvirenServiceDesk.appId = appId;
        ZenvirenServiceDesk.userId = userId;
        ZenvirenServiceDesk.secretKey = secretKey;
    }

    public static void start(Activity activity, ServiceDeskConfiguration configuration) {
        lastConfiguration = configuration;
        new ServiceDeskChat(activity, configuration).show();
    }

    /** Sends the user's message; the server adds it to the user's ticket (made on the first message). */
    static void createTicket(String subject, String text, Consumer<CreateTicketResponse> callback) {
        CreateTicketRequestBody body = new CreateTicketRequestBody(appId, user(), secretKey, instanceId(), API_VERSION,
                lastConfiguration.getUserName(), new TicketDescription(subject, text));
        post("CreateTicket", body, CreateTicketResponseData.class, (error, data) -> callback.accept(new CreateTicketResponse(error, data)));
    }

    /** Fetches the user's ticket with its messages. */
    static void getTicket(Consumer<GetTicketResponse> callback) {
        RequestBodyBase body = new RequestBodyBase(appId, user(), secretKey, instanceId(), API_VERSION);
        post("GetTicket", body, Ticket.class, (error, data) -> callback.accept(new GetTicketResponse(error, data)));
    }

    /** Posts the body as JSON and hands the answer (or the error) to the callback on the main thread. */
    private static <T> void post(String method, Object body, Class<T> type, BiConsumer<ResponseError, T> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        REQUESTS.execute(() -> {
            ResponseError error = null;
            T data = null;
            Request request = new Request.Builder().url(SERVER_URL + method)
                    .post(RequestBody.create(GSON.toJson(body), MediaType.get("application/json"))).build();
            try (Response response = client().newCall(request).execute()) {
                if (response.isSuccessful()) data = GSON.fromJson(response.body().string(), type);
                else error = new ResponseError(response.code() + " " + response.message());
            } catch (Exception e) {
                error = new ResponseError(String.valueOf(e));
            }
            ResponseError e = error;
            T d = data;
            main.post(() -> callback.accept(e, d));
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    /** The user the server knows: the given user id, or the app install's id when the chat is anonymous. */
    private static String user() {
        return userId != null ? userId : instanceId();
    }

    private static synchronized String instanceId() {
        SharedPreferences prefs = application.getSharedPreferences("service_desk", 0);
        String id = prefs.getString("instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("instance_id", id).apply();
        }
        return id;
    }

    public static void onAuthorizationFailed(Runnable listener) {
        authorizationFailedListener = listener;
    }

    public static void registerFileChooser(FileChooser chooser) {
        fileChooser = chooser;
    }

    /**
     * Keeps the token; the stand-in has no push server, so the callback reports success at once.
     */
    public static void setPushToken(String token, SetPushTokenCallback callback, String os) {
        pushToken = token;
        pushTokenOs = os;
        callback.onResult(null);
    }
}
