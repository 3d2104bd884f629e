/*
 * Shows one month of bills on a calendar and lists the bills of the selected day below it. The
 * fields year, month and day hold the selection. The calendar change listener and the date picker
 * dialog write these fields, and getData reads them. getData loads that month's bills, fills the
 * list for the selected day, and gives the calendar painter each day's income and expense totals.
 * getData runs after every selection change and again in onResume.
 */
package com.zentetec.cloudaccounting.act

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPUtils
import com.data.calendar.BaseCalendar
import com.data.calendar.Miui10Calendar
import com.data.enumeration.DateChangeBehavior
import com.data.listener.OnCalendarChangedListener
import com.data.painter.InnerPainter
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.bean.wrapper.BillinfoDayWrapper
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.dialog.DatePickerDialog
import com.zentetec.cloudaccounting.uts.CallObj
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool

import java.util.Calendar

import me.jingbin.library.ByRecyclerView
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

import org.joda.time.LocalDate

/**
 * desc   : 日历视图
 */
class CalendarActivity : BaseAct() {
    /**
     * Holds the selected year; month runs 1 to 12 and day is the day of month, and getData reads
     * all three.
     */
    var year = 0
    var month = 0
    var day = 0
    override fun initView() {
        setCenterTitle(getString(R.string.string_rili_bill))
        // 当前选中的日期
        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        // Calendar.MONTH is 0-based, so adding 1 stores March as 3, the form that getData and the
        // month title use.
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DATE]

        // 当日账单为空记录
        val emptyView: View = View.inflate(this, R.layout.empty_view, null)
        // The empty view hides its jizhang view and appears whenever the selected day has no
        // bills.
        emptyView.findViewById<View>(R.id.jizhang).setVisibility(View.GONE)
        FontUtil.replaceFont(emptyView)
        findViewById<ByRecyclerView>(R.id.recyclerView).setEmptyView(emptyView);
        findViewById<ByRecyclerView>(R.id.recyclerView).setEmptyViewEnabled(true)
        // Each row shows one BillDetail: its category icon and title looked up by cid, a signed
        // amount and the time from recordDate.
        findViewById<ByRecyclerView?>(R.id.recyclerView)?.setAdapter(object :
            BaseRecyclerAdapter<BillDetail?>(R.layout.item_child) {
            override fun bindView(
                holder: BaseByViewHolder<com.zentetec.cloudaccounting.bean.BillDetail?>?,
                bean: com.zentetec.cloudaccounting.bean.BillDetail?,
                position: Int
            ) {
                // The auto_cycle mark appears only for bills with a non-empty fbId.
                holder?.setVisible(R.id.auto_cycle, !Tool.isEmpty(bean?.fbId))
                val icon = IconUtils.getIconById(bean?.cid)
                val iconRes: Int = Tool.getResourceId(icon?.imgName)
                holder?.setImageResource(
                    R.id.icon,
                    iconRes
                )
                holder?.setText(R.id.tv_name, icon?.title)
                FontUtil.replaceFont(holder?.getView<View?>(R.id.item_child_root))
                // btype "1" is treated as expense, as in the totals of getData: red text with one
                // sign character; any other btype gets the blue color and the other sign.
                if ("1" == bean?.btype) {
                    holder?.setTextColor(R.id.tv_value, Color.RED)
                    holder?.setText(
                        R.id.tv_value,
                        ("\uFE63" + FormatUtil.formatMoney(bean!!.amount.toString()))
                    )
                } else {
                    holder?.setTextColor(
                        R.id.tv_value,
                        resources.getColor(R.color.color_1b79fe)
                    )
                    holder?.setText(
                        R.id.tv_value,
                        ("\uFE62" + com.prisanor.base.utils.FormatUtil.formatMoney(
                            bean?.amount.toString()
                        ))
                    )
                }
                // recordDate is parsed as a Long; a null value becomes 0, and a non-numeric string
                // makes parseLong throw NumberFormatException.
                holder?.setText(
                    R.id.time,
                    com.prisanor.base.utils.FormatUtil.getShortTime(
                        java.lang.Long.parseLong(
                            bean?.recordDate ?: "0"
                        )
                    )
                )
                // Opens BillDetailActivity with the bill's bdId as a String extra named id.
                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        val intent = Intent(activity, BillDetailActivity::class.java)
                        intent.putExtra("id", bean?.bdId.toString())
                        startActivity(intent)
                    }
                })
            }
        })
        findViewById<Miui10Calendar>(R.id.miui10Calendar)
            .setOnCalendarChangedListener(object : OnCalendarChangedListener {
                override fun onCalendarChange(
                    baseCalendar: BaseCalendar?,
                    year: Int,
                    month: Int,
                    localDate: LocalDate,
                    behavior: DateChangeBehavior?
                ) {
                    findViewById<TextView>(R.id.choose_date).text =
                        year.toString() + getString(R.string.string_y) + month + getString(
                            R.string.string_m
                        )
                    // The day comes from the ISO text of the Joda LocalDate (yyyy-MM-dd): the
                    // third part, such as 07, becomes 7, and getData then looks it up as
                    // day.toString().
                    val localDateStr: String = localDate.toString();
                    val split = localDateStr.split("-")
                    day = split[2].toInt()
                    // All three fields must be set before getData, because it reads them to choose
                    // the month to load and the day to list.
                    this@CalendarActivity.year = year
                    this@CalendarActivity.month = month
                    this@CalendarActivity.getData()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each return to this screen, so bills changed while another screen was in
        // front show up.
        getData()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // This method never changes year, month or day itself; they change only in
        // onCalendarChange or onDateSet. The year buttons keep the current month, so month 3 of
        // year Y jumps to month 3 of Y-1 or Y+1.
        if (v?.getId() == R.id.left_year_pager)
            findViewById<Miui10Calendar?>(R.id.miui10Calendar)?.jumpMonth(year - 1, month)
        else if (v?.getId() == R.id.last_month_button)
            findViewById<Miui10Calendar?>(R.id.miui10Calendar)?.toLastPager()
        else if (v?.getId() == R.id.next_month_button)
            findViewById<Miui10Calendar?>(R.id.miui10Calendar)?.toNextPager()
        else if (v?.getId() == R.id.right_year_pager)
            findViewById<Miui10Calendar?>(R.id.miui10Calendar)?.jumpMonth(year + 1, month)
        else if (v?.getId() == R.id.right_month_pager) {
            // The dialog works with a 0-based month, so month 3 is passed as 2, and the picked
            // month is stored as month + 1.
            com.zentetec.cloudaccounting.dialog.DatePickerDialog(
                activity,
                0,
                object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(
                        view: DatePicker?,
                        year: Int,
                        month: Int,
                        dayOfMonth: Int
                    ) {
                        // The fields and the title are set directly here. jumpDate gets the picked
                        // year, the 1-based month and the picked day.
                        this@CalendarActivity.year = year
                        this@CalendarActivity.month = month + 1
                        day = dayOfMonth
                        findViewById<TextView?>(R.id.choose_date)?.text =
                            this@CalendarActivity.year.toString() + getString(R.string.string_y) + this@CalendarActivity.month + getString(
                                R.string.string_m
                            )
                        findViewById<Miui10Calendar?>(R.id.miui10Calendar)?.jumpDate(
                            year,
                            this@CalendarActivity.month,
                            day
                        )
                    }
                }, year, month - 1, day
            ).show()
        }
    }

    /**
     * Loads all bills of the selected year and month and handles them in the callback; the payOut
     * and payIn totals passed to the callback are not used.
     */
    fun getData() {
        BillDetailUtils.getHomeBillData(
            activity, year.toString(), month.toString(), null,
            object : CallObj {
                override fun call(
                    o: Any?,
                    payOut: Double,
                    payIn: Double
                ) {
                    val list: List<List<com.zentetec.cloudaccounting.bean.BillDetail>> =
                        o as List<List<com.zentetec.cloudaccounting.bean.BillDetail>>
                    // <日期,账单数据>
                    val wrappers: HashMap<String, BillinfoDayWrapper> =
                        HashMap<String, BillinfoDayWrapper>()
                    for (i in list.indices) {
                        // Each inner list holds one day's bills, and the day field of its first
                        // bill becomes the map key.
                        val list1 = list.get(i)
                        var wrapper = BillinfoDayWrapper()
                        wrapper.categoryList = list1
                        // An empty inner list adds no entry. If two lists share a day, the later
                        // one replaces the earlier one in the map.
                        if (list1.isNotEmpty()) {
                            wrappers.put(list1.get(0).day.toString(), wrapper)
                        }
                        for (i1 in list.get(i).indices) {
                            val bd = list1.get(i1)
                            // Only btype "1" adds to the expense total and only "2" adds to the
                            // income total. Bills of any other type count in neither total but
                            // stay in categoryList and are listed.
                            if ("1" == bd.btype)
                                wrapper.allOutMoney = (wrapper.allOutMoney + bd.amount)
                            if ("2" == bd.btype)
                                wrapper.allInMoney = wrapper.allInMoney + bd.amount
                        }
                    }
                    // Looks up the selected day. With no match the adapter gets null and the empty
                    // view is enabled; otherwise the empty view is turned off so only the rows
                    // show.
                    var billinfoDayWrapper = wrappers.get(day.toString())
                    (findViewById<ByRecyclerView>(R.id.recyclerView).getAdapter() as BaseRecyclerAdapter<BillDetail?>).setNewData(
                        billinfoDayWrapper?.categoryList
                    )
                    if (billinfoDayWrapper == null || billinfoDayWrapper.categoryList.size == 0) {
                        findViewById<ByRecyclerView>(R.id.recyclerView).setEmptyViewEnabled(true)
                    } else {
                        findViewById<ByRecyclerView>(R.id.recyclerView).setEmptyViewEnabled(false)
                    }
                    // 用每日收支替换日历中的农历文字
                    val lunarMap: HashMap<String, String> =
                        HashMap<String, String>()
                    // Keys are year-month-day without zero padding: year Y, month 3 and key 7 give
                    // Y-3-7, mapped to "+income" and "-expense" on two lines. Days whose two
                    // totals are both zero get no entry. The painter is cast to InnerPainter, so
                    // the calendar must use that painter type.
                    for (k in wrappers.keys) {
                        val wrapper = wrappers.get(k)
                        val allOutMoney = if (wrapper != null) wrapper.allOutMoney else 0
                        val allInMoney = if (wrapper != null) wrapper.allInMoney else 0
                        if (allOutMoney == 0 && allInMoney == 0)
                            continue
                        lunarMap.put(
                            year.toString() + "-" + month + "-" + k,
                            "+" + allInMoney.toString() + "\n-" + allOutMoney,
                        )
                    }
                    (findViewById<Miui10Calendar>(R.id.miui10Calendar)
                        .getCalendarPainter() as InnerPainter).setReplaceLunarStrMap(
                        lunarMap
                    )
                }
            })
    }

    override fun initData() {
    }

    /**
     * Applies the saved skin. skin_bgColor colors the title bar and the date bar when it is set;
     * otherwise the skin value is used. skin_title_bar_content_color then tints the back and
     * paging arrows and both title texts.
     */
    override fun notification() {
        FontUtil.replaceFont(findViewById<View?>(R.id.base_root))
        val skin = SPUtils.getInstance().getString("skin")
        val skinColor = SPUtils.getInstance().getString("skin_bgColor")
        val skinTxtColor = SPUtils.getInstance().getString("skin_title_bar_content_color")
        if (TextUtils.isEmpty(skinColor))
            SkinColorUtils.skinColor(
                skin,
                findViewById<View?>(R.id.title_bar),
                findViewById<RelativeLayout?>(R.id.choose_date_lay)
            )
        else
            SkinColorUtils.skinColor(
                skinColor,
                findViewById<View?>(R.id.title_bar),
                findViewById<RelativeLayout?>(R.id.choose_date_lay)
            )
        SkinColorUtils.skinColor(
            skinTxtColor,
            findViewById<View?>(R.id.back_bt),
            findViewById<View?>(R.id.double_left),
            findViewById<View?>(R.id.single_left),
            findViewById<View?>(R.id.single_right),
            findViewById<View?>(R.id.double_right),
        )
        SkinColorUtils.skinTextViewColor(
            skinTxtColor,
            findViewById<TextView?>(R.id.choose_date),
            findViewById<TextView?>(R.id.tv_center_title)
        )
        FontUtil.replaceFont(findViewById<LinearLayout>(R.id.calendar_root))
    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_calendar
    }
}
