/*
 * Static builders for the base loading dialog. The one-argument version shows it at once and
 * ignores outside touches. The two-argument version only sets cancelability from the flag and
 * leaves show() to the caller.
 */
package com.prisanor.base.utils;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatDialog;

import com.prisanor.base.R;

public class DialogUtils {
    public static Dialog showLoadingDialog(Activity context) {
        AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_base_loading);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoadingDialog(Activity context, boolean b) {
        AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setContentView(R.layout.dialog_base_loading);
        dialog.setCanceledOnTouchOutside(b);
        dialog.setCancelable(b);
        return dialog;
    }

}
