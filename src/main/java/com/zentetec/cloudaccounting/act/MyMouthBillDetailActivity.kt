/*
 * Shows one book's bills for one month as a list of bill groups, with the month's income, expense
 * and balance in a header. initView reads year, month and book id from the launching intent, sets
 * the title and attaches the header to the ByRecyclerView. Each onResume asks
 * BillDetailUtils.getHomeBillData for the groups and totals, fills the header, then passes the
 * groups to initAdapter. The outer adapter is built once and later only gets new data; each outer
 * row holds a nested RecyclerView that lists its group's entries, and tapping one opens
 * BillDetailActivity.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.uts.CallObj
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.VibratorUts
import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class MyMouthBillDetailActivity : BaseAct() {
    /**
     * Filled by initView from the intent extras, falling back to an empty string, and passed to
     * every getHomeBillData call.
     */
    var year: String = "";
    var mouth: String = "";
    var bookId: String = "";

    /**
     * Inflated once in initView; its payInView, payOutView and total views are looked up again on
     * every data callback.
     */
    var header_home: View? = null
    /**
     * Left empty; setup happens in initView and data loading in onResume.
     */
    override fun initData() {

    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_mouth_bill_detail
    }


    override fun initView() {
        // A missing extra becomes "", so the title can read just "-".
        year = intent.getStringExtra("yearKey") ?: "";
        mouth = intent.getStringExtra("monthKey") ?: "";
        bookId = intent.getStringExtra("id") ?: "";
        setCenterTitle("$year-$mouth");
        // Inflated with no parent and added as a header before any adapter is set.
        header_home = View.inflate(activity, R.layout.header_home, null);
        FontUtil.replaceFont(header_home);
        findViewById<ByRecyclerView>(R.id.ByRecyclerView)?.addHeaderView(header_home);
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list reflects changes made while another screen was in
        // front.
        BillDetailUtils.getHomeBillData(activity, year, mouth, bookId, object : CallObj {
            override fun call(result: Any?, payOut: Double, payIn: Double) {
                // The callback can arrive after the activity has started finishing; the views are
                // left alone then.
                if (isFinishing) return;
                // The result is treated as a list of groups, each a list of BillDetail.
                val dataAll = result as ArrayList<List<BillDetail>>
                // Removes ".00" from the formatted text, so a formatted "1200.00" shows as "1200"
                // while "1200.50" is unchanged.
                header_home?.findViewById<TextView>(R.id.payInView)
                        ?.let { it.text = FormatUtil.formatMoney(payIn.toString()).replace(".00", "") }
                header_home?.findViewById<TextView>(R.id.payOutView)?.let {
                    it.text = FormatUtil.formatMoney(payOut.toString()).replace(".00", "")
                }
                header_home?.findViewById<TextView>(R.id.total)?.let {
                    // Balance is income minus expense: 500 in and 1200 out gives -700 before
                    // formatting.
                    it.text = FormatUtil.formatMoney((payIn - payOut).toString()).replace(".00", "")
                }
               initAdapter(dataAll);
            }
        });
    }

    /**
     * The first call installs the layout manager and adapter; later calls reach the else branch
     * and only replace the data.
     */
    fun initAdapter(dataAll:List<List<BillDetail>>){
        val adapter =  findViewById<ByRecyclerView>(R.id.ByRecyclerView)?.adapter;
        if(adapter == null){
            findViewById<ByRecyclerView>(R.id.ByRecyclerView)
                ?.layoutManager = LinearLayoutManager(activity);
            findViewById<ByRecyclerView>(R.id.ByRecyclerView)?.adapter =
                object :BaseRecyclerAdapter<List<BillDetail>>(R.layout.item_home_group, dataAll) {
                    override fun bindView(
                        holder: BaseByViewHolder<List<BillDetail>>?,
                        bean: List<BillDetail>?,
                        position: Int
                    ) {
                        // Group totals are recomputed on each bind; entries of type "1" for 30 and
                        // type "2" for 100 give payOut 30 and payIn 100.
                        var payOut: Double = 0.0;
                        var payIn: Double = 0.0;
                        // Only btype "1" adds to payOut and "2" to payIn; any other type is left
                        // out of both totals.
                        bean?.forEach {
                            if ("1" == it.btype) {
                                payOut = Tool.addDouble(payOut, it.amount.toDouble());
                            } else if ("2" == it.btype) {
                                payIn = Tool.addDouble(payIn, it.amount.toDouble());
                            }
                        }
                        val amountView = holder?.getView<TextView>(R.id.amount);
                        holder?.apply {
                            // The row date comes from the group's first entry, so each group must
                            // be non-empty for get(0) to succeed.
                            val year = bean?.get(0)?.year
                            val month = bean?.get(0)?.month
                            val day = bean?.get(0)?.day
                            setText(R.id.date_time, "$year.$month.$day")
                        }
                        // Cleared first because the row view is recycled; appending without this
                        // would add to the previous row's text.
                        amountView?.text = "";
                        // A zero side is left out; with both present the income part comes first,
                        // then a space and the expense part.
                        if (payIn > 0) {
                            amountView?.let {
                                it.append(getString(R.string.string_rec) + FormatUtil.formatMoney(payIn.toString()))
                            }
                        }
                        if (payOut > 0) {
                            amountView?.let {
                                it.append(" " + getString(R.string.string_out) + FormatUtil.formatMoney(payOut.toString()))
                            }
                        }
                        FontUtil.replaceFont(holder?.getView<View>(R.id.item_top));
                        SkinColorUtils.skinTextViewColor(
                            skin_color_text_color, holder?.getView<TextView>(R.id.date_time),
                            holder?.getView<TextView>(R.id.amount)
                        );
                        val childRecyclerView = holder?.getView<RecyclerView>(R.id.child_recyclerView)
                        // A recycled row keeps its nested adapter, so it is created only on the
                        // first bind of that row view and otherwise just gets new data below.
                        var childAdapter: RecyclerView.Adapter<*>? = childRecyclerView?.adapter
                        if (childAdapter == null) {
                            childAdapter = object : BaseRecyclerAdapter<BillDetail>(R.layout.item_child) {
                                override fun bindView(
                                    holder: BaseByViewHolder<BillDetail>?,
                                    bean: BillDetail?,
                                    position: Int
                                ) {
                                    // The icon is looked up by category id; with a description the
                                    // title reads like "Food(lunch)", otherwise just the icon
                                    // title.
                                    val icon = IconUtils.getIconById(bean?.cid)
                                    var imgId = Tool.getResourceId(icon?.imgName);
                                    holder?.setImageResource(R.id.icon, imgId);
                                    if (!TextUtils.isEmpty(bean?.des)) {
                                        holder?.setText(R.id.title, "${icon?.title}(${bean?.des})");
                                    } else {
                                        holder?.setText(R.id.title, icon?.title);
                                    }
                                    FontUtil.replaceFont(holder?.getView<View>(R.id.item_child_root))
                                    // Type "1" shows in red with a small hyphen-minus prefix;
                                    // every other type, not only "2", shows in blue with a small
                                    // plus sign.
                                    if ("1" == bean?.btype) {
                                        holder?.setTextColor(R.id.amount, Color.RED)
                                        holder?.setText(
                                            R.id.amount,
                                            "\uFE63${FormatUtil.formatMoney(bean?.amount.toString())}"
                                        )
                                    } else {
                                        holder?.setTextColor(
                                            R.id.amount,
                                            resources.getColor(R.color.color_1b79fe)
                                        );
                                        holder?.setText(
                                            R.id.amount,
                                            "\uFE62${FormatUtil.formatMoney(bean?.amount.toString())}"
                                        )
                                    }
                                    // The auto_cycle marker is shown only when the entry has a
                                    // non-empty fbId.
                                    holder?.setVisible(R.id.auto_cycle, !Tool.isEmpty(bean?.fbId))
                                    // recordDate is parsed as a Long; a null value falls back to
                                    // 0.
                                    holder?.setText(
                                        R.id.time,
                                        FormatUtil.getShortTime((bean?.recordDate ?: "0").toLong())
                                    );
                                    // 子项item点击
                                    holder?.itemView?.setOnClickListener {
                                        VibratorUts.shock()
                                        // The entry's bdId is passed under the "id" key for the
                                        // detail screen.
                                        val intent = Intent(activity, BillDetailActivity::class.java);
                                        intent.putExtra("id", "${bean?.bdId.toString()}");
                                        startActivity(intent);
                                    }

                                }
                            }
                            // 子项布局参数铺满父布局
                            val mLinearLayoutManager = object : LinearLayoutManager(activity) {
                                // The passed layout params are ignored; every child gets
                                // MATCH_PARENT for both width and height.
                                override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
                                    return RecyclerView.LayoutParams(
                                        RecyclerView.LayoutParams.MATCH_PARENT,
                                        RecyclerView.LayoutParams.MATCH_PARENT
                                    )
                                }
                            }
                            childRecyclerView?.layoutManager = mLinearLayoutManager
                            childRecyclerView?.adapter = childAdapter
                        }
                        (childAdapter as BaseRecyclerAdapter<BillDetail>).setNewData(bean);
                    }
                }
        }else{
            // 更新数据
            adapter.also { (it as BaseRecyclerAdapter<List<BillDetail>>).setNewData(dataAll) };
        }
    }

}
