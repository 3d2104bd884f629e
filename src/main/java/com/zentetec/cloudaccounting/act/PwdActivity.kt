/*
 * Runs a four-digit PIN keypad with three modes, chosen by the "pwd" intent extra. An empty extra
 * means unlock: the typed PIN is checked against the stored "pwd" preference. "1" means set: the
 * PIN is entered twice and saved. "2" means disable: the stored PIN is checked and then cleared.
 * Digit and delete taps edit pwdString, and checkPwd redraws the dot row from it.
 */
package com.zentetec.cloudaccounting.act

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.ToastUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.VibratorUts

class PwdActivity : BaseAct() {

    /**
     * Digits typed so far, appended from each key's tag; its length decides how many dots checkPwd
     * fills.
     */
    var pwdString = ""
    /**
     * First entry in set mode. It is kept after a mismatched confirmation, so only the second
     * entry has to be typed again.
     */
    var lastpwdString = ""

    override fun initView() {
       // The unlock title is shown for the empty extra and for "2"; only "1" gets the set-password
       // title.
       if (intent.getStringExtra("pwd") != "1"){
           setCenterTitle(getString(R.string.string_pwd_unlock))
       }else{
           setCenterTitle(getString(R.string.string_set_pwd))
       }

        // In unlock mode the back button is hidden and onBackPressed ignores the key, so the
        // screen only closes after a correct PIN.
        if (TextUtils.isEmpty(intent.getStringExtra("pwd"))){
            findViewById<View>(R.id.back_bt).visibility = View.GONE
        }

    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_pwd
    }


    override fun initData() {

    }

    override fun onBackPressed() {
        if (!TextUtils.isEmpty(intent.getStringExtra("pwd"))) {
            super.onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        VibratorUts.shock()
        if (v?.id == R.id.num0 || v?.id == R.id.num1 || v?.id == R.id.num2 || v?.id == R.id.num3 || v?.id == R.id.num4
            || v?.id == R.id.num5 || v?.id == R.id.num6 || v?.id == R.id.num7 || v?.id == R.id.num8 || v?.id == R.id.num9
        ){
            // After four digits the input is normally cleared or the screen finishes, so this only
            // stops input growing past five characters.
            if (pwdString.length>4) return

                pwdString +=  v?.tag as String

            if (pwdString.length == 4) {
                if (TextUtils.isEmpty(intent.getStringExtra("pwd"))){
                    val pwcStr = SPUtils.getInstance().getString("pwd")
                    if (pwdString != pwcStr){
                        ToastUtils.showShortToast(getString(R.string.string_pwd_error))
                        // Fill all four dots, clear the input, then after 500 ms redraw as empty,
                        // so the full row is seen briefly before it resets.
                        checkPwd(0)
                        pwdString = ""
                        checkPwd(500)
                        return
                    }else{
                        finish()
                        return
                    }
                }else if (intent.getStringExtra("pwd") == "1"){
                    // Any completed entry in set mode switches the title to the confirm prompt,
                    // including the first one.
                    setCenterTitle(getString(R.string.string_pwd_2))
                    if (TextUtils.isEmpty(lastpwdString)) {
                        lastpwdString = pwdString
                        checkPwd(0)
                        pwdString = ""
                        checkPwd(500)
                        return
                    } else {
                        if (lastpwdString != pwdString) {
                            ToastUtils.showShortToast(getString(R.string.string_t_e))
                            checkPwd(0)
                            pwdString = ""
                            checkPwd(500)
                            return
                        } else {
                            ToastUtils.showShortToast(getString(R.string.string_pwd_ok))
                            // The final argument asks SPUtils to write the value synchronously
                            // before finish().
                            SPUtils.getInstance().put("pwd", lastpwdString, true)
                            finish()
                        }
                    }
                }else if (intent.getStringExtra("pwd") == "2"){
                    // Disable mode needs the current PIN; on a match the stored value becomes "",
                    // which the unlock check and SettingActivity treat as no PIN.
                    if (SPUtils.getInstance().getString("pwd") != pwdString){
                        ToastUtils.showShortToast(getString(R.string.string_pwd_t_e))
                        checkPwd(0)
                        pwdString = ""
                        checkPwd(500)
                        return
                    }else{
                        ToastUtils.showShortToast(getString(R.string.string_pwd_close))
                        SPUtils.getInstance().put("pwd", "", true)
                        finish()
                        return
                    }
                }
            }
            // Reached after a digit that does not complete four, or after a successful set, so the
            // new dot appears.
            checkPwd(0)
        }else if (v?.id == R.id.num_delete) {
            if (pwdString.length > 0)
                pwdString = pwdString.substring(0, pwdString.length - 1)
            checkPwd(0)
        }
    }

    /**
     * With time 0 the dots are redrawn now; otherwise the redraw is posted to the dot row. Child i
     * is selected while i < pwdString.length, so with "37" children 0 and 1 are selected.
     */
    fun checkPwd(time: Long) {
        if (time == 0L) {
            for (i in 0 until findViewById<LinearLayout>(R.id.pwd_text).childCount){
                findViewById<LinearLayout>(R.id.pwd_text).getChildAt(i).isSelected = i < pwdString.length
            }
            return
        }

        // The delayed block reads pwdString when it runs, not when posted, so it shows the already
        // cleared input.
        findViewById<LinearLayout>(R.id.pwd_text).postDelayed({
            // Skip the redraw if the activity finished during the delay.
            if (isFinishing) return@postDelayed
            for (i in 0 until findViewById<LinearLayout>(R.id.pwd_text).childCount){
                findViewById<LinearLayout>(R.id.pwd_text).getChildAt(i).isSelected = i < pwdString.length
            }
        }, time)
    }

    override fun notification() {
        super.notification()
        // The keypad keys and the four dots p1 to p4 take the skin value when one is set,
        // otherwise content_color.
        if (!TextUtils.isEmpty(skin)){
            SkinColorUtils.skinColor(skin,findViewById(R.id.num7),findViewById(R.id.num8),findViewById(R.id.num9)
                ,findViewById(R.id.num6),findViewById(R.id.num5),findViewById(R.id.num4),findViewById(R.id.num3)
                ,findViewById(R.id.num2),findViewById(R.id.num1),findViewById(R.id.num0),findViewById(R.id.num_delete)
                ,findViewById(R.id.p1),findViewById(R.id.p2),findViewById(R.id.p3),findViewById(R.id.p4)
            )
        }else{
            SkinColorUtils.skinColor(content_color,findViewById(R.id.num7),findViewById(R.id.num8),findViewById(R.id.num9)
                ,findViewById(R.id.num6),findViewById(R.id.num5),findViewById(R.id.num4),findViewById(R.id.num3)
                ,findViewById(R.id.num2),findViewById(R.id.num1),findViewById(R.id.num0),findViewById(R.id.num_delete)
                ,findViewById(R.id.p1),findViewById(R.id.p2),findViewById(R.id.p3),findViewById(R.id.p4)
            )
        }
    }

}
