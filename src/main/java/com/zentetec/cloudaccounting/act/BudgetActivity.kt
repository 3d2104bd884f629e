package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ThreadUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToolUtills
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillBook
import com.zentetec.cloudaccounting.bean.Icons
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.DudGetUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.dialog.DatePickerDialog
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.UidUtils
import com.zentetec.cloudaccounting.view.VerticalProgressBar
import kotlinx.android.synthetic.main.activity_budget.*
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import java.io.Serializable
import java.util.Calendar
import java.util.Collections

//预算
class BudgetActivity : BaseAct() {
    /**
     * Year and month of the shown period as decimal strings. month keeps its last value in year
     * mode, so switching back to the month tab restores it.
     */
    var year = ""
    var month = ""
    protected override fun contentLayoutId(): Int {
        return R.layout.activity_budget
    }

    /**
     * Keyed by category cid and rebuilt by every search, so each non-deleted category gets a row,
     * with saved budgets replacing the empty placeholders.
     */
    var listTemMap = LinkedHashMap<String, BillBook>()

    override fun initView() {
        // Starts on the current month. Calendar.MONTH is zero-based, so March gives 2 and is
        // stored as "3".
        val calendar: Calendar = Calendar.getInstance()
        year = "" + calendar.get(Calendar.YEAR)
        month = (calendar.get(Calendar.MONTH) + 1).toString() + ""
        setCenterTitle(getString(R.string.string_yusuan_man))
        // Ring values are percentages; searchData caps them at 100.
        RingProgressBar.setMaxNum(100f)
        (setOnclick(left, right,choose_date))
        choose_date.text=("$year\ufe63$month")

        mSegmentTabLayout.setTabData(
            arrayOf(
                getString(R.string.string_m),
                getString(R.string.string_y)
            )
        )
        // Tab 0 is month mode and tab 1 is year mode. The mode is carried only by whether
        // choose_date contains the separator, so each branch rewrites the text before searching.
        mSegmentTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                if (position == 0) {
                    total_yu_text.text = getString(R.string.string_m_total)
                    choose_date.text =("$year\ufe63$month")
                    searchData(choose_date.text.toString());
                } else {
                    total_yu_text.text = getString(R.string.string_y_total)
                    choose_date.text =(year)
                    searchData(choose_date.text.toString());
                }
            }

            override fun onTabReselect(position: Int) {}
        })

        // type_yu starts selected; onClick keeps type_yu and booK_yu mutually exclusive.
        type_yu.isSelected=true
    }

    override fun notification() {
        super.notification()
        // An empty skin_bgColor means the header and ring take the skin color. Otherwise a fixed
        // translucent blue is used and the header is made transparent.
        if (TextUtils.isEmpty(skin_bgColor)) {
            top_l.setBackgroundColor(Color.parseColor(skin))
            SkinColorUtils.skinColor(
                skin ,
                booK_yu , type_yu
            )
            RingProgressBar.setProgressColor(Color.parseColor(skin))
        } else {
            RingProgressBar.setProgressColor(Color.parseColor("#551b79fe"))
            SkinColorUtils.skinColor(
                "#551b79fe" ,
               booK_yu, type_yu
            )
            top_l.setBackgroundColor(Color.TRANSPARENT)
        }
        if (!TextUtils.isEmpty(content_color)) {
            val color: Int = Color.parseColor(content_color)
            mSegmentTabLayout.setTextUnselectColor(color)
            mSegmentTabLayout.setTextSelectColor(color)
            // The indicator gets the content color with a 0x55 alpha prefix, so "#1b79fe" becomes
            // "#551b79fe". This needs content_color in six-digit "#RRGGBB" form, or parseColor
            // throws.
            mSegmentTabLayout.setIndicatorColor(
                Color.parseColor(
                    "#55" + content_color.replace(
                        "#",
                        ""
                    )
                )
            )
        }
        SkinColorUtils.skinTextViewColor(content_color, choose_date)
        SkinColorUtils.skinColor(
            content_color,
            right,left,right_imag
        )
        FontUtil.replaceFont(choose_date,top_l)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Clicks for which isFastClick returns true are dropped before any branch runs.
        if (ToolUtills.isFastClick()) {
            return
        }
        if (v != null && v!!.id == R.id.right_imag) {
            val intent: Intent =
                Intent(activity, AddBudgetActivity::class.java)
            intent.putExtra("date_v", choose_date.text)
            startActivity(intent)
            return
        }
        // The two selector views act as a pair; selecting one clears the other.
        if (v != null && v!!.id == R.id.type_yu) {
            type_yu.isSelected=true
            booK_yu.isSelected=false
            return
        }
        if (v != null && v!!.id == R.id.booK_yu) {

            type_yu.isSelected=false
            booK_yu.isSelected=true

            return
        }
        // Steps back one period. In month mode, month 1 of year Y wraps to month 12 of Y-1. In
        // year mode only the year drops, and month is left as it was.
        if (v != null && v!!.id == R.id.left) {
            var currentYear: Int = year.toInt()
            var currentMonth: Int = month.toInt()
            if (choose_date.text.toString().contains("\ufe63")) {
                currentMonth = currentMonth - 1
                if (currentMonth <= 0) {
                    currentYear = currentYear - 1
                    currentMonth = 12
                }
                year = "" + currentYear
                month = "" + currentMonth
                choose_date.text =("$year\ufe63$month")
            } else {
                year = "" + (currentYear - 1)
                choose_date.text =(year)
            }
            searchData(choose_date.text.toString());
            return
        }
        // Mirror of the left arrow: month 12 of year Y rolls to month 1 of Y+1, and year mode adds
        // one year.
        if (v != null && v!!.id == R.id.right) {
            var currentYear: Int = year.toInt()
            var currentMonth: Int = month.toInt()
            if (choose_date.text.toString().contains("\ufe63")) {
                currentMonth = currentMonth + 1
                if (currentMonth > 12) {
                    currentYear = currentYear + 1
                    currentMonth = 1
                }
                year = "" + currentYear
                month = "" + currentMonth
                choose_date.text =("$year\ufe63$month")
            } else {
                year = "" + (currentYear + 1)
                choose_date.text =(year)
            }
            searchData(choose_date.text.toString());
            return
        }
        if (v != null && v!!.id == R.id.choose_date) {
            // The picker uses zero-based months, so the initial month is passed minus one and the
            // callback adds one back. Inside the callback, the parameters year and month shadow
            // the fields, hence the this. prefixes.
            val datePickerDialog1 = DatePickerDialog(
                this,
                0,
                { datePicker, year, month, dayOfMonth ->
                    this.year = "" + year
                    this.month = (month + 1).toString() + ""
                    if (choose_date.text.toString().contains("\ufe63")) {
                        choose_date.text = ("${this.year}\ufe63${this.month}")
                    } else {
                        choose_date.text = ("$year")
                    }
                    searchData(choose_date.text.toString());
                },
                year.toInt(),
                this.month.toInt() - 1,
                Calendar.getInstance()[Calendar.DATE]
            )
            datePickerDialog1.show()
            // In year mode the month column is hidden, so only a year is picked.
            datePickerDialog1.hideMonth(!choose_date.text.toString().contains("\ufe63"))

            FontUtil.replaceFont(datePickerDialog1.window?.decorView)

        }
    }

    override fun initData() {
    }


    override fun onResume() {
        super.onResume()
        // Reloads every time the screen comes back, so a budget saved from AddBudgetActivity shows
        // up without a result callback.
        searchData(choose_date.text.toString());
    }

    //搜索
    fun searchData(text: String) {
        // Parses the period from the text and writes it back to the fields. It also copies the
        // period to locals captured by the background task. In year mode the local month stays
        // empty, so the queries get an empty month while this.month is untouched.
        var year = ""
        var month = ""
        if (text.contains("\ufe63")) {
            val split = text.split("\ufe63")
            this.year = split[0]
            this.month = split[1]
            year = this.year
            month = this.month
        } else {
            this.year = choose_date.text.toString()
            year = this.year
        }

        var finalYear = year
        var finalMonth = month
        // All database work runs on ThreadUtils' single-thread pool; views are touched only inside
        // runOnUiThread at the end.
        ThreadUtils.getSinglePool().submit(object : Runnable {
            override fun run() {



                var bill = DudGetUtils.getList("1",finalYear,finalMonth
                )


                // Categories of type "1" that are not soft-deleted supply one row each, even
                // without a saved budget.
                var categoryIcons= IconUtils.getIconsNotSoftDelete("1");



                // Each category first gets a placeholder budget with no money and a new id. If a
                // cid appears twice, only its first placeholder is kept.
                listTemMap.clear()
                for (icon in categoryIcons
                ) {
                    if (listTemMap[icon!!.cid]==null) {
                        val billBook = BillBook()
                        billBook.type = "1"
                        billBook.bookType = "1"
                        billBook.cid = icon?.cid
                        billBook.year = finalYear
                        billBook.month = (finalMonth)
                        billBook.createDate=System.currentTimeMillis()
                        billBook.bookId= UidUtils.getUid()
                        listTemMap.put(icon.cid,billBook)
                    }
                }

                // Saved budgets replace placeholders with the same cid. A saved budget whose cid
                // matches no icon is added as an extra row.
                for (book in bill
                ) {
                    listTemMap.put(book!!.cid,book)
                }
                val books = listTemMap.values;
                var totalPlan = 0.0
                var totalPay = 0.0



                // A new list for each search, so the adapter's list is only replaced on the UI
                // thread and never changed while it binds.
                val listData = ArrayList<BillBook>()

                for (book in books) {
                    // Blank or zero amount strings become null so the row reads as having no
                    // budget. A null amount counts as 0 in the totals and as 1 when dividing for
                    // ratios.
                    if (Tool.isEmpty(book!!.money) ||book!!.money .equals("0")||book!!.money .equals("0.0")||book!!.money .equals("0.00")){
                        book!!.setMoney(null)
                    }
                    listData.add(book)
                    // Spending is reset and summed from bill details on every search, so any value
                    // already on the object is discarded.
                    book!!.payMoney = 0.0
                    // In month mode the bills are fetched by this.month. In year mode the month is
                    // blanked, so the bills are fetched by year and cid only.
                    var monthS = this@BudgetActivity.month
                    if (!text.contains("\ufe63")) {
                        monthS = ""
                    }
                    var bills = BillDetailUtils.getBillsByYearMonthCid(this@BudgetActivity.year, monthS, book.cid);

                    for (bookItem in bills
                    ) {
                        book!!.payMoney=Tool.addDouble(bookItem.amount,book!!.payMoney)
                    }
                    // Example: budgets of 300 and null with spending of 120 and 50 give totalPlan
                    // 300 and totalPay 170.
                    totalPlan=Tool.addDouble(if (book!!.money == null) 0.0 else book!!.money.toDouble(),totalPlan)
                    totalPay=Tool.addDouble(book!!.payMoney,totalPay)
                }

                // Sorts by spent-to-budget ratio, highest first. A null budget divides by 1, so 50
                // spent with no budget (ratio 50) sorts above 120 spent of 300 (ratio 0.4).
                if (listData.size > 1) {
                    Collections.sort(listData,
                        Comparator<BillBook> { o1, o2 ->
                            val b1: Double =
                                o1!!.payMoney / (o1!!.money ?: "1").toDouble()
                            val b2: Double =
                                o2!!.payMoney / (o2!!.money ?: "1").toDouble()
                            compareValues(b2, b1)
                        })
                }

                runOnUiThread(object : Runnable {
                    override fun run() {
                        total_yu.text=FormatUtil.formatMoney(totalPlan.toString()+"")
                        cost_money.text=FormatUtil.formatMoney(totalPay.toString()+"")
                        // Remaining can be negative when spending exceeds the plan.
                        shengyu_m.text=FormatUtil.formatMoney((totalPlan-totalPay).toString()+"")

                        initAdapter(listData)


                        // Overall usage in percent: 170 of 300 gives about 56.7. With no plan, any
                        // spending shows 100 and no spending shows 0. Overspending such as 350 of
                        // 300 is capped at 100.
                        var rate = if (totalPlan == 0.0) if (totalPay > 0) 100.0 else 0.0 else totalPay / totalPlan * 100
                        if (rate > 100) {
                            rate = 100.0
                        }
                        RingProgressBar.setProgressNum(
                            rate.toFloat(),
                            800
                        )
                        percent_text.text =
                            FormatUtil.formatMoneyNo(rate.toString()) + "%"
                    }
                })

            }
        })
    }


    /**
     * Builds the adapter on the first search and afterwards only swaps in the new list, so row
     * binding is defined once.
     */
    fun initAdapter(categoryList: List<BillBook>) {
        val accountAdapter = budget_list.adapter
        if (accountAdapter == null) {
            val accountsAdapter: BaseRecyclerAdapter<BillBook> =
                object : BaseRecyclerAdapter<BillBook>(
                    R.layout.item_budget,
                    categoryList
                ) {
                    override fun bindView(
                        holder: BaseByViewHolder<BillBook?>?,
                        bean: BillBook?,
                        position: Int
                    ) {
                        FontUtil.replaceFont(
                            holder?.getView(
                                R.id.item_child_root
                            )
                        )

                        // The icon is looked up by cid on every bind; if it is missing, the title
                        // is empty.
                        val icons: Icons? = IconUtils.getIconById(bean!!.cid)

                        if (holder != null) {
                            holder.setText(R.id.title, if (icons?.title == null) "" else icons?.title)
                        }
                        var totalDouble: Double = bean.payMoney
                        // A positive result means spending exceeded the budget. A null budget
                        // counts as 0, so any spending in an unbudgeted category reads as over
                        // budget.
                        val money = totalDouble - if (bean.money == null) 0.0 else bean.money.toDouble()

                        if (holder != null) {
                            holder.setVisible(R.id.name_des,true)
                        }
                        if (holder != null) {
                            holder.setImageResource(
                                R.id.icon,
                                Tool.getResourceId(
                                    icons?.imgName
                                )
                            )
                        }

                        holder?.itemView?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.max = 100

                        totalDouble =bean.payMoney
                        if (holder != null)
                            holder.setText(
                                R.id.name_des,getString(R.string.string_yus)+FormatUtil.formatMoney((if (bean?.money  == null) "0" else bean?.money).toString() + "")+getString(R.string.text_pay_out) + FormatUtil.formatMoney(bean?.payMoney.toString() + "")
                            )

                        // Divisor for the row ratio: a null budget or the zero strings "0", "0.0"
                        // and "0.00" use 1, so the ratio equals the amount spent.
                        var sumMoney = if (bean?.money  == null) "1" else bean?.money
                        if(bean?.money  == "0.00"||bean?.money  == "0.0"||bean?.money  == "0"){
                            sumMoney="1"
                        }
                        val rate: Double = totalDouble/(sumMoney!!.toDouble())
                        // Example: a budget of 300 with 120 spent gives -180, so the row shows 180
                        // remaining and 40%. With 350 spent it gives 50, shown as 50 over with a
                        // fixed 100%.
                        if (money > 0) {

                            if (holder != null) {
                                holder.setText(R.id.time,getString(R.string.string_chaoz) + FormatUtil.formatMoney(money.toString() + ""))
                            }
                            if (holder != null) {
                                holder.setText(
                                    R.id.percent_text,
                                    "100%"
                                )
                            }
                        } else {
                            if (holder != null) {
                                holder.setText(R.id.time,getString(R.string.string_sy) + FormatUtil.formatMoney(((if (bean.money == null) 0.0 else bean.money.toDouble()) - bean.payMoney).toString() + ""))
                            }
                            if (holder != null) {
                                holder.setText(
                                    R.id.percent_text,
                                    FormatUtil.formatMoneyNo((100 * rate).toString() + "") + "%"
                                )
                            }
                        }

                        // The bar gets the ratio in percent, 40 in the example above. It is not
                        // capped here, so it exceeds 100 when spending passes the budget.
                        holder?.itemView?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.setProgress(
                            rate * 100
                        )

                        // Row bars follow the same skin rule as the ring, using a more transparent
                        // blue when skin_bgColor is set.
                        if (TextUtils.isEmpty(skin_bgColor)) {
                            holder?.itemView?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.setProgressColor(
                                Color.parseColor(skin)
                            )
                        } else {
                            holder?.itemView?.findViewById<VerticalProgressBar>(R.id.ProgressBar)?.setProgressColor(
                                Color.parseColor("#441b79fe")
                            )
                        }

                        // Opens the budget editor with this row's BillBook and the period text.
                        // Placeholder rows that have never been saved are passed the same way.
                        holder?.itemView?.setOnClickListener {
                            val intent: Intent =
                                Intent(activity, AddBudgetActivity::class.java)
                            intent.putExtra("date_v", choose_date.text)
                            intent.putExtra("data_yu", bean as Serializable)
                            startActivity(intent)
                        }

                    }
                }
            budget_list.setAdapter(accountsAdapter)
        } else {
            (accountAdapter as BaseRecyclerAdapter<BillBook?>).setNewData(
                categoryList
            )
        }
    }

}
