/*
 * Runs a screen where the user either logs in or registers with an email and password, using two
 * tabs to switch between the modes. initView fills both fields from stored preferences and wires
 * the eye icon that shows or hides the password. notification applies the skin and font and builds
 * the tabs; picking a tab flips islogin and shows or hides the confirm-password row and the forget
 * link. onClick checks the input in a fixed order, then sends it through HttpService.login. On
 * success it saves the returned user info, starts data sync and closes the screen.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.tabs.TabLayout
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.http.HttpCall
import com.zentetec.cloudaccounting.http.HttpConstants
import com.zentetec.cloudaccounting.http.HttpService
import com.zentetec.cloudaccounting.http.result.LoginData
import com.zentetec.cloudaccounting.http.upload.InitDataUpload
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool

class LogInActivity : BaseAct() {

    /**
     * True while the password is shown as plain text; it starts false so the field begins masked,
     * and the listener flips it after each tap.
     */
    var show = false
    override fun initView() {
        hiddenTitleBar()
        setOnclick(findViewById<View>(R.id.back_view))
        // Prefills the form with whatever is stored under "user_pwd" and "user_emailAddr".
        val user_pwd = SPUtils.getInstance().getString("user_pwd")
        val userAddr = SPUtils.getInstance().getString("user_emailAddr")

        findViewById<EditText>(R.id.user_email).setText(userAddr)
        findViewById<EditText>(R.id.user_pwd).setText(user_pwd)

        findViewById<ImageView>(R.id.show_pwd).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The transformation method is chosen from the state before the tap: when hidden,
                // HideReturnsTransformationMethod reveals the text, otherwise
                // PasswordTransformationMethod masks it again.
                if (!show){
                    findViewById<EditText>(R.id.user_pwd).transformationMethod = HideReturnsTransformationMethod.getInstance()

                }else{
                    findViewById<EditText>(R.id.user_pwd).transformationMethod = PasswordTransformationMethod.getInstance()
                }
                show = !show
            }
        })

    }

    override fun initData() {


    }

    override fun notification() {
        super.notification()
        // Applies the font to the whole root layout, then tints the submit button and back icon
        // with the skin_color_text_color value inherited from BaseAct.
        FontUtil.replaceFont(findViewById(R.id.base_root))
        SkinColorUtils.skinColor(
            skin_color_text_color, findViewById<TextView>(R.id.commit_login),
            findViewById<ImageView>(R.id.back_view)
        )
        // The login tab is added first and the listener is attached afterwards, so no callback
        // fires for the first selection; the starting mode relies on islogin defaulting to true.
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText(getString(R.string.string_login_te))
        )
        findViewById<TabLayout>(R.id.tabLayout).addTab(
            findViewById<TabLayout>(R.id.tabLayout).newTab().setText(getString(R.string.string_reg))
        )

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {

                // The mode is picked by comparing the tab text with the login string, so any other
                // tab, here the register tab, takes the registration branch.
                if (tab?.text == getString(R.string.string_login_te)) {
                    findViewById<TextView>(R.id.commit_login).text = getString(R.string.string_login_te)
                    findViewById<LinearLayout>(R.id.pwd_lay2).visibility = View.GONE
                    findViewById<TextView>(R.id.commit_forget).visibility = View.VISIBLE
                    islogin = true
                } else {
                    findViewById<LinearLayout>(R.id.pwd_lay2).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.commit_forget).visibility = View.GONE
                    findViewById<TextView>(R.id.commit_login).text = getString(R.string.string_reg)
                    islogin = false
                }


            }

        })

    }

    /**
     * True for login mode and false for registration; it is passed straight to HttpService.login
     * and turns on the confirm-password checks in onClick.
     */
    var islogin = true

    override fun contentLayoutId(): Int {
        return R.layout.activity_login
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        // A separate if rather than part of the chain below, so the chain is still tested
        // afterwards; no other id in it matches, so nothing else runs.
        if (v?.id == R.id.commit_forget) {
            startActivity(Intent(activity, ForgetActivity::class.java))
        }

        if (v?.id == R.id.back_view) {
            finish()
        } else if (v?.id == R.id.yh_xy) {
            // Both agreement links open WebActivity and pass the page address in the "url" extra,
            // taken from HttpConstants.
            var intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", HttpConstants.yhxy)
            startActivity(intent)
        } else if (v?.id == R.id.ys_xy) {
            var intent = Intent(activity, WebActivity::class.java)
            intent.putExtra("url", HttpConstants.yszc)
            startActivity(intent)
        } else if (v?.id == R.id.commit_login) {

            // Both fields are trimmed before checking and sending, so " abc " is validated and
            // sent as "abc".
            var editEmailText = findViewById<EditText>(R.id.user_email).text.toString()
            editEmailText=editEmailText.trim()
            var editPwdText = findViewById<EditText>(R.id.user_pwd).text.toString()
            editPwdText=editPwdText.trim()

            // The confirm field is read in both modes but only checked when islogin is false.
            var editPwd2Text = findViewById<EditText>(R.id.user_pwd2).text.toString()
            editPwd2Text = editPwd2Text.trim()

            // Each failed check shows its own toast and returns. The order is: email present,
            // email format, password present, then the two registration-only checks.
            if (TextUtils.isEmpty(editEmailText)) {
                ToastUtils.showShortToast(getString(R.string.string_emil_null))
                return
            }
            if (!Tool.checkEmailIsOk(editEmailText)) {
                ToastUtils.showShortToast(getString(R.string.string_emil_isok))
                return
            }

            if (TextUtils.isEmpty(editPwdText)) {
                ToastUtils.showShortToast(getString(R.string.string_pwd_null))
                return
            }

            if (!islogin) {
                if (TextUtils.isEmpty(editPwd2Text)) {
                    ToastUtils.showShortToast(getString(R.string.string_pwd_not_null))
                    return
                }

                // In registration the two passwords must match exactly after trimming; for example
                // "abc" and "abd" are rejected.
                if (editPwdText != editPwd2Text) {
                    ToastUtils.showShortToast(getString(R.string.string_pwd2))
                    return
                }
            }

            // The keyboard is hidden before the agreement check, so it closes even when that check
            // fails.
            KeyboardUtils.hideSoftInput(this)

            // The agreement checkbox is the last gate before the request, and it uses a long toast
            // instead of a short one.
            if (!findViewById<AppCompatCheckBox>(R.id.agreen).isChecked) {
                ToastUtils.showLongToast(getString(R.string.string_xy))
                return
            }

            // A single call serves both modes, with islogin telling HttpService whether to log in
            // or register.
            HttpService.login(
                islogin,
                TAG, editEmailText, editPwdText,
                object : HttpCall<LoginData>() {
                    override fun success(code: String?, msg: String, data: LoginData?) {
                        ToastUtils.showShortToast(getString(R.string.string_login_ok))
                        // The returned data is saved before InitDataUpload starts its sync, and
                        // finish() then returns to the previous screen.
                        Tool.saveUserInfo(data)
                        InitDataUpload.getInstance.dataSynchronizedMain()
                        finish()
                    }

                    // Returning true turns on HttpCall's dialog option for this request.
                    override fun isShowDialog(): Boolean {
                        return true
                    }
                }
            )

        }
    }
}
