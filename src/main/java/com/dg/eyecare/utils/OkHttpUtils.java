/*
 * Sends HTTP requests through one shared OkHttpClient and turns each answer into one MyCallBack
 * call. get and post build a request, and send adds the stored token header, runs onLoadingBefore
 * on the main thread and enqueues the call. The response is classified on OkHttp's thread: 401
 * goes to tokenError, other non-200 statuses to onError, and 200 to onSuccess with either the raw
 * body or the envelope's data. cancelAllRequest cancels through the shared dispatcher, and deliver
 * drops results of cancelled calls.
 */
package com.dg.eyecare.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One OkHttpClient for the app. Requests are asynchronous and carry the saved token in the
 * "token" header; every MyCallBack method is called on the main thread.
 */
public class OkHttpUtils {

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * volatile together with the double check in getInstance ensures only one instance is created
     * and that other threads see it fully built.
     */
    private static volatile OkHttpUtils instance;
    /**
     * One client for every request, so all calls share its dispatcher and connection pool;
     * cancelAllRequest relies on that.
     */
    private final OkHttpClient client = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) {
                    instance = new OkHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * backType selects how a 200 body is handed to onSuccess; tag is attached to the request
     * unchanged.
     */
    public void get(String backType, Object tag, String url, MyCallBack callBack) {
        send(backType, new Request.Builder().url(url).tag(tag), callBack);
    }

    public void post(String backType, Object tag, String url, String json, MyCallBack callBack) {
        // The json string is sent as the body with the JSON media type.
        send(backType, new Request.Builder().url(url).tag(tag).post(RequestBody.create(JSON_TYPE, json)), callBack);
    }

    /**
     * Cancels every queued and running call; their callbacks are not called.
     */
    public void cancelAllRequest() {
        client.dispatcher().cancelAll();
    }

    private void send(String backType, Request.Builder builder, MyCallBack callBack) {
        // Read on every send, so a token saved after login is picked up by the next request; with
        // no stored token the header is left out.
        String token = SPUtils.getInstance(ConstantsUtil.LOCAL_DB_NAME).getString("token");
        if (!TextUtils.isEmpty(token)) {
            builder.header("token", token);
        }
        Request request = builder.build();
        Handler main = new Handler(Looper.getMainLooper());
        // Announcing the start and enqueuing happen together on the main thread, so
        // onLoadingBefore always runs before any result callback.
        Runnable start = () -> {
            callBack.onLoadingBefore(request);
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(call, failure(callBack, request, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The body is read here, on okhttp's thread; only the result is posted.
                    Runnable result;
                    try {
                        String body = response.body().string();
                        int status = response.code();
                        // 401 wins before the body is looked at, so an expired token always
                        // reaches tokenError.
                        if (status == 401) {
                            result = callBack::tokenError;
                        } else if (status != 200) {
                            // Any other status besides 200, for example 500, goes out as
                            // onError(500, body) with the raw body as message.
                            result = () -> callBack.onError(status, body);
                        } else if (ConstantsUtil.BACK_TYPE_STRING.equals(backType)) {
                            result = () -> callBack.onSuccess(response, body);
                        } else {
                            // Envelope {code, message, data}; data goes on as JSON text.
                            JSONObject envelope = JSON.parseObject(body);
                            int code = envelope.getIntValue("code");
                            String data = JSON.toJSONString(envelope.get("data"));
                            String message = envelope.getString("message");
                            result = code == 200 ? () -> callBack.onSuccess(response, data) : () -> callBack.onError(code, message);
                        }
                    } catch (Exception e) {
                        // An unreadable body or a body that is not a JSON object ends up in
                        // onFailure instead.
                        result = failure(callBack, request, e);
                    }
                    deliver(call, result);
                }

                private void deliver(Call call, Runnable result) {
                    // After cancelAllRequest a finished call is dropped here, so its callback
                    // never runs.
                    if (!call.isCanceled()) {
                        main.post(result);
                    }
                }
            });
        };
        // On the main thread the start runs at once, so onLoadingBefore has fired when get or post
        // returns; other threads post it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            start.run();
        } else {
            main.post(start);
        }
    }

    /**
     * Wraps a message-less exception, for example a bare NullPointerException, into an IOException
     * whose message is e.toString() and whose cause is e.
     */
    private static Runnable failure(MyCallBack callBack, Request request, Exception e) {
        // Listeners log e.getMessage() through Objects.requireNonNull, so it must not be null.
        Exception error = e.getMessage() != null ? e : new IOException(e.toString(), e);
        return () -> callBack.onFailure(request, error);
    }
}
