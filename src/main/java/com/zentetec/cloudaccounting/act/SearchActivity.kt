/*
 * Runs a bill search screen with several filters and shows the matching bills grouped into lists
 * with income, spending and net totals. The filters are the typed text, a time range, a bill type
 * and an amount range, and they are kept as string fields on the activity. The time-range popup
 * (showLeft) and the type and amount popup (showRight) write those fields. changeStatus, the popup
 * confirm buttons and onResume then call loadData, and tapping the search button calls
 * BillDetailUtils.getBillsByName directly. Its callback passes the grouped list to initAdapter and
 * writes the three totals. pop and view always hold the most recently opened popup, and
 * changeStatus and chooseType look up their widgets there, so until a popup is inflated those
 * lookups do nothing and only the filter fields change.
 */
package com.zentetec.cloudaccounting.act

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.prisanor.base.utils.DialogComm
import com.prisanor.base.utils.FontUtil
import com.prisanor.base.utils.FormatUtil
import com.prisanor.base.utils.ToastUtils
import com.prisanor.base.utils.ToolUtills
import com.zentetec.cloudaccounting.R
import com.zentetec.cloudaccounting.bean.BillDetail
import com.zentetec.cloudaccounting.db.BillBookUtils
import com.zentetec.cloudaccounting.db.BillDetailUtils
import com.zentetec.cloudaccounting.db.IconUtils
import com.zentetec.cloudaccounting.uts.SkinColorUtils
import com.zentetec.cloudaccounting.uts.Tool
import com.zentetec.cloudaccounting.uts.VibratorUts

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_search.*

import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

/**
 * Search screen built on BaseAct, which calls contentLayoutId, initView, notification and onClick.
 * The filter fields declared at the end of the class are shared by every query path.
 */
class SearchActivity : BaseAct() {
    override fun initView() {
        var title = getString(R.string.string_search)
        setCenterTitle(title)
        var calendar: Calendar = Calendar.getInstance()
        // Starts the year filter at the current year to match the default clickTag of 2, the "this
        // year" preset, so the first load in onResume is already limited to this year.
        year = calendar.get(Calendar.YEAR).toString()
    }

    /**
     * Each inner list is one group of bills, and its first element supplies the header date. The
     * outer adapter is built only once, and later calls just hand it the new groups through
     * setNewData.
     */
    fun initAdapter(dataAll: List<List<BillDetail>>) {
        if (mRecyclerView.adapter == null) {
            mRecyclerView.layoutManager = LinearLayoutManager(activity)
            mRecyclerView.adapter = object :
                BaseRecyclerAdapter<List<BillDetail>>(R.layout.item_home_group, dataAll) {

                // Binds one group: it totals the group's spending and income for the header, then
                // fills a nested RecyclerView with the group's bills.
                override fun bindView(holder: BaseByViewHolder<List<BillDetail>>?, bean: List<BillDetail>?, position: Int) {
                    var all_rec: Double = 0.0
                    var all_out: Double = 0.0

                    // btype "1" counts as spending and "2" as income, and any other value is left
                    // out of both totals. For example, bills of 20 and 30 with btype "1" and 100
                    // with btype "2" give all_out 50 and all_rec 100.
                    bean?.forEach {
                        if ("1" == it.btype) {
                            all_out = Tool.addDouble(all_out, it.amount)

                        } else if ("2" == it.btype) {
                            all_rec = Tool.addDouble(all_rec, it.amount)
                        }
                    }
                    // The header shows the date as year.month.day and, in end_date, only the
                    // totals that are above zero.
                    var date_end = holder?.getView<TextView>(R.id.end_date)
                    if (holder != null) {
                        holder?.setText(
                            R.id.date_time,
                            "" + bean?.get(0)?.year + "." + bean?.get(0)?.month + "." + bean?.get(0)?.day
                        )
                    }
                    // Cleared before appending because holders are recycled, so text left over
                    // from an earlier group would otherwise build up.
                    date_end?.text = ""
                    if (all_rec > 0 && date_end != null) {
                        date_end?.append(getString(R.string.string_rec) + FormatUtil.formatMoney(all_rec.toString()))
                    }

                    if (all_out > 0 && date_end != null) {
                        date_end?.append(" " + getString(R.string.string_out) + FormatUtil.formatMoney(all_out.toString()))
                    }

                    // Applies the app font to the header and tints its two text views with the
                    // skin text color.
                    FontUtil.replaceFont(holder?.getView(R.id.item_top))
                    SkinColorUtils.skinTextViewColor(
                        skin_color_text_color, holder?.getView<TextView>(R.id.date_time), holder?.getView<TextView>(
                            R.id.end_date
                        )
                    )
                    // The child adapter is stored on the recycled child RecyclerView, so each
                    // holder view creates it at most once and reuses it on later binds.
                    val child_recyclerView = holder?.getView<RecyclerView>(R.id.child_recyclerView)
                    var child_adapter = child_recyclerView?.adapter
                    // Created only for a fresh holder. The setNewData call after this block runs
                    // on every bind, so a reused holder still shows the current group.
                    if (child_adapter == null) {
                        child_adapter = object : BaseRecyclerAdapter<BillDetail>(R.layout.item_child) {

                            @SuppressLint("SetTextI18n")
                            override fun bindView(holder: BaseByViewHolder<BillDetail>?, bean: BillDetail?, position: Int) {
                                // The bill's cid picks the category icon record, whose imgName is
                                // resolved to a drawable resource and whose title becomes the row
                                // title.
                                val item_icon = IconUtils.getIconById(bean?.cid)
                                val icon = Tool.getResourceId(item_icon?.imgName)
                                holder?.setImageResource(R.id.icon, icon)
                                // When the bill's book exists and has a name, the text shows " "
                                // followed by the "from" string and the book name. Otherwise
                                // name_des is set to an empty string.
                                var book = BillBookUtils.getBookById(bean?.bookId)
                                var name = if (book != null && !Tool.isEmpty(book?.name)) {
                                    (" " + getString(R.string.string_from)
                                            + book?.name)
                                } else {
                                    ""
                                }
                                // A non-empty description is added in brackets after the category
                                // title, as in "title(des)".
                                if (!TextUtils.isEmpty(bean?.des)) {
                                    holder?.setText(
                                        R.id.title,
                                        item_icon?.title + "(" + bean?.des + ")"
                                    )
                                } else {
                                    holder?.setText(R.id.title, item_icon?.title)
                                }
                                holder?.setText(R.id.name_des, name)
                                FontUtil.replaceFont(holder?.getView(R.id.item_child_root))
                                // Spending is red and starts with a small minus sign, and every
                                // other type uses the blue color with a small plus sign.
                                // FormatUtil.formatMoney formats the amount itself.
                                if ("1" == bean?.btype) {
                                    holder?.setTextColor(R.id.value, Color.RED)
                                    holder?.setText(
                                        R.id.value,
                                        "\uFE63" + FormatUtil.formatMoney((bean?.amount).toString())
                                    )
                                } else {
                                    holder?.setTextColor(
                                        R.id.value,
                                        resources.getColor(R.color.color_1b79fe)
                                    )
                                    holder?.setText(
                                        R.id.value,
                                        "\uFE62" + FormatUtil.formatMoney((bean?.amount).toString())
                                    )
                                }
                                // The auto_cycle marker appears only for bills that have an fbId.
                                holder?.setVisible(R.id.auto_cycle, !Tool.isEmpty(bean?.fbId))
                                // recordDate is parsed as a long, and a missing value falls back
                                // to "0".
                                holder?.setText(
                                    R.id.time,
                                    FormatUtil.getShortTime(
                                        (bean?.recordDate ?: "0").toLong()
                                    )
                                )

                                // Tapping a row vibrates and opens BillDetailActivity, passing
                                // bdId as a string under the "id" extra.
                                holder?.itemView?.setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {
                                        VibratorUts.shock()
                                        var intent: Intent = Intent(
                                            activity,
                                            BillDetailActivity::class.java
                                        );
                                        intent.putExtra("id", "" + bean?.bdId);
                                        startActivity(intent);
                                    }
                                });
                            }
                        }

                        // The child list's layout manager replaces any incoming layout params with
                        // MATCH_PARENT in both directions.
                        var managier: LinearLayoutManager = object :
                            LinearLayoutManager(activity) {
                            override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
                                return RecyclerView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                                        .LayoutParams.MATCH_PARENT
                                )
                            }
                        }
                        //设置布局
                        child_recyclerView?.layoutManager = managier
                        child_recyclerView?.adapter = child_adapter
                    }
                    (child_adapter as BaseRecyclerAdapter<BillDetail>).setNewData(bean);
                }
            }
        } else {
            (mRecyclerView.adapter as BaseRecyclerAdapter<List<BillDetail>>).setNewData(dataAll)
        }
        // no_data is shown when the search returns no groups and hidden otherwise.
        if (dataAll.size == 0) {
            findViewById<View>(R.id.no_data).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.no_data).visibility = View.GONE
        }
    }

    override fun initData() {

    }

    override fun contentLayoutId(): Int {
        return R.layout.activity_search
    }


    /**
     * Reruns the query with the current filter fields each time the screen returns to the
     * foreground, including the first display and coming back from BillDetailActivity.
     */
    override fun onResume() {
        super.onResume()
        loadData(year, year_end, mouth, day, end_time)

    }

    /**
     * Applies skin colors. When skin_bgColor is empty, the search bar and button take the skin
     * color. Otherwise the bar is transparent and the button gets a fixed blue.
     */
    override fun notification() {
        super.notification()
        if (TextUtils.isEmpty(skin_bgColor)) {
            SkinColorUtils.skinColor(skin, top_search)
            SkinColorUtils.skinColor(skin, start_search)
        } else {
            top_search.setBackgroundColor(Color.TRANSPARENT)
            SkinColorUtils.skinColor("#1b79fe", start_search)
        }
        SkinColorUtils.skinTextViewColor(content_color, left, right)
        SkinColorUtils.skinColor(content_color, left_iv, right_iv)
        FontUtil.replaceFont(start_search, input_search, top_search)
    }

    /**
     * The popup that is currently showing. showLeft and showRight replace it on every open.
     */
    var pop: PopupWindow? = null
    /**
     * Content view of the latest popup. changeStatus, chooseType and showDateDialog find their
     * widgets in it.
     */
    var view: View? = null
    /**
     * Index of the selected time preset in time_lay. 0 to 4 are presets read from the tapped
     * item's tag, -1 means all time, and -2 means a custom date range.
     */
    var clickTag = 2
    override fun onClick(v: View?) {
        super.onClick(v)
        // Fast repeated taps are ignored after the base class handles the click.
        if (ToolUtills.isFastClick()) {
            return
        }
        if (v?.id == R.id.right) {
            showRight()
        } else if (v?.id == R.id.left) {
            showLeft()
        } else if (v?.id == R.id.start_search) {
            // 执行搜索逻辑
            BillDetailUtils.getBillsByName(
                activity,
                input_search.text.toString(),
                year,
                year_end,
                mouth,
                day,
                end_time,
                choose_type,
                min_money,
                max_money
            ) { obj, payOut, payIn ->
                var data = obj as List<List<BillDetail>>
                // The search button runs the same query and display steps as loadData, using the
                // current filter fields and the typed text.
                initAdapter(data)
                // The net figure is payIn minus payOut. For example, payIn 300 and payOut 120
                // show 180, matching loadData.
                findViewById<TextView>(R.id.total).text =
                    FormatUtil.formatMoneyNo((payIn - payOut).toString())
                findViewById<TextView>(R.id.payInView).text =
                    FormatUtil.formatMoneyNo((payIn).toString())
                findViewById<TextView>(R.id.payOutView).text =
                    FormatUtil.formatMoneyNo((payOut).toString())
                // A toast reports an empty result, but only after the list and totals have already
                // been updated.
                if (data == null) {
                    ToastUtils.showShortToast(getString(R.string.string_search_not))
                    return@getBillsByName
                }
                if (data?.size == 0) {
                    ToastUtils.showShortToast(getString(R.string.string_search_not))
                    return@getBillsByName
                }
            }
        } else if (v?.id == R.id.this_mouth) {
            // Each preset closes the popup, copies its label to the left button, stores its tag as
            // clickTag and lets changeStatus set the date fields and reload.
            dispop()
            left.text = (v as TextView).text
            clickTag = v.tag.toString().toInt()
            changeStatus(true)
        } else if (v?.id == R.id.last_mouth) {
            dispop()
            left.text = (v as TextView).text
            clickTag = v.tag.toString().toInt()
            changeStatus(true)
        } else if (v?.id == R.id.this_year) {
            dispop()
            left.text = (v as TextView).text
            clickTag = v.tag.toString().toInt()
            changeStatus(true)
        } else if (v?.id == R.id.last_year) {
            dispop()
            left.text = (v as TextView).text
            clickTag = v.tag.toString().toInt()
            changeStatus(true)
        } else if (v?.id == R.id.this_two_year) {
            dispop()
            left.text = (v as TextView).text
            clickTag = v.tag.toString().toInt()
            changeStatus(true)
        } else if (v?.id == R.id.all_time) {
            dispop()
            left.text = (v as TextView).text
            // All time uses -1 instead of a tag, and changeStatus clears every date field for it.
            clickTag = -1
            changeStatus(true)
        } else if (v?.id == R.id.start_time) {
            // Both date fields open the same picker. The field's tag, "1" for the start, tells the
            // dialog which filter field to write.
            showDateDialog(v as TextView)
        } else if (v?.id == R.id.end_time) {
            showDateDialog(v as TextView)
        } else if (v?.id == R.id.ok_bt) {
            // ok_bt only appears when both a start day and an end_time are set. It labels the
            // range as custom and reloads, and because clickTag is -2 no preset branch in
            // changeStatus overwrites the dates.
            dispop()
            left.text = getString(R.string.string_zdy_date)
            changeStatus(true)
        }
    }

    /**
     * Closes the current popup, if there is one.
     */
    fun dispop() {
        if (pop != null) {
            pop?.dismiss()
        }
    }

    /**
     * Shows a date picker dialog for the start or end field. It checks the chosen date against
     * today and against the other end of the range, then stores it.
     */
    fun showDateDialog(textView: TextView) {
        var dialog = DialogComm(this, R.layout.dialog_date_choose)
        var ok = dialog.getDialog().findViewById<View>(R.id.ok)
        FontUtil.replaceFont(dialog.getDialog().findViewById(R.id.dialog_root))
        var mDatePicker = dialog.getDialog().findViewById<DatePicker>(R.id.mDatePicker)
        dialog.getDialog().findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismissDialog()
        }
        ok.setOnClickListener {
            var year = mDatePicker.year
            // DatePicker months are zero-based, so 1 is added to match the one-based month strings
            // used everywhere else.
            var mouth = mDatePicker.month + 1
            var day = mDatePicker.dayOfMonth
            var current: Calendar = Calendar.getInstance()
            var current_year = current.get(Calendar.YEAR)
            var current_mouth = current.get(Calendar.MONTH) + 1
            var current_day = current.get(Calendar.DATE)
            // Both dates become year.month.day strings turned to long times, so future dates are
            // refused. For example, if today is day 10 and the picker shows day 11 of the same
            // month, the toast shows and nothing is stored.
            var longTime = FormatUtil.getLongTime("" + year + "." + mouth + "." + day)
            var longTime_current =
                FormatUtil.getLongTime("" + current_year + "." + current_mouth + "." + current_day)
            if (longTime > longTime_current) {
                ToastUtils.showShortToast(getString(R.string.string_ri_dy))
                return@setOnClickListener
            }
            // Switches to custom-range mode before the range checks below. Since -2 matches no
            // child index, changeStatus(false) clears every preset's selection without reloading.
            clickTag = -2
            changeStatus(false)
            // The start date must not be later than end_time, if end_time is set. It is stored
            // split into year, mouth and day.
            if (textView.tag == "1") {
                if (!TextUtils.isEmpty(end_time)) {
                    var longTime_end = FormatUtil.getLongTime(end_time)
                    var longTime_start = FormatUtil.getLongTime("" + year + "." + mouth + "." + day)
                    if (longTime_end < longTime_start) {
                        ToastUtils.showShortToast(getString(R.string.string_ks_crr))
                        return@setOnClickListener
                    }
                }
                // Inside this lambda, this is the activity, so the unqualified year, mouth and day
                // here are the picker's local values.
                this.year = "" + year
                this@SearchActivity.mouth = "" + mouth
                this@SearchActivity.day = "" + day
            } else {
                // The end date must not be earlier than the stored start day, if there is one. It
                // is stored whole as the end_time string.
                if (!TextUtils.isEmpty(this@SearchActivity.day)) {
                    var longTime_start = FormatUtil.getLongTime("" + this@SearchActivity.year + "." + this@SearchActivity.mouth + "." + this@SearchActivity.day)
                    var longTime_end =
                        FormatUtil.getLongTime("" + year + "." + mouth + "." + day)
                    if (longTime_start > longTime_end) {
                        ToastUtils.showShortToast(getString(R.string.string_start_end))
                        return@setOnClickListener
                    }
                }

                end_time = "" + year + "." + mouth + "." + day
            }
            textView.text = year.toString() + "." + mouth + "." + day
            textView.isSelected = true
            // With both ends set, ok_bt is revealed and routed to onClick, which runs the search.
            if (!TextUtils.isEmpty(this@SearchActivity.day) && !TextUtils.isEmpty(end_time)) {
                view?.findViewById<TextView>(R.id.ok_bt)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.ok_bt)?.setOnClickListener(this)
            }
            dialog.dismissDialog()
        }
    }

    /**
     * Opens the filter popup for bill type and amount range. The right arrow shows while it is
     * open.
     */
    fun showRight() {
        left_down.visibility = View.GONE
        right_down.visibility = View.VISIBLE
        view = View.inflate(this, R.layout.pop_choose_type, null)
        FontUtil.replaceFont(view)
        pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pop?.isOutsideTouchable = (true)
        // On Android N and later, the popup height is the space from the bottom of the right
        // button to the bottom of the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            right.getGlobalVisibleRect(rect)
            val screenHeight = right.resources.displayMetrics.heightPixels
            val bottomHeight = screenHeight - rect.bottom
            pop?.height = bottomHeight
        }
        // Prefills the amount inputs with the current range, so reopening the popup keeps earlier
        // values.
        view?.findViewById<TextView>(R.id.start_money)?.text = (min_money)
        view?.findViewById<TextView>(R.id.end_money)?.text = (max_money)
        chooseType()

        view?.findViewById<View>(R.id.b)?.setOnClickListener {
            pop?.dismiss()
        }
        view?.findViewById<View>(R.id.cancel)?.setOnClickListener {
            pop?.dismiss()
        }
        // The type tags are "2" for income, "1" for spending and "0" for all, matching btype in
        // the list. Each tap also updates the highlight right away.
        view?.findViewById<View>(R.id.pay_in)?.setOnClickListener {
            choose_type = "2"
            chooseType()
        }
        view?.findViewById<View>(R.id.pay_out)?.setOnClickListener {
            choose_type = "1"
            chooseType()

        }
        view?.findViewById<View>(R.id.all)?.setOnClickListener {
            choose_type = "0"
            chooseType()
        }
        // Both arrows are hidden when the popup closes, however it is closed.
        pop?.setOnDismissListener {
            left_down.visibility = View.GONE
            right_down.visibility = View.GONE
        }
        SkinColorUtils.skinColor(
            skin_color_text_color,
            view?.findViewById<View>(R.id.ok_bt),
            view?.findViewById<View>(R.id.cancel),
            view?.findViewById<View>(R.id.pay_in),
            view?.findViewById<View>(R.id.pay_out),
            view?.findViewById<View>(R.id.all)
        )
        // Confirming reads both amounts, closes the popup and reloads with the current date
        // filters.
        view?.findViewById<View>(R.id.ok_bt)?.setOnClickListener {
            min_money = view?.findViewById<TextView>(R.id.start_money)?.text.toString()
            max_money = view?.findViewById<TextView>(R.id.end_money)?.text.toString()
            // Leading zeros are stripped one at a time. "007" becomes "7", "0.5" becomes ".5", and
            // "0" becomes an empty string.
            while (min_money != null && min_money.startsWith("0")) {
                min_money = min_money.substring(1)
            }
            while (max_money != null && max_money.startsWith("0")) {
                max_money = max_money.substring(1)
            }
            dispop()
            loadData(year, year_end, mouth, day, end_time)

        }
        pop?.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop?.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored under the right button and raised by 3dp so it overlaps the button's bottom
        // edge.
        pop?.showAsDropDown(right, 0, -SizeUtils.dp2px(3f))
    }

    /**
     * Marks the child of the type row whose string tag equals choose_type as selected and clears
     * the others.
     */
    fun chooseType() {
        var type = view?.findViewById<LinearLayout>(R.id.type)
        var child_count = type?.childCount ?: 0
        for (i in 0..child_count) {
            type?.getChildAt(i)?.isSelected = type?.getChildAt(i)?.tag as String == choose_type
        }
    }

    /**
     * Opens the time-range popup. Like showRight, it is anchored to and sized from the right
     * button.
     */
    fun showLeft() {
        left_down.visibility = View.VISIBLE
        right_down.visibility = View.GONE
        view = View.inflate(this, R.layout.pop_choose_time, null)
        FontUtil.replaceFont(view)
        pop = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )
        pop?.isOutsideTouchable = (true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val rect = Rect()
            right.getGlobalVisibleRect(rect)
            val screenHeight = right.resources.displayMetrics.heightPixels
            val bottomHeight = screenHeight - rect.bottom
            pop?.height = bottomHeight
        }

        view?.findViewById<View>(R.id.b)?.setOnClickListener {
            pop?.dismiss()
        }

        // Every preset and date field sends its taps to onClick.
        setOnclick(
            view?.findViewById(R.id.this_mouth),
            view?.findViewById(R.id.last_mouth),
            view?.findViewById(R.id.this_year),
            view?.findViewById(R.id.last_year),
            view?.findViewById(R.id.this_two_year),
            view?.findViewById(R.id.all_time),
            view?.findViewById(R.id.start_time),
            view?.findViewById(R.id.end_time)
        )
        // Shows the current clickTag and any stored custom dates in the new popup without
        // reloading.
        changeStatus(false)

        pop?.setOnDismissListener {
            left_down.visibility = View.GONE
            right_down.visibility = View.GONE
        }
        SkinColorUtils.skinColor(
            skin_color_text_color, view?.findViewById(R.id.this_mouth),
            view?.findViewById(R.id.last_mouth),
            view?.findViewById(R.id.this_year),
            view?.findViewById(R.id.last_year),
            view?.findViewById(R.id.this_two_year),
            view?.findViewById(R.id.all_time),
            view?.findViewById(R.id.start_time),
            view?.findViewById(R.id.end_time)
        )
        // Places an alpha byte of 55 in front of the skin color's hex digits, so "#1b79fe" becomes
        // "#551b79fe" and the confirm button gets a translucent version of the skin color.
        SkinColorUtils.skinColor(
            "#55" + skin_color_text_color.replace(
                "#",
                ""
            ), view?.findViewById(R.id.ok_bt)
        )
        pop?.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop?.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop?.showAsDropDown(right, 0, -SizeUtils.dp2px(3f))
    }

    /**
     * Turns clickTag into the date filter fields, updates the time popup's selection state and
     * optionally reloads.
     */
    fun changeStatus(isloadData: Boolean) {
        var ll = view?.findViewById<LinearLayout>(R.id.time_lay)
        var child_count = ll?.childCount ?: 0
        // Highlights the time_lay child whose index equals clickTag, so each preset's tag must
        // equal its position in that row.
        for (i in 0..child_count) {
            ll?.getChildAt(i)?.isSelected = (i == clickTag)
        }
        // All time clears every date field and highlights all_time, which sits outside the
        // index-based loop above.
        if (clickTag == -1) {
            view?.findViewById<TextView>(R.id.all_time)?.isSelected = true
            year = ""
            mouth = ""
            day = ""
            year_end = ""
            end_time = ""
        }
        // Each preset sets year and either mouth or year_end, and clears the rest. -2 matches no
        // branch, so custom dates stay as they are.
        var calendar: Calendar = Calendar.getInstance()
        var current_year = calendar.get(Calendar.YEAR)
        var current_mouth = calendar.get(Calendar.MONTH) + 1
        if (clickTag == 0) {
            year = current_year.toString()
            mouth = "" + current_mouth
            day = ""
            year_end = ""
            end_time = ""
        } else if (clickTag == 1) {
            // the month before January is December of the previous year
            if (calendar.get(Calendar.MONTH) == 0) {
                year = "" + (current_year - 1)
                mouth = "12"
            } else {
                year = current_year.toString()
                // Calendar.MONTH is zero-based, so using it without adding 1 gives the previous
                // month. For example, a MONTH of 4 gives mouth "4".
                mouth = "" + (calendar.get(Calendar.MONTH))
            }
            day = ""
            year_end = ""
            end_time = ""
        } else if (clickTag == 2) {
            year = current_year.toString()
            mouth = ""
            day = ""
            year_end = ""
            end_time = ""
        } else if (clickTag == 3) {
            year = "" + (current_year - 1)
            mouth = ""
            day = ""
            year_end = ""
            end_time = ""
        } else if (clickTag == 4) {
            // The two-year preset sets year to last year and year_end to this year.
            year_end = current_year.toString()
            year = "" + (current_year - 1)
            mouth = ""
            day = ""
            end_time = ""
        }
        // Fills the date fields from stored custom dates, so they are shown again when the popup
        // reopens.
        if (!TextUtils.isEmpty(day)) {
            view?.findViewById<TextView>(R.id.start_time)?.text =
                "" + year + "." + this@SearchActivity.mouth + "." + day
            view?.findViewById<TextView>(R.id.start_time)?.isSelected = true
        }

        if (!TextUtils.isEmpty(end_time)) {
            view?.findViewById<TextView>(R.id.end_time)?.isSelected = true
            view?.findViewById<TextView>(R.id.end_time)?.text = end_time
        }
        // ok_bt appears only when both ends of a custom range are known.
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(end_time)) {
            view?.findViewById<TextView>(R.id.ok_bt)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.ok_bt)?.setOnClickListener(this)
        }
        if (isloadData) {
            // 执行搜索逻辑
            loadData(year, year_end, mouth, day, end_time)
        }
    }

    /**
     * Queries with the given date filters plus the current text, type and amount fields. The
     * callback refreshes the list and writes income, spending and their difference as the net
     * total.
     */
    fun loadData(
        year: String,
        year_end: String,
        mouth: String,
        day: String,
        end_time: String
    ) {
        // obj is cast to grouped bills and handed to initAdapter, and payIn and payOut become the
        // three totals.
        BillDetailUtils.getBillsByName(
            activity,
            input_search.text.toString(),
            year,
            year_end,
            mouth,
            day,
            end_time,
            choose_type,
            min_money,
            max_money
        ) { obj, payOut, payIn ->
            var data = obj as List<List<BillDetail>>
            initAdapter(data)
            findViewById<TextView>(R.id.total).text =
                FormatUtil.formatMoneyNo((payIn - payOut).toString())
            findViewById<TextView>(R.id.payInView).text =
                FormatUtil.formatMoneyNo((payIn).toString())
            findViewById<TextView>(R.id.payOutView).text =
                FormatUtil.formatMoneyNo((payOut).toString())
        }
    }

    /**
     * Amount range bounds as typed, with leading zeros removed by the confirm button.
     */
    var min_money = ""
    var max_money = ""
    /**
     * Date filter fields. Empty strings are how the presets clear a field, and "all time" clears
     * all of them.
     */
    var year = ""
    var year_end = ""
    var mouth = ""
    var day = ""
    var end_time = ""
    /**
     * Bill type filter: "0" is all, "1" is spending and "2" is income.
     */
    var choose_type = "0"
}
