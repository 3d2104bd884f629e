/*
 * Holds the state shared by every request builder: path, headers, parameters and a cancel tag.
 * Each is set through a chained setter that returns the subclass type. Subclasses implement
 * execute by passing themselves to HttpManager, which reads this state back through the getters.
 */
package com.km.base.http.request;

import com.km.base.http.response.StringHttpCallBack;
import com.km.base.http.service.HttpManager;
import com.km.base.http.service.RetrofitAPI;

import java.util.HashMap;
import java.util.Map;

/**
 *  请求的基类
 */

public abstract class BaseRequest<T> {

    private Map<String, String> headers;
    private String TAG;
    /**
     * Parameters accumulate across setParam and setParams calls; a repeated key keeps the last
     * value.
     */
    private Map<String, String> param = new HashMap<>();
    private String baseUrl;
    private String path;
    protected RetrofitAPI mRetrofitAPI;

    public String getBaseUrl() {
        return baseUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getTAG() {
        return TAG;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public String getPath() {
        return path;
    }

    /**
     * 是一个抽象方法，只有子类复写了这个方法之后，才能执行对应的请求
     */
    public abstract void execute(StringHttpCallBack callBack);

    public BaseRequest(String baseUrl,RetrofitAPI mRetrofitAPI) {
        this.baseUrl = baseUrl;
        this.mRetrofitAPI = mRetrofitAPI;
        // Each new builder re-initializes the HttpManager singleton with the service it was given.
        HttpManager.getInstance().init(mRetrofitAPI);
    }

    @SuppressWarnings("unchecked")
    public T pathUrl(String path) {
        this.path = path;
        // The cast holds because each subclass names itself as T.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T headers(Map<String, String> headers) {
        this.headers = headers;
        return (T) this;
    }


    @SuppressWarnings("unchecked")
    public T setParam(String key, String value) {
        param.put(key, value);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setParams(Map<String, String> map) {
        param.putAll(map);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T TAG(String TAG) {
        this.TAG = TAG;
        return (T) this;
    }
}
