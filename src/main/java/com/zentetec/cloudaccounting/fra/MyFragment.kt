/*
 * Runs the account page: a header that reflects login state, menu items that open other screens,
 * and a manual cloud upload with a spinning icon. Upload state is shared through
 * InitDataUpload.isUpload, which blocks a second upload or a logout while set, and through the
 * upload icon's tag, which holds "onclick" only while a user-started upload is pending. Results
 * arrive as handler messages in message, which clears the flag, stops the spin and shows a toast
 * only when the tag marks a manual start.
 */
package com.zentetec.cloudaccounting.fra

import android.content.Intent
import android.os.Message
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.ToastUtils
import com.prisanor.base.utils.ToolUtills
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.act.BillBookMangerActivity
import com.zentetec.cloudaccounting.act.BudgetActivity
import com.zentetec.cloudaccounting.act.ContactManagerActivity
import com.zentetec.cloudaccounting.act.CycleBillAct
import com.zentetec.cloudaccounting.act.FeedBackActivity
import com.zentetec.cloudaccounting.act.LogInActivity
import com.zentetec.cloudaccounting.act.MyBillsActivity
import com.zentetec.cloudaccounting.act.SettingActivity
import com.zentetec.cloudaccounting.act.SupportActivity
import com.zentetec.cloudaccounting.act.UpdatePwdActivity
import com.zentetec.cloudaccounting.http.upload.InitDataUpload
import com.zentetec.cloudaccounting.uts.HandlerContants
import com.zentetec.cloudaccounting.uts.MarketTools
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.VersionUpdate
import com.zentetec.cloudaccounting.uts.VibratorUts

class MyFragment : BaseFrag() {

    /**
     * Turns a full circle around a pivot at 51% of the view's width and 54% of its height.
     */
    var rotate = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.51f, Animation.RELATIVE_TO_SELF, 0.54f)

    override fun onDestroy() {
        super.onDestroy()
        // Stops the endless spin when the fragment goes away.
        rotate.cancel()
    }

    override fun message(msg: Message?) {
        super.message(msg)
        // msg100 and msg113 run the same steps and differ only in the toast shown.
        if (msg?.what == HandlerContants.msg100) {
            /* 上传完成 */
            val tag = requireView().findViewById<ImageView>(R.id.upload).tag
            // Clearing the flag lets the next upload tap pass the isUpload check in onClick.
            InitDataUpload.isUpload = false
            rotate.cancel()
            if ("onclick" == tag) {
                /* 手动上传的 */
                ToastUtils.showLongToast(getString(R.string.string_upload_ok))
                // The tag is reset so a later upload not started from this button finishes without
                // a toast.
                requireView().findViewById<ImageView>(R.id.upload).tag = ""
            }
        } else if (msg?.what == HandlerContants.msg113) {
            val tag = requireView().findViewById<ImageView>(R.id.upload).tag
            InitDataUpload.isUpload = false
            rotate.cancel()
            if ("onclick" == tag) {
                /* 手动上传的 */
                ToastUtils.showLongToast(getString(R.string.string_load_e))
                requireView().findViewById<ImageView>(R.id.upload).tag = ""
            }
        } else if (msg?.what == HandlerContants.msg114) {
            // A timeout always shows a toast, whoever started the upload, and resets the tag as
            // the other results do. It then reruns onResume to refresh the header.
            InitDataUpload.isUpload = false
            requireView().findViewById<ImageView>(R.id.upload).tag = ""
            ToastUtils.showLongToast(getString(R.string.string_to_timeout))
            rotate.cancel()
            onResume()
        }
    }

    override fun contentLayoutId(): Int {
        return R.layout.fragment_home_my
    }

    override fun initData() {
    }

    override fun initView() {
        /*    初始化旋转动画*/
        rotate.interpolator = LinearInterpolator()
        // One turn takes 400 ms and repeats until cancel is called from message or onDestroy.
        rotate.duration = 400 //动画持续时间
        rotate.repeatCount = Animation.INFINITE //无限循环次数

        // These are the views whose ids onClick tests below.
        setOnclick(requireView().findViewById(R.id.bill_budget), requireView().findViewById(R.id.update_pwd), requireView().findViewById(R.id.version_sp),
                requireView().findViewById(R.id.go_login), requireView().findViewById(R.id.upload), requireView().findViewById(R.id.feedback),
                requireView().findViewById(R.id.setting), requireView().findViewById(R.id.deleteAll), requireView().findViewById(R.id.logout),
                requireView().findViewById(R.id.BookManager), requireView().findViewById(R.id.zhouqi), requireView().findViewById(R.id.version_update),
                requireView().findViewById(R.id.friend_manager), requireView().findViewById(R.id.haop), requireView().findViewById(R.id.bill_list))

        // If an upload is still running when the view is rebuilt, the icon spins again until the
        // result message cancels it.
        if (InitDataUpload.isUpload) {
            requireView().findViewById<ImageView>(R.id.upload).setAnimation(rotate)
            requireView().findViewById<ImageView>(R.id.upload).startAnimation(rotate)
        }
    }

    override fun notification() {
        super.notification()
        // Only stored values and fonts are refreshed here; no colour is applied to views in this
        // method.
        content_color = SPUtils.getInstance().getString("skin_title_bar_content_color")
        skin_bgColor = SPUtils.getInstance().getString("skin_bgColor")
        skin = SPUtils.getInstance().getString("skin")

        FontUtil.replaceFont(requireView().findViewById<LinearLayout>(R.id.my_root))

    }


    override fun onClick(v: View?) {
        super.onClick(v)
        // Rapid repeat taps are dropped before the vibration, so they neither vibrate nor act.
        if (ToolUtills.isFastClick()) return
        VibratorUts.shock()
        if (v != null && R.id.update_pwd == v.id) {
            if (!Tool.isLogin()) {
                ToastUtils.showShortToast(getString(R.string.string_login_feed))
                return
            }
            startActivity(Intent(activity, UpdatePwdActivity::class.java))
        } else if (v != null && R.id.version_sp == v.id) {
            startActivity(Intent(activity, SupportActivity::class.java))
        } else if (v != null && R.id.upload == v.id) {
            /* 手动上传的 */
            if (!Tool.isVp(true)) {
                return
            }
            // A non-empty "bill_upload_open" setting blocks the manual upload with a toast.
            if (!Tool.isEmpty(SPUtils.getInstance().getString("bill_upload_open"))) {
                ToastUtils.showLongToast(getString(R.string.string_toast_close_bf))
                return
            }
            if (InitDataUpload.isUpload) {
                ToastUtils.showLongToast(getString(R.string.string_p_w))
                return
            }

            // The tag must be set before the sync starts so the result handler knows to show a
            // toast.
            requireView().findViewById<ImageView>(R.id.upload).tag = "onclick"
            requireView().findViewById<ImageView>(R.id.upload).setAnimation(rotate)
            requireView().findViewById<ImageView>(R.id.upload).startAnimation(rotate)

            InitDataUpload.getInstance.dataSynchronizedMain()
        } else if (v != null && R.id.deleteAll == v.id) {
            /*删除云端数据*/
            InitDataUpload.isUpload = false
            // The flag is cleared and the delete request sent at once, with no login check or
            // confirmation here.
            InitDataUpload.getInstance.deleteAllService()
        } else if (v != null && R.id.logout == v.id) {
            if (!Tool.isLogin()) {
                ToastUtils.showLongToast(getString(R.string.string_not_login))
                return
            }
            // Logging out is refused while an upload is in progress.
            if (InitDataUpload.isUpload) {
                ToastUtils.showLongToast(getString(R.string.string_p_w))
                return
            }
            // Pressing OK dismisses the dialog, logs out, shows a toast and reruns onResume so the
            // header switches to its logged-out text.
            val d = DialogComm(activity)
            d.setHintInfo(getString(R.string.string_login_h))
                    .setOnOkClickListener {
                        d.dismissDialog()
                        Tool.logout()
                        ToastUtils.showShortToast(getString(R.string.string_logout_ok))
                        onResume()
                    }
            // The dialog's font is replaced through its window's decor view; with no window, null
            // is passed.
            FontUtil.replaceFont(d.dialog.window?.decorView)
        } else if (v != null && R.id.setting == v.id) {

            startActivity(Intent(activity, SettingActivity::class.java))

        } else if (v != null && R.id.zhouqi == v.id) { // 周期记账
            startActivity(Intent(activity, CycleBillAct::class.java))
        } else if (v != null && R.id.go_login == v.id) {
            // The login screen is not opened when the user is already logged in.
            if (Tool.isLogin()) return
            startActivity(Intent(activity, LogInActivity::class.java))
        } else if (v != null && R.id.feedback == v.id) {
            //反馈
            startActivity(Intent(activity, FeedBackActivity::class.java))
        } else if (v != null && R.id.bill_list == v.id) {
            //账单管理
            startActivity(Intent(activity, MyBillsActivity::class.java))
        } else if (v != null && R.id.BookManager == v.id) {
            //账本管理
            startActivity(Intent(activity, BillBookMangerActivity::class.java))
        } else if (v != null && R.id.friend_manager == v.id) {
            //联系人管理
            startActivity(Intent(activity, ContactManagerActivity::class.java))
        } else if (v != null && R.id.version_update == v.id) {

            /* 检测版本更新*/
            VersionUpdate.showVersion(TAG, activity, true)

        } else if (v != null && R.id.bill_budget == v.id) {
            //预算

            startActivity(Intent(activity, BudgetActivity::class.java))
        } else if (v != null && R.id.haop == v.id) {

            // The application context and this app's own package name are passed to open its store
            // listing.
            MarketTools.getTools().startMarket(requireActivity().applicationContext, requireActivity().applicationContext.packageName)
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged in, the header shows the stored email address and the upload icon; logged out,
        // the icon is hidden so no manual upload can be started.
        if (Tool.isLogin()) {
            val user_emailAddr = SPUtils.getInstance().getString("user_emailAddr")
            requireView().findViewById<TextView>(R.id.app_name).setText(user_emailAddr)
            requireView().findViewById<TextView>(R.id.user_des).setText(getString(R.string.string_start_bfe1))
            requireView().findViewById<ImageView>(R.id.upload).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.upload).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.app_name).setText(getString(R.string.string_go_login))
            requireView().findViewById<TextView>(R.id.user_des).setText(getString(R.string.string_login_fbedata))
        }
    }


    /**
     * Sends a fixed plain-text message through the system chooser, titled "分享到".
     */
    fun onshare() {

        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                "i记账,让你摆脱月光族,早日实现财务自由的APP\nhttps://appgallery.huawei.com/app/YOUR_APP_ID")
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, "分享到"))

    }

}
