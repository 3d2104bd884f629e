/*
 * Logs each HTTP exchange to Logcat when the level is BODY: the request method, URL and body
 * before sending, then the status, URL and full response body. With NONE the request passes
 * through untouched. Reading the response body consumes it, so the interceptor rebuilds the
 * response around the text it read.
 */
package com.km.base.http.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * 请求日志: NONE 不打印, BODY 打印请求和响应的地址与内容
 */
public class HttpLoggingInterceptor implements Interceptor {

    private static final String TAG = "HttpLog";

    public enum Level {
        NONE,
        BODY
    }

    private Level level = Level.NONE;

    public void setLevel(Level level) {
        this.level = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        String body = "";
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            body = buffer.readUtf8();
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url() + " " + body);
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            Log.d(TAG, "<-- " + response.code() + " " + request.url());
            return response;
        }
        MediaType contentType = responseBody.contentType();
        // string() reads the whole body into memory and closes it, so it can be read only once
        // here.
        String text = responseBody.string();
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " " + text);
        // Wraps the text in a new body with the original content type so the caller can still read
        // it.
        return response.newBuilder().body(ResponseBody.create(contentType, text)).build();
    }
}
