/*
 * Shows a four-column grid of 40 fixed theme colors and stores the tapped one as the "skin" color.
 * Each click clears "skin_bgColor", so this choice replaces a background picked in
 * SkinBgSetActivity. The click also writes fixed text, title and tab colors, uses the chosen color
 * for the icon and bottom colors, and sends an "android.notification" broadcast. The notification
 * override rebinds the grid, and the adapter's captured skin variable then places the check mark
 * on the new color.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SPUtils
import com.zentetec.cloudaccounting.R

import kotlinx.android.synthetic.main.activity_skin_set.*

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class SkinSetActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_skin_set
    }

    override fun initData() {
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.bottom_silent,
            R.anim.bottom_exit
        )
    }

    override fun initView() {
        val title = getString(R.string.string_them_set)
        setCenterTitle(title)

        var colors = ArrayList<String>()
        colors.add("#3E8EF7");
        colors.add("#343434");
        colors.add("#ef72b6");
        colors.add("#a0c3d9");
        colors.add("#a386e2");
        colors.add("#f2a3f2");
        colors.add("#7e8be9");
        colors.add("#0f9c57");
        colors.add("#a39a89");
        colors.add("#965657");
        colors.add("#7b8b71");
        colors.add("#a17f7e");
        colors.add("#303d46");
        colors.add("#0396fe");
        colors.add("#a751d8");
        colors.add("#f35d8d");
        colors.add("#ff9fad");
        colors.add("#fcc572");
        colors.add("#9db59b");
        colors.add("#467f70");
        colors.add("#228dad");
        colors.add("#86b7c6");
        colors.add("#a2c7f4");
        colors.add("#063f5c");
        colors.add("#5c20f1");
        colors.add("#d4d6ff");
        colors.add("#465576");
        colors.add("#99cfeb");
        colors.add("#e54d42");
        colors.add("#f37a1d");
        colors.add("#fbbd08");
        colors.add("#8dc73f");
        colors.add("#3ab54a");
        colors.add("#1cbcb4");
        colors.add("#0081ff");
        colors.add("#6739b6");
        colors.add("#9c26b0");
        colors.add("#e13998");
        colors.add("#a56740");
        colors.add("#8799a3");
        var linearLayoutManager = GridLayoutManager(this, 4)
        mRecyclerView.layoutManager = linearLayoutManager
        // When nothing is stored this falls back to #3E8EF7, the value StartActivity writes first,
        // so the first swatch is checked by default. A stored empty string, written when a
        // background color was chosen, matches no entry, so no check mark shows.
        var skin = SPUtils.getInstance().getString("skin", "#3E8EF7");
        mRecyclerView.adapter = object : BaseRecyclerAdapter<String>(
            R.layout.item_lay_them, colors
        ) {
            override fun bindView(holder: BaseByViewHolder<String>?, bean: String, position: Int) {
                // The swatch drawable is tinted with SRC_ATOP, which keeps the drawable's shape
                // and paints its opaque pixels in the entry's color.
                val background = holder?.getView<View>(R.id.color_bg)?.background
                background?.setColorFilter(Color.parseColor(bean), PorterDuff.Mode.SRC_ATOP);
                // Unlike SkinBgSetActivity, the icon and bottom colors follow the chosen color,
                // and the tab select color stays #3E8EF7 for every entry. The true flag commits
                // each value synchronously before the broadcast is sent.
                holder?.itemView?.setOnClickListener {
                    skin = bean
                    SPUtils.getInstance().put("skin", bean, true)
                    SPUtils.getInstance().put("skin_bgColor", "", true)
                    SPUtils.getInstance().put("skin_color_text_color", "#000000", true)
                    SPUtils.getInstance().put("skin_title_bar_content_color", "#ffffff", true)
                    SPUtils.getInstance().put("skin_dark_bg_icon_color", bean, true)
                    SPUtils.getInstance().put("skin_dark_bottom_enter", bean, true)
                    SPUtils.getInstance().put("skin_tab_bg_unselect_color", "#4a4a4a", true)
                    SPUtils.getInstance().put("skin_tab_bg_select_color", "#3E8EF7", true)
                    SPUtils.getInstance().put("skin_tab_bg_color", "#ffffff", true)
                    getActivity().sendBroadcast(Intent("android.notification"))
                }
                // This is evaluated on each bind, so after a click the check mark moves only once
                // the grid is rebound, as notification() does.
                holder?.setVisible(R.id.iv_check, skin == bean)
            }
        }
    }

    /**
     * super.notification() runs first and then the grid is rebound; the safe calls skip the
     * refresh if the list or its adapter is null.
     */
    override fun notification() {
        super.notification()
        mRecyclerView?.adapter?.notifyDataSetChanged();
    }
}
