/*
 * Hosts a BillPayFragment for the type and id passed in the intent, and hands the fragment's cid
 * back to the caller when the screen closes.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.view.View

import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.fra.BillPayFragment

class CategoryListAct : BaseAct() {
    var fragment: BillPayFragment? = null
    override fun initView() {
        val type = getIntent().getStringExtra("type")
        // type "1" selects the payout title, and any other value selects payin; a missing type
        // makes type!! throw.
        if ("1" == type)
            setCenterTitle(getString(R.string.string_fl_payout))
        else
            setCenterTitle(getString(R.string.string_fl_payin))
        val id = getIntent().getStringExtra("id")
        fragment = BillPayFragment.getFragment(type!!, id ?: "")
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_bill, fragment!!).commitAllowingStateLoss()
        setRightText(getString(R.string.string_save))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.tv_right) {
            finish()
        }
    }

    /**
     * Every call to finish sets result code 100 with the fragment's cid as the id extra, including
     * the save button's call.
     */
    override fun finish() {
        var id = fragment?.cid
        val intent = Intent()
        intent.putExtra("id", id)
        setResult(100, intent)
        super.finish()
    }

    override fun initData() {
    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_category
    }
}
