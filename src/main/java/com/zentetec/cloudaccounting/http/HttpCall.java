/*
 * Base callback that HttpService drives for each request: start shows an optional loading dialog,
 * then finishLoad dismisses it before error or success is delivered. Subclasses override
 * isShowDialog, showToast, error and success. The dialog field is the only state, and it links
 * showLoading to finishLoad.
 */
package com.zentetec.cloudaccounting.http;

import android.app.Dialog;

import com.blankj.utilcode.util.ActivityUtils;
import com.prisanor.base.utils.DialogComm;

/**
 * http 请求返回管理
 */
public class HttpCall<T> {
    Dialog dialog;

    public void start() {
        showLoading();
    }

    public void error(String s) {
    }

    public void success(String state, String msg, T bean) {
    }

    public void finishLoad() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回异常提示
     *
     * @return
     */
    public boolean showToast() {
        return true;
    }

    /**
     * 是否显示loading
     *
     * @return
     */
    public boolean isShowDialog() {
        return false;
    }

    /**
     * 显示 loading
     */
    public void showLoading() {
        // isShowDialog returns false unless overridden, so by default no dialog is created and
        // finishLoad finds dialog null.
        if (!isShowDialog()) return;
        try {
            dialog = DialogComm.showLoadingDialog(ActivityUtils.getTopActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
