/*
 * Lists the bills of one category for one year and month, under a header that shows the category
 * icon, its title and the summed amount. initView reads the year, month and category id from the
 * launching intent and installs an adapter that draws each bill and opens BillDetailActivity when
 * a row is tapped. onResume reloads the bills into that adapter on every resume, so the list and
 * the header are rebuilt after the user comes back from the detail screen, and the screen closes
 * itself once the category has no bills.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.uts.Tool

import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/**
 * 按月分类账单
 * */
class BillDetailListActivity:BaseAct() {

    var month = ""
    var year =""
    var cid = ""
    override fun contentLayoutId(): Int = R.layout.activity_bill_detail_list

    override fun initView() {
        val title = getString(R.string.string_detail)
        setCenterTitle(title)
        // A missing extra makes getStringExtra return null, and toString() turns that into the
        // text "null", so these fields are never null.
        month = intent.getStringExtra("monthKey").toString()
        year = intent.getStringExtra("yearKey").toString()
        cid = intent.getStringExtra("id").toString()
        val rv = findViewById<ByRecyclerView>(R.id.mByRecyclerView)
        val data = object : BaseRecyclerAdapter<BillDetail>(R.layout.item_child){

            override fun bindView(holder: BaseByViewHolder<BillDetail>?, bean: BillDetail?, position: Int) {
                val icon = IconUtils.getIconById(bean?.cid)
                holder?.setText(R.id.name,icon?.title?:"")

                holder?.setVisible(R.id.auto_cycle,!Tool.isEmpty(bean?.fbId))

                val resId = Tool.getResourceId(icon?.imgName)
                holder?.setImageResource(R.id.icon,resId)

                // Only btype "2" (blue) and "1" (red) set the money view, each with its own sign
                // character; any other type leaves the text and color the recycled row already
                // had.
                if (bean != null&& "2"==bean.btype){
                    holder?.setTextColor(R.id.money,resources.getColor(R.color.color_1b79fe))
                    holder?.setText(R.id.money,"\ufe62" + FormatUtil.formatMoney(bean.amount.toString()))
                }
                else if (bean != null&& "1"==bean.btype){
                    holder?.setTextColor(R.id.money,Color.RED)
                    holder?.setText(R.id.money,"\ufe63" + FormatUtil.formatMoney(bean.amount.toString()))
                }

                // A bill with no date is formatted as time 0.
                holder?.setText(R.id.time,FormatUtil.getFullTime(bean?.billDate?:0))

                if (holder!=null){
                    FontUtil.replaceFont(holder.getView(R.id.item_child_root))
                }else{
                    FontUtil.replaceFont(null)
                }

                holder?.itemView?.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(p0: View?) {
                        startActivity(Intent(activity, BillDetailActivity::class.java).apply {
                            // The id is passed as a string, so a null bdId arrives as "null".
                            putExtra("id",bean?.bdId.toString())
                        })
                    }
                })
            }


        }
        rv.setAdapter(data)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()

        val rv = findViewById<ByRecyclerView>(R.id.mByRecyclerView)
        // post runs the query later on the main thread, after onResume has returned.
        rv.post(Runnable {

            val bills = BillDetailUtils.getBillsByYearMonthCid(year,month,cid)
            // This cast relies on the adapter set in initView.
            val rvAdapter =  rv.adapter as BaseRecyclerAdapter<BillDetail>
            rvAdapter?.setNewData(bills)

            // An empty result closes the screen instead of showing an empty list.
            if (bills.isEmpty()){
                finish()
                return@Runnable
            }

            var btype = "0"
            var money = 0.0
            if (bills.isNotEmpty()){
                // btype ends as the type of the last bill, and money is the sum of all amounts.
                // For example, amounts 12.5 and 7.5 with a last type of "1" show the sign and 20.0
                // formatted. A null btype throws here.
                for (bd in bills){
                    btype = bd.btype!!
                    money = Tool.addDouble(money,bd.amount)
                }

                if ("1"==btype){
                    findViewById<TextView>(R.id.money).text = "\ufe63" + FormatUtil.formatMoney(money.toString())
                }
                if ("2"==btype){
                    findViewById<TextView>(R.id.money).text = FormatUtil.formatMoney(money.toString())
                }

                // The header icon and title come from the first bill, since every bill in the
                // query shares the same cid.
                val bd = bills[0]

                val icon = IconUtils.getIconById(bd?.cid)
                if (icon != null) {
                    val resId2 = Tool.getResourceId(icon.imgName)
                    findViewById<ImageView>(R.id.icon).setImageResource(resId2)
                    findViewById<TextView>(R.id.name).text = icon.title
                }

            }
        })
    }


    /**
     * This only delegates, so clicks are handled entirely by BaseAct.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
    }
}
