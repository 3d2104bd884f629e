/*
 * Adapts a string callback to an RxJava subscriber of response bodies. onNext reads the body as
 * text for onSuccess, and onError forwards the error. Both then call onFinish and release the
 * request's tag from HttpManager. cancelRequest drops the callback, so a late result still frees
 * the tag but reaches no caller.
 */
package com.km.base.http.response;

import com.km.base.http.service.HttpManager;

import java.io.IOException;

import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.ResponseBody;

/**
 * 回调包装类
 *
 */

public class HttpCallBackWrapper extends DisposableSubscriber<ResponseBody> {

    private StringHttpCallBack mStringHttpCallBack;
    private String tagString;

    public HttpCallBackWrapper(StringHttpCallBack mStringHttpCallBack, String tag) {
        this.mStringHttpCallBack = mStringHttpCallBack;
        this.tagString = tag;
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        // With no callback or a null body nothing is called, not even onFinish, but the tag is
        // still removed below.
        if (mStringHttpCallBack != null && responseBody != null) {
            try {
                mStringHttpCallBack.onSuccess(responseBody.string());
            } catch (IOException e) {
                // The body could not be read: the caller hears of it as an error.
                mStringHttpCallBack.onError(e);
            } catch (Exception e) {
                // An exception thrown by onSuccess is only printed, so onFinish still runs.
                e.printStackTrace();
            }
            try {
                mStringHttpCallBack.onFinish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HttpManager.getInstance().remove(tagString);
    }

    @Override
    public void onError(Throwable t) {
        try {
            if (mStringHttpCallBack != null && t != null) {
                mStringHttpCallBack.onError(t);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mStringHttpCallBack != null && t != null) {
                mStringHttpCallBack.onFinish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpManager.getInstance().remove(tagString);
    }

    /**
     * Nothing happens at completion; the tag is freed in onNext or onError.
     */
    @Override
    public void onComplete() {

    }


    /**
     * 取消请求，把回调置空
     */
    public void cancelRequest() {
        mStringHttpCallBack = null;
    }

}
