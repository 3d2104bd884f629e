/*
 * Shows one month of bills on the home screen, with income, expense and balance totals, a list
 * grouped by bill group, and an optional budget panel. initView adds the list header, sets the
 * shared Constants.year and Constants.month to the current month and wires the clicks. onResume
 * loads that month through BillDetailUtils.getHomeBillData; its callback fills the totals, builds
 * the list with initAdapter, restyles with notification and then computes the budget. The date
 * picker and pull-to-refresh both change or keep those two shared fields and call onResume again
 * to reload.
 */
package com.zentetec.cloudaccounting.fra

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SPUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToolUtills
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.act.AddBillActivity
import com.zentetec.cloudaccounting.act.BudgetActivity
import com.zentetec.cloudaccounting.act.CalendarActivity
import com.zentetec.cloudaccounting.act.BillDetailActivity
import com.zentetec.cloudaccounting.act.SearchActivity
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.DudGetUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.dialog.ChooseBillBookDialog
import com.zentetec.cloudaccounting.dialog.DatePickerDialog
import com.zentetec.cloudaccounting.http.upload.InitDataUpload
import com.zentetec.cloudaccounting.uts.CallObj
import com.zentetec.cloudaccounting.uts.Constants
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.VibratorUts
import com.zentetec.cloudaccounting.view.VerticalProgressBar
import java.util.ArrayList
import java.util.Calendar
import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/**
 * Lifecycle hooks such as initView, initData, notification and onClick come from BaseFrag, as do
 * fields like skin, skin_bgColor and content_color used for styling.
 */
class HomeFragment :BaseFrag() {
    /**
     * Header view inflated once in initView and placed above the list; the totals, budget panel
     * and progress bar all live inside it, so every later lookup goes through this reference.
     */
    var header_home: View? = null

    /**
     * Builds the header, resets the shown month to today and registers click targets from both the
     * fragment layout and the header, since onClick handles views from both.
     */
    override fun initView() {
        // Inflated with a null parent because ByRecyclerView takes ownership of it as a header
        // view on the next line.
        header_home = View.inflate(activity, R.layout.header_home, null)
        //添加头部
        requireView().findViewById<ByRecyclerView>(R.id.ByRecyclerView)?.addHeaderView(header_home)

        // Every time the view is created, the shown month goes back to the current month,
        // overwriting any month picked earlier.
        val calendar = Calendar.getInstance()
        Constants.year=calendar.get(Calendar.YEAR).toString()
        // Calendar.MONTH is zero-based, so one is added; Constants.month always holds a one-based
        // string, e.g. March is stored as "3".
        Constants.month=(calendar.get(Calendar.MONTH)+1).toString()

        // The title reads year and month joined by a dash, e.g. "2024-3", with no zero padding.
        requireView().findViewById<TextView>(R.id.center_title)?.text=Constants.year+"-"+Constants.month
        setOnclick(requireView().findViewById(R.id.center_title),
            requireView().findViewById(R.id.seach_iv),
            requireView().findViewById(R.id.calendar_iv),
            requireView().findViewById(R.id.bill_change),
            requireView().findViewById(R.id.jizhang),
            header_home?.findViewById(R.id.more),
            header_home?.findViewById(R.id.top_yusuan)
            )
    }

    /**
     * Reapplies skin colours, fonts and budget panel visibility; onResume calls it after each data
     * load so newly bound list items also get the fonts.
     */
    override fun notification() {
        super.notification()
        // Stops when the activity is finishing, because requireView lookups below would be
        // pointless or fail during teardown.
        if (activity!=null&&activity!!.isFinishing) return

       // With no background skin colour the title bar and progress bar use the solid skin colour;
       // otherwise the bar turns transparent and the progress bar gets a fixed colour literal.
       if(TextUtils.isEmpty(skin_bgColor)){
           requireView().findViewById<RelativeLayout>(R.id.title_bar_home)?.setBackgroundColor(Color.parseColor(skin))
           header_home?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.setProgressColor(Color.parseColor(skin))
       }else{
           header_home?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.setProgressColor(Color.parseColor("#661b79fe"))
           requireView().findViewById<RelativeLayout>(R.id.title_bar_home)?.setBackgroundColor(Color.TRANSPARENT)
       }
        SkinColorUtils.skinTextViewColor(content_color,requireView().findViewById(R.id.center_title))
        SkinColorUtils.skinColor(content_color,requireView().findViewById(R.id.calendar_iv),
            requireView().findViewById(R.id.more_down),
            requireView().findViewById(R.id.seach_iv))

        FontUtil.replaceFont(header_home,requireView().findViewById(R.id.ByRecyclerView),
            requireView().findViewById(R.id.title_bar_home),
            requireView().findViewById(R.id.em_lay)
            )
        // The "show_yusuan" preference defaults to true and is switched off only by the more
        // dialog in onClick; onResume checks the same key before computing the budget.
        if (SPUtils.getInstance().getBoolean("show_yusuan", true)) {
            header_home?.findViewById<RelativeLayout>(R.id.top_yusuan)?.visibility=View.VISIBLE
        }else{
            header_home?.findViewById<RelativeLayout>(R.id.top_yusuan)?.visibility=View.GONE
        }

        // Sets the progress to 80 out of 100; onResume runs notification before its budget block,
        // so when the budget is shown this value is replaced by the computed percentage.
        header_home?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.max=100
        header_home?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.progress=80.0
    }

    override fun contentLayoutId(): Int =R.layout.fragment_home
    /**
     * Dispatches clicks by view id after BaseFrag's own handling.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        // Rapid repeat taps are dropped before vibrating, so a double tap opens only one screen or
        // dialog.
        if (ToolUtills.isFastClick()) return
        VibratorUts.shock()
        when (v?.id) {
            R.id.bill_change -> chooseLedger()
            R.id.top_yusuan->startActivity(Intent(activity, BudgetActivity::class.java))
            // Asks for confirmation before hiding the budget panel.
            R.id.more->{
                val dialog = DialogComm(activity)
                dialog.setOkViewText(getString(R.string.string_yinc))
                FontUtil.replaceFont(dialog.dialog.window?.decorView)
                dialog.setTitle(getString(R.string.string_tishi)).setHintInfo(getString( R.string.string_hin_yc_yus))
                    .setOnOkClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Persisting false keeps the panel hidden on later loads, because
                        // notification and onResume both read this key.
                        SPUtils.getInstance().put("show_yusuan", false)
                        header_home?.findViewById<RelativeLayout>(R.id.top_yusuan)?.visibility=View.GONE
                        dialog.dismissDialog()
                    }
                })
            }
            R.id.seach_iv->startActivity(Intent(activity, SearchActivity::class.java))
            R.id.calendar_iv->startActivity(Intent(activity, CalendarActivity::class.java))
            // Lets the user pick another month; the day passed to the picker is fixed at 1 and
            // only year and month are used.
            R.id.center_title->{

              // The second argument is passed as 0, with no meaning shown here.
              val picker=  DatePickerDialog(activity, 0,object : DatePickerDialog.OnDateSetListener{
                  override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                      Constants.year=year.toString()
                      // The picker reports a zero-based month, so one is added back to match
                      // Constants.month.
                      Constants.month=(month+1).toString()
                      requireView().findViewById<TextView>(R.id.center_title)?.text=Constants.year+"-"+Constants.month
                      // Calls onResume directly to reload bills and budget for the newly picked
                      // month.
                      onResume()
                  }
              },Constants.year.toInt(),(Constants.month.toInt()-1),1)
                picker.show()
                // Fonts are replaced after show(), once the dialog window and its decor view
                // exist.
                FontUtil.replaceFont(picker.window?.decorView)
            }
            R.id.jizhang-> startActivity(Intent(activity, AddBillActivity::class.java))
        }
    }

    private fun chooseLedger() {
        ChooseBillBookDialog.show(activity)
    }

    /**
     * Reloads everything for Constants.year and Constants.month; the date picker and
     * pull-to-refresh call it directly as well.
     */
    override fun onResume() {
        super.onResume()

        // The ledger icon comes from the first book marked default with "1"; if none is marked,
        // the icon is left as it was.
        val all = BillBookUtils.getAllBook()
        val mList = all.filter {
            it.isDefaultBook=="1"
        }
        if (mList.isNotEmpty()){
            val bookImg = mList[0].bookLogoImg
            Tool.setBookIcon(requireView().findViewById(R.id.bill_change),bookImg)
        }

        // Results arrive through the callback as bill groups plus the month's expense and income
        // totals; all screen updates happen inside it.
        BillDetailUtils.getHomeBillData(activity,Constants.year,Constants.month,null,object : CallObj{
            override fun call(obj: Any?, payOut: Double, payIn: Double) {
                // The load may finish after the activity is closing, so the callback stops before
                // touching views.
                if (activity!=null&&activity!!.isFinishing) return
                // Ends the pull-to-refresh spinner whichever way the load was started.
                requireView().findViewById<SwipeRefreshLayout>(R.id.SwipeRefreshLayout).isRefreshing=false
                val listIn = obj as  ArrayList<MutableList<BillDetail>>

                // The balance is payIn - payOut.
                // Stripping ".00" shows whole amounts without cents, e.g. "12.00" becomes "12".
                header_home?.findViewById<TextView>(R.id.payInView)?.text=FormatUtil.formatMoney((payIn).toString()).replace(".00","")
                // The expense text set here is copied unchanged into the budget panel's spent
                // field further down.
                header_home?.findViewById<TextView>(R.id.payOutView)?.text=FormatUtil.formatMoney(payOut.toString()).replace(".00","")
                header_home?.findViewById<TextView>(R.id.total)?.text=FormatUtil.formatMoney((payIn-payOut).toString()).replace(".00","")
                // Builds or refreshes the list before notification runs, so fonts reach the rows
                // just bound.
                initAdapter(listIn)
                notification()

                // The empty-state layout stays in place but hidden when there is at least one
                // group.
                if (listIn.size > 0)
                    requireView().findViewById<RelativeLayout>(R.id.em_lay)?.visibility=View.INVISIBLE
                else
                    requireView().findViewById<RelativeLayout>(R.id.em_lay)?.visibility=View.VISIBLE

                /**
                 * 显示所选月份预算
                 */
                if (SPUtils.getInstance().getBoolean("show_yusuan",true)) {
                    //获取所有预算
                    val allPlanBudList = DudGetUtils.getList("1", Constants.year, Constants.month)
                    // Sum of every budget's planned money for the month; a missing amount counts
                    // as 0.
                    var total = 0.0
                    // Budgets are fetched with type "1" for the shown year and month; each one's
                    // payMoney is reset and rebuilt from bills with the same category id, so
                    // repeated loads do not double count.
                    allPlanBudList.forEach { bud ->
                        bud.payMoney = 0.0
                        listIn.forEach {
                            it.forEach {
                                // Nested loop over groups and their bills, matching each bill
                                // against the budget's category.
                                if (bud.cid == it.cid) {  //按分类累加该预算对应的账单金额
                                    bud.payMoney = Tool.addDouble(it.amount, bud.payMoney)
                                }
                            }
                        }
                        //计算所有预算
                        total = Tool.addDouble((bud.money ?: "0").toDouble(), total)
                    }
                    // Spent in the budget panel is the month's whole expense, not only bills in
                    // budgeted categories.
                    header_home?.findViewById<TextView>(R.id.pay_o_m)?.text=header_home?.findViewById<TextView>(R.id.payOutView)?.text
                    // Remaining budget is planned total minus expense and goes negative when
                    // overspent, e.g. 500 planned and 620 spent gives -120.
                    header_home?.findViewById<TextView>(R.id.pay_l_m)?.text=  FormatUtil.formatMoney((total - payOut).toString())
                    header_home?.findViewById<TextView>(R.id.total_plan_m)?.text=FormatUtil.formatMoney(total.toString())
                    header_home?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.max=100
                    // Progress is the share of the budget spent, e.g. 400 spent of 500 planned
                    // gives 80; with no budget set, any spending shows full and no spending shows
                    // empty, which also avoids dividing by zero.
                    if (total > 0.0)
                        header_home?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.progress=(payOut / total) * 100
                    else if (payOut > 0.0) {
                        header_home?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.progress=100.0
                    } else {
                        header_home?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.progress=0.0
                    }
                }
            }
        })
    }

    /**
     * Sets up pull-to-refresh.
     */
    override fun initData() {
       requireView().findViewById<SwipeRefreshLayout>(R.id.SwipeRefreshLayout)?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
           override fun onRefresh() {
               // Reloads local data first, then starts a sync only when InitDataUpload reports no
               // upload in progress.
               onResume()
               if (!InitDataUpload.isUpload) InitDataUpload.getInstance.dataSynchronizedMain()
           }
       })
    }
    /**
     * Shows bill groups in the list; the first call creates the layout manager and adapter, later
     * calls only swap the data into the existing adapter.
     */
    fun initAdapter(dataAll: List<List<BillDetail>>) {
        // The adapter already on the list, or null before the first load.
        val adapter = requireView().findViewById<ByRecyclerView>(R.id.ByRecyclerView)?.adapter as BaseRecyclerAdapter<List<BillDetail>>?
        if (null == adapter) {
            requireView().findViewById<ByRecyclerView>(R.id.ByRecyclerView)?.layoutManager= LinearLayoutManager(activity )
            // Each group row shows a date, the group's income and expense, and a nested list of
            // its bills.
            requireView().findViewById<ByRecyclerView>(R.id.ByRecyclerView)?.adapter=object : BaseRecyclerAdapter<List<BillDetail>>(R.layout.item_home_group, dataAll) {
                override fun bindView(holder: BaseByViewHolder<List<BillDetail>>?, bean: List<BillDetail>?, position: Int) {
                    // all collects btype "2" amounts, shown as income, and all_paymoney collects
                    // btype "1" amounts, shown as expense; other btype values are ignored.
                    var all = 0.0
                    var all_paymoney=0.0
                    bean?.forEach {
                        if (it.btype=="1"){
                            all_paymoney= Tool.addDouble(all_paymoney,it.amount)
                        }else if (it.btype=="2"){
                            all= Tool.addDouble(all,it.amount)
                        }
                    }
                    val viewById = holder?.getView<TextView>(R.id.payview)
                    // The row date comes from the group's first bill, written as year.month.day.
                    holder?.setText(R.id.date_time, bean?.get(0)?.year.toString() + "." + bean?.get(0)?.month + "." + bean?.get(0)?.day)
                    // The text is cleared before appending because recycled rows keep their old
                    // text; a part is added only when its sum is above zero, e.g. income 100 and
                    // expense 30 gives both parts, income only gives one.
                    viewById?.text = ""
                    if (all > 0) viewById?.append(getString(R.string.string_rec) + FormatUtil.formatMoney(all.toString()))
                    if (all_paymoney > 0) viewById?.append(" " + getString(R.string.string_out) + FormatUtil.formatMoney(all_paymoney.toString()))
                    FontUtil.replaceFont(holder?.getView(R.id.item_top))
                    SkinColorUtils.skinTextViewColor(skin_color_text_color,holder?.getView(R.id.date_time), holder?.getView(R.id.payview))

                    // Each group row holds its own nested RecyclerView, which keeps its adapter
                    // when the row is recycled.
                    val mRecyclerView =  holder?.getView<RecyclerView>(R.id.child_recyclerView)
                    var adapter = mRecyclerView?.adapter as BaseRecyclerAdapter<BillDetail?>?
                    if (null == adapter) {
                        // Created only the first time this row view is bound; later binds reuse it
                        // and just get new data.
                        adapter = object : BaseRecyclerAdapter<BillDetail?>(R.layout.item_child) {
                            override fun bindView(holder: BaseByViewHolder<BillDetail?>?, bean: BillDetail?, position: Int) {
                                val mBooksBean = IconUtils.getIconById(bean?.cid)
                                val mImageNameId = Tool.getResourceId(mBooksBean?.imgName)
                                holder?.setImageResource(R.id.icon, mImageNameId)
                                if (!TextUtils.isEmpty(bean?.des)) {
                                    holder?.setText(R.id.title,mBooksBean?.title + "(" + bean?.des + ")")
                                } else holder?.setText(R.id.title,mBooksBean?.title)

                                FontUtil.replaceFont(holder?.getView(R.id.item_child_root))

                                // Type "1" bills show in red with a minus sign; every other type
                                // shows in blue with a plus sign.
                                if ("1"==bean?.btype) {

                                    holder?.setTextColor(R.id.money,Color.RED)
                                    holder?.setText(R.id.money,"﹣"+ FormatUtil.formatMoney(bean?.amount!!.toString()))
                                } else {
                                    holder?.setTextColor(R.id.money,resources.getColor(R.color.color_1b79fe))
                                    holder?.setText(R.id.money,"﹢"+FormatUtil.formatMoney(bean?.amount.toString()))
                                }
                                // The auto-cycle mark is shown only when the bill has an fbId.
                                holder?.setVisible(R.id.auto_cycle, !Tool.isEmpty(bean?.fbId))
                                // A missing recordDate falls back to "0" before being formatted as
                                // a short time.
                                holder?.setText(R.id.time,FormatUtil.getShortTime((bean?.recordDate?:"0").toLong()))

                               holder?.itemView?.setOnClickListener(object :View.OnClickListener{
                                   override fun onClick(p0: View?) {
                                       VibratorUts.shock()
                                       // Opens the bill's detail screen, passing its bdId as a
                                       // string under the "id" key.
                                       val intent = Intent(activity, BillDetailActivity::class.java)
                                       intent.putExtra("id",bean?.bdId.toString())
                                       startActivity(intent)
                                   }
                               })

                            }
                        }
                        // The layout manager gives each child item params of MATCH_PARENT in both
                        // directions instead of the defaults.
                        val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(activity) {
                            override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
                                return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT)
                            }
                        }
                        mRecyclerView?.setLayoutManager(linearLayoutManager)
                        mRecyclerView?.setAdapter(adapter )
                    }
                    // Runs on every bind, new or recycled, so the nested list always shows this
                    // group's bills.
                    adapter.setNewData(bean)
                }
            }
        }else {
            // Later loads keep the existing adapter and only replace its list of groups.
            adapter.setNewData(dataAll)
        }
    }

}
