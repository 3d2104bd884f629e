/*
 * Base callback whose hooks do nothing; callers override the ones they need, and showToast
 * defaults to true.
 */
package com.km.base.http.response;

/**
 * 字符回调
 */

public class StringHttpCallBack {
    public void onStart() {
    }

    public void onFinish() {
    }

    public void onSuccess(String result) {
    }

    public void onError(Throwable throwable) {
    }

    public boolean showToast() {
        return true;
    }
}
