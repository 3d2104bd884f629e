/*
 * Builds the About screen. It sets the title, shows the app version and tints two text views with
 * the theme color. When either agreement link is tapped, it opens WebActivity with one of two
 * HttpConstants URLs passed as the "url" extra.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.text.TextUtils
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.http.HttpConstants
import com.zentetec.cloudaccounting.uts.SkinColorUtils

/*
*描述：关于
* */
class AboutActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initView() {
        //title
        setCenterTitle(getString(R.string.string_about))

        val version: TextView=findViewById(R.id.version)
        // The version name from AppUtils sits between a fixed prefix and suffix, so 1.2.0 becomes
        // Version:1.2.0h.
        version.text="Version:"+AppUtils.getAppVersionName()+"h"

        //主题色
        if (!TextUtils.isEmpty(skin)) {
            // skin and content_color are not declared in this class; a non-empty skin is used,
            // otherwise content_color tints both views.
            SkinColorUtils.skinColor(skin, findViewById<TextView>(R.id.aaaa), findViewById<TextView>(R.id.version))
        } else {
            SkinColorUtils.skinColor(content_color, findViewById<TextView>(R.id.aaaa), findViewById<TextView>(R.id.version))
        }

        findViewById<TextView>(R.id.ysxy).setOnClickListener {
            val intent:Intent=Intent(activity,WebActivity::class.java)
            intent.putExtra("url", HttpConstants.yszc)
            startActivity(intent)
        }

        findViewById<TextView>(R.id.yhxy).setOnClickListener {
            val intent:Intent=Intent(activity,WebActivity::class.java)
            intent.putExtra("url", HttpConstants.yhxy)
            startActivity(intent)
        }
    }

    override fun initData() {

    }
}
