/*
 * GET builder that adds nothing to the base state; execute passes itself with the callback to
 * HttpManager.get.
 */
package com.km.base.http.request;

import com.km.base.http.response.StringHttpCallBack;
import com.km.base.http.service.HttpManager;
import com.km.base.http.service.RetrofitAPI;

/**
 * Get请求具体的逻辑
 */

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String baseUrl,RetrofitAPI api) {
        super(baseUrl,api);
    }

    @Override
    public void execute(StringHttpCallBack callBack) {
        HttpManager.getInstance().get(callBack,this);
    }
}
