/*
 * Decides where to go from this screen based on the stored "agreen" flag. If the flag is set, it
 * opens MainActivity and closes itself. Otherwise it stores the default theme colors and shows an
 * agreement dialog that cannot be cancelled, whose text links to two web pages. Accepting stores
 * the flag and opens MainActivity. Declining only closes the activity, so the dialog and the
 * default colors come back on the next launch.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.act.BaseActivity
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.http.HttpConstants

class StartActivity : BaseActivity() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_spl
    }

    override fun initView() {
        hiddenTitleBar()
        if (SPUtils.getInstance().getBoolean("agreen")) {
            startActivity(Intent(getActivity(), MainActivity::class.java))
            finish()
        } else {
            // The skin, skin_bgColor, text and title values match what SkinSetActivity writes for
            // #3E8EF7, the fallback it also reads when "skin" is unset.
            SPUtils.getInstance().put("skin", "#3E8EF7", true)
            SPUtils.getInstance().put("skin_bgColor", "", true)
            SPUtils.getInstance().put("skin_color_text_color", "#000000", true)
            SPUtils.getInstance().put("skin_title_bar_content_color", "#ffffff", true)
            SPUtils.getInstance().put("skin_dark_bg_icon_color", "#4a4a4a", true)
            SPUtils.getInstance().put("skin_dark_bottom_enter", "#3E8EF7", true)
            // 提醒弹窗
            var dialogComm = DialogComm(getActivity(), R.layout.dialog_xieyi)
            // With both flags off, back presses and outside touches cannot dismiss the dialog;
            // only the two buttons close it.
            dialogComm.dialog.setCancelable(false)
            dialogComm.dialog.setCanceledOnTouchOutside(false)
            var text_content = dialogComm.dialog.findViewById<TextView>(R.id.text_content)
            var quxiao = dialogComm.dialog.findViewById<TextView>(R.id.quxiao)
            var querening = dialogComm.dialog.findViewById<TextView>(R.id.queden)
            quxiao.setOnClickListener {
                dialogComm.dialog.dismiss()
                finish()
            }
            querening.setOnClickListener {
                dialogComm.dialog.dismiss()
                // This put has no commit flag, so SPUtils applies it asynchronously. The next
                // launch reads it and skips the dialog.
                SPUtils.getInstance().put("agreen", true)
                startActivity(Intent(getActivity(), MainActivity::class.java))
                finish()
            }
            // The span offsets are character indexes into the string resource: 23–31 and 32–40
            // must cover the two link phrases in every translation. A string shorter than 40
            // characters makes setSpan throw.
            var ssb1 = SpannableString(getString(R.string.string_ysxyi))
            ssb1.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(
                        Intent(getActivity(), WebActivity::class.java)
                            .putExtra("url", HttpConstants.yhxy)
                    )
                }
            }, 23, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb1.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startActivity(
                        Intent(getActivity(), WebActivity::class.java)
                            .putExtra("url", HttpConstants.yszc)
                    )
                }
            }, 32, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // Without LinkMovementMethod the ClickableSpans would not receive taps. The
            // transparent highlight color set below hides the tap highlight.
            text_content.movementMethod = LinkMovementMethod.getInstance()
            // The ranges match the click spans.
            ssb1.setSpan(ForegroundColorSpan(Color.parseColor("#1d79fe")), 23, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb1.setSpan(ForegroundColorSpan(Color.parseColor("#1d79fe")), 32, 40, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            text_content.highlightColor = Color.TRANSPARENT
            text_content.setText(ssb1)
            FontUtil.replaceFont(dialogComm.dialog.window?.decorView)
        }
    }

    override fun initData() {
    }
}
