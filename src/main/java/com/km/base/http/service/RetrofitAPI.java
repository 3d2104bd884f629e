/*
 * Declares the four call shapes HttpManager uses. Every method takes the address through @Url and
 * the headers through @HeaderMap, and returns the raw response body as a Flowable.
 */
package com.km.base.http.service;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 请求接口, 地址由请求的 pathUrl 给出
 */
public interface RetrofitAPI {

    /**
     * Each params entry becomes a query parameter appended to the URL.
     */
    @GET
    Flowable<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> params);

    /**
     * body 由 gson 转成 json
     */
    @POST
    Flowable<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body Object body);

    /**
     * Each map entry becomes a URL-encoded form field.
     */
    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> postForm(@Url String url, @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> params);

    /**
     * Each map entry becomes a named part, and each file part is added as given.
     */
    @Multipart
    @POST
    Flowable<ResponseBody> postFile(@Url String url, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);
}
