/*
 * Builds a settings screen whose switches read and write SPUtils preferences: the stored PIN,
 * "switch_open", "bill_upload_open" and "show_yusuan". It also opens the font, skin, background,
 * about and PIN screens. The PIN icon is redrawn in onResume, because PwdActivity may set or clear
 * the PIN while this screen is covered. The unregist row sends an invalid request after
 * confirmation and, on success, wipes local tables and logs out.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.db.DeleteDBUtils
import com.zentetec.cloudaccounting.http.HttpCall
import com.zentetec.cloudaccounting.http.HttpConstants
import com.zentetec.cloudaccounting.http.HttpService
import com.zentetec.cloudaccounting.http.result.LoginData
import com.zentetec.cloudaccounting.uts.Tool

class SettingActivity : BaseAct() {


    /**
     * Redrawn on every return, because PwdActivity may have saved or cleared "pwd".
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(SPUtils.getInstance().getString("pwd"))) {
            findViewById<ImageView>(R.id.pwd_open).setImageResource(R.mipmap.icon_open)
        } else {
            findViewById<ImageView>(R.id.pwd_open).setImageResource(R.mipmap.icon_close)
        }
    }


    override fun initView() {
        setCenterTitle(getString(R.string.string_set_center))
        val openView = SPUtils.getInstance().getBoolean("switch_open", false)
        val pwd = SPUtils.getInstance().getString("pwd")
        // This flag is inverted: an empty value shows the open icon and any non-empty value shows
        // the closed one.
        val bill_upload_open = SPUtils.getInstance().getString("bill_upload_open")

        if (!TextUtils.isEmpty(pwd)) {
            findViewById<ImageView>(R.id.pwd_open).setImageResource(R.mipmap.icon_open)
        } else {
            findViewById<ImageView>(R.id.pwd_open).setImageResource(R.mipmap.icon_close)
        }
        // The selected state mirrors the stored flag; the click handler toggles from it instead of
        // rereading the preference.
        findViewById<ImageView>(R.id.view_open).isSelected = openView
        if (openView) {
            findViewById<ImageView>(R.id.view_open).setImageResource(R.mipmap.icon_open)
        } else {
            findViewById<ImageView>(R.id.view_open).setImageResource(R.mipmap.icon_close)
        }

        if (Tool.isEmpty(bill_upload_open)) {
            findViewById<ImageView>(R.id.bill_upload).setImageResource(R.mipmap.icon_open)
        } else {
            findViewById<ImageView>(R.id.bill_upload).setImageResource(R.mipmap.icon_close)
        }

        // Missing preference defaults to true, so budgets show as on until first toggled.
        if (SPUtils.getInstance().getBoolean("show_yusuan", true)) {
            findViewById<ImageView>(R.id.bill_yu).setImageResource(R.mipmap.icon_open)
        } else {
            findViewById<ImageView>(R.id.bill_yu).setImageResource(R.mipmap.icon_close)
        }
        setOnclick(
            findViewById(R.id.view_open_layout),
            findViewById(R.id.unregist),
            findViewById(R.id.bg_skin),
            findViewById(R.id.skinView),
            findViewById(R.id.bill_upload_lay),
            findViewById(R.id.view_pwd_layout),
            findViewById(R.id.font),
            findViewById(R.id.about),
            findViewById(R.id.bill_yu_lay),
        )
    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_set
    }


    override fun initData() {

    }

    /**
     * Reloads the skin fields from preferences after the base handling runs.
     */
    override fun notification() {
        super.notification()
        content_color = SPUtils.getInstance().getString("skin_title_bar_content_color")
        skin_bgColor = SPUtils.getInstance().getString("skin_bgColor")
        skin = SPUtils.getInstance().getString("skin")
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.bill_yu_lay) {
            // Toggles from the stored value with the same default true used in initView, then
            // redraws the icon and saves.
            val open = !SPUtils.getInstance().getBoolean("show_yusuan", true)
            if (open) {
                findViewById<ImageView>(R.id.bill_yu).setImageResource(R.mipmap.icon_open)
            } else {
                findViewById<ImageView>(R.id.bill_yu).setImageResource(R.mipmap.icon_close)
            }
            SPUtils.getInstance().put("show_yusuan", open)
        }
        if (v?.id == R.id.view_open_layout) {
            val openView = findViewById<ImageView>(R.id.view_open).isSelected
            findViewById<ImageView>(R.id.view_open).isSelected = !openView
            if (findViewById<ImageView>(R.id.view_open).isSelected) {
                findViewById<ImageView>(R.id.view_open).setImageResource(R.mipmap.icon_open)
            } else {
                findViewById<ImageView>(R.id.view_open).setImageResource(R.mipmap.icon_close)
            }
            // Saved synchronously through SPUtils' commit flag.
            SPUtils.getInstance().put("switch_open", findViewById<ImageView>(R.id.view_open).isSelected,true)
        }

        if (v?.id == R.id.bill_upload_lay) {
            val openView = SPUtils.getInstance().getString("bill_upload_open")
            // Empty means on, so turning it off stores a non-empty marker string and turning it on
            // stores "" again.
            if (Tool.isEmpty(openView)) {
                SPUtils.getInstance().put("bill_upload_open", "bill_upload_open")
                findViewById<ImageView>(R.id.bill_upload).setImageResource(R.mipmap.icon_close)
            } else {
                findViewById<ImageView>(R.id.bill_upload).setImageResource(R.mipmap.icon_open)
                SPUtils.getInstance().put("bill_upload_open", "")
            }
        }

        if (v?.id == R.id.font) {
            startActivity(Intent(activity, FontSetActivity::class.java))
        }

        if (v?.id == R.id.skinView) {
            startActivity(Intent(activity, SkinSetActivity::class.java))
        }

        if (v?.id == R.id.bg_skin) {
            startActivity(Intent(activity, SkinBgSetActivity::class.java))
        }

        if (v?.id == R.id.view_pwd_layout) {
            val intent = Intent(activity, PwdActivity::class.java)
            // Selects PwdActivity's mode: "1" sets a PIN when none is stored, "2" asks for the
            // current PIN to clear it.
            intent.putExtra(
                "pwd",
                if (TextUtils.isEmpty(SPUtils.getInstance().getString("pwd"))) "1" else "2"
            )
            startActivity(intent)
        }

        if (v?.id == R.id.about) {
            startActivity(Intent(activity, AboutActivity::class.java))
        }

        if (v?.id == R.id.unregist) {
            // Needs a login; otherwise only a toast is shown.
            if (!Tool.isLogin()) {
                ToastUtils.showLongToast(getString(R.string.string_not_login))
                return
            }
            val d = DialogComm(activity)
            // Applies FontUtil's font replacement to the dialog's views before it is shown.
            FontUtil.replaceFont(d.dialog.window?.decorView)
            d.setOkViewText(getString(R.string.string_logout))
            d.setHintInfo(getString(R.string.string_delete_s))
                .setOnOkClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        d.dismissDialog()

                            // The dialog is dismissed first, then the request runs with an empty
                            // LoginData and a loading dialog (isShowDialog returns true).
                            HttpService.invalid(LoginData(),object : HttpCall<Any>() {
                                override fun isShowDialog(): Boolean {
                                    return true
                                }

                                override fun success(code: String?, msg: String?, data: Any?) {
                                    super.success(code, msg, data)
                                    // Only the http_ok code clears local tables, logs out and
                                    // closes the screen; any other code leaves everything as it
                                    // was.
                                    if (HttpConstants.http_ok == code){
                                        ToastUtils.showShortToast(
                                            getString(
                                                R.string.string_zxc
                                            )
                                        )
                                        DeleteDBUtils.deleteAllTableData()
                                        Tool.logout()
                                        finish()
                                    }
                                }
                            })
                    }
                })
        }
    }
}
