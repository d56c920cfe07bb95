package com.dg.eyecare.utils;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Result of one OkHttpUtils request. Every method is called on the main thread.
 */
public interface MyCallBack {

    /** Called before the request is sent. */
    void onLoadingBefore(Request request);

    /** BACK_TYPE_OBJECT: the JSON text of data; BACK_TYPE_STRING: the raw body. */
    void onSuccess(Response response, String returnStr);

    /** The request could not be sent or its answer could not be read. */
    void onFailure(Request request, Exception e);

    /** The envelope's code and message, or the HTTP status and body. */
    void onError(int code, String msg);

    /** The server refused the token (HTTP 401). */
    void tokenError();
}
