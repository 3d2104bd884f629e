/*
 * Lets the user change their password. A click on submit_btn reads the old, new and confirm fields
 * and trims them. It rejects any empty field, or a confirmation that differs from the new
 * password, with a short toast before any request is sent. Valid input hides the keyboard and
 * calls HttpService.modifyPwd. On the ok code the stored "user_pwd" entry is removed and the
 * screen closes; any other code shows the server's message.
 */
package com.zentetec.cloudaccounting.act

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.http.HttpCall
import com.zentetec.cloudaccounting.http.HttpConstants
import com.zentetec.cloudaccounting.http.HttpService

class UpdatePwdActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_fix_pwd
    }

    override fun initData() {
    }

    override fun initView() {
        // The standard title bar is hidden, and back_view in the layout is registered for onClick
        // so it can close the screen.
        hiddenTitleBar()
        setOnclick(findViewById(R.id.back_view))
    }

    override fun notification() {
        super.notification()
        // The font is swapped across the whole view tree under base_root after the base
        // notification handling has run.
        FontUtil.replaceFont(findViewById(R.id.base_root))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.back_view) {
            finish()
        } else if (v?.id == R.id.submit_btn) {
            // Trimming means a field of only spaces counts as empty in the checks below.
            val newPassword =
                findViewById<EditText>(R.id.user_pwd_new1).text.toString().trim()
            val againPassword =
                findViewById<EditText>(R.id.user_pwd_new2).text.toString().trim()
            val oldPassword = findViewById<EditText>(R.id.user_pwd_old).text.toString().trim()

            // The checks run in this order and stop at the first failure, so only one toast
            // appears per tap.
            if (TextUtils.isEmpty(oldPassword)) {
                ToastUtils.showShortToast("原密码不能为空")
                return
            }
            if (TextUtils.isEmpty(newPassword)) {
                ToastUtils.showShortToast("新密码不能为空")
                return
            }
            if (TextUtils.isEmpty(againPassword)) {
                ToastUtils.showShortToast("确认密码不能为空")
                return
            }
            // The comparison uses the trimmed values, so "abc " and "abc" count as the same.
            if (againPassword != newPassword) {
                ToastUtils.showShortToast("两次密码不一样")
                return
            }
            KeyboardUtils.hideSoftInput(this)
            HttpService.modifyPwd(
                TAG,
                oldPassword,
                newPassword,
                object : HttpCall<Any?>() {
                    override fun isShowDialog(): Boolean {
                        return true
                    }

                    override fun success(code: String?, msg: String, data: Any?) {
                        // success also receives codes other than ok, so only http_ok counts as a
                        // real change.
                        if (HttpConstants.http_ok == code) {
                            ToastUtils.showLongToast("修改成功")
                            // The saved "user_pwd" entry would no longer match the new password,
                            // so it is removed before closing.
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
