/*
 * Shows one month's or one year's bills of a single type as a pie chart of category shares, a bar
 * chart of totals per day or per month, a list of categories and a list of the largest bills.
 * initView sets year and month to today, and onResume and the swipe refresh call bindData with
 * them. bindData loads bills through BillDetailUtils and groups them inside the callback. It then
 * switches to the UI thread to set titles and totals and to call the chart setup and adapter
 * methods in a fixed order. The year and month fields are shared state. The axis formatter, the
 * bar builder and the category click handler read them later, so bindData must have stored them
 * before those run. An empty month switches every step to the whole-year view.
 */
package com.zentetec.cloudaccounting.fra

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.github.mikephil.charting.utils.ColorTemplate
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.act.BillDetailActivity
import com.zentetec.cloudaccounting.act.BillDetailListActivity
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.bean.wrapper.BillCategoryWrapper
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.uts.CallObj
import com.zentetec.cloudaccounting.uts.IAxisValueFormatter
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.view.MyMarkerView

import java.util.Calendar
import java.util.Collections

import kotlinx.android.synthetic.main.fragment_cahrt_out.*

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/**
 * Build it through getFragment so the "type" argument exists. initView, initData, notification and
 * contentLayoutId override BaseFrag hooks.
 */
class BillPayChartFragment : BaseFrag() {
    /**
     * Year as a decimal string, for example "2024". bindData overwrites it, and refresh and
     * onResume reuse it.
     */
    var year = ""
    /**
     * Month as "1" to "12" with no zero padding, or empty for the whole-year view. setBarChartData
     * and the axis formatter both branch on whether it is empty.
     */
    var month = ""
    /**
     * Compared by string equality against "1" (pay-out labels) and "2" (pay-in labels). Any other
     * value leaves the titles and totals unset, and amounts show the plus sign in blue.
     */
    var type: String = ""

    override fun initView() {
        type = arguments?.getString("type") ?: ""
        val instance = Calendar.getInstance()
        year = instance[Calendar.YEAR].toString()
        // Calendar.MONTH is zero-based, so March gives 2 + 1 = "3".
        month = (instance[Calendar.MONTH] + 1).toString()
        chart!!.setNoDataText(getString(R.string.string_no_date_1))
        // Refresh reloads the period last stored by bindData, not necessarily today's month.
        mSwipeRefreshLayout!!.setOnRefreshListener { bindData(year, month) }
    }

    override fun notification() {
        super.notification()
        // With no skin background colour the skin's text colour is used, otherwise content_color.
        // The same three titles are recoloured in both cases.
        if (TextUtils.isEmpty(skin_bgColor)) {
            SkinColorUtils.skinTextViewColor(skin_color_text_color,
                barChartTitle,
                title_des,
                title_des1)
        } else {
            SkinColorUtils.skinTextViewColor(content_color,
                barChartTitle,
                title_des,
                title_des1)
        }
    }

    /**
     * Stores the period first, so that the formatter and click handlers created later see it. It
     * then loads the bills and builds every view from a single pass over them.
     */
    fun bindData(year: String, month: String) {
        this.year = year
        this.month = month
        BillDetailUtils.getBillDataByType(year, month, type, object : CallObj {
            override fun call(obj: Any, payOut: Double, payIn: Double) {
                val bills = obj as ArrayList<BillDetail>
                var totalCount = 0
                var totalMoney = 0.0
                val list: ArrayList<BillCategoryWrapper> = ArrayList()
                val mapData = HashMap<String, ArrayList<BillDetail>>()
                for (i in bills.indices) {
                    val wbillInfo = bills[i]
                    // The bucket key is the day of the month, or the month number in the year
                    // view. setBarChartData looks buckets up with the same i.toString() keys, so
                    // the two must stay in step.
                    var key = wbillInfo.day.toString()
                    if (TextUtils.isEmpty(month)) key = wbillInfo.month.toString()
                    var listDay = mapData[key]
                    if (listDay == null) {
                        listDay = ArrayList()
                        mapData[key] = listDay
                    }
                    listDay.add(wbillInfo)
                    var isHas = false
                    // A linear search over the categories seen so far, matched by cid. The first
                    // bill of a cid falls through to the !isHas branch and creates its wrapper.
                    for (j in list.indices) {
                        val category = list[j]
                        if (category.cid == wbillInfo.cid) {
                            category.allMoney = Tool.addDouble(category.allMoney, wbillInfo.amount)
                            // totalMoney is added to in both branches, so it ends as the sum of
                            // every bill's amount. It is the divisor for the percentages below.
                            totalMoney = Tool.addDouble(totalMoney, wbillInfo.amount)
                            category.categoryList.add(wbillInfo)
                            isHas = true
                            break
                        }
                    }
                    if (!isHas) {
                        val actwbillInfo = BillCategoryWrapper()
                        list.add(actwbillInfo)
                        totalMoney = Tool.addDouble(totalMoney, wbillInfo.amount)
                        actwbillInfo.cid = wbillInfo.cid
                        actwbillInfo.allMoney = Tool.addDouble(actwbillInfo.allMoney, wbillInfo.amount)
                        actwbillInfo.categoryList = ArrayList()
                        actwbillInfo.categoryList.add(wbillInfo)
                    }
                }
                // Taken before the ten-bill trim, so the total count covers every bill of the
                // period.
                totalCount = bills.size
                val entries1 = ArrayList<PieEntry>()
                for (i in list.indices) {
                    val actbillInfoWrapper = list[i]
                    // The category's share of the total as a percentage, for example 30 out of a
                    // 120 total gives 25.0 before formatting. The formatted string is also the pie
                    // slice value and part of its label.
                    actbillInfoWrapper.categoryPercent = FormatUtil.formatMoney((actbillInfoWrapper.allMoney * 100 / totalMoney).toString())
                    val bi = IconUtils.getIconById(actbillInfoWrapper.cid)
                    // The wrapper is passed as the entry's data, and the pie's selection listener
                    // reads it back to show the category total.
                    entries1.add(PieEntry(actbillInfoWrapper.categoryPercent.toFloat(),
                        "" + bi?.title + ":" + actbillInfoWrapper.categoryPercent + "%",
                        actbillInfoWrapper))
                }
                // Categories are ordered by number of bills, not by amount, and only for the list.
                // The pie entries were built before this sort, so the slices keep first-seen
                // order.
                Collections.sort(list) { o1, o2 -> o2!!.categoryList.size - o1!!.categoryList.size }
                // Sorts the list handed over by the callback in place, largest amount first, which
                // lets the trim below drop the smallest.
                Collections.sort(bills) { o1, o2 -> o2!!.amount.compareTo(o1!!.amount) }

                // keep only the ten largest bills
                while (bills.size > 10) {
                    bills.removeAt(bills.size - 1)
                }
                // If the fragment has no activity, the whole UI update is skipped, including
                // stopping the refresh spinner.
                activity?.runOnUiThread {
                    if (type == "1") {
                        barChartTitle.text = getString(R.string.string_m_out)
                        if (TextUtils.isEmpty(month)) {
                            barChartTitle.text = getString(R.string.string_y_out)
                        }
                        title_des.text = getString(R.string.string_fenl_rank)
                        title_des1.text = getString(R.string.string_info_reek)
                        total_m.text = getString(R.string.string_total_pay_out1) + FormatUtil.formatMoney(totalMoney.toString())
                        total_c.text = getString(R.string.string_total_m3) + totalCount + getString(R.string.string_bi)
                    } else if (type == "2") {
                        barChartTitle.text = getString(R.string.string_m_in)
                        if (TextUtils.isEmpty(month)) {
                            barChartTitle.text = getString(R.string.string_y_in)
                        }
                        title_des1.text = getString(R.string.string_sru_rank)
                        title_des.text = getString(R.string.string_t_rank)
                        total_m.text = getString(R.string.string_total_pay_in1) + FormatUtil.formatMoney(totalMoney.toString())
                        total_c.text = getString(R.string.string_total_m3) + totalCount + getString(R.string.string_bi)
                    }
                    mSwipeRefreshLayout!!.isRefreshing = false
                    // The pie styling and listener are applied before its data. setPieChart runs
                    // again on every load, which replaces the earlier listener.
                    setPieChart()
                    setPieData(entries1)
                    setXAxis()
                    // The day/month map was filled before the trim above, so the bar chart sums
                    // every bill, not just the ten listed.
                    setBarChartData(mapData)
                    // The visible range is set after the bar data is assigned, because
                    // MPAndroidChart applies that range against the loaded x values.
                    setBarChart()
                    mBarChart!!.postInvalidate()
                    chart!!.postInvalidate()
                    initAdapter(list)
                    initSingleAdapter(bills)
                    // The empty view depends only on the category count, which is zero exactly
                    // when no bills came back.
                    emp!!.visibility = if (entries1.size == 0) View.VISIBLE else View.INVISIBLE
                }
            }
        })
    }

    /**
     * Builds one bar per day of the month, or twelve bars for the year. Days or months without
     * bills get a zero bar, so x positions stay continuous from 1.
     */
    fun setBarChartData(mapData: HashMap<String, ArrayList<BillDetail>>) {
        val values = ArrayList<BarEntry> ()
        if (!TextUtils.isEmpty(month)) {
            val calendar = Calendar.getInstance()
            calendar[Calendar.YEAR] = year.toInt()
            calendar[Calendar.MONTH] = month.toInt() - 1
            // Setting day 1 before rolling stops a current day such as 31 from overflowing into
            // the next month. roll(-1) then wraps within the same month to its last day. For
            // example, February 2024 rolls to 29, so maxDayOfMonth is 30 and the loop covers days
            // 1 to 29.
            calendar[Calendar.DAY_OF_MONTH] = 1
            calendar.roll(Calendar.DAY_OF_MONTH, -1)
            val maxDayOfMonth = calendar[Calendar.DAY_OF_MONTH] + 1
            for (i in 1 until maxDayOfMonth) {
                val listDay = mapData[i.toString()]
                var totalMoney = 0.0
                if (listDay != null && listDay.size > 0) {
                    for (wbillInfo in listDay) {
                        totalMoney = Tool.addDouble(totalMoney, wbillInfo.amount)
                    }
                }
                values.add(BarEntry(i.toFloat(), totalMoney.toFloat()))
            }
        } else {
            for (i in 1..12) {
                val listDay = mapData[i.toString()]
                var totalMoney = 0.0
                if (listDay != null && listDay.size > 0) {
                    for (wbillInfo in listDay) {
                        totalMoney = Tool.addDouble(totalMoney, wbillInfo.amount)
                    }
                }
                values.add(BarEntry(i.toFloat(), totalMoney.toFloat()))
            }
        }
        // The palettes are concatenated into one list, and bars take colours from it in turn.
        val colors = ArrayList<Int>()
        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
        colors.add(ColorTemplate.getHoloBlue())
        val barDataSet = BarDataSet(values, "")
        // Bar values are not drawn. The marker set in setBarChart shows a value on touch instead.
        barDataSet.setDrawValues(false)
        barDataSet.setColors(colors)
        val data = BarData(barDataSet)
        mBarChart!!.data = data
        data.setValueTypeface(FontUtil.getTypeface())
        data.setValueTextSize(10f)
        data.barWidth = 0.6f
        data.isHighlightEnabled = true
    }

    /**
     * Configures the bar chart's x axis, hides the description and disables both y axes, so only
     * bar heights convey the amounts.
     */
    fun setXAxis() {
        val description = mBarChart!!.description
        description.isEnabled = false
        val xAxis = mBarChart!!.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.labelRotationAngle = -45f
        xAxis.setTextSize(12f)
        // A granularity of 1 keeps labels on whole x values, which the formatter truncates with
        // toInt().
        xAxis.setGranularity(1f)
        xAxis.setTypeface(FontUtil.getTypeface())
        xAxis.axisLineColor = Color.parseColor("#9b9b9b")
        xAxis.axisLineWidth = 1f
        xAxis.labelCount = 12
        // Year view: x=3 gives "03" plus the month suffix string. Month view gives "MM.DD" with
        // both parts zero-padded, for example month "3" and x=7 give "03.07", and month "11" and
        // x=12 give "11.12".
        xAxis.valueFormatter = object : IAxisValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val ivalue = value.toInt()
                if (TextUtils.isEmpty(month)) {
                    return if (ivalue > 9) ivalue.toString() + getString(R.string.string_m)
                    else
                        "0" + ivalue.toString() + getString(R.string.string_m)
                } else {
                    return if (month.toInt() > 9) {
                        if (ivalue > 9) "$month.$ivalue"
                        else
                            month + "." + "0" + ivalue
                    } else {
                        if (ivalue > 9) "0" + month + "." + ivalue
                        else
                            "0" + month + "." + "0" + ivalue
                    }
                }
            }
        }
        val yAxisRight = mBarChart!!.axisRight
        yAxisRight.isEnabled = false
        val yAxisLeft = mBarChart!!.axisLeft
        yAxisLeft.isEnabled = false
    }

    /**
     * Month view: between 3 and 10 days are visible at once, and the rest is reached by dragging.
     * Year view: all 12 months are shown, fixed.
     */
    fun setBarChart() {
        if (!TextUtils.isEmpty(month)) {
            mBarChart!!.setVisibleXRangeMinimum(3f)
            mBarChart!!.setVisibleXRangeMaximum(10f)
        } else {
            mBarChart!!.setVisibleXRangeMinimum(12f)
            mBarChart!!.setVisibleXRangeMaximum(12f)
        }

        // The marker is bound to this chart so it can draw the touched bar's value.
        val markerView = MyMarkerView(activity, R.layout.custom_marker_view)
        markerView.chartView = mBarChart
        mBarChart!!.marker = markerView

        val l = mBarChart!!.legend
        l.isEnabled = false

        mBarChart!!.setExtraOffsets(10f, 10f, 10f, 10f)
        mBarChart!!.setDrawGridBackground(false)
        mBarChart!!.setTouchEnabled(true) // 可以触碰
        mBarChart!!.setScaleEnabled(true) // 设置xy是否能同步缩放
        mBarChart!!.isDoubleTapToZoomEnabled = false // 是否双击放大，true则放大，false则不放大
        mBarChart!!.isDragEnabled = true // 拖动

        mBarChart!!.isHighlightPerDragEnabled = true // 拖动时是否高亮指向

        mBarChart!!.setDragDecelerationEnabled(true)
        mBarChart!!.dragDecelerationFrictionCoef = 0.99f
        mBarChart!!.setNoDataText(getString(R.string.string_no_date_1)) //没有数据显示
        mBarChart!!.setNoDataTextColor(Color.BLACK)
        mBarChart!!.setKeepPositionOnRotation(true) //屏幕旋转时不会变成初始位置

        // Runs on every load, so each refresh replays the entry animation.
        mBarChart!!.animateXY(500, 500)
    }

    /**
     * The first call creates the adapter over the given list. Later calls only swap data with
     * setNewData, so the bindView logic below is created once per view.
     */
    fun initSingleAdapter(bills: List<BillDetail>) {
        val mAdapter = mRecyclerViewSingle!!.adapter as BaseRecyclerAdapter<BillDetail>?
        if (mAdapter == null) {
            val mTestAdapter: BaseRecyclerAdapter<BillDetail> = object : BaseRecyclerAdapter<BillDetail>(R.layout.item_child, bills) {
                override fun bindView(holder: BaseByViewHolder<BillDetail>?, bean: BillDetail?, position: Int) {
                    val bi = IconUtils.getIconById(bean?.cid)
                    holder?.setText(R.id.name, bi?.title ?: "")
                    // The auto_cycle indicator shows only for bills with a non-empty fbId.
                    holder?.setVisible(R.id.auto_cycle, !Tool.isEmpty(bean?.fbId))

                    val imgWId = Tool.getResourceId(bi?.imgName)
                    // Pay-out amounts get a small-form minus sign in red, and every other type
                    // gets a plus sign in blue, matching the category list.
                    if (type == "1") {
                        holder?.setTextColor(R.id.tv_money_dapter, Color.RED)
                        holder?.setText(R.id.tv_money_dapter, "﹣" + FormatUtil.formatMoney(bean?.amount.toString()))
                    } else {
                        holder?.setText(R.id.tv_money_dapter, "﹢" + FormatUtil.formatMoney(bean?.amount.toString()))
                        holder?.setTextColor(R.id.tv_money_dapter, resources.getColor(R.color.color_1b79fe))
                    }
                    holder?.setText(R.id.time, FormatUtil.getFullTime2(bean?.billDate ?: 0L))
                    holder?.setImageResource(R.id.icon, imgWId)
                    FontUtil.replaceFont(holder?.getView<View>(R.id.item_child_root))
                    // Opens the single bill by its bdId, passed as a string extra named "id".
                    holder?.itemView?.setOnClickListener {
                        val intent = Intent(activity, BillDetailActivity::class.java)
                        intent.putExtra("id", bean?.bdId.toString())
                        startActivity(intent)
                    }
                }
            }
            mRecyclerViewSingle!!.adapter = mTestAdapter
        } else {
            mAdapter.setNewData(bills)
        }
    }

    /**
     * Same create-once, then setNewData, pattern as initSingleAdapter. Rows show the category
     * title with its bill count and the summed allMoney.
     */
    fun initAdapter(categories: ArrayList<BillCategoryWrapper>) {
        val mAdapter = mRecyclerView!!.adapter as BaseRecyclerAdapter<BillCategoryWrapper>?
        if (mAdapter == null) {
            val mTestAdapter: BaseRecyclerAdapter<BillCategoryWrapper> = object : BaseRecyclerAdapter<BillCategoryWrapper>(R.layout.item_child, categories) {
                override fun bindView(holder: BaseByViewHolder<BillCategoryWrapper>?, bean: BillCategoryWrapper?, position: Int) {
                    val bi = IconUtils.getIconById(bean?.cid)
                    holder?.setText(R.id.name, (bi?.title ?: "") + "(" + bean?.categoryList?.size + getString(R.string.string_bi) + ")")
                    val imgWId = Tool.getResourceId(bi?.imgName)
                    holder?.setImageResource(R.id.icon, imgWId)
                    if (type == "1") {
                        holder?.setTextColor(R.id.tv_money_dapter, Color.RED)
                        holder?.setText(R.id.tv_money_dapter, "﹣" + FormatUtil.formatMoney(bean?.allMoney.toString()))
                    } else {
                        holder?.setText(R.id.tv_money_dapter, "﹢" + FormatUtil.formatMoney(bean?.allMoney.toString()))
                        holder?.setTextColor(R.id.tv_money_dapter, resources.getColor(R.color.color_1b79fe))
                    }
                    FontUtil.replaceFont(holder?.getView<View>(R.id.item_child_root))
                    holder?.setGone(R.id.time, false)
                    // year and month are read when the row is tapped, not when it is bound. The
                    // detail list therefore gets the period of the latest bindData together with
                    // this row's cid.
                    holder?.itemView?.setOnClickListener {
                        val intent = Intent(activity, BillDetailListActivity::class.java)
                        intent.putExtra("yearKey", year)
                        intent.putExtra("monthKey", month)
                        intent.putExtra("id", bean?.cid.toString())
                        startActivity(intent)
                    }
                }
            }
            mRecyclerView!!.adapter = mTestAdapter
        } else {
            mAdapter.setNewData(categories)
        }
    }

    /**
     * Styles the pie and wires selection. Tapping a slice puts that category's total with the
     * currency suffix in the centre, and clearing the selection empties the centre.
     */
    fun setPieChart() {
        val description = Description()
        description.isEnabled = false
        chart!!.description = description
        chart!!.setTransparentCircleRadius(0f)
        chart!!.rotationAngle = 0f
        chart!!.legend.isEnabled = false
        chart!!.setExtraOffsets(20f, 10f, 20f, 30f)
        chart!!.isRotationEnabled = true
        chart!!.isHighlightPerTapEnabled = true // 点击则高亮
        chart!!.animateY(500, Easing.EaseInCirc)
        chart!!.setDrawEntryLabels(true)
        chart!!.setDrawCenterText(true)
        // 设置字体
        val tf: Typeface = FontUtil.getTypeface()
        chart!!.setCenterTextTypeface(tf)
        chart!!.setEntryLabelTypeface(tf)
        chart!!.setEntryLabelColor(resources.getColor(R.color.color_4a4a4a))
        chart!!.setEntryLabelTextSize(12f)

        chart!!.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
            override fun onValueSelected(e: Entry?, h: Highlight?) {
                // The cast holds because every entry created in bindData carries its
                // BillCategoryWrapper as data.
                val billCategoryWrapper = (e as PieEntry).data as BillCategoryWrapper
                chart!!.centerText = "" + billCategoryWrapper.allMoney + getString(R.string.string_yuan)
            }

            override fun onNothingSelected() {
                chart!!.centerText = ""
            }
        })
    }

    /**
     * The percent values are given a transparent colour, so only the outside labels, with name and
     * percent from bindData, are visible. Slice colours come from the same concatenated palette
     * used for the bars.
     */
    fun setPieData(dataSet: ArrayList<PieEntry>) {
        val pieDataSet = PieDataSet(dataSet, "1111")

        val colors = ArrayList<Int>()
        for (c in ColorTemplate.VORDIPLOM_COLORS) colors.add(c)
        for (c in ColorTemplate.JOYFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.COLORFUL_COLORS) colors.add(c)
        for (c in ColorTemplate.LIBERTY_COLORS) colors.add(c)
        for (c in ColorTemplate.PASTEL_COLORS) colors.add(c)
        colors.add(ColorTemplate.getHoloBlue())
        pieDataSet.colors = colors
        // 偏移
        pieDataSet.valueLinePart1OffsetPercentage = 90f
        pieDataSet.isUsingSliceColorAsValueLineColor = true
        pieDataSet.yValuePosition = PieDataSet.ValuePosition.INSIDE_SLICE
        pieDataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        pieDataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE
        pieDataSet.sliceSpace = 1f
        // 高亮显示
        pieDataSet.setHighlightEnabled(true)
        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(true)
        pieData.setValueFormatter(PercentFormatter())
        pieData.setValueTextSize(10f)
        pieData.setValueTextColor(Color.TRANSPARENT)
        chart!!.data = pieData
    }

    override fun onResume() {
        super.onResume()
        // Fonts are reapplied, and the data is reloaded on every resume, so bills edited in the
        // detail screens show up when the user returns.
        FontUtil.replaceFont(chart_root)
        bindData(year, month)
    }

    companion object {
        /**
         * Factory that stores the type argument read back in initView.
         */
        fun getFragment(type: String): BillPayChartFragment {
            val fragment = BillPayChartFragment()
            val mBundle = Bundle()
            mBundle.putString("type", type)
            fragment.arguments = mBundle
            return fragment
        }
    }

    /**
     * Nothing is loaded here. Loading happens in onResume through bindData.
     */
    override fun initData() {
    }

    /**
     * Supplies the layout whose synthetic view references, such as chart and mBarChart, the
     * methods above use.
     */
    override fun contentLayoutId(): Int {
        return R.layout.fragment_cahrt_out
    }
}
