/*
 * Offers two feedback routes. One opens a chooser of email apps with a preset subject. The other
 * posts the typed text to the server. The server route checks login and non-empty content first.
 * It then sends the content and the stored nickname through HttpService.user_suggestion_add. The
 * screen closes only when the reply code equals HttpConstants.http_ok.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.net.Uri
import android.view.View

import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.http.HttpCall
import com.zentetec.cloudaccounting.http.HttpConstants
import com.zentetec.cloudaccounting.http.HttpService
import com.zentetec.cloudaccounting.uts.Tool

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedBackActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        setCenterTitle(getString(R.string.string_feedback))
    }

    override fun initData() {
    }


    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.go_email) {
            val uri = Uri.parse("mailto:feedback@support.example")
            // ACTION_SENDTO with a mailto URI restricts the chooser to apps that handle email.
            val intent = Intent(Intent.ACTION_SENDTO, uri)
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.string_bill_feed))
            startActivity(Intent.createChooser(intent, getString(R.string.string_choose_emil)))

        } else if (v?.id == R.id.commit) {

            // Each check fails fast with a toast and a return, so no request is sent for a
            // logged-out user or empty text.
            if (!Tool.isLogin()) {
                ToastUtils.showShortToast(getString(R.string.string_login_feed))
                return
            }

            if (Tool.isEmpty(feedback_content.text.toString())) {
                ToastUtils.showShortToast(getString(R.string.string_feed_bnull))
                return
            }
            var map = HashMap<String, String>();
            map.put("content", feedback_content.text.toString())
            // The nickname is read from the SPUtils key "user_nike".
            map.put("nick", SPUtils.getInstance().getString("user_nike"))
            HttpService.user_suggestion_add(map, object : HttpCall<Any>() {
                override fun success(code: String?, msg: String?, data: Any?) {
                    super.success(code, msg, data)
                    if (code == HttpConstants.http_ok) {
                        ToastUtils.showLongToast(getString(R.string.string_feed_ok))
                        finish()
                    } else {
                        ToastUtils.showLongToast(getString(R.string.string_feed_error))
                    }
                }
            })

        }
    }
}
