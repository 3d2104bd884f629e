/*
 * Builds the Retrofit service for a base URL from the settings held by an HttpUts. Responses are
 * parsed with Gson and calls are adapted to RxJava 2. The OkHttp client logs full bodies when
 * logging is on, does not follow redirects or retry failed connections, and times reads and writes
 * out after 10 seconds.
 */
package com.km.base.http.factory;

import android.text.TextUtils;

import com.km.base.http.HttpUts;
import com.km.base.http.log.HttpLoggingInterceptor;
import com.km.base.http.service.RetrofitAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitFactory {

    public static RetrofitAPI create(String baseUrl, HttpUts uts) {
        Retrofit mRetrofit = new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create()) // 使用gson解析
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) //使用RxJava2CallAdapterFactory作为CallAdapter使其支持RxJava
                .client(getOkHttpClient(uts)).build();
        return mRetrofit.create(RetrofitAPI.class);
    }

    private static OkHttpClient getOkHttpClient(HttpUts uts) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        //设置 Debug Log 模式
        httpLoggingInterceptor.setLevel(uts.isLog() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        //设置请求过期时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .followRedirects(false)
                .followSslRedirects(false)
                .retryOnConnectionFailure(false)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        // Basic auth is installed only when both name and password are non-empty at build time;
        // the lambda reads them again on each 401 challenge and answers with the same request plus
        // an Authorization header.
        if (!TextUtils.isEmpty(uts.getUsername()) && !TextUtils.isEmpty(uts.getPwd())) {
            builder.authenticator((Route route, Response response) -> {
                return response.request().newBuilder()
                        .header("Authorization", Credentials.basic(uts.getUsername(), uts.getPwd()))
                        .build();
            });
        }

        // The caller's interceptor is added after the logging interceptor, so it comes later in
        // the application interceptor chain.
        if (uts.getInterceptor() != null) {
            builder.addInterceptor(uts.getInterceptor());
        }
        return builder.build();
    }
}
