/*
 * Shows every contact with at least one recorded gift, totals the money received and given across
 * them, and lists them with a tap-through to a detail screen. All loading happens in onResume, so
 * both a return to the fragment and a swipe-to-refresh run the same path: read all friends,
 * filter, sum, bind the list, toggle the empty view, then stop the spinner. notification applies
 * the stored skin colours and fonts to the title bar and list.
 */
package com.zentetec.cloudaccounting.fra

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.FontUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.act.AddGiftActivity
import com.zentetec.cloudaccounting.act.GiftDetaiActivity
import com.zentetec.cloudaccounting.bean.Friends
import com.zentetec.cloudaccounting.db.FriendsUtils
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class HomeGiftFragment : BaseFrag(){

    override fun contentLayoutId(): Int {
       return R.layout.fragment_home_gift
    }

    override fun initView() {

        /*刷新监听*/
        requireView().findViewById<SwipeRefreshLayout>(R.id.SwipeRefreshLayout).setOnRefreshListener {
            // Reruns the whole reload; onResume ends by setting isRefreshing to false, which stops
            // this spinner.
            onResume()
        }

        requireView().findViewById<TextView>(R.id.jizhang)?.setOnClickListener {
            val intent = Intent(activity, AddGiftActivity::class.java)
            startActivity(intent)
        }

    }

    override fun initData() {
    }

    /*刷新*/
    override fun onResume() {
        super.onResume()

        // A friend is kept when either count is a positive number; an empty count string counts as
        // no record.
        val friendsAll = FriendsUtils.getFriendsAll()
        /* 只要有一次记录*/


        val list = friendsAll.filter {

            (!TextUtils.isEmpty(it.inNum) && it.inNum.toInt() > 0) ||
                    (!TextUtils.isEmpty(it.outNum) && it.outNum.toInt() > 0)
        }

        // Totals are kept as strings: each non-empty amount is parsed, added with Tool.addDouble
        // and stored back, so a friend with inMoney "12.5" moves total_in from "0" to the string
        // form of that sum.
        var total_in = "0"
        var total_out = "0"
        for (i in list) {
            if (!TextUtils.isEmpty(i.inMoney)) {
                total_in = Tool.addDouble(total_in.toDouble(), i.inMoney.toDouble()).toString()
            }

            if (!TextUtils.isEmpty(i.outMoney)) {
                total_out = Tool.addDouble(total_out.toDouble(), i.outMoney.toDouble()).toString()
            }
        }

        requireView().findViewById<TextView>(R.id.total_in).setText(total_in)
        requireView().findViewById<TextView>(R.id.total_out).setText(total_out)


        val adapter = requireView().findViewById<ByRecyclerView>(R.id.mByRecyclerView).adapter
        // The adapter is built on the first resume only; later resumes swap in the new list with
        // setNewData and keep the same row binding.
        if (adapter == null){
            requireView().findViewById<ByRecyclerView>(R.id.mByRecyclerView).setAdapter(object : BaseRecyclerAdapter<Friends>(R.layout.item_gift,list) {
                override fun bindView(holder: BaseByViewHolder<Friends>?, bean: Friends, position: Int) {
                    FontUtil.replaceFont(holder?.itemView)
                    if (!TextUtils.isEmpty(bean.name)){
                        // The first character of the name is the row's initial; an empty name is
                        // skipped so substring is never called on it.
                        holder?.setText(R.id.fist_name, bean.name.substring(0, 1))
                    }

                    holder?.setText(R.id.name, bean.name)
                    holder?.setGone(R.id.line, false);

                    // A null amount shows as "0" after the label.
                    holder?.setText(R.id.name1, getString(R.string.string_sl_2) + (bean.outMoney?:"0"))

                    holder?.setText(R.id.name2, getString(R.string.string_sli_22) + (bean.inMoney?:"0"))

                    holder?.itemView?.setOnClickListener {
                        val intent = Intent(activity, GiftDetaiActivity::class.java)
                        intent.putExtra("id",bean.fid)
                        startActivity(intent)
                    }
                }

            })
        }else{
            (adapter as BaseRecyclerAdapter<Friends>).setNewData(list)
        }

        // INVISIBLE hides the empty-state layout but keeps its space in the layout.
        if (list.isNotEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.em_lay).visibility = View.INVISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.em_lay).visibility = View.VISIBLE
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.SwipeRefreshLayout).isRefreshing = false
    }

    override fun notification() {
        super.notification()
        skin = SkinColorUtils.getSkinColor()
        skin_bgColor = SPUtils.getInstance().getString("skin_bgColor")
        skin_color_text_color = SPUtils.getInstance().getString("skin_color_text_color")


        content_color = SPUtils.getInstance().getString("skin_title_bar_content_color")

        // With no background colour stored, the title bar takes the skin colour; otherwise it is
        // transparent so the background shows through.
        if (TextUtils.isEmpty(skin_bgColor)) {
            requireView().findViewById<RelativeLayout>(R.id.title_bar_home).setBackgroundColor(Color.parseColor(skin))
        } else {
            requireView().findViewById<RelativeLayout>(R.id.title_bar_home).setBackgroundColor(Color.TRANSPARENT)
        }

        SkinColorUtils.skinTextViewColor(content_color, requireView().findViewById(R.id.center_title))

        val adapter = requireView().findViewById<ByRecyclerView>(R.id.mByRecyclerView).adapter
        // Rebinding every row runs bindView again, which reapplies the font to each item.
        adapter?.notifyDataSetChanged()

        FontUtil.replaceFont(requireView().findViewById<RelativeLayout>(R.id.gift_root),requireView().findViewById<RelativeLayout>(R.id.em_lay))
    }

}
