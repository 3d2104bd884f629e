/*
 * Lets the user choose the app font from the names in R.array.default_font. The choice is stored
 * under the SPUtils key "font" as a 1-based position string, defaulting to "2". Each row previews
 * its own typeface and shows a check mark when its position matches the stored value. A click
 * saves the new value and sends an "android.notification" broadcast. notification() refreshes the
 * list so the check mark follows the choice.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Typeface
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.blankj.utilcode.util.SPUtils
import com.zentetec.cloudaccounting.R

import kotlinx.android.synthetic.main.activity_font_st.*

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class FontSetActivity : BaseAct() {

    override fun contentLayoutId(): Int {
        return R.layout.activity_font_st
    }

    override fun initView() {
        setCenterTitle(getString(R.string.string_font_set))
        // A stored value of "5" is rewritten to "4" whenever the screen opens.
        if ("5" == SPUtils.getInstance().getString("font", "2")) {
            SPUtils.getInstance().put("font", "4", true)
        }
    }

    override fun initData() {
        val stringArray = resources.getStringArray(R.array.default_font)
        val list = ArrayList<String>()
        val mTypeface = ArrayList<Typeface>()
        // These three typefaces preview rows 0 to 2, and the last row uses the default typeface.
        // Every other row indexes mTypeface by position, so the array can hold at most four names.
        mTypeface.add(ResourcesCompat.getFont(application, R.font.fruit_style)!!)
        mTypeface.add(ResourcesCompat.getFont(application, R.font.ygsong_style)!!)
        mTypeface.add(ResourcesCompat.getFont(application, R.font.azpaopao_style)!!)
        for (item in stringArray) {
            list.add(item);
        }
        // The adapter captures `font` and updates it on click, so the next bind moves the check
        // mark.
        var font = SPUtils.getInstance().getString("font", "2")
        mRecyclerView.adapter = object : BaseRecyclerAdapter<String>(R.layout.item_font, list) {
            override fun bindView(holder: BaseByViewHolder<String>?, bean: String?, position: Int) {
                holder?.setText(R.id.font_name, bean);

                //替换字体
                if (position == list.size - 1) {
                    holder?.getView<TextView>(R.id.font_name)?.typeface = null
                } else {
                    holder?.getView<TextView>(R.id.font_name)?.typeface = mTypeface[position]
                }

                // Row p is checked when font equals p+1. For example, with the default "2" the
                // second row is checked.
                holder?.setVisible(R.id.font1_iv, font == (position + 1).toString());

                holder?.itemView?.setOnClickListener {
                    font = (position + 1).toString();
                    SPUtils.getInstance().put("font", font, true)
                    activity.sendBroadcast(Intent("android.notification"));
                }
            }
        }
    }


    override fun notification() {
        super.notification()
        mRecyclerView.adapter?.notifyDataSetChanged()
    }

    override fun finish() {
        super.finish()
        // Replaces the default exit animation with the bottom exit pair.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_exit);
    }
}
