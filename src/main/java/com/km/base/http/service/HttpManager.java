/*
 * Runs GET, form or JSON POST and multipart requests through a shared RetrofitAPI. It keeps every
 * pending callback wrapper in a map keyed by the request's TAG so a screen can cancel its calls.
 * init must be called first; until then mRetrofitAPI is null and any request fails. Each request
 * runs on the io scheduler and delivers to the main thread. Wrappers stay in the map until
 * cancelTag, cancelAll or remove clears their TAG.
 */
package com.km.base.http.service;

import android.os.Handler;
import android.os.Looper;

import com.km.base.http.request.BaseRequest;
import com.km.base.http.request.GetRequest;
import com.km.base.http.request.PostFileRequest;
import com.km.base.http.request.PostRequest;
import com.km.base.http.response.HttpCallBackWrapper;
import com.km.base.http.response.StringHttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * 发送请求, 并按 TAG 保存, 以便取消
 */
public class HttpManager {

    private static final HttpManager instance = new HttpManager();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 回调都在主线程
     */
    private static final Scheduler mainThread = Schedulers.from(mainHandler::post);

    private RetrofitAPI mRetrofitAPI;
    /**
     * Several requests may share a TAG. Every access locks on the map itself.
     */
    private final Map<String, List<HttpCallBackWrapper>> requests = new HashMap<>();

    public static HttpManager getInstance() {
        return instance;
    }

    public void init(RetrofitAPI retrofitAPI) {
        mRetrofitAPI = retrofitAPI;
    }

    public void get(StringHttpCallBack callBack, GetRequest request) {
        execute(callBack, request, mRetrofitAPI.get(request.getPath(), headers(request), request.getParam()));
    }

    public void post(StringHttpCallBack callBack, PostRequest request) {
        // A request with no request body is sent as form fields. Otherwise the body goes out
        // through the JSON endpoint.
        Flowable<ResponseBody> flowable = request.getRequestBody() == null
                ? mRetrofitAPI.postForm(request.getPath(), headers(request), request.getParam())
                : mRetrofitAPI.post(request.getPath(), headers(request), request.getRequestBody());
        execute(callBack, request, flowable);
    }

    public void postFile(StringHttpCallBack callBack, PostFileRequest request) {
        execute(callBack, request, mRetrofitAPI.postFile(request.getPath(), headers(request),
                request.getRequestParams(), request.getPartList()));
    }

    private Map<String, String> headers(BaseRequest<?> request) {
        // Retrofit rejects a null @HeaderMap, so a request without headers gets an empty map.
        return request.getHeaders() == null ? new HashMap<>() : request.getHeaders();
    }

    private void execute(StringHttpCallBack callBack, BaseRequest<?> request, Flowable<ResponseBody> flowable) {
        if (callBack != null) {
            // onStart runs synchronously on the calling thread, before the request is even
            // registered.
            callBack.onStart();
        }
        HttpCallBackWrapper wrapper = new HttpCallBackWrapper(callBack, request.getTAG());
        synchronized (requests) {
            List<HttpCallBackWrapper> list = requests.get(request.getTAG());
            if (list == null) {
                list = new ArrayList<>();
                requests.put(request.getTAG(), list);
            }
            list.add(wrapper);
        }
        // The wrapper is registered before subscribing, so a cancelTag right after execute still
        // reaches it.
        flowable.subscribeOn(Schedulers.io()).observeOn(mainThread).subscribe(wrapper);
    }

    /**
     * 取消该 TAG 的全部请求, 其回调不再执行
     */
    public void cancelTag(String tag) {
        List<HttpCallBackWrapper> list;
        synchronized (requests) {
            // The list is taken out under the lock, and its wrappers are cancelled outside it.
            list = requests.remove(tag);
        }
        if (list != null) {
            for (HttpCallBackWrapper wrapper : list) {
                wrapper.cancelRequest();
                wrapper.dispose();
            }
        }
    }

    public void cancelAll() {
        List<String> tags;
        synchronized (requests) {
            // Copies the keys because cancelTag removes entries from the map while this loop runs.
            tags = new ArrayList<>(requests.keySet());
        }
        for (String tag : tags) {
            cancelTag(tag);
        }
    }

    /**
     * 请求结束后移除
     */
    public void remove(String tag) {
        // Only forgets the wrappers. Unlike cancelTag, it neither cancels nor disposes them.
        synchronized (requests) {
            requests.remove(tag);
        }
    }
}
