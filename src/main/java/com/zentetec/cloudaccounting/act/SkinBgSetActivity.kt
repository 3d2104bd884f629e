/*
 * Shows a two-column grid of fixed background colors, each labeled from a string resource, and
 * lets the user pick one as the app background. A click writes the chosen color to SPUtils, along
 * with matching title, text, icon and tab colors. It also clears the "skin" key that
 * SkinSetActivity writes and sends an "android.notification" broadcast. The notification override
 * reloads those stored values into inherited fields, recolors tt2 and tt1 and rebinds both lists,
 * so the labels and check mark follow the new choice.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.view.View

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.prisanor.base.utils.FontUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.uts.SkinColorUtils

import kotlinx.android.synthetic.main.activity_skin_bg_set.*

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class SkinBgSetActivity : BaseAct() {
    override fun contentLayoutId(): Int {
        return R.layout.activity_skin_bg_set
    }

    override fun initData() {
    }

    /**
     * super.finish() runs first and the transition override follows it, so this screen leaves with
     * bottom_exit while the screen it reveals uses bottom_silent.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.bottom_silent,
            R.anim.bottom_exit
        )
    }

    override fun initView() {
        val title = getString(R.string.string_bg)
        setCenterTitle(title)

        // LinkedHashMap keeps insertion order, so each key's list position equals its put order,
        // which the click handler's position checks rely on; the last entry is index 20, #161823.
        // A repeated key would keep a single entry, shrinking the list and shifting later
        // positions. Every key must stay parseable by Color.parseColor, which throws on an invalid
        // string.
        var colors = LinkedHashMap<String, String>()
        colors.put("#fff2df", getString(R.string.string_bf));
        colors.put("#F7EED6", getString(R.string.string_mh));
        colors.put("#d6ecf0", getString(R.string.string_yueb));
        colors.put("#e9e7ef", getString(R.string.string_ybai));
        colors.put("#c0ebd7", getString(R.string.string_q_b));
        colors.put("#bbcdc5", getString(R.string.string_xkq));
        colors.put("#ffdaff", getString(R.string.string_qzi));
        colors.put("#ffb3a7", getString(R.string.string_fh));
        colors.put("#ef72b6", getString(R.string.string_ns));
        colors.put("#f47983", getString(R.string.string_taoh));
        colors.put("#ea66a6", getString(R.string.string_mds));
        colors.put("#c1a173", getString(R.string.string_cc));
        colors.put("#ffc773", getString(R.string.string_jh));
        colors.put("#c37e00", getString(R.string.string_jse));
        colors.put("#8FBC8F", getString(R.string.string_tanl));
        colors.put("#b7704f", getString(R.string.string_tse));
        colors.put("#999d9c", getString(R.string.string_bdun));
        colors.put("#77787b", getString(R.string.string_hse));
        colors.put("#817936", getString(R.string.string_youse));
        colors.put("#6e6b41", getString(R.string.string_shse));
        colors.put("#161823", getString(R.string.string_qh));
        var linearLayoutManager = GridLayoutManager(this, 2)
        mRecyclerView.layoutManager = linearLayoutManager
        // The adapter captures this as the currently chosen key, and the click handler reassigns
        // it, so the next rebind moves the check mark without rereading storage. An unset key
        // reads as an empty string, which matches no entry, so no check mark shows.
        var skin_bgColor = SPUtils.getInstance().getString("skin_bgColor");
        mRecyclerView.adapter = object : BaseRecyclerAdapter<String>(
            R.layout.item_lay_bg_them, ArrayList(colors.keys)
        ) {
            override fun bindView(holder: BaseByViewHolder<String>, bean: String, position: Int) {
                // Each cell is sized from the grid's measured width: half of it minus 10dp for the
                // outer item and minus 20dp for the card. For example, a 1080px grid at density 3
                // gives 510px and 480px.
                var layoutParams=holder.getView<View>(R.id.item_lay).layoutParams
                layoutParams.width=mRecyclerView.measuredWidth/2-SizeUtils.dp2px(10f)
                holder.getView<View>(R.id.item_lay).layoutParams=layoutParams
                var layoutParams2 = holder.getView<View>(R.id.cd).layoutParams
                layoutParams2.width = mRecyclerView.measuredWidth / 2 - SizeUtils.dp2px(20f)
                holder.getView<View>(R.id.cd).layoutParams = layoutParams2
                // The label is looked up in the map by the key. The text color comes from the
                // inherited skin_color_text_color, which notification() refreshes.
                holder.setText(R.id.color_name, colors.get(bean))
                FontUtil.replaceFont(holder.getView(R.id.color_name))
                SkinColorUtils.skinTextViewColor(skin_color_text_color, holder.getView(R.id.color_name))
                holder.setVisible(R.id.iv_check, skin_bgColor == bean)
                val color_bg = holder.getView<View>(R.id.color_bg)
                // The card and the inner view are both painted with the key itself, so each swatch
                // shows the color it stores.
                holder.getView<CardView>(R.id.cd).setCardBackgroundColor(Color.parseColor(bean))
                color_bg?.setBackgroundColor(Color.parseColor(bean))
                SkinColorUtils.skinColor(
                    SPUtils.getInstance().getString("skin_title_bar_content_color"),
                    holder.getView(R.id.iv_check)
                )
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        skin_bgColor = bean
                        // Only the last entry (index 20, #161823) takes the else branch, which
                        // stores white title and text colors and #4a4a4a as the icon color. Every
                        // other entry stores black for those and reuses its own color as the icon
                        // color. Both branches clear "skin", so this choice replaces one made in
                        // SkinSetActivity.
                        if (position < colors.size - 1) {
                            // The true flag makes SPUtils commit synchronously, so each value is
                            // stored before the broadcast below is sent.
                            SPUtils.getInstance().put("skin", "", true)
                            SPUtils.getInstance().put("skin_bgColor", bean, true)
                            SPUtils.getInstance()
                                .put("skin_title_bar_content_color", "#000000", true)
                            SPUtils.getInstance().put("skin_color_text_color", "#000000", true)
                            SPUtils.getInstance().put("skin_dark_bg_icon_color", bean, true)
                            SPUtils.getInstance().put("skin_dark_bottom_enter", "#000000", true)
                        } else {
                            SPUtils.getInstance().put("skin", "", true)
                            SPUtils.getInstance().put("skin_bgColor", bean, true)
                            SPUtils.getInstance()
                                .put("skin_title_bar_content_color", "#ffffff", true)
                            SPUtils.getInstance().put("skin_color_text_color", "#ffffff", true)
                            SPUtils.getInstance().put("skin_dark_bg_icon_color", "#4a4a4a", true)
                            SPUtils.getInstance().put("skin_dark_bottom_enter", "#3E8EF7", true)
                        }
                        // These three tab colors are written the same for every entry. For
                        // positions 8 to 20 the select color is then overwritten with white, so
                        // #ef72b6 at index 8 ends with #ffffff.
                        SPUtils.getInstance().put("skin_tab_bg_unselect_color", "#4a4a4a", true)
                        SPUtils.getInstance().put("skin_tab_bg_select_color", "#3E8EF7", true)
                        SPUtils.getInstance().put("skin_tab_bg_color", "#ffffff", true)
                        if (position > 7) {
                            SPUtils.getInstance().put("skin_tab_bg_select_color", "#ffffff", true)
                        }
                        // The broadcast goes out only after every key is stored, so any receiver
                        // reads the complete new set.
                        getActivity().sendBroadcast(Intent("android.notification"))
                    }
                })
            }
        }
    }

    /**
     * Reloads the stored keys into the inherited fields first, then delegates to
     * super.notification(). After that it recolors tt2 and tt1 and rebinds both lists; the safe
     * calls skip a list or adapter that is null.
     */
    override fun notification() {
        skin = SPUtils.getInstance().getString("skin");
        content_color = SPUtils.getInstance().getString("skin_title_bar_content_color");
        skin_bgColor = SPUtils.getInstance().getString("skin_bgColor");
        skin_color_text_color = SPUtils.getInstance().getString("skin_color_text_color");
        super.notification()
        SkinColorUtils.skinTextViewColor(skin_color_text_color, tt2, tt1)
        mRecyclerView?.adapter?.notifyDataSetChanged();
        mRecyclerView2?.adapter?.notifyDataSetChanged();
    }
}
