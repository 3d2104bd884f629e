/*
 * Shows the activity_assets layout under a fixed centred title and loads no data.
 */
package com.zentetec.cloudaccounting.act

import com.prisanor.base.act.BaseActivity
import com.zentetec.cloudaccounting.R

class MyAssetsActivity : BaseActivity() {
    override fun initView() {
        setCenterTitle("我的资产")
    }

    override fun initData() {

    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_assets
    }
}
