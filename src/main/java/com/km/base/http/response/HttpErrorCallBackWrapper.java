package com.km.base.http.response;

import com.km.base.http.service.HttpManager;

import io.reactivex.functions.Consumer;

/**
 * 回调包装类
 *
 */

public class HttpErrorCallBackWrapper implements Consumer<Throwable> {
    private StringHttpCallBack mStringHttpCallBack;
    private String tagString;

    public HttpErrorCallBackWrapper(StringHttpCallBack mStringHttpCallBack, String tag) {
        this.mStringHttpCallBack = mStringHttpCallBack;
        this.tagString = tag;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        // The tag is removed first, so neither a missing callback nor an onError that throws
        // leaves it behind. Nothing here is caught: if onError throws, onFinish is skipped.
        HttpManager.getInstance().remove(tagString);
        if (mStringHttpCallBack != null && throwable != null) {
            mStringHttpCallBack.onError(throwable);
            mStringHttpCallBack.onFinish();
        }
    }
}
