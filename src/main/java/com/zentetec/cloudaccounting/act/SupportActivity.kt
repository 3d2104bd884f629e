/*
 * Shows the support screen, where the layout supplies the page and setup only puts a
 * string-resource title in the title bar's center.
 */
package com.zentetec.cloudaccounting.act

import com.zentetec.cloudaccounting.R

class SupportActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_support
    }

    override fun initData() {
    }

    override fun initView() {
        // 设置标题
        val stringSupportPage = getString(R.string.string_support_page)
        setCenterTitle(stringSupportPage)
    }
}
