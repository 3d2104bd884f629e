/*
 * Collects free text and returns it, trimmed, to the caller under the "text" extra with result
 * code 110 when start_analy is tapped.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.zentetec.cloudaccounting.R

class RemarkActivity : BaseAct() {

    override fun initView() {
        setCenterTitle(getString(R.string.string_input_r))
    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_remark
    }


    override fun initData() {

    }


    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.start_analy) {
            val intent = Intent()
            intent.putExtra("text", findViewById<EditText>(R.id.input_re).text.toString().trim())
            setResult(110, intent)
            finish()
        }
    }

}
