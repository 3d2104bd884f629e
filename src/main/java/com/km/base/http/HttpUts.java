/*
 * Holds one process-wide HTTP configuration and hands out request builders bound to it. Callers
 * set logging, basic-auth credentials and an optional interceptor through the chained setters,
 * then call init, which builds the Retrofit service; the logging level, the interceptor and
 * whether auth is installed are fixed at that point. get, post and postFileRequest each return a
 * fresh builder sharing the base URL and the service built at init, so init must run first.
 * Cancellation is passed to the HttpManager singleton, by tag or for all requests.
 */
package com.km.base.http;

import android.app.Application;

import com.km.base.http.factory.RetrofitFactory;
import com.km.base.http.request.GetRequest;
import com.km.base.http.request.PostFileRequest;
import com.km.base.http.request.PostRequest;
import com.km.base.http.service.HttpManager;
import com.km.base.http.service.RetrofitAPI;

import okhttp3.Interceptor;

/**
 * 全局管理HttpUts
 */

public class HttpUts {

    private Application app;
    private String baseUrl;
    private Interceptor mInterceptor;
    private RetrofitAPI mRetrofitAPI;
    private boolean isLog;
    private String username;
    private String pwd;

    public Interceptor getInterceptor() {
        return mInterceptor;
    }

    public HttpUts setInterceptor(Interceptor interceptor) {
        mInterceptor = interceptor;
        return this;
    }

    public boolean isLog() {
        return isLog;
    }

    public String getUsername() {
        return username;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which gives one lazily
     * created instance without locking.
     */
    private static class Holder {
        private static HttpUts holder = new HttpUts();
    }

    private HttpUts() {
    }


    public static HttpUts getInstance() {
        return Holder.holder;
    }

    public HttpUts authenticator(String username, String pwd) {
        this.username = username;
        this.pwd = pwd;
        return this;
    }

    public HttpUts isLog(boolean isLog) {
        this.isLog = isLog;
        return this;
    }

    public void init(Application application, String baseUrl) {
        this.app = application;
        this.baseUrl = baseUrl;
        mRetrofitAPI = RetrofitFactory.create(baseUrl,this);
    }

    public Application getContext() {
        return app;
    }

    public GetRequest get() {
        return new GetRequest(baseUrl,mRetrofitAPI);
    }

    public PostRequest post() {
        return new PostRequest(baseUrl,mRetrofitAPI);
    }

    public PostFileRequest postFileRequest() {
        return new PostFileRequest(baseUrl,mRetrofitAPI);
    }

    public void cancelTag(String tag) {
        HttpManager.getInstance().cancelTag(tag);
    }

    public void cancelAll() {
        HttpManager.getInstance().cancelAll();
    }
}
