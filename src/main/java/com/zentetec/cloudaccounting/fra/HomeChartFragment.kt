/*
 * Hosts the chart screen: a header period label, two chart tabs built from BillPayChartFragment,
 * and a month/year segment switch. The year and month fields hold the selected period. The segment
 * tabs, the left and right arrows and the date picker all update them, rewrite the choose_date
 * label, then call searchData, which splits the label and pushes the period into every chart
 * fragment through bindData. The label's text is the mode flag: with the separator it is month
 * mode, without it year mode. onResume refreshes the bill-book icon, and notification reapplies
 * skin colors to the header and tabs.
 */
package com.zentetec.cloudaccounting.fra

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.ToolUtills
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.dialog.ChooseBillBookDialog
import com.zentetec.cloudaccounting.dialog.DatePickerDialog
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import kotlinx.android.synthetic.main.fragment_chart_home.*
import java.util.Calendar

class HomeChartFragment : BaseFrag() {

    /**
     * Filled once in initView in tab order; searchData casts every entry to BillPayChartFragment,
     * so only that type may be added.
     */
    var mFragments = ArrayList<Fragment>()
    /**
     * Kept as strings and parsed with toInt on every arrow press or picker open. Month is 1-based
     * (1..12) and is kept while year mode is shown, so switching back to the month tab restores
     * it.
     */
    var year: String = ""
    var month: String = ""

    override fun contentLayoutId(): Int {
        return R.layout.fragment_chart_home
    }

    override fun initData() {
    }

    override fun initView() {
        val gc = Calendar.getInstance()
        year = gc[Calendar.YEAR].toString()
        // Calendar.MONTH is 0-based, so March gives 2 and is stored as "3".
        month = (gc[Calendar.MONTH] + 1).toString()
        val mTitles = arrayOf(getString(R.string.text_pay_out), getString(R.string.text_pay_in))
        // Fragment order must match mTitles: index 0, under the pay-out title, is built with "1",
        // and index 1 with "2".
        mFragments.add(BillPayChartFragment.getFragment("1"))
        mFragments.add(BillPayChartFragment.getFragment("2"))
        mSlidingTabLayout.setViewPager(vp, mTitles, activity, mFragments)

        setOnclick(left, right, choose_date, bill_change)
        choose_date.text = year + "\ufe63" + month
        val mTi = arrayOf(getString(R.string.string_m), getString(R.string.string_y))
        mSegmentTabLayout.setTabData(mTi)

        mSegmentTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Position 0 is the month tab. Any other position shows the year only, which drops
                // the separator and so puts the arrows and picker into year mode.
                if (position == 0) {
                    choose_date.text = year + "\ufe63" + month
                    searchData(choose_date.getText().toString())
                } else {
                    choose_date.text = year
                    searchData(choose_date.getText().toString())
                }
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Placed after super.onClick, so a rapid second tap skips only the handling below.
        if (ToolUtills.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.bill_change -> {
                ChooseBillBookDialog.show(activity as Activity)
            }

            R.id.left -> {
                var intYear = year.toInt()
                var intMonth = month.toInt()
                // In month mode the step is one month with wrap-around, so 2024﹣1 becomes 2023﹣12.
                // In year mode only the year moves and month is left unchanged.
                if (choose_date.text.toString().contains("\ufe63")) {
                    intMonth--
                    if (intMonth <= 0) {
                        intYear--
                        intMonth = 12
                    }
                    year = intYear.toString()
                    month = intMonth.toString()
                    choose_date.text = year + "\ufe63" + month
                } else {
                    intYear--
                    year = intYear.toString()
                    choose_date.text = year
                }
                searchData(choose_date.getText().toString())
            }

            R.id.right -> {
                var intYear = year.toInt()
                var intMonth = month.toInt()
                if (choose_date.text.toString().contains("\ufe63")) {
                    intMonth++
                    if (intMonth > 12) {
                        intYear++
                        intMonth = 1
                    }
                    year = intYear.toString()
                    month = intMonth.toString()
                    choose_date.text = year + "\ufe63" + month
                } else {
                    intYear++
                    year = intYear.toString()
                    choose_date.text = year
                }
                searchData(choose_date.getText().toString())
            }

            R.id.choose_date -> {
                val c: Calendar = Calendar.getInstance()
                val listener: DatePickerDialog.OnDateSetListener =
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(
                            view: DatePicker?,
                            mYear: Int,
                            monthOfYear: Int,
                            dayOfMonth: Int
                        ) {
                            year = mYear.toString()
                            month = (monthOfYear + 1).toString()
                            // The mode is read from the label before it is rewritten, so picking a
                            // date never switches between month and year mode.
                            if (choose_date.text.toString().contains("\ufe63")) {
                                choose_date.text = year + "\ufe63" + month
                            } else {
                                choose_date.text = year
                            }
                            searchData(choose_date.getText().toString())
                        }
                    }
                // The picker takes a 0-based month, hence month - 1. The day is today's, since
                // only year and month are used afterwards.
                val dialog = DatePickerDialog(
                    activity as Context, 0, listener,
                    year.toInt(), month.toInt() - 1, c[Calendar.DAY_OF_MONTH]
                )
                dialog.show()
                // Called after show; in year mode the month column is hidden.
                dialog.hideMonth(!choose_date.text.toString().contains("\ufe63"))
                FontUtil.replaceFont(dialog.getWindow()?.decorView)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val allBook = BillBookUtils.getAllBook()
        // Only the first book flagged "1" is used; with none, the icon is left as it was.
        val defBook = allBook.filter { it.isDefaultBook == "1" }
        if (defBook.size > 0) {
            var icon = defBook[0].bookLogoImg
            Tool.setBookIcon(bill_change, icon)
        }
    }

    // Text containing the separator means month mode ("year﹣month"), otherwise year only
    fun searchData(text: String) {
        var d = text
        var month = ""
        if (text.contains("\ufe63")) {
            val s = text.split("\ufe63")
            d = s[0]
            month = s[1]
        } else {
            // Year mode reads the year from the label itself. Month stays empty, so bindData
            // receives, for example, ("2024", "").
            d = choose_date.text.toString()
        }
        // Both chart tabs follow the header's period.
        for (fragment in mFragments) (fragment as BillPayChartFragment).bindData(d, month)
    }

    override fun notification() {
        super.notification()
        // With no skin background color the header bars take the skin color; otherwise they are
        // made transparent.
        if (TextUtils.isEmpty(skin_bgColor)) {
            chat_t.setBackgroundColor(Color.parseColor(skin))
            top_l.setBackgroundColor(Color.parseColor(skin))
        } else {
            chat_t.setBackgroundColor(Color.TRANSPARENT)
            top_l.setBackgroundColor(Color.TRANSPARENT)
        }
        if (!TextUtils.isEmpty(content_color)) {
            val color = Color.parseColor(content_color)
            mSlidingTabLayout.indicatorColor = color
            mSlidingTabLayout.textUnselectColor = color
            mSlidingTabLayout.textSelectColor = color
            mSegmentTabLayout.textUnselectColor = color
            mSegmentTabLayout.textSelectColor = color
            // Prefixes alpha 33 to the content color's hex, so "#FF8800" becomes "#33FF8800", a
            // faint version used for the segment indicator.
            mSegmentTabLayout.indicatorColor =
                (Color.parseColor("#33" + content_color!!.replace("#", "")))
        }
        SkinColorUtils.skinTextViewColor(content_color, choose_date)
        SkinColorUtils.skinColor(content_color, right, left)
        FontUtil.replaceFont(mSlidingTabLayout, choose_date, top_l)
    }
}
