/*
 * Asks the server for the latest app version and, if it is newer than the installed one, shows a
 * dialog listing release notes with a button that opens an app market. showVersion sends an HTTP
 * GET tagged with the caller's tag, and the callback parses the JSON into Version, stores its vp
 * flag under "version_vp" for Tool.isVp, and then compares version codes. When no update exists, a
 * toast appears only if toast is true.
 */
package com.zentetec.cloudaccounting.uts;

import android.app.Activity;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.prisanor.base.utils.DialogComm;
import com.prisanor.base.utils.FontUtil;
import com.prisanor.base.utils.ToastUtils;
import com.km.base.http.HttpUts;
import com.km.base.http.response.StringHttpCallBack;
import com.zentetec.cloudaccounting.R;
import com.zentetec.cloudaccounting.bean.Version;
import com.zentetec.cloudaccounting.http.HttpConstants;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class VersionUpdate {
    /**
     *
     * @param tag  关联OKHTTP
     * @param activity 关联Activity
     * @param toast 最新版本 是否提示用户 true：显示
     */
    public static void showVersion(String tag, Activity activity, boolean toast) {
        HttpUts.getInstance()
                .get()
                .TAG(tag)
                .pathUrl(HttpConstants.update)
                .execute(new StringHttpCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            Version version = GsonUtils.fromJson(s, Version.class);
                            // The maintenance flag is stored before the comparison, so it is
                            // refreshed even when no dialog is shown.
                            SPUtils.getInstance().put("version_vp", version.vp, true);
                            // versionCode arrives as a string: installed 12 and server "13" shows
                            // the dialog, while a non-numeric value throws NumberFormatException,
                            // is caught below, and shows neither dialog nor toast.
                            if (AppUtils.getAppVersionCode() < Integer.parseInt(version.versionCode)) {
                                //升级Dialog
                                DialogComm dialogComm = new DialogComm(activity, R.layout.version_updata);
                                // Replaces the font across the dialog's view tree; list rows get
                                // the same treatment in bindView because they are created later by
                                // the adapter.
                                FontUtil.replaceFont(dialogComm.getDialog().getWindow().getDecorView());
                                // Notes are split on ASCII commas unless they contain a full-width
                                // comma, in which case that separator is used instead; empty
                                // pieces are dropped, so "a,,b," yields the rows "a" and "b".
                                String[] split = version.des.split(",");
                                if (version.des.contains("，")) {
                                    split = version.des.split("，");
                                }
                                List<String> list = new ArrayList<>();
                                for (int i = 0; i < split.length; i++) {
                                    String string = split[i];
                                    if (!TextUtils.isEmpty(string))
                                        list.add(string);
                                }
                                RecyclerView recyclerView = dialogComm.getDialog().findViewById(R.id.version_recy);
                                recyclerView.setAdapter(new BaseRecyclerAdapter<String>(R.layout.version_updata_item, list) {
                                    @Override
                                    protected void bindView(BaseByViewHolder holder, String o, int position) {
                                        holder.setText(R.id.text_it, o);
                                        FontUtil.replaceFont(holder.getView(R.id.text_it));
                                    }
                                });
                                dialogComm.setOnCancelClickListener(v -> {
                                    dialogComm.dismissDialog();

                                });
                                // OK dismisses the dialog and opens the market page for this app's
                                // own package name through the application context.
                                dialogComm.setOnOkClickListener(view -> {
                                    dialogComm.dismissDialog();
                                    MarketTools.getTools().startMarket(
                                            activity.getApplicationContext(),
                                            activity.getApplicationContext().getPackageName()
                                    );
                                });
                            } else {
                                if (toast) {
                                    ToastUtils.INSTANCE.showShortToast("当前已经是最新版本");
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or building the dialog is only logged.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
