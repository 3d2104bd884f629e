/*
 * POST builder that adds one body object of any type to the base state; execute passes it with the
 * callback to HttpManager.post.
 */
package com.km.base.http.request;

import com.km.base.http.response.StringHttpCallBack;
import com.km.base.http.service.HttpManager;
import com.km.base.http.service.RetrofitAPI;

/**
 * Post 请求
 */

public class PostRequest extends BaseRequest<PostRequest> {
    /**
     * Null until reqeustBody is called; the setter keeps the object itself, and the last call
     * wins.
     */
    private Object requestBody;

    public PostRequest(String baseUrl, RetrofitAPI api) {
        super(baseUrl,api);
    }

    /**
     * post请求特有的 body 请求才用，
     *
     * @param requestBean 可以是String也可以是数组，map等任意类型
     */
    public PostRequest reqeustBody(Object requestBean) {
        requestBody = requestBean;
        return this;
    }

    public Object getRequestBody() {
        return requestBody;
    }

    @Override
    public void execute(StringHttpCallBack callBack) {
        HttpManager.getInstance().post(callBack,this);
    }

}
