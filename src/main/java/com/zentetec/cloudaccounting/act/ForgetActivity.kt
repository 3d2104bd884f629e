/*
 * Lets a user reset a forgotten password by email: one button asks the server to send a
 * verification code, and another submits the address, code and new password. Each click reads the
 * input fields again and checks them locally before calling HttpService. Results are shown as
 * toasts. A successful reset removes the stored user_pwd entry and closes the screen.
 */
package com.zentetec.cloudaccounting.act

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.http.HttpCall
import com.zentetec.cloudaccounting.http.HttpConstants
import com.zentetec.cloudaccounting.http.HttpService
import com.zentetec.cloudaccounting.uts.Tool

class ForgetActivity: BaseAct() {
    override fun contentLayoutId() = R.layout.activity_forget

    override fun initData() {}

    override fun initView() {
        hiddenTitleBar()
        // 设置页面点击事件
        setOnclick(findViewById<ImageView>(R.id.back_view))
        // Pre-fills the address field with the value stored under user_emailAddr, so a saved
        // address does not need to be typed again.
        val email = SPUtils.getInstance().getString("user_emailAddr")
        findViewById<EditText>(R.id.user_email).setText(email)

    }

    override fun notification() {
        super.notification()
        FontUtil.replaceFont(findViewById(R.id.base_root))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // A blank address is rejected before the format check, so an empty field gets the "empty"
        // message rather than the "invalid" one. Only an address that passes both checks reaches
        // sendCode.
        if (v?.id == R.id.btn_code) {// 获取验证码
            val emil = findViewById<EditText>(R.id.user_email).text.toString().trim()
            val pwd = findViewById<EditText>(R.id.user_pwd2).text.toString().trim()
            if (TextUtils.isEmpty(emil)) {
                ToastUtils.showShortToast(getString(R.string.string_emil_null))
                return
            } else if (!Tool.checkEmailIsOk(emil)) {
                ToastUtils.showShortToast(getString(R.string.string_emil_isok))
                return
            }
            HttpService.sendCode(TAG, emil, object : HttpCall<Any>() {
                override fun isShowDialog() = true
                override fun success(code: String?, msg: String, data: Any?) {
                    if (HttpConstants.http_ok == code) {
                        ToastUtils.showLongToast("发送成功")
                    } else {
                        ToastUtils.showLongToast(msg)
                    }
                }
            })
        }
        // This is a separate if chain, so a click on the code button also reaches this check; it
        // matches neither id and does nothing.
        if (v?.id == R.id.back_view) {
            finish()
        } else if (v?.id == R.id.btn_sure) {// 修改密码
            val emil = findViewById<EditText>(R.id.user_email).text.toString().trim()
            val code = findViewById<EditText>(R.id.user_code).text.toString().trim()
            val pwd = findViewById<EditText>(R.id.user_pwd2).text.toString().trim()
            if (TextUtils.isEmpty(emil)) {
                ToastUtils.showShortToast(getString(R.string.string_emil_null))
                return
            } else if (!Tool.checkEmailIsOk(emil)) {
                ToastUtils.showShortToast(getString(R.string.string_emil_isok))
                return
            }
            // The code and the password are only checked for emptiness, and only after the address
            // checks, so just the first failing field is reported.
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showShortToast("验证码不能为空")
                return
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showShortToast("密码不能为空")
                return
            }
            KeyboardUtils.hideSoftInput(this)
            HttpService.commitCode(TAG, emil, code, pwd, object : HttpCall<Any>() {
                override fun isShowDialog() = true
                override fun success(code: String?, msg: String, data: Any?) {
                    // Only http_ok counts as success. Any other code shows the server's msg and
                    // leaves the screen open for another try.
                    if (HttpConstants.http_ok == code) {
                        ToastUtils.showLongToast("修改成功")
                        // Removing user_pwd means the old password is no longer kept locally once
                        // it has been changed.
                        SPUtils.getInstance().remove("user_pwd")
                        finish()
                    } else {
                        ToastUtils.showLongToast(msg)
                    }
                }
            })
        }
    }
}
